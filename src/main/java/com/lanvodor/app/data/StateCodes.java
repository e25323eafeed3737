/*
 * Names three integer state codes: 0, 1 and 2.
 */
package com.lanvodor.app.data;

public class StateCodes {
	
	public final static int STATE_0= 0;
	
	public final static int STATE_1= 1;
	
	public final static int STATE_2= 2;
	
}
