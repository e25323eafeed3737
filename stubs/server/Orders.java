// Part of the stub shop server (ShopServer), standing in for the shop API's cart and orders:
// cart rows, orders made from them (one per supplier), confirming, paying, shipping, signing.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.ShopServer.*;

final class Orders {
    /** Order states, in the order of GetOrderListReq's ordertype (0: all): unpaid, paid, shipped, signed, refunding. */
    private static final List<String> STATES = List.of("", "wait_pay", "wait_ship", "wait_sign", "signed", "refund");
    /** The server's own status text of each state (GetOrderListRes.Order.order_status_msg). */
    private static final List<String> STATE_TEXTS = List.of("", "待付款", "待发货", "待收货", "已签收", "退款中");
    private final Store store;
    private final Addresses addresses;

    Rewards rewards;                                  // orders use vouchers; paid orders earn points; shipped prizes are tracked

    Orders(Store store, Addresses addresses) {
        this.store = store;
        this.addresses = addresses;
    }

    /** GetShopCartReq: the user's cart rows (also the answer of the cart's editing actions). */
    Object shopCart(Call c) {
        List<Object> rows = new ArrayList<>();
        Map<Integer, Double> groupAmount = new HashMap<>();   // package_flag (= supplier) -> its available rows' sum
        for (JsonObject row : store.carts) {
            if (i(row, "user_id") != c.userId) continue;
            JsonObject g = store.goods(i(row, "goods_id"));
            if (i(g, "on_sale") == 1 && i(store.sku(g, i(row, "goods_info_id")), "stock") >= i(row, "goods_number")) {
                groupAmount.merge(i(g, "suppliers_id"), Double.parseDouble(s(g, "price")) * i(row, "goods_number"), Double::sum);
            }
        }
        for (JsonObject row : store.carts) {
            if (i(row, "user_id") != c.userId) continue;
            JsonObject g = store.goods(i(row, "goods_id"));
            JsonObject sku = store.sku(g, i(row, "goods_info_id"));
            int number = i(row, "goods_number");
            double amount = Math.round(Double.parseDouble(s(g, "price")) * number * 100) / 100.0;
            List<Object> attrs = new ArrayList<>();
            for (JsonElement a : sku.getAsJsonArray("attr")) attrs.add(map("attr_value", a.getAsString()));
            rows.add(map("cart_rec_id", s(row, "cart_rec_id"), "goods_id", i(g, "goods_id"), "goods_info_id", i(sku, "info_id"),
                    "goods_number", number, "cart_number_least", i(g, "least"), "goods_name", s(g, "name"),
                    "goods_url", store.goodsUrl(i(g, "goods_id")), "buy_small_img", store.image(s(g, "image")),
                    "suppliers_name", store.supplierName(i(g, "suppliers_id")),
                    "target_promote_price", s(g, "price"), "target_market_price", s(g, "market_price"),
                    "is_available", i(g, "on_sale") == 1 && i(sku, "stock") >= number ? 1 : 0,
                    "goods_amount", amount, "target_goods_amount", round(groupAmount.getOrDefault(i(g, "suppliers_id"), amount)),
                    "package_flag", i(g, "suppliers_id"), "package_fee", "0.00", "duty_type", 0, "attr_list", attrs));
        }
        return map("cart_list", rows);
    }

