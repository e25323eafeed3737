package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * Declares path "212", code 0 and two retries. goodsid is boxed, so it may be null.
 */
@Data
@ApiMessage(path = "212",
		code = 0,
		response = AddCollectionRes.class, retries = 2)
public class AddCollectionReq extends ReqBase {
	Integer goodsid;
}
