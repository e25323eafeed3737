// Part of the stub shop server (ShopServer), standing in for the shop API's collections (favourites):
// the goods page adds an item (AddCollectionReq), the app lists (GetCollectionReq) and removes them
// (DelCollectionReq). Each user's collection is kept newest first.
package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static server.ShopServer.*;

final class Collections {
    private final Store store;
    private final List<int[]> rows = new ArrayList<>();       // {user_id, goods_id}, newest first

    Collections(Store store) {
        this.store = store;
    }

    private int[] row(int userId, int goodsId) {
        for (int[] r : rows) if (r[0] == userId && r[1] == goodsId) return r;
        return null;
    }

    /**
     * AddCollectionReq (goodsid): collects the goods item; collecting it again keeps one row. The goods
     * page's script posts it with the token alone (the bridge's getToken gives no user id).
     */
    Object add(Call c) {
        Integer owner = store.tokens.get(c.text("token"));
        int user = c.userId != 0 ? c.userId : owner == null ? 0 : owner;
        if (user == 0) throw new Refused("401", "请先登录");
        JsonObject g = store.goods(c.num("goodsid", -1));
        if (g == null) throw new Refused("400", "商品不存在");
        if (row(user, i(g, "goods_id")) == null) rows.add(0, new int[]{user, i(g, "goods_id")});
        return map("goods_id", s(g, "goods_id"));
    }

    /** GetCollectionReq: the whole of the user's collection as GetCollectionRes.Collection (the app asks for page 0 only). */
    Object list(Call c) {
        List<Object> out = new ArrayList<>();
        for (int id : goodsOf(c.userId)) {
            JsonObject g = store.goods(id);
            out.add(map("goods_id", id, "goods_name", s(g, "name"), "goods_thumb", store.image(s(g, "image")),
                    "goods_url", store.goodsUrl(id), "target_promote_price", s(g, "price"),
                    "target_market_price", s(g, "market_price")));
        }
        return map("collection_list", out);
    }

    /** DelCollectionReq (goodsid): takes the item out of the user's collection. */
    Object delete(Call c) {
        int[] r = row(c.userId, c.num("goodsid", -1));
        if (r == null) throw new Refused("400", "该商品未收藏");
        rows.remove(r);
        return map();
    }

    /** The goods ids the user has collected, newest first. */
    List<Integer> goodsOf(int userId) {
        List<Integer> out = new ArrayList<>();
        for (int[] r : rows) if (r[0] == userId) out.add(r[1]);
        return out;
    }
}
