// Part of the stub shop server (ShopServer), standing in for the shop API's catalogue actions:
// the cover adverts, the home tabs and feed, and the goods rows the answers share.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static server.ShopServer.*;

/**
 * Builds the answers to the catalogue requests from the data that Store holds, each as nested maps
 * made by map(...); the class keeps no state of its own besides that Store. Every goods row goes
 * through goodsView, which derives the discount as price × 10 / market price and the unit price as
 * price / least; for example, price 45, market 90 and least 3 give "5.0" and "15.00". The list
 * requests first pick their goods, by category, brand, keyword, label, on-sale flag, activity or
 * advert. They then hand them to goodsPage, which sorts them (sales descending when no sortby is
 * given, with ties broken by goods_id) and cuts out page × page_size onward; with page size 10 and
 * 25 goods, page 2 gives the last 5 rows and page 3 an empty list. homeGoods pages a category's
 * goods the same way, but unsorted. On page 0, for a category that has an entry under "home", it
 * also adds that entry's brand block, adverts, addition categories, activities, lowest list and
 * hot brands.
 */
final class Catalog {
    private final Store store;

    Catalog(Store store) {
        this.store = store;
    }

    /** GetWideScreenAdvertReq: the cover adverts with their time windows (the app picks the current one). */
    Object wideAdverts(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject a : store.list("wide_adverts")) {
            list.add(map("wide_screen_image", store.image(s(a, "image")), "start_time", a.get("start_time").getAsLong(),
                    "end_time", a.get("end_time").getAsLong(), "advert_url", store.goodsUrl(i(a, "goods_id"))));
        }
        return map("advert_list", list);
    }

    /** GetCategoryListReq: the top categories (the home tabs). */
    Object categoryList(Call c) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject cat : store.list("categories")) list.add(map("cat_id", i(cat, "cat_id"), "cat_name", s(cat, "name")));
        return map("category_list", list);
    }

    /**
     * GetHomeGoodsReq (catid, page): a page of the category's goods; page 0 also carries the
     * category's home sections (data.json "home").
     */
    Object homeGoods(Call c) {
        int cat = c.num("catid", 0), page = c.num("page", 0), size = store.data.get("page_size").getAsInt();
        List<JsonObject> all = new ArrayList<>();
        for (JsonObject g : store.list("goods")) if (store.inCategory(i(g, "cat_id"), cat)) all.add(g);
        List<Object> goods = new ArrayList<>();
        for (JsonObject g : all.subList(Math.min(page * size, all.size()), Math.min(page * size + size, all.size()))) {
            Map<String, Object> row = goodsView(g);
            row.put("brand_flag", 0);
            goods.add(row);
        }
        Map<String, Object> data = map("goods_list", goods);
        JsonObject home = store.data.getAsJsonObject("home").getAsJsonObject(String.valueOf(cat));
        if (page != 0 || home == null) return data;
        List<String> brandIds = new ArrayList<>(), listIds = new ArrayList<>();
        if (home.has("brand_block")) {
            JsonObject b = store.brand(i(home, "brand_block"));
            Map<String, Object> row = map("brand_flag", 1, "brand_id", i(b, "brand_id"), "brand_name", s(b, "name"),
                    "brand_logo", store.image(s(b, "logo")), "brand_goods", goodsViews(brandGoods(i(b, "brand_id"))));
            goods.add(0, row);
            brandIds.add(String.valueOf(i(b, "brand_id")));
        }
        List<Object> adverts = new ArrayList<>();
        for (JsonElement e : arr(home, "adverts")) {
            JsonObject a = e.getAsJsonObject();
            adverts.add(map("advert_info_id", i(a, "advert_info_id"), "advert_name", s(a, "name"), "advert_url", "",
                    "advert_thumb_image", store.image(s(a, "image"))));
        }
        List<Object> additions = new ArrayList<>();
        for (int id : Store.ints(home.get("addition_categories"))) {
            JsonObject ac = store.find(store.categories(), "cat_id", id);
            additions.add(map("addition_category_id", id, "addition_category_name", s(ac, "name"), "category_url", "",
                    "category_mark_flag", "", "category_thumb_image", store.image(s(ac, "image"))));
        }
        List<Object> activities = new ArrayList<>();
        for (JsonElement e : arr(home, "activities")) {
            JsonObject a = e.getAsJsonObject();
            activities.add(map("act_id", i(a, "act_id"), "style", i(a, "style"), "act_name", s(a, "name"), "act_title", s(a, "title"),
                    "activity_thumb_image", a.has("image") ? store.image(s(a, "image")) : "", "goods_list", goodsViews(store.goodsOf(Store.ints(a.get("goods"))))));
            listIds.add(String.valueOf(i(a, "act_id")));
        }
        data.put("advert_list", adverts);
        data.put("addition_category_list", additions);
        data.put("activity_list", activities);
        if (home.has("lowest")) {
            JsonObject low = home.getAsJsonObject("lowest");
            data.put("lowest_list", map("banner", store.image(s(low, "banner")),
                    "goods_list", goodsViews(store.goodsOf(Store.ints(low.get("goods"))))));
        }
        if (home.has("hot_brand")) {
            JsonObject hot = home.getAsJsonObject("hot_brand");
            List<Object> brands = new ArrayList<>();
            for (int id : Store.ints(hot.get("brands"))) {
                JsonObject b = store.brand(id);
                brands.add(map("brand_id", id, "brand_name", s(b, "name"), "brand_logo", store.image(s(b, "logo")), "brand_message", s(b, "desc")));
            }
            data.put("hot_brand", map("brand_activity_image", store.image(s(hot, "image")), "hot_brand_list", brands));
        }
        data.put("brand_id", brandIds);
        data.put("list_id", listIds);
        return data;
    }

    private static Iterable<JsonElement> arr(JsonObject o, String key) {
        return o.has(key) ? o.getAsJsonArray(key) : new JsonArray();
    }

    private List<JsonObject> brandGoods(int brandId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : store.list("goods")) if (i(g, "brand_id") == brandId) out.add(g);
        return out;
    }

    private List<Object> goodsViews(List<JsonObject> goods) {
        List<Object> out = new ArrayList<>();
        for (JsonObject g : goods) out.add(goodsView(g));
        return out;
    }

    /** A goods item with the fields the goods rows of the Res classes share (Goods, BrandGoods, GoodsInfo). */
    Map<String, Object> goodsView(JsonObject g) {
        double price = Double.parseDouble(s(g, "price")), market = Double.parseDouble(s(g, "market_price"));
        int least = i(g, "least");
        JsonObject brand = store.brand(i(g, "brand_id"));
        return map("goods_id", i(g, "goods_id"), "goods_name", s(g, "name"), "goods_thumb", store.image(s(g, "image")),
                "goods_url", store.goodsUrl(i(g, "goods_id")), "share_url", store.goodsUrl(i(g, "goods_id")),
                "target_promote_price", s(g, "price"), "target_market_price", s(g, "market_price"), "jd_price", s(g, "jd_price"),
                "target_discount", String.format(Locale.ROOT, "%.1f", price * 10 / market),
                "target_unit_promote_price", String.format(Locale.ROOT, "%.2f", price / least),
                "goods_number_least", String.valueOf(least), "goods_unit", s(g, "unit"),
                "is_on_sale", i(g, "on_sale"), "is_in_stock", stock(g) > 0 ? 1 : 0, "click_count", i(g, "sales"),
                "brand_id", i(g, "brand_id"), "brand_name", s(brand, "name"),
                "suppliers_name", store.supplierName(i(g, "suppliers_id")));
    }

    /** GetCategoryInfoReq: the three levels of categories; each top category with the brands of its goods. */
    Object categoryInfo(Call c) {
        List<Object> list = new ArrayList<>();
        for (JsonObject top : store.list("categories")) {
            Map<String, Object> seconds = new LinkedHashMap<>();
            int order = 0;
            for (JsonElement e : arr(top, "children")) {
                JsonObject second = e.getAsJsonObject();
                List<Object> thirds = new ArrayList<>();
                for (JsonElement t : arr(second, "children")) {
                    JsonObject third = t.getAsJsonObject();
                    thirds.add(map("third_cat_id", i(third, "cat_id"), "third_cat_name", s(third, "name"), "third_top_url", "",
                            "third_cat_image", store.image(s(third, "image"))));
                }
                seconds.put(String.valueOf(i(second, "cat_id")), map("second", map("second_cat_id", i(second, "cat_id"),
                        "second_cat_name", s(second, "name"), "second_top_url", "", "second_sort_order", order++), "third", thirds));
            }
            List<Object> brands = new ArrayList<>();
            for (JsonObject b : store.list("brands")) {
                for (JsonObject g : brandGoods(i(b, "brand_id"))) {
                    if (store.inCategory(i(g, "cat_id"), i(top, "cat_id"))) {
                        brands.add(map("brand_id", i(b, "brand_id"), "brand_name", s(b, "name"), "brand_logo", store.image(s(b, "logo")),
                                "top_brand_url", ""));
                        break;
                    }
                }
            }
            list.add(map("first_cat_id", i(top, "cat_id"), "first_cat_name", s(top, "name"), "brand", brands, "category", seconds));
        }
        return map("category_list", list);
    }

    /** The sort tabs of the goods lists: sort_by, its label, its orders (the first is the default; none for "new"). */
    private static final String[][] SORTS = {{"sales", "销量", "desc", "asc"}, {"price", "价格", "asc", "desc"}, {"new", "新品"}};

    /**
     * One page of a goods list (GetBrandInfoRes shape): sorted by sortby/sortorder (none given: the first tab's
     * default), page_size goods from page * page_size.
     */
    private Map<String, Object> goodsPage(Call c, List<JsonObject> goods) {
        String by = c.text("sortby"), order = c.text("sortorder");
        if (by == null) {
            by = SORTS[0][0];
            order = SORTS[0][2];
        }
        Comparator<JsonObject> cmp;
        if ("price".equals(by)) cmp = Comparator.comparingDouble(g -> Double.parseDouble(s(g, "price")));
        else if ("new".equals(by)) cmp = Comparator.<JsonObject>comparingLong(g -> g.get("add_time").getAsLong()).reversed();
        else if ("sales".equals(by)) cmp = Comparator.comparingInt(g -> i(g, "sales"));
        else throw new Refused("400", "无效的排序: " + by);
        if ("desc".equals(order)) cmp = cmp.reversed();
        List<JsonObject> sorted = new ArrayList<>(goods);
        sorted.sort(cmp.thenComparingInt(g -> i(g, "goods_id")));
        int page = c.num("page", 0), size = store.data.get("page_size").getAsInt();
        List<Object> rows = goodsViews(sorted.subList(Math.min(page * size, sorted.size()), Math.min(page * size + size, sorted.size())));
        List<Object> sorts = new ArrayList<>();
        for (String[] s : SORTS) {
            sorts.add(map("sort_by", s[0], "sort_by_desc", s[1], "sort_order", s.length > 2 ? new String[] {s[2], s[3]} : null));
        }
        return map("sort_list", sorts, "goods_list", rows);
    }

    /** GetBrandInfoReq (brandid): the brand and a page of its goods. */
    Object brandGoodsList(Call c) {
        JsonObject b = store.brand(c.num("brandid", 0));
        if (b == null) throw new Refused("404", "品牌不存在");
        Map<String, Object> data = goodsPage(c, brandGoods(i(b, "brand_id")));
        data.put("brand_info", map("brand_logo", store.image(s(b, "logo")), "brand_name", s(b, "name"), "brand_desc", s(b, "desc")));
        return data;
    }

    /** GetCatGoodsListReq (secondcatid, thirdcatid or additioncatid): a page of the goods at or under the category. */
    Object catGoodsList(Call c) {
        int cat = c.num("thirdcatid", c.num("secondcatid", c.num("additioncatid", 0)));
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : store.list("goods")) if (store.inCategory(i(g, "cat_id"), cat)) goods.add(g);
        return goodsPage(c, goods);
    }

    /** GetSearchGoodsListReq (keywords): a page of the goods whose name holds the keyword. */
    Object searchGoodsList(Call c) {
        String word = c.text("keywords");
        if (isBlank(word)) throw new Refused("400", "请输入搜索关键字");
        String key = word.trim().toLowerCase(Locale.ROOT);
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : store.list("goods")) if (s(g, "name").toLowerCase(Locale.ROOT).contains(key)) goods.add(g);
        return goodsPage(c, goods);
    }

    /** GetLabelGoodsListReq (labelid): a page of the goods with the label. */
    Object labelGoodsList(Call c) {
        int label = c.num("labelid", 0);
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : store.list("goods")) if (Store.ints(g.get("labels")).contains(label)) goods.add(g);
        return goodsPage(c, goods);
    }

    /** GetTodayGoodsListReq: a page of the goods on sale today. */
    Object todayGoodsList(Call c) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : store.list("goods")) if (i(g, "on_sale") == 1) goods.add(g);
        return goodsPage(c, goods);
    }

    /** GetActivityGoodsListReq (actid): a page of the activity's goods, with its image and title. */
    Object activityGoodsList(Call c) {
        JsonObject act = homeItem("activities", "act_id", c.num("actid", 0));
        if (act == null) throw new Refused("404", "活动不存在");
        Map<String, Object> data = goodsPage(c, store.goodsOf(Store.ints(act.get("goods"))));
        data.put("activity_thumb_image", store.image(s(act, "image")));
        data.put("activity_message", s(act, "title"));
        return data;
    }

    /** GetAdvertGoodsListReq (advertinfoid): a page of the advert's goods, with its image. */
    Object advertGoodsList(Call c) {
        JsonObject advert = homeItem("adverts", "advert_info_id", c.num("advertinfoid", 0));
        if (advert == null) throw new Refused("404", "广告不存在");
        Map<String, Object> data = goodsPage(c, store.goodsOf(Store.ints(advert.get("goods"))));
        data.put("activity_thumb_image", store.image(s(advert, "image")));
        return data;
    }

    /** An activity or advert of the home sections (data.json "home") by its id, or null. */
    private JsonObject homeItem(String kind, String key, int id) {
        for (Map.Entry<String, JsonElement> e : store.data.getAsJsonObject("home").entrySet()) {
            for (JsonElement item : arr(e.getValue().getAsJsonObject(), kind)) {
                if (i(item.getAsJsonObject(), key) == id) return item.getAsJsonObject();
            }
        }
        return null;
    }

    /** GetHotSaleGoodsListReq: the goods on sale, best sellers first (at most ten). */
    Object hotSaleGoodsList(Call c) {
        List<JsonObject> goods = new ArrayList<>();
        for (JsonObject g : store.list("goods")) if (i(g, "on_sale") == 1) goods.add(g);
        goods.sort(Comparator.comparingInt((JsonObject g) -> i(g, "sales")).reversed());
        return map("hot_sale_goods_list", goodsViews(goods.subList(0, Math.min(10, goods.size()))));
    }

    /** GetHotKeywordsReq: the shop's hot search words. */
    Object hotKeywords(Call c) {
        List<Object> words = new ArrayList<>();
        for (JsonElement e : store.data.getAsJsonArray("hot_keywords")) words.add(map("keywords", e.getAsString()));
        return map("hotkeywords", words);
    }

    private static int stock(JsonObject g) {
        int n = 0;
        for (JsonElement sku : g.getAsJsonArray("skus")) n += sku.getAsJsonObject().get("stock").getAsInt();
        return n;
    }
}
