package com.lanvodor.app.data;

public class MeasuredSize {

	public int x = 0;
	public int y = 0;

	public MeasuredSize() {
	};

	public MeasuredSize(int cx, int cy) {
		x = cx;
		y = cy;
	}

	public MeasuredSize(MeasuredSize s) {
		x = s.x;
		y = s.y;
	}

}