    /**
     * The goods page's add (goodsid, goodsinfoid, goodsnumber): puts the goods in the user's cart, or
     * adds to the row it already has, within the stock.
     */
    Object addCart(Call c) {
        Integer owner = store.tokens.get(c.text("token"));       // the page's script posts the token alone
        if (c.userId == 0 && owner != null) c.userId = owner;
        if (c.userId == 0) throw new Refused("401", "请先登录");
        JsonObject g = store.goods(c.num("goodsid", -1));
        if (g == null || i(g, "on_sale") != 1) throw new Refused("400", "商品已下架");
        int infoId = c.num("goodsinfoid", -1);
        JsonObject sku = store.sku(g, infoId);
        if (sku == null) throw new Refused("400", "请选择商品规格");
        JsonObject row = null;
        for (JsonObject r : store.carts) if (i(r, "user_id") == c.userId && i(r, "goods_info_id") == infoId) row = r;
        int n = (row == null ? 0 : i(row, "goods_number")) + c.num("goodsnumber", i(g, "least"));
        if (n < i(g, "least")) throw new Refused("400", "该商品至少购买" + i(g, "least") + s(g, "unit"));
        if (n > i(sku, "stock")) throw new Refused("400", "库存不足");
        if (row == null) {
            row = new JsonObject();
            row.addProperty("cart_rec_id", store.nextId());
            row.addProperty("user_id", c.userId);
            row.addProperty("goods_id", i(g, "goods_id"));
            row.addProperty("goods_info_id", infoId);
            store.carts.add(row);
        }
        row.addProperty("goods_number", n);
        return shopCart(c);
    }

    /** The user's cart row by its cart_rec_id. */
    private JsonObject cartRow(Call c, String id) {
        for (JsonObject row : store.carts) if (i(row, "user_id") == c.userId && s(row, "cart_rec_id").equals(id)) return row;
        throw new Refused("400", "购物车中没有该商品");
    }

    /** EditorCartReq (cartrecid, goodsnumber): a new quantity, between the least number and the stock. */
    Object editCart(Call c) {
        JsonObject row = cartRow(c, c.text("cartrecid"));
        JsonObject g = store.goods(i(row, "goods_id"));
        int n = c.num("goodsnumber", 0);
        if (n < i(g, "least")) throw new Refused("400", "该商品至少购买" + i(g, "least") + s(g, "unit"));
        if (n > i(store.sku(g, i(row, "goods_info_id")), "stock")) throw new Refused("400", "库存不足");
        row.addProperty("goods_number", n);
        return shopCart(c);
    }

    /** DelCartReq (cartrecidlist: ids joined by commas). */
    Object delCart(Call c) {
        List<String> ids = List.of(String.valueOf(c.text("cartrecidlist")).split(","));
        if (!store.carts.removeIf(row -> i(row, "user_id") == c.userId && ids.contains(s(row, "cart_rec_id")))) {
            throw new Refused("400", "购物车中没有该商品");
        }
        return shopCart(c);
    }

    /** ReAddCartReq (cartrecid): makes an unavailable row good again with what the stock allows. */
    Object reAddCart(Call c) {
        JsonObject row = cartRow(c, c.text("cartrecid"));
        JsonObject g = store.goods(i(row, "goods_id"));
        int stock = i(store.sku(g, i(row, "goods_info_id")), "stock");
        if (i(g, "on_sale") != 1 || stock < i(g, "least")) throw new Refused("400", "商品已售罄");
        row.addProperty("goods_number", Math.max(i(g, "least"), Math.min(i(row, "goods_number"), stock)));
        return shopCart(c);
    }

