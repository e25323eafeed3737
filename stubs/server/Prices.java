// Stand-in for the price services the price tool (RefreshPriceActivity) reaches, which can't be had:
// the shop's goods-to-check list and price update actions (GetGoodsAppDealReq 902,
// UpdateGoodsAppDealReq 901), the JD price service (/prices/mgets?skuids=J_<sku>,...) and the
// lowest-price lookup of DataSource (/prices/lowest?asin=...). Prices come from data.json "prices".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Prices {
    private final Store store;
    private final JsonObject prices;

    Prices(Store store) {
        this.store = store;
        this.prices = store.data.getAsJsonObject("prices");
    }

    /** GetGoodsAppDealReq: dealtype 2 = goods whose JD price is still to check, 1 = goods whose lowest price is. */
    Object goodsToCheck(ShopServer.Call c) {
        List<JsonObject> due = new ArrayList<>();
        String key = c.num("dealtype", 0) == 2 ? "jd_goods" : "lowest_goods";
        for (JsonElement e : prices.getAsJsonArray(key)) {
            JsonObject g = e.getAsJsonObject();
            if (!g.has("checked")) due.add(g);
        }
        return ShopServer.map(c.num("dealtype", 0) == 2 ? "jd_app_goods" : "lowest_app_goods", due);
    }

    /**
     * UpdateGoodsAppDealReq: keeps the last price reported for each goods and item (by goodsinfoid, 0 the
     * goods' own; JD prices, in cents, have none: 0) and marks those goods checked.
     */
    Object update(ShopServer.Call c) {
        JsonArray list = c.req.has("jdpricelist") ? c.req.getAsJsonArray("jdpricelist") : c.req.getAsJsonArray("lowestprice");
        String key = c.req.has("jdpricelist") ? "jd_goods" : "lowest_goods";
        int n = 0;
        for (JsonElement e : list == null ? new JsonArray() : list) {
            JsonObject item = e.getAsJsonObject();
            for (JsonElement g : prices.getAsJsonArray(key)) {
                JsonObject goods = g.getAsJsonObject();
                if (goods.get("goods_id").getAsString().equals(item.get("goodsid").getAsString())) {
                    JsonObject reported = goods.has("reported") ? goods.getAsJsonObject("reported") : new JsonObject();
                    reported.add(item.has("goodsinfoid") ? item.get("goodsinfoid").getAsString() : "0", item);
                    goods.add("reported", reported);
                    goods.addProperty("checked", true);
                    n++;
                }
            }
        }
        return ShopServer.map("updated", n);
    }

    /** The JD price service: a bare array of {id: "J_<sku>", p: price} for the skus it knows. */
    List<Map<String, Object>> jdPrices(String skuids) {
        List<Map<String, Object>> out = new ArrayList<>();
        JsonObject jd = prices.getAsJsonObject("jd");
        for (String id : skuids == null ? new String[0] : skuids.split(",")) {
            String sku = id.startsWith("J_") ? id.substring(2) : id;
            if (jd.has(sku)) out.add(ShopServer.map("id", "J_" + sku, "p", jd.get(sku).getAsString()));
        }
        return out;
    }

    /** The lowest-price lookup: {price, date} of an item code it knows, else null. */
    JsonObject lowest(String asin) {
        JsonObject lowest = prices.getAsJsonObject("lowest");
        return asin != null && lowest.has(asin) ? lowest.getAsJsonObject(asin) : null;
    }
}
