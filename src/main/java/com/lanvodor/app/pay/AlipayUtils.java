/*
 * Starts Alipay payments and account checks on background threads and reports results to a
 * caller-supplied Handler. payOrder builds a quoted key=value order string from the static
 * partnerId and sellerId, signs it with privateKey through RsaSigner, appends the URL-encoded
 * signature and the sign type, then runs PayTask off the calling thread. The outcome is wrapped in
 * a PayResultRes whose JSON is posted as MSG_PAY_RESULT, while checkAccount posts a Boolean as
 * MSG_ACCOUNT_CHECK. The static credentials must be set before payOrder runs, since buildOrderInfo
 * concatenates them as they are and a null becomes the text null.
 */
package com.lanvodor.app.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.lanvodor.app.data.PayType;
import com.lanvodor.app.msg.PayResultRes;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class AlipayUtils {

    public static String partnerId = null; // 合作商户ID
    public static String sellerId = null;  // 商户收款账号
    public static String privateKey = null;

    /**
     * Values of Message.what sent to the caller's Handler: MSG_PAY_RESULT carries a JSON String in
     * obj, MSG_ACCOUNT_CHECK a Boolean.
     */
    public static final int MSG_PAY_RESULT = 1;
    public static final int MSG_ACCOUNT_CHECK = 2;

    public static void payOrder(
            final Activity activity,
            final String price,
            final String orderId,
            final String notifyUrl, final Handler handler) {
        String orderInfo = buildOrderInfo(
                "示例商城商品",
                "该商品的详细描述",
                orderId, price, notifyUrl);
        // The signature covers the unencoded orderInfo text; only the signature itself is
        // URL-encoded afterwards, so orderInfo must reach PayTask exactly as it was signed.
        String sign = signOrder(orderInfo);
        try {
            /**
             * 仅需对sign 做URL编码
             */
            sign = URLEncoder.encode(sign, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Example: partner="P"&...&return_url="m.alipay.com" becomes ...&sign="<encoded
        // signature>"&sign_type="RSA", with the sign type last and outside the signed text.
        final String payInfo = orderInfo
                + "&sign=\"" + sign + "\"&"
                + getSignType();

        // PayTask.pay returns only when the payment flow ends, so it runs on a new thread and the
        // result goes back through the Handler to the thread that owns its Looper.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(activity);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo, true);
                // AlipayResult parses the raw result string; only its status code decides the
                // message below.
                String resultStatus = new AlipayResult(result).getResultStatus();
                PayResultRes payResult = new PayResultRes();
                PayResultRes.Data data = new PayResultRes.Data();
                payResult.setData(data);
                data.setPaymentType(PayType.ALIPAY);
                data.setResultStatus(resultStatus);
                data.setOut_trade_no(orderId);
                data.setPrice(price);
                // The code is 200 for every outcome, so callers must read resultStatus or msg to
                // tell success from failure.
                payResult.setCode("200");
                // Each listed status gets its own message; any other status, including null, falls
                // through to the generic failure text.
                if (TextUtils.equals(resultStatus, "9000")) {
                    payResult.setMsg("支付成功");
                }
                else if (TextUtils.equals(resultStatus, "8000")) {
                    payResult.setMsg("支付结果确认中");
                }
                else if (TextUtils.equals(resultStatus, "4000")) {
                    payResult.setMsg("订单支付失败");
                }
                else if (TextUtils.equals(resultStatus, "6001")) {
                    payResult.setMsg("用户中途取消，订单支付失败");
                }
                else if (TextUtils.equals(resultStatus, "6002")) {
                    payResult.setMsg("网络连接出错，订单支付失败");
                }
                else {
                    payResult.setMsg("支付失败");
                }

                // obj is the JSON string, not the PayResultRes object.
                Message msg = handler.obtainMessage(MSG_PAY_RESULT, payResult.toJson());
                handler.sendMessage(msg);
            }
        };
        new Thread(payRunnable).start();
    }

    /**
     * 检测支付宝账户是否存在
     */
    public static void checkAccount(final Activity activity, final Handler handler) {
            // Same worker-thread pattern as payOrder; the answer arrives as a Boolean with what
            // set to MSG_ACCOUNT_CHECK.
            Runnable checkRunnable = new Runnable() {
                @Override
                public void run() {
                    // 构造PayTask 对象
                    PayTask payTask = new PayTask(activity);
                    // 调用查询接口，获取查询结果
                    boolean isExist = payTask.checkAccountIfExist();
                    Message msg = handler.obtainMessage(MSG_ACCOUNT_CHECK, Boolean.valueOf(isExist));
                    handler.sendMessage(msg);
                }
            };
            new Thread(checkRunnable).start();
    }

    /**
     * create the order info. 创建订单信息
     *
     */
    private static String buildOrderInfo(String subject, String body, String outTradeNo, String price, String notifyUrl) {

        // 签约合作者身份ID
        String orderInfo = "partner=" + "\"" + partnerId + "\"";

        // 签约卖家支付宝账号
        orderInfo += "&seller_id=" + "\"" + sellerId + "\"";

        // 商户网站唯一订单号
        orderInfo += "&out_trade_no=" + "\"" + outTradeNo + "\"";

        // 商品名称
        orderInfo += "&subject=" + "\"" + subject + "\"";

        // 商品详情
        orderInfo += "&body=" + "\"" + body + "\"";

        // 商品金额
        orderInfo += "&total_fee=" + "\"" + price + "\"";

        // 服务器异步通知页面路径
        orderInfo += "&notify_url=" + "\"" + notifyUrl + "\"";

        // 服务接口名称， 固定值
        orderInfo += "&service=\"mobile.securitypay.pay\"";

        // 支付类型， 固定值
        orderInfo += "&payment_type=\"1\"";

        // 参数编码， 固定值
        orderInfo += "&_input_charset=\"utf-8\"";

        // 设置未付款交易的超时时间
        orderInfo += "&it_b_pay=\"30m\"";

        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
        orderInfo += "&return_url=\"m.alipay.com\"";

        // Fields are joined with & and each value is wrapped in double quotes without escaping;
        // the fixed fields follow the caller's values in this order, and this exact string is what
        // signOrder signs.
        return orderInfo;
    }

    /**
     * sign the order info. 对订单信息进行签名
     *
     * @param content 待签名订单信息
     */
    private static String signOrder(String content) {
        return RsaSigner.sign(content, privateKey);
    }

    /**
     * get the sign type we use. 获取签名方式
     */
    private static String getSignType() {
        // Appended in payOrder after the signature, so it is not part of the signed text.
        return "sign_type=\"RSA\"";
    }
}
