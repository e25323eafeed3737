// Part of the stub shop server (ShopServer), standing in for the shop API's delivery addresses
// (ConsigneeInfo) and the province/city/district regions.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static server.ShopServer.*;

final class Addresses {
    private final Store store;

    Addresses(Store store) {
        this.store = store;
    }

    /** An address as ConsigneeInfo: the stored fields with the region names. */
    Map<String, Object> view(JsonObject a) {
        Map<String, Object> v = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : a.entrySet()) if (!e.getKey().equals("user_id")) v.put(e.getKey(), e.getValue());
        for (String level : new String[]{"province", "city", "district"}) v.put(level + "_name", store.regionName(s(a, level)));
        return v;
    }

    private JsonObject address(Call c) {
        for (JsonObject a : store.addresses) if (i(a, "user_id") == c.userId && i(a, "address_id") == c.num("addressid", -1)) return a;
        throw new Refused("400", "收货地址不存在");
    }

    /** GetConsigneeListReq: the user's addresses. */
    Object list(Call c) {
        List<Object> list = new ArrayList<>();
        for (JsonObject a : store.addresses) if (i(a, "user_id") == c.userId) list.add(view(a));
        return map("consignee_list", list);
    }

    /** AddConsigneeReq: a new address; the user's first one is the default. */
    Object add(Call c) {
        JsonObject a = new JsonObject();
        a.addProperty("address_id", store.nextId());
        a.addProperty("user_id", c.userId);
        boolean first = store.addresses.stream().noneMatch(x -> i(x, "user_id") == c.userId);
        a.addProperty("is_default", first ? 1 : 0);
        fillAddress(c, a);
        store.addresses.add(a);
        return map("consignee_info", view(a));
    }

    /** ModConsigneeReq (addressid, the fields, isdefaut). */
    Object modify(Call c) {
        JsonObject a = address(c);
        fillAddress(c, a);
        if (c.num("isdefaut", 0) != 0) makeDefault(a);
        return map("consignee_info", view(a));
    }

    private void fillAddress(Call c, JsonObject a) {
        if (isBlank(c.text("consignee"))) throw new Refused("400", "请填写收货人");
        if (c.text("mobile") == null || !c.text("mobile").matches("1\\d{10}")) throw new Refused("400", "手机号码格式不正确");
        // A city without a district picked comes as district "-1" (the app's area picker).
        boolean cityOnly = "-1".equals(c.text("district")) && store.regionName(c.text("city")) != null;
        if (store.regionName(c.text("district")) == null && !cityOnly) throw new Refused("400", "请选择所在地区");
        if (isBlank(c.text("address"))) throw new Refused("400", "请填写详细地址");
        String idNo = c.text("idcardno");
        if (!isBlank(idNo) && !idNo.matches(ID_CARD_REG)) throw new Refused("400", "身份证号码格式不正确");
        for (String key : new String[]{"consignee", "mobile", "country", "province", "city", "district", "address",
                "idcardno", "idcardphoto", "idcardnegativephoto"}) {
            a.addProperty(key, c.text(key) == null ? "" : c.text(key));
        }
    }

    /** SetDefaultConsigneeReq (addressid, isdefaut). */
    Object setDefault(Call c) {
        JsonObject a = address(c);
        if (c.num("isdefaut", 1) != 0) makeDefault(a);
        else a.addProperty("is_default", 0);
        return map("consignee_info", view(a));
    }

    private void makeDefault(JsonObject a) {
        for (JsonObject x : store.addresses) if (i(x, "user_id") == i(a, "user_id")) x.addProperty("is_default", x == a ? 1 : 0);
    }

    /** DelConsigneeReq (addressid); the default passes to the user's next address. */
    Object delete(Call c) {
        JsonObject a = address(c);
        store.addresses.remove(a);
        if (i(a, "is_default") == 1) {
            for (JsonObject x : store.addresses) {
                if (i(x, "user_id") == c.userId) {
                    makeDefault(x);
                    break;
                }
            }
        }
        return map();
    }

    /** GetAreaRegionReq: provinces, their cities and districts. */
    Object regions(Call c) {
        JsonObject r = store.data.getAsJsonObject("regions");
        return map("country", s(r, "country"), "region_list", r.get("region_list"));
    }
}
