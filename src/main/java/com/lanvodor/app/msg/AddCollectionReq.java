package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * Declares path "212", sent by POST (code 0) and only with a logged-in user's token
 * (retries = 2). goodsid is boxed, so it may be null.
 */
@Data
@ApiMessage(path = "212",
		code = 0,
		response = AddCollectionRes.class, retries = 2)
public class AddCollectionReq extends ReqBase {
	Integer goodsid;
}
