/*
 * Runs three background price-refresh workers, each started and stopped by one of the screen's
 * buttons. The JD worker repeatedly fetches a goods list (dealtype 2), pulls the SKU out of each
 * goods URL, queries prices for those SKUs and posts them back. The lowest-price worker repeatedly
 * fetches another goods list (dealtype 1), looks up a lowest-price result for each goods and its
 * child goods through a DataSource, and posts them back. The Tmall worker makes a single page
 * request and parses a JSON object out of one of its scripts. Workers and the handler are held in
 * static fields, so a recreated screen can still see and stop them; each worker posts an end
 * message that resets its button.
 */
package com.lanvodor.app.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lanvodor.app.App;
import com.lanvodor.app.DataSource;
import com.lanvodor.app.R;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.msg.GetGoodsAppDealReq;
import com.lanvodor.app.msg.GetGoodsAppDealRes;
import com.lanvodor.app.msg.GetGoodsAppDealRes.ChildGoods;
import com.lanvodor.app.msg.GetGoodsAppDealRes.JdAppGoods;
import com.lanvodor.app.msg.GetGoodsAppDealRes.LowestAppGoods;
import com.lanvodor.app.msg.JdPriceReq;
import com.lanvodor.app.msg.JdPriceRes;
import com.lanvodor.app.msg.UpdateGoodsAppDealReq;
import com.lanvodor.app.msg.UpdateGoodsAppDealReq.JdPrice;
import com.lanvodor.app.msg.UpdateGoodsAppDealReq.LowestPrice;
import com.lanvodor.app.msg.UpdateGoodsAppDealRes;
import com.lanvodor.app.utils.CommaJoiner;
import com.lanvodor.app.utils.HttpSender;
import com.lanvodor.app.utils.ImeiUtils;
import com.lanvodor.app.utils.LowestPriceResult;
import com.lanvodor.app.utils.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.GetMethod;
import org.apache.commons.httpclient.params.HttpConnectionManagerParams;

@Controller(layout = R.layout.activity_refresh_price)
public class RefreshPriceActivity extends BaseActivity {
	@Bind(values = R.id.sdPrice)
	private Button sdPriceButton;

	@Bind(values = R.id.tmallPrice)
	private Button tmallPriceButton;

	@Bind(values = R.id.jdPrice)
	private Button jdPriceButton;
	
	/**
	 * Each pass builds a fresh set of prices; the loop ends when running is cleared or a pass gets
	 * no goods back.
	 */
	public class JdPriceThread extends Thread {
		/**
		 * Volatile so that a false written on the UI thread is seen by this thread; it is only
		 * checked at the top of each pass, so a pass in progress still finishes its requests.
		 */
		volatile boolean running = false;
		Gson gson = App.createGson();
		/**
		 * Captures the digit run just before a trailing ".html", e.g. ".../100012345.html" yields
		 * "100012345"; URLs with anything after ".html" do not match.
		 */
		Pattern jdUrlPattern = Pattern.compile("/([0-9]+).html$");
		
