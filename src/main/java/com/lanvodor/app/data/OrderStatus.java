/*
 * Maps an order to a status label by checking the order status first, then the pay status, then
 * the shipping status, and returns at the first case that matches.
 */
package com.lanvodor.app.data;

import com.lanvodor.app.msg.GetOrderListRes;

public class OrderStatus {

	/**
	 * 得到订单状态的文本描述
	 */
	public static String orderStatusText(GetOrderListRes.Order order) {
		int order_status = order.getOrder_status();
		if (order_status == 0) {
			return "";
		}
		if (order_status == 2) {
			return "";
		}
		if (order_status == 3) {
			return "";
		}
		if (order_status == 4) {
			return "";
		}
		int pay_status = order.getPay_status();
		if (pay_status == 0) {
			return "";
		}
		int shipping_status = order.getShipping_status();
		if (pay_status == 2 && shipping_status == 0) {
			return "";
		}

		if (shipping_status == 1) {
			return "";
		}

		if (shipping_status == 2) {
			return "";
		}

		// Any combination that no check above matches ends here with an exception, for example pay
		// status 1 with shipping status 0.
		throw new RuntimeException("");
	}
}
