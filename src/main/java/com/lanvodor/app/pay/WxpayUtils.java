/*
 * Starts a WeChat Pay app payment in two stages and reports failures to a caller-supplied Handler.
 * A worker thread fills a WxPayUnifiedOrderData from the app config, signs it with signParams,
 * posts it as XML to App.wxpayUrl and parses the reply into WxPayUnifiedOrderResult with XStream
 * limited to that class and String. A SUCCESS reply with a prepay_id goes to prepayHandler, which
 * builds and signs a PayReq and sends it to the WeChat app; if that succeeds, the caller's Handler
 * and the prepared PayResultRes are left in WXPayEntryActivity statics. Each failure path posts
 * MSG_FAILURE with the default failure JSON.
 */
package com.lanvodor.app.pay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lanvodor.app.App;
import com.lanvodor.app.msg.GetConfigRes;
import com.lanvodor.app.msg.PayResultRes;
import com.lanvodor.app.utils.HttpSender;
import com.lanvodor.app.utils.StringUtils;
import com.lanvodor.app.utils.CustomToast;
import com.lanvodor.app.data.PayType;
import com.lanvodor.app.wxapi.WXPayEntryActivity;
import com.letv.ads.d.DigestUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.io.xml.DomDriver;
import com.thoughtworks.xstream.security.NoTypePermission;
import com.thoughtworks.xstream.security.NullPermission;
import com.thoughtworks.xstream.security.PrimitiveTypePermission;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.HttpStatus;
import org.apache.commons.httpclient.methods.ByteArrayRequestEntity;
import org.apache.commons.httpclient.methods.PostMethod;

public class WxpayUtils {
    /**
     * Used only to create and register the IWXAPI; the order and the PayReq take appid and mch_id
     * from the app config instead.
     */
    public static String appId = "YOUR_WX_APP_ID";
    public static String mchId = "YOUR_WX_MCH_ID";

