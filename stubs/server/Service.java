// Part of the stub shop server (ShopServer), standing in for the shop API's articles and customer
// service: the FAQ lists the articles of a category (GetCustomerServiceReq), an article or one of the
// user's messages is read by its id (GetArticleReq), the user's conversation with the shop is read page
// by page, newest first (GetArticleReq with articlecatid and articleid 0), and a message with text and
// uploaded images is left for the shop (ContactMizanReq), whose back office may reply to it (ShopServer's
// replyMessage). Articles come from data.json "articles".
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static server.ShopServer.*;

final class Service {
    private final Store store;
    final List<JsonObject> contacts = new ArrayList<>();   // GetArticleRes.Contact fields + user_id, order_id, newest first

    Service(Store store) {
        this.store = store;
    }

    /** GetCustomerServiceReq (page, articlecatid; absent or 0: every category): a page of the articles. */
    Object articleList(Call c) {
        int cat = c.num("articlecatid", 0);
        List<Object> articles = new ArrayList<>();
        for (JsonObject a : store.list("articles")) {
            if (cat == 0 || i(a, "article_cat_id") == cat) {
                articles.add(map("article_id", i(a, "article_id"), "article_cat_id", i(a, "article_cat_id"), "title", s(a, "title")));
            }
        }
        return map("article_list", page(articles, c));
    }

    /**
     * GetArticleReq: with an articleid, that article (article_info) or that message of the user
     * (contact_info); with articlecatid and articleid 0, a page of the user's messages, newest first.
     */
    Object article(Call c) {
        int id = c.num("articleid", 0);
        if (id == 0 && c.num("articlecatid", 0) == 0) {
            if (c.userId == 0) throw new Refused("401", "请先登录");
            List<Object> mine = new ArrayList<>();
            for (JsonObject m : contacts) if (i(m, "user_id") == c.userId) mine.add(view(m));
            return map("contact_info", page(mine, c));
        }
        JsonObject a = store.find(store.list("articles"), "article_id", id);
        if (a != null) {
            return map("article_info", map("article_id", id, "title", s(a, "title"), "article_content", s(a, "content")));
        }
        JsonObject m = store.find(contacts, "article_id", id);
        if (m == null || i(m, "user_id") != c.userId) throw new Refused("400", "文章不存在");
        List<Object> one = new ArrayList<>();
        one.add(view(m));
        return map("contact_info", one);
    }

    /**
     * ContactMizanReq (contactmessage, contactimage [{imageurl}] of uploaded files, orderid, articleid):
     * keeps the user's message for the shop; answers its id and time.
     */
    Object contact(Call c) {
        if (c.userId == 0) throw new Refused("401", "请先登录");
        String text = c.text("contactmessage");
        JsonArray images = new JsonArray();
        JsonElement sent = c.req.get("contactimage");
        if (sent != null && sent.isJsonArray()) {
            for (JsonElement e : sent.getAsJsonArray()) {
                String url = s(e.getAsJsonObject(), "imageurl");
                if (url == null || !url.startsWith(store.base + "/") || !store.files.containsKey(url.substring(store.base.length() + 1))) {
                    throw new Refused("400", "图片未上传");
                }
                images.add(url);
            }
        }
        if (isBlank(text) && images.size() == 0) throw new Refused("400", "留言内容不能为空");
        JsonObject m = new JsonObject();
        m.addProperty("user_id", c.userId);
        m.addProperty("article_cat_id", 0);
        m.addProperty("article_id", store.nextId());
        m.addProperty("title", text == null ? "" : text);
        m.addProperty("update_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        m.add("imageurl", images);
        m.addProperty("is_reply", 0);
        m.addProperty("order_id", c.text("orderid"));
        m.addProperty("parent_id", c.num("articleid", 0));
        contacts.add(0, m);
        return map("articleid", i(m, "article_id"), "update_time", s(m, "update_time"));
    }

    /** A message as GetArticleRes.Contact. */
    private static JsonObject view(JsonObject m) {
        JsonObject v = m.deepCopy();
        v.remove("user_id");
        v.remove("order_id");
        v.remove("parent_id");
        return v;
    }

    private List<Object> page(List<Object> all, Call c) {
        int size = store.data.get("page_size").getAsInt(), page = Math.max(c.num("page", 0), 0);
        return new ArrayList<>(all.subList(Math.min(page * size, all.size()), Math.min(page * size + size, all.size())));
    }

    /** The shop's reply to a message (by its article_id): the answers then carry it, is_reply 1. */
    void reply(int articleId, String text) {
        JsonObject m = store.find(contacts, "article_id", articleId);
        m.addProperty("reply_content", text);
        m.addProperty("reply_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        m.addProperty("is_reply", 1);
    }

    /** The user's messages as the server keeps them (JSON array, newest first). */
    String messagesOf(int userId) {
        JsonArray out = new JsonArray();
        for (JsonObject m : contacts) if (i(m, "user_id") == userId) out.add(m.deepCopy());
        return out.toString();
    }
}
