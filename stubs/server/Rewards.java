// Part of the stub shop server (ShopServer), standing in for the shop API's rewards: the user's
// vouchers (GetCouponReq; those an order can use, GenerateOrderReq, ConfirmOrderReq), points and their changes (GetPointListReq), prizes (GetPrizeListReq,
// AcceptPrizeReq; a shipped one's tracking, GetShippingInfoReq), the daily sign-in (GetUserSignInfoReq,
// SignReq) that earns points, and the invite activity (GetInviteInfoReq). Seeded from data.json
// "rewards"; days are counted in GMT+8 (the shop's zone), a day being the Unix second of its midnight.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import static server.ShopServer.*;

public final class Rewards {
    private static final long DAY = 24 * 3600;
    private static final long ZONE = 8 * 3600;                     // GMT+8
    private final Store store;
    private final JsonObject seed;
    private final List<JsonObject> changes = new ArrayList<>();    // user_id, change_info, time, change_value
    private final List<JsonObject> prizes = new ArrayList<>();     // prize_info_id, user_id, goods_id, time, prize_status (+ the address taken; order_id, ship_time)
    private final Map<Integer, TreeMap<Long, Integer>> signs = new HashMap<>();   // user -> day -> points earned

    Rewards(Store store) {
        this.store = store;
        this.seed = store.data.getAsJsonObject("rewards");
        long today = today();
        for (JsonElement e : seed.getAsJsonArray("point_changes")) {
            JsonObject ch = e.getAsJsonObject().deepCopy();
            ch.addProperty("time", today + 10 * 3600 - ch.get("days_ago").getAsLong() * DAY);
            changes.add(ch);
        }
        for (JsonElement e : seed.getAsJsonArray("prizes")) prizes.add(e.getAsJsonObject().deepCopy());
        for (JsonElement e : seed.getAsJsonArray("signs")) {
            JsonObject s = e.getAsJsonObject();
            List<Integer> ago = Store.ints(s.get("days_ago"));
            ago.sort(java.util.Collections.reverseOrder());        // oldest first: each day earns by the run before it
            TreeMap<Long, Integer> days = signs.computeIfAbsent(i(s, "user_id"), k -> new TreeMap<>());
            for (int d : ago) days.put(today - d * DAY, earn(days, today - d * DAY));
        }
    }

    /** Midnight (GMT+8) of the current day, in Unix seconds. */
    static long today() {
        long now = System.currentTimeMillis() / 1000;
        return Math.floorDiv(now + ZONE, DAY) * DAY - ZONE;
    }

