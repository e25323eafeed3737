/*
 * Tracks the user's collected goods as a list plus a set of goods ids for fast isCollected checks.
 * A version counter goes up with each setCollections, addGoods and removeGoods. It starts at -1,
 * so the first setCollections makes isLoaded true even when the list passed is empty.
 */
package com.lanvodor.app.model;

import com.lanvodor.app.msg.GetCollectionRes;
import com.lanvodor.app.utils.EmptyUtils;

import java.util.HashSet;
import java.util.List;

class CollectionModel {
    List<GetCollectionRes.Collection> collections = null;
    boolean changed = false;
    /**
     * -1 means nothing has been loaded or changed yet.
     */
    int version = -1;
    private HashSet<Integer> goodsIds = new HashSet<>();

    public List<GetCollectionRes.Collection> getCollections() {
        return collections;
    }

    public boolean isChanged() {
        return changed;
    }

    public int getVersion() {
        return version;
    }

    public void setCollections(List<GetCollectionRes.Collection> list) {
        ++version;
        goodsIds.clear();

        // An empty or null list clears the ids but keeps the previous collections list and the
        // changed flag.
        if (!EmptyUtils.isEmpty(list)) {
            collections = list;

            for (GetCollectionRes.Collection col : collections) {
                goodsIds.add(col.getGoods_id());
            }

            changed = false;
        }
    }

    public boolean hasMore() {
        return false;
    }

    public void addGoods(int goodsId) {
        ++version;
        // Touches only the id set, not the list, and marks changed because the list no longer
        // holds every id in the set.
        goodsIds.add(goodsId);
        changed = true;
    }

    public void removeGoods(int goodsId) {
        ++version;
        goodsIds.remove(goodsId);

        if (collections != null) {
            int index = 0;

            for (GetCollectionRes.Collection col : collections) {
                // getGoods_id is compared with equals, so it is an object compared by value. The
                // break right after removing by index keeps the loop from going on over the
                // altered list.
                if (col.getGoods_id().equals(goodsId)) {
                    collections.remove(index);
                    break;
                }

                ++index;
            }
        }
    }

    public boolean isLoaded() {
        return version != -1;
    }

    public boolean isCollected(int goodsId) {
        return goodsIds.contains(goodsId);
    }

    /**
     * Leaves version and changed as they are, so isLoaded stays true after a clear.
     */
    public void clear() {
        collections = null;
        goodsIds.clear();
    }
}
