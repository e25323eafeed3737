/*
 * Keeps the home screen's feed per category tab. loadCategories creates one CategoryTab per
 * category from the list response and saves the whole object to a cache file. buildFeed then fills
 * a tab's feed page by page from a goods response. Each tab holds its ordered FeedItem list, a
 * page counter, a ready flag, a sort index and accumulated filter and tag text, all reached by tab
 * position through the index-based getters. The type constants tell which of a FeedItem's fields
 * are filled.
 */
package com.lanvodor.app.model;

import android.text.SpannableString;
import android.text.TextUtils;

import com.lanvodor.app.adapter.ItemProvider;
import com.lanvodor.app.msg.GetCategoryListRes;
import com.lanvodor.app.msg.GetHomeGoodsRes;
import com.lanvodor.app.utils.CommaJoiner;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.FileUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class HomeFeed {
    /**
     * Values for FeedItem.type. TYPE_HIDDEN and TYPE_GOODS are aliases of 1 and 2, and TYPE_NONE
     * matches a new FeedItem's default type of 0.
     */
    public static final int TYPE_NONE = 0;
    public static final int TYPE_HIDDEN_ALT = 1;
    public static final int TYPE_GOODS_ALT = 2;
    public static final int TYPE_FLAGGED_GOODS = 3;
    public static final int TYPE_ACTIVITY_LIST = 4;
    public static final int TYPE_ACTIVITY = 5;
    public static final int TYPE_ADVERT = 6;
    public static final int TYPE_LOWEST = 7;
    public static final int TYPE_HOT_BRAND = 8;
    public static final int TYPE_ACTIVITY_GRID = 9;
    public static final int TYPE_ACTIVITY_STRIP = 10;
    public static final int TYPE_ACTIVITY_TILE = 11;
    public static final int TYPE_ADDITION_CATEGORY = 12;
    public static final int TYPE_HIDDEN = TYPE_HIDDEN_ALT;
    public static final int TYPE_GOODS = TYPE_GOODS_ALT;

    private boolean loaded = false;
    /**
     * Tab positions follow the category list response. Every int argument named i or index below
     * is a position in this list, not a category id; findCategoryIndex converts an id to a
     * position.
     */
    private ArrayList<CategoryTab> categories = new ArrayList();

    public boolean getLoaded() {
        return this.loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * page starts at -1, so getNextPage gives 0 for a tab that has never loaded. buildFeed sets it
     * to 0 on a full reload and adds one per appended page. Example: -1, then 0 after the first
     * load, then 1 after an append, so getNextPage returns 0, 1, 2.
     */
    private static class CategoryTab {
        LinkedList<FeedItem> feedItems = new LinkedList();
        String filterText = "";
        int categoryId;
        String categoryName;
        int page;
        boolean ready = false;
        int sortIndex = 0;
        String tagsText = "";

        CategoryTab(int catId, String catName) {
            this.categoryId = catId;
            this.categoryName = catName;
            this.page = -1;
        }

        /**
         * Returns the tab to its just-constructed state except for id and name, so isNotReady
         * turns true again and the next page is 0.
         */
        void reset() {
            this.ready = false;
            this.page = -1;
            this.tagsText = "";
            this.filterText = "";
            this.sortIndex = 0;
            this.feedItems.clear();
        }
    }

    /**
     * One row of a tab's feed; type decides which fields are set, e.g. goods for the two goods
     * types, adverts for TYPE_ADVERT, activityItems for the grouped activity types.
     */
    public static class FeedItem {
        List<GetHomeGoodsRes.ActivityItem> activityItems;
        List<GetHomeGoodsRes.AdditionCategory> additionCategories;
        GetHomeGoodsRes.LowestList lowest;
        Integer activityId;
        String activityTitle;
        String activityName;
        List<GetHomeGoodsRes.Advert> adverts;
        GetHomeGoodsRes.HotBrand hotBrand;
        boolean enabled = true;
        int type = 0;
        GetHomeGoodsRes.Goods goods = null;
        int flag = 0;
        float ratio = -1.0f;
        int columns = -1;
        SpannableString title = null;
        List<SpannableString> highlights = null;
        /**
         * Marked transient, so Java serialization and Gson's default settings skip these two
         * providers.
         */
        transient ItemProvider<GetHomeGoodsRes.Advert> advertPages = null;
        transient ItemProvider<GetHomeGoodsRes.BrandGoods> brandPages = null;

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return this.enabled;
        }

        public int getType() {
            return this.type;
        }

        public GetHomeGoodsRes.Goods getGoods() {
            return this.goods;
        }

        public List<GetHomeGoodsRes.ActivityItem> getActivityItems() {
            return this.activityItems;
        }

        public List<GetHomeGoodsRes.AdditionCategory> getAdditionCategories() {
            return this.additionCategories;
        }

        public GetHomeGoodsRes.LowestList getLowest() {
            return this.lowest;
        }

        public Integer getActivityId() {
            return this.activityId;
        }

        public String getActivityTitle() {
            return this.activityTitle;
        }

        public String getActivityName() {
            return this.activityName;
        }

        public void setFlag(int flag) {
            this.flag = flag;
        }

        public int getFlag() {
            return this.flag;
        }

        public void setRatio(float ratio) {
            this.ratio = ratio;
        }

        public float getRatio() {
            return this.ratio;
        }

        public void setColumns(int columns) {
            this.columns = columns;
        }

        public int getColumns() {
            return this.columns;
        }

        public void setTitle(SpannableString title) {
            this.title = title;
        }

        public SpannableString getTitle() {
            return this.title;
        }

        public void setHighlights(List<SpannableString> highlights) {
            this.highlights = highlights;
        }

        public List<SpannableString> getHighlights() {
            return this.highlights;
        }

        public List<GetHomeGoodsRes.Advert> getAdverts() {
            return this.adverts;
        }

        public void setAdvertPages(ItemProvider<GetHomeGoodsRes.Advert> advertPages) {
            this.advertPages = advertPages;
        }

        public ItemProvider<GetHomeGoodsRes.Advert> getAdvertPages() {
            return this.advertPages;
        }

        public void setBrandPages(ItemProvider<GetHomeGoodsRes.BrandGoods> brandPages) {
            this.brandPages = brandPages;
        }

        public ItemProvider<GetHomeGoodsRes.BrandGoods> getBrandPages() {
            return this.brandPages;
        }

        public GetHomeGoodsRes.HotBrand getHotBrand() {
            return this.hotBrand;
        }
    }

    /**
     * Replaces every tab with a fresh one, discarding all loaded feeds, pages and filters; a null
     * category list leaves no tabs, and the cache is written even then. getData() and each cat_id
     * are dereferenced unchecked, so both must be present.
     */
    public void loadCategories(GetCategoryListRes res) {
        this.categories.clear();
        List<GetCategoryListRes.Category> category_list = res.getData().getCategory_list();
        if (category_list != null) {
            for (GetCategoryListRes.Category c : category_list) {
                this.categories.add(new CategoryTab(c.getCat_id().intValue(), c.getCat_name()));
            }
        }
        saveCategories();
    }

    /**
     * Adds one page to the tab at index and returns the feed position where this page's items
     * begin: 0 on a full reload, otherwise the size before appending (e.g. 20 existing items gives
     * 20). Appends in a fixed order: advert block, addition-category block, lowest block, activity
     * groups with the hot-brand block slotted among them, then goods.
     */
    public int buildFeed(int index, List<GetHomeGoodsRes.Goods> goods,
                         List<GetHomeGoodsRes.ActivityItem> activityItems,
                         GetHomeGoodsRes.LowestList lowest,
                         List<String> filters, List<String> tags,
                         List<GetHomeGoodsRes.Advert> adverts,
                         GetHomeGoodsRes.HotBrand hotBrand,
                         List<GetHomeGoodsRes.AdditionCategory> additionCategories,
                         boolean clearAll) {
        FeedItem hotFeedItem;
        int first;
        CategoryTab tab = this.categories.get(index);
        // Set before anything else, so isNotReady is false after any call, even one that adds no
        // items.
        tab.ready = true;
        // A full reload empties the feed and the accumulated filter and tag text; sortIndex is
        // kept.
        if (clearAll) {
            first = 0;
            tab.feedItems.clear();
            tab.page = 0;
            tab.filterText = "";
            tab.tagsText = "";
        } else {
            first = tab.feedItems.size();
            tab.page++;
        }
        FeedItem newItem;
        if (!EmptyUtils.isEmpty(adverts)) {
            newItem = new FeedItem();
            newItem.type = TYPE_ADVERT;
            newItem.adverts = adverts;
            tab.feedItems.add(newItem);
        }
        if (!EmptyUtils.isEmpty(additionCategories)) {
            newItem = new FeedItem();
            newItem.type = TYPE_ADDITION_CATEGORY;
            newItem.additionCategories = additionCategories;
            tab.feedItems.add(newItem);
        }
        if ((lowest != null) && (!EmptyUtils.isEmpty(lowest.getGoods_list()))) {
            newItem = new FeedItem();
            newItem.type = TYPE_LOWEST;
            newItem.lowest = lowest;
            newItem.activityId = null;
            newItem.activityTitle = null;
            newItem.activityName = null;
            newItem.flag = 0;
            tab.feedItems.add(newItem);
        }
        // The hot-brand block needs either an activity image or at least one brand; it is built
        // now but placed only after the activity items are laid out.
        if ((hotBrand != null) && ((!TextUtils.isEmpty(hotBrand.getBrand_activity_image())) || (!EmptyUtils.isEmpty(hotBrand.getHot_brand_list())))) {
            hotFeedItem = new FeedItem();
            hotFeedItem.type = TYPE_HOT_BRAND;
            hotFeedItem.hotBrand = hotBrand;
        } else {
            hotFeedItem = null;
        }
        FeedItem currentItem;
        if (activityItems != null) {
            currentItem = null;
            // Insert position for the hot-brand block, starting just after the blocks added above;
            // it grows by one per tile or strip group opened below. Example: items A, B already
            // present and styles 3, 3, 4, 0 put tile at 2, strip at 3, list at 4; hotBrandIdx ends
            // at 4, giving A, B, tile, strip, hot brand, list.
            int hotBrandIdx = tab.feedItems.size();
            for (GetHomeGoodsRes.ActivityItem activityItem : activityItems) {
                int style = activityItem.getStyle();
                if (style == 0) {
                    // Consecutive items of the same grouped style share one FeedItem; a new group
                    // starts when the style changes or after a style-1 item. Styles outside 0 to 4
                    // add nothing and leave the current group open.
                    if ((currentItem == null) || (currentItem.type != TYPE_ACTIVITY_LIST)) {
                        currentItem = new FeedItem();
                        currentItem.type = TYPE_ACTIVITY_LIST;
                        currentItem.activityItems = new ArrayList();
                        tab.feedItems.add(currentItem);
                    }
                    currentItem.activityItems.add(activityItem);
                } else if (style == 1) {
                    // Style 1 is never grouped: each gets its own TYPE_ACTIVITY item whose
                    // LowestList is built from the activity's thumb image and goods. currentItem
                    // is cleared, so the next grouped item opens a new group.
                    newItem = new FeedItem();
                    newItem.type = TYPE_ACTIVITY;
                    newItem.lowest = lowest;
                    newItem.flag = 0;
                    newItem.lowest = new GetHomeGoodsRes.LowestList();
                    newItem.lowest.setBanner(activityItem.getActivity_thumb_image());
                    newItem.lowest.setGoods_list(activityItem.getGoods_list());
                    newItem.activityId = activityItem.getAct_id();
                    newItem.activityTitle = activityItem.getAct_title();
                    newItem.activityName = activityItem.getAct_name();
                    tab.feedItems.add(newItem);
                    currentItem = null;
                } else if (style == 2) {
                    if ((currentItem == null) || (currentItem.type != TYPE_ACTIVITY_GRID)) {
                        currentItem = new FeedItem();
                        currentItem.type = TYPE_ACTIVITY_GRID;
                        currentItem.activityItems = new ArrayList();
                        tab.feedItems.add(currentItem);
                    }
                    currentItem.activityItems.add(activityItem);
                } else if (style == 3) {
                    if ((currentItem == null) || (currentItem.type != TYPE_ACTIVITY_TILE)) {
                        currentItem = new FeedItem();
                        currentItem.type = TYPE_ACTIVITY_TILE;
                        currentItem.activityItems = new ArrayList();
                        tab.feedItems.add(currentItem);
                        hotBrandIdx += 1;
                    }
                    currentItem.activityItems.add(activityItem);
                } else if (style == 4) {
                    if ((currentItem == null) || (currentItem.type != TYPE_ACTIVITY_STRIP)) {
                        currentItem = new FeedItem();
                        currentItem.type = TYPE_ACTIVITY_STRIP;
                        currentItem.activityItems = new ArrayList();
                        tab.feedItems.add(currentItem);
                        hotBrandIdx += 1;
                    }
                    currentItem.activityItems.add(activityItem);
                }
            }
            // With activityItems empty but not null, hotBrandIdx equals the feed size, so this
            // insert is an append.
            if (hotFeedItem != null) {
                tab.feedItems.add(hotBrandIdx, hotFeedItem);
            }
        } else if (hotFeedItem != null) {
            tab.feedItems.add(hotFeedItem);
        }
        if (!EmptyUtils.isEmpty(goods)) {
            for (GetHomeGoodsRes.Goods goodsItem : goods) {
                newItem = new FeedItem();
                // brand_flag 0 gives a plain goods item and 1 a flagged one; any other value is
                // typed TYPE_HIDDEN and dropped before reaching the feed.
                if (goodsItem.getBrand_flag().intValue() == 0) {
                    newItem.type = TYPE_GOODS;
                    newItem.goods = goodsItem;
                } else if (goodsItem.getBrand_flag().intValue() == 1) {
                    newItem.type = TYPE_FLAGGED_GOODS;
                    newItem.flag = 0;
                    newItem.goods = goodsItem;
                } else {
                    newItem.type = TYPE_HIDDEN;
                }
                if (newItem.type != TYPE_HIDDEN) {
                    tab.feedItems.add(newItem);
                }
            }
        }
        // Filter and tag text grow across pages: each starts from the tab's current text and adds
        // this page's values. clear() between the two keeps filter values out of the tag text.
        // Null or empty lists leave the stored text unchanged.
        CommaJoiner joiner = new CommaJoiner();
        if (!EmptyUtils.isEmpty(filters)) {
            joiner.appendText(tab.filterText);
            for (String f : filters) {
                joiner.appendText(f);
            }
            tab.filterText = joiner.toString();
        }
        if (!EmptyUtils.isEmpty(tags)) {
            joiner.clear();
            joiner.appendText(tab.tagsText);
            for (String t : tags) {
                joiner.appendText(t);
            }
            tab.tagsText = joiner.toString();
        }
        return first;
    }

    /**
     * Writes this whole object, including every tab, to category_cache.json; being private, it is
     * reached only from loadCategories.
     */
    private void saveCategories() {
        FileUtils.saveObject(this, "category_cache.json");
    }

    public int getCategoryCount() {
        return this.categories.size();
    }

    public String getCategoryName(int i) {
        return this.categories.get(i).categoryName;
    }

    public int getCategoryId(int i) {
        return this.categories.get(i).categoryId;
    }

    public int getNextPage(int i) {
        return this.categories.get(i).page + 1;
    }

    /**
     * Indexes at or past the tab count are ignored here, and getSortIndex returns -1 for them,
     * while the other index getters throw from ArrayList.get.
     */
    public void setSortIndex(int i, int sortIndex) {
        if (i < this.categories.size()) {
            this.categories.get(i).sortIndex = sortIndex;
        }
    }

    public int getSortIndex(int i) {
        return i >= this.categories.size() ? -1 : this.categories.get(i).sortIndex;
    }

    public String getTagsText(int i) {
        return this.categories.get(i).tagsText;
    }

    public String getFilterText(int i) {
        return this.categories.get(i).filterText;
    }

    public List<FeedItem> getFeedItems(int i) {
        return this.categories.get(i).feedItems;
    }

    public boolean isNotReady(int i) {
        return this.categories.get(i).ready ? false : true;
    }

    /**
     * Linear search for the first tab with this category id; -1 if none matches.
     */
    public int findCategoryIndex(int categoryId) {
        int i = 0;
        if (this.categories != null) {
            for (CategoryTab tab : this.categories) {
                if (tab.categoryId == categoryId) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    public boolean hasCategories() {
        return this.categories.size() > 0;
    }

    /**
     * Unlike loadCategories, this does not rewrite the cache file.
     */
    public void clearCategories() {
        this.categories.clear();
    }
}