    private static String time(long seconds) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return f.format(new Date(seconds * 1000));
    }

    private JsonObject user(int userId) {
        return store.find(store.users, "user_id", userId);
    }

    // ---------------------------------------------------------------- vouchers

    /** GetCouponReq: the user's vouchers; is_validity 0 once the expiry day has passed. */
    Object coupons(Call c) {
        List<Object> list = new ArrayList<>();
        long today = today();
        for (JsonElement e : seed.getAsJsonArray("vouchers")) {
            JsonObject v = e.getAsJsonObject();
            if (i(v, "user_id") != c.userId) continue;
            long exp = today + v.get("valid_days").getAsLong() * DAY;
            list.add(map("voucher_name", s(v, "voucher_name"), "voucher_amount", s(v, "voucher_amount"),
                    "voucher_condition_remark", s(v, "voucher_condition_remark"),
                    "voucher_exp_time", time(exp).substring(0, 10), "voucher_using_rules", s(v, "voucher_using_rules"),
                    "is_validity", exp >= today ? 1 : 0, "is_used", i(v, "is_used")));
        }
        return map("voucher_list", list);
    }

    /** The user's unused, unexpired vouchers that an order of the amount meets the minimum of. */
    private List<JsonObject> usable(int userId, double amount) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : seed.getAsJsonArray("vouchers")) {
            JsonObject v = e.getAsJsonObject();
            if (i(v, "user_id") == userId && i(v, "is_used") == 0 && i(v, "valid_days") >= 0 && amount >= i(v, "min_amount")) out.add(v);
        }
        return out;
    }

    /** GenerateOrderReq's voucher_list (GenerateOrderRes.Voucher): the vouchers an order of the amount can use. */
    List<Object> orderVouchers(int userId, double amount) {
        List<Object> list = new ArrayList<>();
        for (JsonObject v : usable(userId, amount)) {
            list.add(map("discount_book_id", s(v, "voucher_id"), "user_id", String.valueOf(userId),
                    "book_amount", Double.parseDouble(s(v, "voucher_amount")), "left_message", s(v, "voucher_name"),
                    "right_message", s(v, "voucher_condition_remark"), "down_message", s(v, "voucher_using_rules")));
        }
        return list;
    }

    /** ConfirmOrderReq's discountbookidlist (ids joined by commas): marks the chosen usable vouchers used; answers their sum. */
    double useVouchers(int userId, double amount, String ids) {
        double sum = 0;
        for (JsonObject v : usable(userId, amount)) {
            if (!List.of(ids.split(",")).contains(s(v, "voucher_id"))) continue;
            v.addProperty("is_used", 1);
            sum += Double.parseDouble(s(v, "voucher_amount"));
        }
        return sum;
    }

    // ---------------------------------------------------------------- points

    /** GetPointListReq: the user's points and their changes, newest first. */
    Object points(Call c) {
        List<Object> list = new ArrayList<>();
        for (int k = changes.size() - 1; k >= 0; k--) {
            JsonObject ch = changes.get(k);
            if (i(ch, "user_id") == c.userId) {
                list.add(map("change_info", s(ch, "change_info"), "change_time", time(ch.get("time").getAsLong()),
                        "change_value", s(ch, "change_value")));
            }
        }
        list.sort((a, b) -> ((String) ((Map<?, ?>) b).get("change_time")).compareTo((String) ((Map<?, ?>) a).get("change_time")));
        return map("points_all_value", String.valueOf(i(user(c.userId), "points")), "points_list", list);
    }

    void addPoints(int userId, String info, int value) {
        JsonObject user = user(userId);
        user.addProperty("points", i(user, "points") + value);
        JsonObject ch = new JsonObject();
        ch.addProperty("user_id", userId);
        ch.addProperty("change_info", info);
        ch.addProperty("time", System.currentTimeMillis() / 1000);
        ch.addProperty("change_value", (value < 0 ? "" : "+") + value);
        changes.add(ch);
    }

    // ---------------------------------------------------------------- prizes

    private Map<String, Object> prizeView(JsonObject p) {
        JsonObject g = store.goods(i(p, "goods_id"));
        return map("prize_info_id", s(p, "prize_info_id"), "prize_goods_name", s(g, "name"),
                "prize_goods_image", store.image(s(g, "image")), "prize_time", time(p.get("time").getAsLong()),
                "prize_status", i(p, "prize_status"), "order_id", s(p, "order_id"));
    }

    /** GetPrizeListReq: the prizes the user has won, newest first. */
    Object prizeList(Call c) {
        List<Object> list = new ArrayList<>();
        for (int k = prizes.size() - 1; k >= 0; k--) if (i(prizes.get(k), "user_id") == c.userId) list.add(prizeView(prizes.get(k)));
        return map("prize_list", list);
    }

    /** AcceptPrizeReq (prizeinfoid, addressid + the address's fields): the prize not yet taken goes to that address. */
    Object accept(Call c) {
        JsonObject p = store.find(prizes, "prize_info_id", c.text("prizeinfoid"));
        if (p == null || i(p, "user_id") != c.userId) throw new Refused("400", "奖品不存在");
        if (i(p, "prize_status") != 0) throw new Refused("400", "奖品已领取");
        JsonObject a = null;
        for (JsonObject x : store.addresses) if (i(x, "user_id") == c.userId && i(x, "address_id") == c.num("addressid", -1)) a = x;
        if (a == null || isBlank(c.text("consignee")) || isBlank(c.text("address"))) throw new Refused("400", "请设置收货地址");
        for (String key : new String[]{"consignee", "mobile", "country", "province", "city", "district", "address"}) {
            p.addProperty(key, c.text(key));
        }
        p.addProperty("address_id", i(a, "address_id"));
        p.addProperty("prize_status", 1);
        return map();
    }

    /** GetShippingInfoReq (orderid) of the user's shipped prize: its tracking lines; null when no prize has that order id. */
    Object prizeShipping(Call c) {
        JsonObject p = store.find(prizes, "order_id", c.text("orderid"));
        if (p == null || i(p, "user_id") != c.userId) return null;
        List<Object> lines = new ArrayList<>();
        lines.add(map("tracking_desc", "奖品已发货", "tracking_time", time(p.get("ship_time").getAsLong())));
        lines.add(map("tracking_desc", "中奖", "tracking_time", time(p.get("time").getAsLong())));
        return map("shipping_status_desc", "奖品已发货", "tracking_list", lines);
    }

    // ---------------------------------------------------------------- sign-in

    private int rule(String key) {
        return seed.getAsJsonObject("sign").get(key).getAsInt();
    }

    /** Days signed in a row up to and including the day (0 when the day is not signed). */
    private static int run(TreeMap<Long, Integer> days, long day) {
        int n = 0;
        while (days.containsKey(day - n * DAY)) n++;
        return n;
    }

    /** The points a sign-in on the day earns: base, plus step for each day of the run before it, at most max. */
    private int earn(TreeMap<Long, Integer> days, long day) {
        return Math.min(rule("base") + rule("step") * run(days, day - DAY), rule("max"));
    }

    private TreeMap<Long, Integer> signsOf(int userId) {
        return signs.computeIfAbsent(userId, k -> new TreeMap<>());
    }

    /** GetUserSignInfoReq: the signed days, today's state, the run, the rule and the points. */
    Object signInfo(Call c) {
        TreeMap<Long, Integer> days = signsOf(c.userId);
        long today = today();
        boolean signed = days.containsKey(today);
        int before = run(days, today - DAY);
        String[] example = new String[7];
        for (int k = 0; k < example.length; k++) {
            example[k] = "+" + Math.min(rule("base") + rule("step") * (before + k), rule("max"));
        }
        Map<String, Integer> list = new LinkedHashMap<>();
        for (Map.Entry<Long, Integer> e : days.entrySet()) list.put(String.valueOf(e.getKey()), e.getValue());
        return map("today", today, "continue_sign_number", signed ? before + 1 : before, "is_today_sign", signed ? 1 : 0,
                "amount", String.valueOf(i(user(c.userId), "points")),
                "sign_rule_info", s(seed.getAsJsonObject("sign"), "rule_info"), "sign_example", example, "sign_info_list", list);
    }

    /** SignReq: signs today in, once a day, earning the day's points. */
    Object sign(Call c) {
        TreeMap<Long, Integer> days = signsOf(c.userId);
        long today = today();
        if (days.containsKey(today)) throw new Refused("400", "今天已经签到过了");
        int point = earn(days, today);
        days.put(today, point);
        addPoints(c.userId, "签到", point);
        return map("point", point, "amount", String.valueOf(i(user(c.userId), "points")), "today", today,
                "continue_sign_number", run(days, today));
    }

    // ---------------------------------------------------------------- invite

    /** GetInviteInfoReq (invitetype: 0 invite friends, else share): the activity and the user's invite code. */
    Object invite(Call c) {
        JsonObject a = null;
        for (JsonElement e : seed.getAsJsonArray("invite")) {
            if (i(e.getAsJsonObject(), "invitetype") == (c.num("invitetype", 0) == 0 ? 0 : 1)) a = e.getAsJsonObject();
        }
        String code = s(user(c.userId), "invite_code");
        return map("invite_code", code, "activity_image", store.image(s(a, "activity_image")),
                "activity_info", s(a, "activity_info"), "activity_share_title", s(a, "activity_share_title"),
                "activity_share_subtitle", s(a, "activity_share_subtitle"),
                "activity_share_url", store.base + "/invite.html?code=" + code,
                "activity_share_image", store.image(s(a, "activity_share_image")));
    }

    // ---------------------------------------------------------------- back office (tests)

    /** The shop's back office gives the user of the mobile number an unused copy of the first seeded voucher (10 off 99). */
    public void giveVoucher(String mobile) {
        synchronized (store) {
            JsonObject v = seed.getAsJsonArray("vouchers").get(0).getAsJsonObject().deepCopy();
            v.addProperty("voucher_id", store.nextId());
            v.addProperty("user_id", i(store.find(store.users, "mobile", mobile), "user_id"));
            v.addProperty("is_used", 0);
            seed.getAsJsonArray("vouchers").add(v);
        }
    }

    /** The shop's back office awards the user of the mobile number a goods item as a prize; answers its prize_info_id. */
    public String awardPrize(String mobile, int goodsId) {
        synchronized (store) {
            JsonObject p = new JsonObject();
            p.addProperty("prize_info_id", "P" + store.nextId());
            p.addProperty("user_id", i(store.find(store.users, "mobile", mobile), "user_id"));
            p.addProperty("goods_id", goodsId);
            p.addProperty("time", System.currentTimeMillis() / 1000);
            p.addProperty("prize_status", 0);
            prizes.add(p);
            return s(p, "prize_info_id");
        }
    }

    /** The shop's back office ships the taken prize (prize_status 2) under an order id that its tracking is asked by. */
    public void shipPrize(String prizeInfoId) {
        synchronized (store) {
            JsonObject p = store.find(prizes, "prize_info_id", prizeInfoId);
            if (i(p, "prize_status") != 1) throw new IllegalStateException("奖品未领取");
            p.addProperty("prize_status", 2);
            p.addProperty("order_id", "PZ" + store.nextId());
            p.addProperty("ship_time", System.currentTimeMillis() / 1000);
        }
    }

    /** A copy of the stored prize (prize_status; address_id, consignee, address once taken), or null. */
    public JsonObject getPrize(String prizeInfoId) {
        synchronized (store) {
            JsonObject p = store.find(prizes, "prize_info_id", prizeInfoId);
            return p == null ? null : p.deepCopy();
        }
    }

    /** The days (Unix seconds of their midnight, GMT+8) the user of the mobile number signed in. */
    public List<Long> getSignedDays(String mobile) {
        synchronized (store) {
            return new ArrayList<>(signsOf(i(store.find(store.users, "mobile", mobile), "user_id")).keySet());
        }
    }

    /** The points the user of the mobile number has. */
    public int getPoints(String mobile) {
        synchronized (store) {
            return i(store.find(store.users, "mobile", mobile), "points");
        }
    }
}