    /** GenerateOrderReq (order: the chosen cart rows): one unpaid order per supplier, taken out of the cart; the vouchers they can use. */
    Object generateOrder(Call c) {
        JsonElement chosen = c.req.get("order");
        if (chosen == null || !chosen.isJsonArray() || chosen.getAsJsonArray().size() == 0) throw new Refused("400", "请选择商品");
        Map<Integer, JsonObject> bySupplier = new LinkedHashMap<>();
        List<JsonObject> taken = new ArrayList<>();
        for (JsonElement e : chosen.getAsJsonArray()) {
            JsonObject row = cartRow(c, s(e.getAsJsonObject(), "cartrecid"));
            JsonObject g = store.goods(i(row, "goods_id"));
            if (i(g, "on_sale") != 1 || i(store.sku(g, i(row, "goods_info_id")), "stock") < i(row, "goods_number")) {
                throw new Refused("400", s(g, "name") + " 库存不足");
            }
            JsonObject order = bySupplier.computeIfAbsent(i(g, "suppliers_id"), k -> newOrder(c.userId));
            JsonObject item = new JsonObject();
            for (String key : new String[]{"goods_id", "goods_info_id", "goods_number"}) item.add(key, row.get(key));
            order.getAsJsonArray("items").add(item);
            taken.add(row);
        }
        store.carts.removeAll(taken);
        store.orders.addAll(0, bySupplier.values());
        Map<String, Object> infos = new LinkedHashMap<>();
        double total = 0;
        for (JsonObject order : bySupplier.values()) {
            Map<String, Object> info = orderInfo(order);
            infos.put(s(order, "order_sn"), info);
            total += (Double) info.get("goods_amount");
        }
        JsonObject address = null;
        for (JsonObject a : store.addresses) if (i(a, "user_id") == c.userId && (address == null || i(a, "is_default") == 1)) address = a;
        return map("real_pay_all_fee", round(total), "consignee_info", address == null ? null : addresses.view(address),
                "order_info", infos, "voucher_list", rewards.orderVouchers(c.userId, round(total)));
    }

    private JsonObject newOrder(int userId) {
        JsonObject order = new JsonObject();
        order.addProperty("order_id", store.nextId());
        order.addProperty("order_sn", "LV" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + store.nextId());
        order.addProperty("user_id", userId);
        order.addProperty("state", "wait_pay");
        order.addProperty("add_time", System.currentTimeMillis() / 1000);
        order.add("items", new JsonArray());
        return order;
    }

    /** An order as GenerateOrderRes.OrderInfo: its supplier, goods (OrderGoodsInfo) and amounts. */
    Map<String, Object> orderInfo(JsonObject order) {
        List<Object> goods = new ArrayList<>();
        double amount = 0;
        int count = 0, supplier = 0;
        for (JsonElement e : order.getAsJsonArray("items")) {
            JsonObject item = e.getAsJsonObject(), g = store.goods(i(item, "goods_id"));
            int n = i(item, "goods_number");
            double sum = round(Double.parseDouble(s(g, "price")) * n);
            List<Object> attrs = new ArrayList<>();
            for (JsonElement a : store.sku(g, i(item, "goods_info_id")).getAsJsonArray("attr")) attrs.add(map("attr_value", a.getAsString()));
            goods.add(map("goods_id", s(g, "goods_id"), "goods_name", s(g, "name"), "goods_info_id", s(item, "goods_info_id"),
                    "goods_url", store.goodsUrl(i(g, "goods_id")), "goods_number", String.valueOf(n), "buy_small_img", store.image(s(g, "image")),
                    "target_promote_price", s(g, "price"), "target_market_price", s(g, "market_price"),
                    "target_goods_amount", String.format(Locale.ROOT, "%.2f", sum), "attr_list", attrs));
            amount += sum;
            count += n;
            supplier = i(g, "suppliers_id");
        }
        JsonObject sup = store.find(store.list("suppliers"), "suppliers_id", supplier);
        return map("order_sn", s(order, "order_sn"), "is_have_card", i(sup, "id_card"), "suppliers_name", s(sup, "name"),
                "goods_amount", round(amount), "goods_number", String.valueOf(count), "package_fee", "0.00",
                "add_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(order.get("add_time").getAsLong() * 1000)),
                "goods_info", goods, "order_attr_message", new ArrayList<>());
    }

    private static double round(double money) {
        return Math.round(money * 100) / 100.0;
    }

    // ---- orders

    private JsonObject order(Call c, String key, String value) {
        for (JsonObject o : store.orders) if (i(o, "user_id") == c.userId && s(o, key).equals(value)) return o;
        throw new Refused("400", "订单不存在");
    }