    /**
     * what value for failures posted to the caller's Handler; obj is the failure PayResultRes as
     * JSON.
     */
    public static final int MSG_FAILURE = 3;
    /**
     * Collects every non-static, non-final, non-null field by reflection, sorts by field name
     * through the TreeMap, joins as name=value with &, appends &key=, then hashes with
     * DigestUtil.md5Hex and upper-cases it; e.g. with only appid=A and mch_id=M set and key K, the
     * text hashed is appid=A&mch_id=M&key=K.
     */
    private static String signParams(Object object, String key) {
        Field[] fields = object.getClass().getDeclaredFields();
        TreeMap<String, String> map = new TreeMap<String, String>();
        for (int i = 0; i < fields.length; i++) {
            int modifiers = fields[i].getModifiers();
            if ((modifiers & Modifier.STATIC) != 0
                    || (modifiers & Modifier.FINAL) != 0) {
            } else {
                try {
                    // Access is opened only for this read and restored right after.
                    boolean accessible = fields[i].isAccessible();
                    if (!accessible) {
                        fields[i].setAccessible(true);
                    }
                    Object obj = fields[i].get(object);
                    if (!accessible) {
                        fields[i].setAccessible(false);
                    }
                    // Null fields are left out, while empty strings such as a blank out_trade_no
                    // are kept as name=.
                    if (obj != null) {
                        map.put(fields[i].getName(), obj.toString());
                    }
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }

        StringBuilder plain = new StringBuilder();
        String prefix = "";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            plain.append(prefix);
            plain.append(entry.getKey()).append("=").append(entry.getValue());
            prefix = "&";

            System.out.println(entry.getKey() + " : " + entry.getValue());
        }

        plain.append("&key=").append(key);

        return DigestUtil.md5Hex(plain.toString().getBytes()).toUpperCase();
    }

    /**
     * Field names are the XML element names and signed parameter names as written, since toXml and
     * signParams both use getName; renaming a field changes the request and its signature.
     * payWithWechat overwrites notify_url, total_fee and the ids, and the other defaults go out as
     * they are.
     */
    public static class WxPayUnifiedOrderData {
        public String appid = null;
        public String mch_id = null;
        public String nonce_str = null;
        public String sign = null;
        public String body = "示例商城";
        public String out_trade_no = "";
        public String total_fee = null;
        public String spbill_create_ip = "192.168.0.1";
        public String notify_url = "http://www.weixin.qq.com/wxpay/pay.php";
        public String trade_type = "APP";
    }

    /**
     * XStreamAlias ties the <xml> root and each child element to these fields; processAnnotations
     * must run before fromXML for the aliases to apply.
     */
    @XStreamAlias("xml")
    public static class WxPayUnifiedOrderResult {

        @XStreamAlias("return_code")
        public String return_code;

        @XStreamAlias("return_msg")
        public String return_msg;

        @XStreamAlias("appid")
        public String appid;

        @XStreamAlias("mch_id")
        public String mch_id;

        @XStreamAlias("nonce_str")
        public String nonce_str;

        @XStreamAlias("sign")
        public String sign;

        @XStreamAlias("result_code")
        public String result_code;

        @XStreamAlias("prepay_id")
        public String prepay_id;

        @XStreamAlias("trade_type")
        public String trade_type;
    }

    /**
     * Writes each non-null field as <name>value</name> inside <xml>, in getDeclaredFields order,
     * without escaping values; the fields are public, so f.get needs no setAccessible.
     */
    private static String toXml(WxPayUnifiedOrderData obj) {
        StringBuilder sb = new StringBuilder();
        sb.append("<xml>");
        Class cls = obj.getClass();
        for (Field f : cls.getDeclaredFields()) {
            Object v = null;
            try {
                v = f.get(obj);
                if (v != null) {
                    String name = f.getName();
                    sb.append('<').append(name).append('>')
                            .append(v.toString())
                            .append('<').append('/').append(name).append('>');
                }
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        return sb.append("</xml>").toString();
    }


    public static boolean payWithWechat(
            final Activity activity,
            final String price,
            final String orderId,
            final String notifyUrl,
            final Handler handler) {
        final IWXAPI api = WXAPIFactory.createWXAPI(App.getAppContext(), appId, true);

        // 判断是否安装微信
        if (!api.isWXAppInstalled()) {
            CustomToast.makeText(activity, "您还未安装微信客户端", 1500).show();
            return false;
        }
        api.registerApp(appId);

        // Default failure result with status 4000; it is posted on every failure path and, after a
        // successful sendReq, handed to WXPayEntryActivity.
        final PayResultRes result = new PayResultRes();
        PayResultRes.Data data = new PayResultRes.Data();
        result.setData(data);
        result.setCode("200");
        result.setMsg("订单支付失败");
        data.setPaymentType(PayType.WXPAY);
        data.setResultStatus("4000");
        data.setOut_trade_no(orderId);
        // Locale.CHINA keeps '.' as the decimal point; e.g. "1234" is shown as "12.34", while
        // total_fee below gets the raw string. A non-numeric price throws here, before any thread
        // starts.
        data.setPrice(String.format(Locale.CHINA, "%.2f", Double.parseDouble(price) / 100d));

        // Filled by the worker thread and later read by prepayHandler for appid and mch_id.
        final WxPayUnifiedOrderData order = new WxPayUnifiedOrderData();
        // A Handler built with no arguments binds to the calling thread's Looper, so payWithWechat
        // must be called on a Looper thread, and the PayReq is built and sent there.
        final Handler prepayHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 传递支付信息
                PayReq req = new PayReq();
                GetConfigRes.ConfigInfo configInfo = App.settingsManager.getConfig().getData().getConfig_info();
                req.appId = order.appid;
                req.partnerId = order.mch_id;
                req.prepayId = (String) msg.obj;
                // nonceStr and timeStamp both come from currentTimeMillis, read separately.
                req.nonceStr = Long.toString(System.currentTimeMillis());
                req.timeStamp = Long.toString(System.currentTimeMillis());
                req.packageValue = "Sign=WXPay";
                // Signs the PayReq fields in alphabetical key order with the partner key appended,
                // the same name=value&...&key= shape as signParams.
                req.sign = DigestUtil.md5Hex(
                    ("appid=" + order.appid +
                            "&noncestr=" + req.nonceStr +
                            "&package=" + req.packageValue +
                            "&partnerid=" + order.mch_id +
                            "&prepayid=" + req.prepayId +
                            "&timestamp=" + req.timeStamp +
                            "&key=" + configInfo.getWx_pay_partnerkey()).getBytes());
                // On a failed sendReq the caller gets MSG_FAILURE at once; otherwise the outcome
                // is left to WXPayEntryActivity, which holds the caller's handler only weakly.
                if (!api.sendReq(req)) {
                    handler.sendMessage(handler.obtainMessage(MSG_FAILURE, result.toJson()));
                } else {
                    WXPayEntryActivity.handlerRef = new WeakReference(handler);
                    WXPayEntryActivity.payResult = result;
                }
            }
        };

        // 构造一个请求
        new Thread() {
            @Override
            public void run() {
                // Network I/O runs on this thread; only messages go back through the handlers.
                final PostMethod method = HttpSender.newPostMethod(App.wxpayUrl);
                HttpClient httpClient = new HttpClient();
                GetConfigRes.ConfigInfo configInfo = App.settingsManager.getConfig().getData().getConfig_info();
                order.out_trade_no = orderId;
                order.mch_id = configInfo.getWx_pay_mch_id();
                order.appid = configInfo.getWx_pay_appid();
                order.notify_url = notifyUrl;
                order.total_fee = price;
                // sign is still null when signParams runs next, so it is left out of its own
                // signature.
                order.nonce_str = Long.toString(System.currentTimeMillis());
                order.sign = WxpayUtils.signParams(order, configInfo.getWx_pay_partnerkey());
                String xml = toXml(order);
                try {
                    method.setRequestEntity(new ByteArrayRequestEntity(xml.getBytes()));
                    // A status other than 200, like an exception caught below, ends the thread
                    // without posting anything to the caller.
                    if (httpClient.executeMethod(method) == HttpStatus.SC_OK) {
                        InputStream inputStream = method.getResponseBodyAsStream();
                        String responseXml = StringUtils.readStream(inputStream, "utf-8");
                        // 拒绝带 DOCTYPE 的响应，防止外部实体注入
                        if (responseXml != null && responseXml.contains("<!DOCTYPE")) {
                            handler.sendMessage(handler.obtainMessage(MSG_FAILURE, result.toJson()));
                            return;
                        }
                        XStream xstream = new XStream(new DomDriver());
                        xstream.addPermission(NoTypePermission.NONE);
                        xstream.addPermission(NullPermission.NULL);
                        xstream.addPermission(PrimitiveTypePermission.PRIMITIVES);
                        // Only WxPayUnifiedOrderResult and String may be built from the reply; any
                        // other type makes fromXML throw, which the catch below absorbs.
                        xstream.allowTypes(new Class[]{WxPayUnifiedOrderResult.class, String.class});
                        xstream.processAnnotations(WxPayUnifiedOrderResult.class);
                        WxPayUnifiedOrderResult retOrder = (WxPayUnifiedOrderResult) xstream.fromXML(responseXml);
                        retOrder.toString();
                        // return_code and result_code must both be SUCCESS and prepay_id non-empty
                        // before the second stage runs.
                        if (TextUtils.isEmpty(retOrder.return_code) ||
                                !"SUCCESS".equals(retOrder.return_code)) {
                            handler.sendMessage(handler.obtainMessage(MSG_FAILURE, result.toJson()));
                            return;
                        }
                        if (TextUtils.isEmpty(retOrder.result_code) ||
                                !"SUCCESS".equals(retOrder.result_code)) {
                            handler.sendMessage(handler.obtainMessage(MSG_FAILURE, result.toJson()));
                            return;
                        }
                        if (TextUtils.isEmpty(retOrder.prepay_id)) {
                            handler.sendMessage(handler.obtainMessage(MSG_FAILURE, result.toJson()));
                            return;
                        }
                        // Passes the prepay id to prepayHandler, so the PayReq is built on that
                        // handler's Looper thread.
                        prepayHandler.sendMessage(Message.obtain(prepayHandler, 0, retOrder.prepay_id));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        // true means only that the request has started; the outcome arrives later through handler
        // or WXPayEntryActivity.
        return true;
    }
}
