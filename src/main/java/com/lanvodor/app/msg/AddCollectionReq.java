package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * Declares action "212", sent by POST (method 0) and only with a logged-in user's token
 * (authLevel = 2). goodsid is boxed, so it may be null.
 */
@Data
@ApiMessage(action = "212",
		method = 0,
		response = AddCollectionRes.class, authLevel = 2)
public class AddCollectionReq extends ReqBase {
	Integer goodsid;
}