		@Override
		public void run() {
			super.run();
			// -20 is the most favoured value in the Linux nice range that this call takes.
			Process.setThreadPriority(-20);
			Thread.currentThread().getId();
			
			running = true;
			List<JdPrice> jdPriceList = new LinkedList<>();
			while (running) {
				try {
					GetGoodsAppDealReq getJdAppGoodsReq = new GetGoodsAppDealReq();
					getJdAppGoodsReq.setDealtype(2);
					getJdAppGoodsReq.setDeviceid(ImeiUtils.getImei());
					
					String plainText = HttpSender.executeAnnotated(getJdAppGoodsReq);
					GetGoodsAppDealRes getJdAppGoodsRes = gson.fromJson(plainText, GetGoodsAppDealRes.class);
					
					// A break here ends the worker itself, not just this pass.
					if (getJdAppGoodsRes == null) break;
					
					GetGoodsAppDealRes.Data data = getJdAppGoodsRes.getData();
					if (data == null) break;
					
					List<JdAppGoods> goodsList = data.getJd_app_goods();
					if (goodsList == null || goodsList.size() == 0) break;
					
					CommaJoiner joiner = new CommaJoiner();
					// The list is reused across passes, so without clearing it every update would
					// resend earlier prices.
					jdPriceList.clear();
					for (JdAppGoods goods : goodsList) {
						String url = goods.getJd_url();
						// Goods with an empty URL get neither a price nor a zero entry.
						if (TextUtils.isEmpty(url)) continue;
						
						Matcher m = jdUrlPattern.matcher(url);
						if (!m.find()) {
							// URL without a SKU: report a zero price
							UpdateGoodsAppDealReq.JdPrice item = new UpdateGoodsAppDealReq.JdPrice();
							item.setGoodsid(goods.getGoods_id());
							item.setJdprice(0f);
							
							jdPriceList.add(item);
							continue;
						}
						
						String sku = m.group(1);
						if (!TextUtils.isEmpty(sku)) {
							// Every matched SKU goes into one joined string, so a single price
							// request covers the whole list.
							joiner.appendText("J_" + sku);
						}
					}
					
					// Skips the price query when no URL yielded a SKU; zero-price entries can
					// still be posted below.
					if (joiner.length() > 0) {
						JdPriceReq jdPriceReq = new JdPriceReq();
						jdPriceReq.setSkuids(joiner.toString());
						
						plainText = HttpSender.executeAnnotated(jdPriceReq);
						
						// A TypeToken is needed because the element type of a generic list is
						// erased at runtime.
						Type type = new TypeToken<ArrayList<JdPriceRes>>(){}.getType();
						List<JdPriceRes> jdPrices = gson.fromJson(plainText, type);
						if (jdPrices != null && jdPrices.size() > 0) {
							for (JdPriceRes jdPrice : jdPrices) {
								UpdateGoodsAppDealReq.JdPrice item = new UpdateGoodsAppDealReq.JdPrice();
								
								// ids come back with the "J_" prefix
								item.setGoodsid(findGoodsIdByJdSku(goodsList, jdPrice.getId().substring(2)));
								// The price is multiplied by 100, e.g. 12.5 is reported as 1250.0.
								item.setJdprice(jdPrice.getP() * 100);
								
								jdPriceList.add(item);
							}
						}
					}
					
					// Posts only when at least one entry exists, zero-price entries included.
					if (jdPriceList.size() > 0) {
						UpdateGoodsAppDealReq updateJdAppGoodsReq = new UpdateGoodsAppDealReq();
						updateJdAppGoodsReq.setDeviceid(ImeiUtils.getImei());
						updateJdAppGoodsReq.setJdpricelist(jdPriceList);
						updateJdAppGoodsReq.setDealtype(2);
						
						plainText = HttpSender.executeAnnotated(updateJdAppGoodsReq);
						Log.i("result", plainText);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			// Also reached through break. The message clears the static reference and resets the
			// label on the handler's thread, if this worker is still the stored one.
			running = false;
			handler.obtainMessage(JD, this).sendToTarget();
		}
		
		/**
		 * Maps a sku back to goods_id by re-matching every url; goods with no url are skipped.
		 * Returns the first match, or an empty string when none matches.
		 */
		String findGoodsIdByJdSku(List<JdAppGoods> goodsList, String sku) {
			for (JdAppGoods goods : goodsList) {
				if (TextUtils.isEmpty(goods.getJd_url())) continue;
				Matcher m = jdUrlPattern.matcher(goods.getJd_url());
				if (!m.find()) continue;
				
				String existSku = m.group(1);
				if (existSku.equals(sku)) {
					return goods.getGoods_id();
				}
			}
			
			return "";
		}
	}
	
	/**
	 * Message codes for the handler; each worker sends its own code together with itself as the
	 * payload.
	 */
	private static final int JD = 2;
	private static final int LOWEST_PRICE = 1;
	private static final int TMALL = 3;
	
	/**
	 * Static, so workers outlive the activity instance that started them and a new instance can
	 * find and stop them.
	 */
	private static JdPriceThread jdThread = null;
	private static LowestPriceThread lowestThread = null;
	private static TmallPriceThread tmallThread = null;
	private static Handler handler = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created without a Looper, so it binds to the thread running onCreate and updates the
		// buttons there. It is static, so workers' end messages reach the newest screen.
		handler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				// The identity check keeps the end message of a stopped worker from clearing a
				// newer worker that was started in its place.
				if (msg.what == JD && msg.obj == jdThread) {
					jdThread = null;
					jdPriceButton.setText("京东价格(启动)");
				} else if (msg.what == LOWEST_PRICE && msg.obj == lowestThread) {
					lowestThread = null;
					sdPriceButton.setText("史低价(启动)");
				} else if (msg.what == TMALL && msg.obj == tmallThread) {
					tmallThread = null;
					tmallPriceButton.setText("天猫(启动)");
				}
			}
		};
	}

	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Labels are rebuilt from the static workers, because this instance may not be the one
		// that started them.
		if (jdThread != null && jdThread.running == true) {
			jdPriceButton.setText("京东价格(停止)");
		} else {
			jdPriceButton.setText("京东价格(启动)");
		}
		
