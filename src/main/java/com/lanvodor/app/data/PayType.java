package com.lanvodor.app.data;

public class PayType {

	public static int typeFirst= 1;
	
	public static int typeSecond= 2;

}
