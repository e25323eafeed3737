// Stand-in for the shop server's database (the real shop API can't be had): the in-memory store of
// the stub server (ShopServer), seeded from data.json beside this file, plus what the requests
// change (accounts' tokens, verify codes, carts, orders, uploaded files).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Store {
    final JsonObject data;
    final String base;                                          // http://127.0.0.1:<port>
    final SecureRandom random = new SecureRandom();
    final Map<String, byte[]> files = new HashMap<>();          // "img/red.png", "upload/3.png" -> bytes
    final Map<String, Integer> tokens = new HashMap<>();        // token -> user id (0: a device)
    final Map<String, String> verifyCodes = new HashMap<>();    // mobile -> last code sent
    final List<JsonObject> users = new ArrayList<>();
    final List<JsonObject> carts = new ArrayList<>();           // rows: cart_rec_id, user_id, goods_id, goods_info_id, goods_number
    final List<JsonObject> orders = new ArrayList<>();          // order_id, order_sn, user_id, state, add_time, items, address_id, trade
    final List<JsonObject> addresses = new ArrayList<>();       // ConsigneeInfo fields + user_id
    private int nextId = 1000;

    Store(String base) throws IOException {
        this.base = base;
        this.data = JsonParser.parseReader(openData()).getAsJsonObject();
        for (JsonElement u : data.getAsJsonArray("users")) users.add(u.getAsJsonObject());
        for (JsonElement c : data.getAsJsonArray("carts")) {
            JsonObject row = c.getAsJsonObject().deepCopy();
            row.addProperty("cart_rec_id", nextId());
            carts.add(row);
        }
        for (JsonElement o : data.getAsJsonArray("orders")) {
            JsonObject order = o.getAsJsonObject().deepCopy();
            order.addProperty("order_id", nextId());
            orders.add(order);
        }
        for (JsonElement a : data.getAsJsonArray("addresses")) addresses.add(a.getAsJsonObject().deepCopy());
        for (Map.Entry<String, JsonElement> e : data.getAsJsonObject("images").entrySet()) {
            JsonObject img = e.getValue().getAsJsonObject();
            files.put("img/" + e.getKey() + ".png", png(Color.decode(img.get("color").getAsString()),
                    img.get("w").getAsInt(), img.get("h").getAsInt()));
        }
    }

    /** data.json from the class path (server/data.json), else from stubs/server/ under the working directory. */
    private static Reader openData() throws IOException {
        InputStream in = Store.class.getResourceAsStream("data.json");
        if (in == null) in = Files.newInputStream(Paths.get("stubs", "server", "data.json"));
        return new InputStreamReader(in, StandardCharsets.UTF_8);
    }

    static byte[] png(Color color, int w, int h) throws IOException {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) for (int x = 0; x < w; x++) img.setRGB(x, y, color.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    String hex(int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    String digits(int n) {
        StringBuilder sb = new StringBuilder();
        while (sb.length() < n) sb.append(random.nextInt(10));
        return sb.toString();
    }

    int nextId() {
        return ++nextId;
    }

    /** URL of a seeded image by its name in data.json "images". */
    String image(String name) {
        return base + "/img/" + name + ".png";
    }

    String goodsUrl(int goodsId) {
        return base + "/goods/" + goodsId + ".html";
    }

    String newToken(int userId) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        tokens.put(token, userId);
        return token;
    }

    String newVerifyCode(String mobile) {
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        verifyCodes.put(mobile, code);
        System.out.println("[ShopServer] verify code for " + mobile + ": " + code);
        return code;
    }

    // ---- look-ups in the seed ----

    List<JsonObject> list(String name) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(name)) out.add(e.getAsJsonObject());
        return out;
    }

    JsonObject find(List<JsonObject> items, String key, Object value) {
        for (JsonObject item : items) {
            JsonElement v = item.get(key);
            if (v != null && v.getAsString().equals(String.valueOf(value))) return item;
        }
        return null;
    }

    JsonObject goods(int id) {
        return find(list("goods"), "goods_id", id);
    }

    JsonObject brand(int id) {
        return find(list("brands"), "brand_id", id);
    }

    String supplierName(int id) {
        JsonObject s = find(list("suppliers"), "suppliers_id", id);
        return s == null ? "" : s.get("name").getAsString();
    }

    /** The sku (goods_info) of a goods item, or null. */
    JsonObject sku(JsonObject goods, int infoId) {
        for (JsonElement s : goods.getAsJsonArray("skus")) {
            if (s.getAsJsonObject().get("info_id").getAsInt() == infoId) return s.getAsJsonObject();
        }
        return null;
    }

    /** Name of a province, city or district id of data.json "regions", or null. */
    String regionName(String id) {
        return regionName(data.getAsJsonObject("regions").getAsJsonArray("region_list"), id);
    }

    private static String regionName(JsonArray level, String id) {
        if (level == null || id == null) return null;
        for (JsonElement e : level) {
            JsonObject r = e.getAsJsonObject();
            if (id.equals(r.get("region_id").getAsString())) return r.get("region_name").getAsString();
            String inner = regionName(r.getAsJsonArray("region_list"), id);
            if (inner != null) return inner;
        }
        return null;
    }

    /** Every category of the three levels, each with "parent" (0 for a top category). */
    List<JsonObject> categories() {
        List<JsonObject> out = new ArrayList<>();
        addCategories(data.getAsJsonArray("categories"), 0, out);
        return out;
    }

    private static void addCategories(JsonArray level, int parent, List<JsonObject> out) {
        if (level == null) return;
        for (JsonElement e : level) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            c.addProperty("parent", parent);
            out.add(c);
            addCategories(e.getAsJsonObject().getAsJsonArray("children"), c.get("cat_id").getAsInt(), out);
        }
    }

    /** True when category id lies at or under category ancestor. */
    boolean inCategory(int id, int ancestor) {
        List<JsonObject> all = categories();
        while (id != 0) {
            if (id == ancestor) return true;
            JsonObject c = find(all, "cat_id", id);
            id = c == null ? 0 : c.get("parent").getAsInt();
        }
        return false;
    }

    List<JsonObject> goodsOf(List<Integer> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (int id : ids) {
            JsonObject g = goods(id);
            if (g != null) out.add(g);
        }
        return out;
    }

    static List<Integer> ints(JsonElement array) {
        List<Integer> out = new ArrayList<>();
        if (array != null) for (JsonElement e : array.getAsJsonArray()) out.add(e.getAsInt());
        return out;
    }
}
