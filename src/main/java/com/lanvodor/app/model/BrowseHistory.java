/*
 * Keeps a most-recent-first list of viewed goods, capped at 50. The list is stored per user in a
 * JSON file named after the user id, with 0 when nobody is logged in. load replaces the list with
 * the file's contents. addItem and removeItem change the list and write it back at once, so the
 * file follows every change.
 */
package com.lanvodor.app.model;

import com.lanvodor.app.App;
import com.lanvodor.app.msg.GetCollectionRes;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.FileUtils;

import java.util.LinkedList;
import java.util.Locale;

public class BrowseHistory {
    /**
     * The cap applies both when reading the file and when adding, so a 51st entry is dropped.
     */
    private static final int MAX_SIZE = 50;

    private LinkedList<GetCollectionRes.Collection> items = new LinkedList<>();

    public LinkedList<GetCollectionRes.Collection> getItems() {
        return items;
    }

    public void load() {
        // 0 stands for a guest, so a logged-out user reads and writes hist_data_0.json.
        int userId = 0;

        if (App.userSession.isLoggedIn()) {
            userId = App.userSession.getUserId();
        }

        items.clear();
        // The file holds a whole serialized BrowseHistory whose items field is read directly. A
        // null result leaves the list empty, because it was cleared just before.
        BrowseHistory history = FileUtils.loadObject(BrowseHistory.class,
                String.format(Locale.getDefault(), "hist_data_%d.json", userId));

        int i = 0;

        if (history != null && !EmptyUtils.isEmpty(history.items)) {
            for (GetCollectionRes.Collection col : history.items) {
                items.add(col);

                // Copies at most MAX_SIZE entries from the front. For example, a file with 60
                // entries keeps its first 50, which are the newest.
                if (++i >= MAX_SIZE) {
                    break;
                }
            }
        }
    }

    public void addItem(int goodsId, String goodsName, String goodsThumb, String goodsUrl) {
        GetCollectionRes.Collection target = null;

        // Removing inside the for-each works only because break follows at once; going on with the
        // loop after remove would throw ConcurrentModificationException.
        for (GetCollectionRes.Collection col : items) {
            if (col.getGoods_id() == goodsId) {
                items.remove(col);
                target = col;
                break;
            }
        }

        if (target == null) {
            target = new GetCollectionRes.Collection();
        }

        target.setGoods_id(goodsId);
        target.setGoods_name(goodsName);
        target.setGoods_thumb(goodsThumb);
        target.setGoods_url(goodsUrl);

        // Trims from the oldest end before inserting, so the size stays at most 50 after addFirst.
        // For example, 50 entries become 49, then 50 again.
        while (items.size() >= MAX_SIZE) {
            items.removeLast();
        }

        items.addFirst(target);

        save();
    }

    public void removeItem(int goodsId) {
        GetCollectionRes.Collection target = null;

        for (GetCollectionRes.Collection col : items) {
            if (col.getGoods_id() == goodsId) {
                target = col;
                break;
            }
        }

        if (target != null) {
            items.remove(target);
        }

        // Saves even when no entry matched.
        save();
    }

    private void save() {
        int userId = 0;

        if (App.userSession.isLoggedIn()) {
            userId = App.userSession.getUserId();
        }

        FileUtils.saveObject(this, String.format(Locale.getDefault(), "hist_data_%d.json", userId));
    }
}
