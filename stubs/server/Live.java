// Part of the stub shop server (ShopServer), standing in for the shop API's live shows ("zhibo"):
// the paged list of shows and one show with its pictures, text and goods (data.json "live_shows").
package server;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import static server.ShopServer.*;

final class Live {
    private static final int IMAGE = 1, CONTENT = 3, GOODS = 4;   // GetZhiboInfoRes.DataItem item_type
    private final Store store;
    private final Catalog catalog;

    Live(Store store, Catalog catalog) {
        this.store = store;
        this.catalog = catalog;
    }

    /** GetZhiboListReq (page): a page of the shows, newest first. */
    Object list(Call c) {
        int page = c.num("page", 0), size = store.data.get("page_size").getAsInt();
        List<JsonObject> all = store.list("live_shows");
        all.sort((a, b) -> Long.compare(b.get("add_time").getAsLong(), a.get("add_time").getAsLong()));
        List<Object> list = new ArrayList<>();
        for (JsonObject z : all.subList(Math.min(Math.max(page, 0) * size, all.size()), Math.min(Math.max(page, 0) * size + size, all.size()))) {
            list.add(map("zhibo_id", i(z, "zhibo_id"), "title", s(z, "title"), "pic_url", store.image(s(z, "image")),
                    "user_name", s(z, "user_name"), "click_count", i(z, "click_count")));
        }
        return map("list", list);
    }

    /**
     * GetZhiboInfoReq (zhibo_id): the show (its video, if any), then its items: the picture, the
     * text and one row per goods item. Each view counts a click.
     */
    Object info(Call c) {
        JsonObject z = store.find(store.list("live_shows"), "zhibo_id", c.num("zhibo_id", 0));
        if (z == null) throw new Refused("404", "直播不存在");
        z.addProperty("click_count", i(z, "click_count") + 1);
        int id = i(z, "zhibo_id");
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ROOT);
        time.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        Map<String, Object> show = map("zhibo_id", id, "title", s(z, "title"), "sub_title", s(z, "sub_title"),
                "pic_url", store.image(s(z, "image")), "user_name", s(z, "user_name"), "click_count", i(z, "click_count"),
                "add_time", time.format(new Date(z.get("add_time").getAsLong() * 1000)), "video_id", s(z, "video_id"));
        List<Object> items = new ArrayList<>();
        items.add(item(items.size(), id, IMAGE, store.image(s(z, "image")), null));
        items.add(item(items.size(), id, CONTENT, s(z, "sub_title"), null));
        for (JsonObject g : store.goodsOf(Store.ints(z.get("goods")))) {
            items.add(item(items.size(), id, GOODS, s(g, "name"), catalog.goodsView(g)));
        }
        return map("p_zhibo", show, "zhibo_share_url", store.base + "/zhibo/" + id + ".html", "list", items);
    }

    private static Map<String, Object> item(int index, int zhiboId, int type, String value, Object goods) {
        Map<String, Object> row = map("zhibo_item_id", zhiboId * 100 + index, "p_zhibo_id", String.valueOf(zhiboId),
                "item_type", type, "item_value", value);
        if (goods != null) row.put("goods", goods);
        return row;
    }
}
