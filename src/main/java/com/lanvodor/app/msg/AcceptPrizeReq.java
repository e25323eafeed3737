package com.lanvodor.app.msg;

import com.lanvodor.app.annotation.ApiMessage;

import lombok.Data;

/**
 * Declares path "222", code 0 and two retries; the reply is read as AcceptPrizeRes.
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
