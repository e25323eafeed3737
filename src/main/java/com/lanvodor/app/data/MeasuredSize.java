/*
 * Holds a mutable width and height pair that starts at zero, with a copy constructor.
 */
package com.lanvodor.app.data;

public class MeasuredSize {

	public int width = 0;
	public int height = 0;

	public MeasuredSize() {
	};

	public MeasuredSize(int cx, int cy) {
		width = cx;
		height = cy;
	}

	public MeasuredSize(MeasuredSize s) {
		width = s.width;
		height = s.height;
	}

}
