package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * Declares path "222", sent by POST (code 0) and only with a logged-in user's token
 * (retries = 2); the reply is read as AcceptPrizeRes.
 */
@Data
@ApiMessage(path = "222", code = 0, response = AcceptPrizeRes.class, retries = 2)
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
