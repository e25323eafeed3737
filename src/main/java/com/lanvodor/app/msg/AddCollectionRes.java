/*
 * Reply to AddCollectionReq, with a nested Data holding code and goods_id strings.
 */
package com.lanvodor.app.msg;

@lombok.Data
public class AddCollectionRes extends ResBase {
	Data data;
	@lombok.Data
	public static class Data {
		String code;
		String goods_id;
	}
}
