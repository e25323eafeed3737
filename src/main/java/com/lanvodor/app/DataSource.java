/*
 * Asks the price service with an HTTP GET for the lowest price of one item, URL-encoding both
 * query values as UTF-8, and parses the JSON reply with a new Gson. Any status other than 200, or
 * any I/O error, gives null.
 */
package com.lanvodor.app;

import com.lanvodor.app.utils.LowestPriceResult;
import com.lanvodor.app.utils.StringUtils;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;

/**
 * Looks up the lowest price seen for an item of the original site (its code, e.g. an asin, and
 * the supplier it comes from) at the price service, whose address follows App.serverUrl.
 */
public class DataSource {

	/** Returns the lowest price and its date, or null when the service knows no price for the item. */
	public LowestPriceResult fetchResult(String asin, String suppliersId) {
		try {
			// String.valueOf sends a null supplier id as the text "null".
			GetMethod httpGet = new GetMethod(App.serverUrl + "/prices/lowest?asin=" + URLEncoder.encode(asin, "utf-8")
					+ "&suppliers_id=" + URLEncoder.encode(String.valueOf(suppliersId), "utf-8"));
			httpGet.getParams().setContentCharset("utf-8");
			if (new HttpClient().executeMethod(httpGet) != HttpStatus.SC_OK) {
				return null;
			}
			return App.createGson().fromJson(StringUtils.readStream(httpGet.getResponseBodyAsStream(), "utf-8"), LowestPriceResult.class);
		} catch (IOException e) {
			// The error is printed and swallowed, so callers get the same null as for an unknown
			// item.
			e.printStackTrace();
			return null;
		}
	}
}
