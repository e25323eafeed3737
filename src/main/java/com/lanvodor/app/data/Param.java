/*
 * Pairs a string key with an object value; BasePage.startPage writes each pair as an intent extra
 * and skips null values.
 */
package com.lanvodor.app.data;

public class Param {
	private String key;
	private Object value;

	public Param(String key, Object val) {
		this.key = key;
		this.value = val;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
