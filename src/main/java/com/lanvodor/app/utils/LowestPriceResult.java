/*
 * Plain holder with public fields; price and date stay strings and are not parsed.
 */
package com.lanvodor.app.utils;

/**
 * A lowest-price lookup result: the price and the date it was seen.
 */
public class LowestPriceResult {

	public String price;

	public String date;
}
