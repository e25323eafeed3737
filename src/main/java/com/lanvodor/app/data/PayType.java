/*
 * Holds integer codes for two payment types and names one of them as the default.
 */
package com.lanvodor.app.data;

public class PayType {

	public static int ALIPAY= 1;
	
	public static int WXPAY= 2;

	public static int DEFAULT= ALIPAY;

}
