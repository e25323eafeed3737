package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * Declares action "222", sent by POST (method 0) and only with a logged-in user's token
 * (authLevel = 2); the reply is read as AcceptPrizeRes.
 */
@Data
@ApiMessage(action = "222", method = 0, response = AcceptPrizeRes.class, authLevel = 2)
public class AcceptPrizeReq extends ReqBase {

	String prizeinfoid;
	/**
	 * Boxed so the field can be left null.
	 */
	Integer addressid;
	String consignee;
	String mobile;

	String country;
	String province;
	String city;
	String district;
	String address;
}
