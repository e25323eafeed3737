// Part of the stub shop server (ShopServer), standing in for WeChat Pay's unifiedorder API
// (https://api.mch.weixin.qq.com/pay/unifiedorder), which pay/WxpayUtils calls at App.wxpayUrl
// (lanvodor.wxpay, set to this server's "/pay/unifiedorder"): an XML order signed with the partner
// key (MD5 of the fields sorted by name, "&key=" + key, upper case), answered by an XML prepay order
// signed the same way.
package server;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

final class WxPay {
    private final Store store;
    private final Map<String, String> keys;                       // the config's wx_pay_* values
    /** The unifiedorder requests taken, by out_trade_no: their fields. */
    final Map<String, Map<String, String>> orders = new LinkedHashMap<>();

    WxPay(Store store, Map<String, String> keys) {
        this.store = store;
        this.keys = keys;
    }

    /** unifiedorder: checks the merchant and the sign, records the order and answers a prepay id. */
    String unifiedOrder(byte[] body) {
        Map<String, String> req;
        try {
            req = parse(body);
        } catch (Exception e) {
            return xml(fail("XML格式错误"));
        }
        // Only appid, mch_id, sign and total_fee are checked here, whereas WeChat Pay's
        // unifiedorder also rejects a request that lacks other required fields such as
        // out_trade_no, body, notify_url or trade_type.
        if (!keys.get("wx_pay_appid").equals(req.get("appid")) || !keys.get("wx_pay_mch_id").equals(req.get("mch_id"))) {
            return xml(fail("appid和mch_id不匹配"));
        }
        if (!sign(req).equals(req.get("sign"))) return xml(fail("签名错误"));
        if (notPositiveInteger(req.get("total_fee"))) return xml(fail("total_fee无效"));
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("return_code", "SUCCESS");
        answer.put("return_msg", "OK");
        answer.put("appid", req.get("appid"));
        answer.put("mch_id", req.get("mch_id"));
        answer.put("nonce_str", store.hex(16));
        answer.put("result_code", "SUCCESS");
        answer.put("prepay_id", "wx" + store.digits(8) + store.hex(12));
        answer.put("trade_type", req.get("trade_type"));
        answer.put("sign", sign(answer));
        orders.put(req.get("out_trade_no"), req);
        return xml(answer);
    }

    private static boolean notPositiveInteger(String text) {
        return text == null || !text.matches("[1-9]\\d*");
    }

    private Map<String, String> fail(String msg) {
        Map<String, String> answer = new LinkedHashMap<>();
        answer.put("return_code", "FAIL");
        answer.put("return_msg", msg);
        return answer;
    }

    /** MD5 over the fields but sign, sorted by name, then "&key=" + partner key; upper-case hex. */
    private String sign(Map<String, String> fields) {
        StringBuilder plain = new StringBuilder();
        // This stub also signs fields whose value is empty, unlike WeChat Pay, which leaves them
        // out of the signed string. It always uses MD5 and ignores sign_type, so a request signed
        // with HMAC-SHA256 never matches here.
        for (Map.Entry<String, String> e : new TreeMap<>(fields).entrySet()) {
            if (e.getKey().equals("sign")) continue;
            if (plain.length() > 0) plain.append('&');
            plain.append(e.getKey()).append('=').append(e.getValue());
        }
        plain.append("&key=").append(keys.get("wx_pay_partnerkey"));
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(plain.toString().getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> parse(byte[] body) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        f.setExpandEntityReferences(false);
        DocumentBuilder b = f.newDocumentBuilder();
        Document doc = b.parse(new ByteArrayInputStream(body));
        Map<String, String> fields = new LinkedHashMap<>();
        NodeList children = doc.getDocumentElement().getChildNodes();
        for (int k = 0; k < children.getLength(); k++) {
            Node n = children.item(k);
            if (n.getNodeType() == Node.ELEMENT_NODE) fields.put(n.getNodeName(), n.getTextContent());
        }
        return fields;
    }

    private static String xml(Map<String, String> fields) {
        StringBuilder sb = new StringBuilder("<xml>");
        for (Map.Entry<String, String> e : fields.entrySet()) {
            sb.append('<').append(e.getKey()).append("><![CDATA[").append(e.getValue()).append("]]></").append(e.getKey()).append('>');
        }
        return sb.append("</xml>").toString();
    }
}