    /** An order as GetOrderListRes.Order, with the status codes OrderStatus reads. */
    private Map<String, Object> orderView(JsonObject o) {
        Map<String, Object> v = orderInfo(o);
        String state = s(o, "state");
        v.put("order_id", s(o, "order_id"));
        v.put("order_status", state.equals("refund") ? 4 : 1);
        v.put("order_status_msg", STATE_TEXTS.get(STATES.indexOf(state)));
        v.put("confirm_time", o.has("pay_time") ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(o.get("pay_time").getAsLong() * 1000)) : "");
        v.put("pay_status", state.equals("wait_pay") ? 0 : 2);
        v.put("shipping_status", state.equals("wait_sign") ? 1 : state.equals("signed") ? 2 : 0);
        v.put("goods_amount", String.format(Locale.ROOT, "%.2f", (Double) v.get("goods_amount")));
        v.put("real_pay_all_fee", v.get("goods_amount"));
        v.put("goods_number", Integer.parseInt((String) v.get("goods_number")));
        v.put("customs_fee", "0.00");
        JsonObject address = o.has("address_id") ? store.find(store.addresses, "address_id", i(o, "address_id")) : null;
        v.put("consignee_info", address == null ? null : addresses.view(address));
        return v;
    }

    /** GetOrderListReq (ordertype: 0 all, 1 unpaid, 2 to ship, 3 to sign, 4 signed, 5 refund; orderid: one order). */
    Object orderList(Call c) {
        int type = c.num("ordertype", 0);
        List<Object> list = new ArrayList<>();
        for (JsonObject o : store.orders) {
            if (i(o, "user_id") != c.userId || (type > 0 && type < STATES.size() && !STATES.get(type).equals(s(o, "state")))) continue;
            if (c.text("orderid") != null && !c.text("orderid").equals(s(o, "order_id"))) continue;
            list.add(orderView(o));
        }
        return map("order_list", list);
    }

    /**
     * The shop's back office: an order of the goods item for the user, in the state given (wait_pay,
     * wait_ship, wait_sign, signed, refund), to the user's default address; answers its order_sn.
     */
    String place(int userId, String state, int goodsId, int goodsInfoId, int number) {
        JsonObject order = newOrder(userId);
        JsonObject item = new JsonObject();
        item.addProperty("goods_id", goodsId);
        item.addProperty("goods_info_id", goodsInfoId);
        item.addProperty("goods_number", number);
        order.getAsJsonArray("items").add(item);
        order.addProperty("state", state);
        if (!state.equals("wait_pay")) order.addProperty("pay_time", System.currentTimeMillis() / 1000);
        for (JsonObject a : store.addresses) {
            if (i(a, "user_id") == userId && i(a, "is_default") == 1) order.addProperty("address_id", i(a, "address_id"));
        }
        store.orders.add(0, order);
        return s(order, "order_sn");
    }

    /** GetOrderNumReq: the user's order counts by state. */
    Object orderNum(Call c) {
        Map<String, Integer> counts = new HashMap<>();
        for (JsonObject o : store.orders) if (i(o, "user_id") == c.userId) counts.merge(s(o, "state"), 1, Integer::sum);
        return map("wait_pay_number", counts.getOrDefault("wait_pay", 0), "wait_to_shipped", counts.getOrDefault("wait_ship", 0),
                "wait_user_sign", counts.getOrDefault("wait_sign", 0), "refund_pay_number", counts.getOrDefault("refund", 0));
    }

    /** DelOrderReq (ordersn, readd): readd 0 deletes an unpaid or finished order; otherwise its goods go back in the cart. */
    Object delOrder(Call c) {
        JsonObject o = order(c, "order_sn", String.valueOf(c.text("ordersn")));
        if (c.num("readd", 0) == 0) {
            if (!s(o, "state").equals("wait_pay") && !s(o, "state").equals("signed")) throw new Refused("400", "订单正在处理中，不能删除");
            store.orders.remove(o);
        } else {
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject row = e.getAsJsonObject().deepCopy();
                row.addProperty("user_id", c.userId);
                row.addProperty("cart_rec_id", store.nextId());
                store.carts.add(row);
            }
        }
        return map("order_sn", s(o, "order_sn"));
    }

    /** SignOrderReq (ordersn or orderid): a shipped order is signed for. */
    Object signOrder(Call c) {
        JsonObject o = c.text("ordersn") != null ? order(c, "order_sn", c.text("ordersn")) : order(c, "order_id", String.valueOf(c.text("orderid")));
        if (!s(o, "state").equals("wait_sign")) throw new Refused("400", "订单尚未发货");
        o.addProperty("state", "signed");
        return map();
    }

    /** GetShippingInfoReq (orderid): the tracking lines the order's state has reached (or a shipped prize's). */
    Object shippingInfo(Call c) {
        Object prize = rewards.prizeShipping(c);
        if (prize != null) return prize;
        JsonObject o = order(c, "order_id", String.valueOf(c.text("orderid")));
        String[] steps = {"订单已提交", "订单已付款，等待发货", "商品已发货", "已签收"};
        int reached = Math.max(1, STATES.indexOf(s(o, "state")));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        List<Object> lines = new ArrayList<>();
        for (int k = Math.min(reached, steps.length) - 1; k >= 0; k--) {
            long time = (k == 1 && o.has("pay_time") ? o.get("pay_time").getAsLong() : o.get("add_time").getAsLong() + k * 6 * 3600L) * 1000;
            lines.add(map("tracking_desc", steps[k], "tracking_time", format.format(new Date(time))));
        }
        return map("shipping_status_desc", steps[Math.min(reached, steps.length) - 1], "tracking_list", lines);
    }

    /**
     * ConfirmOrderReq (addressid, ordersnlist, discountbookidlist, payment_type): sets the unpaid orders' address and
     * answers one trade to pay for them all, less the chosen vouchers (used up).
     */
    Object confirmOrder(Call c) {
        JsonObject address = store.find(store.addresses, "address_id", c.num("addressid", -1));
        if (address == null || i(address, "user_id") != c.userId) throw new Refused("400", "请选择收货地址");
        String trade = "T" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + store.nextId();
        double amount = 0;
        for (String sn : String.valueOf(c.text("ordersnlist")).split(",")) {
            JsonObject o = order(c, "order_sn", sn);
            if (!s(o, "state").equals("wait_pay")) throw new Refused("400", "订单" + sn + "已付款");
            Map<String, Object> info = orderInfo(o);
            if ((Integer) info.get("is_have_card") == 1 && isBlank(s(address, "idcardno"))) throw new Refused("400", "海外直邮订单需要收货人身份证号码");
            if ((Integer) info.get("is_have_card") == 2 && isBlank(s(address, "idcardphoto"))) throw new Refused("400", "海外直邮订单需要收货人身份证照片");
            o.addProperty("address_id", i(address, "address_id"));
            o.addProperty("payment_type", c.num("payment_type", 0));
            o.addProperty("trade", trade);
            amount += (Double) info.get("goods_amount");
        }
        amount -= rewards.useVouchers(c.userId, round(amount), String.valueOf(c.text("discountbookidlist")));
        return map("pay_amount", String.format(Locale.ROOT, "%.2f", amount), "out_trade_no", trade, "alipay_url", store.base + "/notify/alipay.php");
    }

    /** SetPayResultReq (outtradeno, resultStatus ...): "9000" marks the trade's orders paid. */
    Object payResult(Call c) {
        if ("9000".equals(c.text("resultStatus"))) {
            for (JsonObject o : store.orders) {
                if (i(o, "user_id") == c.userId && String.valueOf(c.text("outtradeno")).equals(s(o, "trade")) && s(o, "state").equals("wait_pay")) {
                    o.addProperty("state", "wait_ship");
                    o.addProperty("pay_time", System.currentTimeMillis() / 1000);
                    rewards.addPoints(c.userId, "购物", (int) (double) (Double) orderInfo(o).get("goods_amount"));   // a point a yuan
                }
            }
        }
        return map();
    }
}