		if (lowestThread != null && lowestThread.running == true) {
			sdPriceButton.setText("史低价(停止)");
		} else {
			sdPriceButton.setText("史低价(启动)");
		}
		
		if (tmallThread != null && tmallThread.running == true) {
			tmallPriceButton.setText("天猫(停止)");
		} else {
			tmallPriceButton.setText("天猫(启动)");
		}
	}

	@Ids(ids = R.id.jdPrice)
	private void toggleJdPrice() {
		// Stopping only clears the flag and the reference; the old worker may still finish its
		// current pass, and its end message then fails the identity check.
		if (jdThread == null) {
			jdThread = new JdPriceThread();
			jdThread.start();
			jdPriceButton.setText("京东价格(停止)");
		} else {
			jdThread.running = false;
			jdThread = null;
			jdPriceButton.setText("京东价格(启动)");
		}
		
	}
	
	/**
	 * Each pass posts one update holding a lowest-price entry for every goods and child goods
	 * whose lookup gave a result.
	 */
	public class LowestPriceThread extends Thread {
		volatile boolean running = false;
		Gson gson = App.createGson();
		
		DataSource fetcher = new DataSource();
		
		@Override
		public void run() {
			super.run();
			running = true;
			Process.setThreadPriority(-20);
			
			while (running) {
				try {
					GetGoodsAppDealReq infoReq = new GetGoodsAppDealReq();
					infoReq.setDealtype(1);
					infoReq.setDeviceid(ImeiUtils.getImei());
					
					String plainText = HttpSender.executeAnnotated(infoReq);
					GetGoodsAppDealRes infoRes = gson.fromJson(plainText, GetGoodsAppDealRes.class);
					
					if (infoRes == null) break;
					
					GetGoodsAppDealRes.Data data = infoRes.getData();
					if (data == null) break;
					
					List<LowestAppGoods> goodsList = data.getLowest_app_goods();
					if (goodsList == null || goodsList.size() == 0) break;
					
					// The request and its entry list are built fresh on each pass.
					UpdateGoodsAppDealReq updateLowestPriceReq = new UpdateGoodsAppDealReq();
					List<LowestPrice> lowestPriceList = new LinkedList<>();
					updateLowestPriceReq.setLowestprice(lowestPriceList);
					
					updateLowestPriceReq.setDeviceid(ImeiUtils.getImei());
					updateLowestPriceReq.setDealtype(1);
					
					for (LowestAppGoods goods: goodsList) {
						LowestPriceResult params = fetcher.fetchResult(goods.getGoods_orig_sn(), goods.getSuppliers_id());
						if (params != null) {
							LowestPrice item = new LowestPrice();
							item.setGoodsasin(goods.getGoods_orig_sn());
							item.setGoodsid(goods.getGoods_id());
							// "0" marks the parent goods itself; child entries carry their own
							// goods_info_id.
							item.setGoodsinfoid("0");
							item.setLowestdate(params.date);
							
							// The price string is scaled by 100 in place, e.g. "12.5" becomes
							// "1250.0"; a string that cannot be parsed is kept unchanged, and the
							// JSON in pricelist carries the scaled value.
							if (!TextUtils.isEmpty(params.price)) {
								try {
									float value = Float.valueOf(params.price) * 100F;
									params.price = Float.toString(value);
								} catch (NumberFormatException e) {
									e.printStackTrace();
								}
							}
							
							item.setLowestprice(params.price);
							item.setPricelist(gson.toJson(params));
							
							lowestPriceList.add(item);
						}
						
						List<ChildGoods> subGoodsList = goods.getChild_goods_list();
						// Children are looked up even when the parent's own lookup gave no result.
						if (subGoodsList == null || subGoodsList.size() <= 0) continue;
						
						for (ChildGoods subGoods : subGoodsList) {
							// A child uses its own foreign ASIN but the parent's supplier id and
							// goods id.
							params = fetcher.fetchResult(subGoods.getForeign_asin(), goods.getSuppliers_id());
							if (params != null) {
								LowestPrice item = new LowestPrice();
								item.setGoodsasin(subGoods.getForeign_asin());
								item.setGoodsid(goods.getGoods_id());
								item.setGoodsinfoid(subGoods.getGoods_info_id());
								item.setLowestdate(params.date);
								
								if (!TextUtils.isEmpty(params.price)) {
									try {
										float value = Float.valueOf(params.price) * 100F;
										params.price = Float.toString(value);
									} catch (NumberFormatException e) {
										e.printStackTrace();
									}
								}
								
								item.setLowestprice(params.price);
								item.setPricelist(gson.toJson(params));
								
								lowestPriceList.add(item);
							}
						}
					}
					
					// The update is posted even when no lookup gave a result and the list is
					// empty.
					plainText = HttpSender.executeAnnotated(updateLowestPriceReq);
					if (!TextUtils.isEmpty(plainText)) {
						UpdateGoodsAppDealRes updateRes = gson.fromJson(plainText, UpdateGoodsAppDealRes.class);
						if (updateRes != null && !TextUtils.isEmpty(updateRes.getMsg())) {
							Log.i("lowest", updateRes.getMsg());
						}
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			running = false;
			handler.obtainMessage(LOWEST_PRICE, this).sendToTarget();
		}
	}
	
	@Ids(ids = R.id.sdPrice)
	private void toggleLowestPrice() {
		if (lowestThread == null) {
			lowestThread = new LowestPriceThread();
			lowestThread.start();
			sdPriceButton.setText("史低价(停止)");
		} else {
			lowestThread.running = false;
			lowestThread = null;
			sdPriceButton.setText("史低价(启动)");
		}
	}
	
	/**
	 * Gson target for the script's JSON: a detail object holding a map of stats keyed by string,
	 * kept in JSON order.
	 */
	public static class TmallResponse {
		public static class TmallSkuMap {
			LinkedHashMap<String, TmallItemStats> skuStats;
		}
		
		public static class TmallItemStats {
			Double ratio;
			Integer count;
			Integer price;
			Long timestamp;
		}
		
		TmallSkuMap detail;
	}
	
	/**
	 * Runs a single request rather than a loop, so running only marks whether that request is
	 * still in progress.
	 */
	public class TmallPriceThread extends Thread {
		boolean running = false;
		Gson gson = App.createGson();
		
		@Override
		public void run() {
			super.run();
			running = true;
			
			Process.setThreadPriority(-20);
			String url = "https://detail.m.tmall.com/item.htm?id=44800707459&skuId=100037180219";
			GetMethod httpGet = new GetMethod(url);
			httpGet.getParams().setContentCharset("utf-8");
			// A 30-second read timeout is set on the method and on the connection manager;
			// connecting is limited to 10 seconds.
			httpGet.getParams().setSoTimeout(30000);
			
			HttpClient httpClient = new HttpClient();
			HttpConnectionManagerParams params = httpClient.getHttpConnectionManager().getParams();
			params.setConnectionTimeout(10000);
			params.setSoTimeout(30000);
			params.setTcpNoDelay(true);
			
			try {
				int statusCode = httpClient.executeMethod(httpGet);
				if (statusCode == HttpStatus.SC_OK) {
					InputStream responseStream = httpGet.getResponseBodyAsStream();
					String html = StringUtils.readStream(responseStream, "utf-8");
					Log.d("html", html);
					
					// The reluctant group pairs each "<script>" with the nearest "</script>";
					// script tags that carry attributes do not match.
					Pattern scriptTagEx = Pattern.compile("<script>([\\s\\S]*?)</script>", Pattern.DOTALL);
					Matcher m = scriptTagEx.matcher(html);
					while (m.find()) {
						String scriptTag = m.group(1);
						// Only the first script mentioning "_DATA_Detail" and containing "{" is
						// parsed; the loop stops after it.
						if (!TextUtils.isEmpty(scriptTag) && scriptTag.contains("_DATA_Detail")) {
							scriptTag = scriptTag.trim();
							int oPos = scriptTag.indexOf("{");
							if (oPos >= 0) {
								// cut the JSON object out of the script, dropping a trailing ';'
								int eLen = scriptTag.length();
								// E.g. a trimmed "var d = {...};" becomes "{...}", everything
								// before the first brace being dropped as well.
								int cPos = scriptTag.charAt(eLen - 1) == ';' ? eLen - 1 : eLen;
								scriptTag = scriptTag.substring(oPos, cPos);
								
								Log.d("scriptTag", scriptTag);
								TmallResponse response = gson.fromJson(scriptTag, TmallResponse.class);
								break;
							}
						}
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				// The connection is released whether the request succeeded, failed or threw.
				httpGet.releaseConnection();
			}
			
			running = false;
			handler.obtainMessage(TMALL, this).sendToTarget();
		}
	}
	
	@Ids(ids = R.id.tmallPrice)
	private void toggleTmallPrice() {
		if (tmallThread == null) {
			tmallThread = new TmallPriceThread();
			tmallThread.start();
			tmallPriceButton.setText("天猫(停止)");
		} else {
			tmallThread.running = false;
			tmallThread = null;
			tmallPriceButton.setText("天猫(启动)");
		}
	}
	
}
