/*
 * Immutable pair of a start index and a count, with an inclusive end derived from them.
 */
package com.lanvodor.app.data;

public class ItemsRange {
	
	private int start;
	private int count;
	
	public ItemsRange(){
		this(0, 0);
	}
	
	public ItemsRange(int start, int count){
		this.start= start;
		this.count= count;
	}
	
	public int getStart(){
		return start;
	}
	
	public int getEnd(){
		// Inclusive: start 10 and count 5 give end 14. Count 0 gives start - 1, so contains is
		// then false for every index.
		return getStart()+ getCount()- 1;
	}
	
	public int getCount(){
		return count;
	}
	
	/**
	 * 判断当前的范围是否包含所请求的index
	 */
	public boolean contains(int index){
		return index >= getStart() && index <= getEnd();
	}

}
