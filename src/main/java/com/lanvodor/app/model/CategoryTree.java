/*
 * Turns a category-info response into a three-level tree that screens read through getters.
 * loadCategoryTree rebuilds the list of TopCategory objects. Each TopCategory holds a flat list of
 * SecondCategory entries and a separate list of Brand entries. The nested classes keep
 * package-private fields, so the loader fills them directly while outside code only reads them.
 * Each TopCategory also carries a selection and scroll offsets that callers set and read back;
 * reset returns these to their starting values.
 */
package com.lanvodor.app.model;

import com.lanvodor.app.msg.GetCategoryInfoRes;
import com.lanvodor.app.utils.EmptyUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CategoryTree {
    /**
     * One entry per first-level category, in response order; getTopCategory indexes straight into
     * it.
     */
    private List<TopCategory> topCategories = new ArrayList();

    /**
     * When the category list is null or empty, the method returns without clearing, so the earlier
     * tree stays in place. Otherwise the old entries are dropped first, so repeated loads never
     * duplicate categories.
     */
    public void loadCategoryTree(GetCategoryInfoRes.Data data) {
        List<GetCategoryInfoRes.Category> categoryList = data.getCategory_list();
        if (!EmptyUtils.isEmpty(categoryList)) {
            this.topCategories.clear();
            for (GetCategoryInfoRes.Category category : categoryList) {
                TopCategory topCat = new TopCategory();
                topCat.name = category.getFirst_cat_name();
                this.topCategories.add(topCat);
                LinkedHashMap<Integer, GetCategoryInfoRes.SubCategoryItem> categoryMap = category.getCategory();
                if (!EmptyUtils.isEmpty(categoryMap)) {
                    // The map is a LinkedHashMap, so second-level categories come out in the order
                    // the response inserted them.
                    for (Map.Entry<Integer, GetCategoryInfoRes.SubCategoryItem> secondEntry : categoryMap.entrySet()) {
                        GetCategoryInfoRes.SubCategoryItem secondSubCategory = secondEntry.getValue();
                        GetCategoryInfoRes.SecondCategoryItem secondCategory = secondSubCategory.getSecond();
                        // This first entry is a header: it has id, name and sort order but a null
                        // thirdCategories list, which is what tells it apart from the row entries
                        // that follow.
                        SecondCategory UIsecondCategory = new SecondCategory();
                        UIsecondCategory.id = secondCategory.getSecond_cat_id();
                        UIsecondCategory.name = secondCategory.getSecond_cat_name();
                        UIsecondCategory.sortOrder = secondCategory.getSecond_sort_order();
                        UIsecondCategory.thirdCategories = null;
                        topCat.secondCategories.add(UIsecondCategory);
                        List<GetCategoryInfoRes.ThirdCategoryItem> thirdCategoryList = secondSubCategory.getThird();
                        if (!EmptyUtils.isEmpty(thirdCategoryList)) {
                            int count = 0;
                            for (GetCategoryInfoRes.ThirdCategoryItem thirdCat : thirdCategoryList) {
                                ThirdCategory UIthirdCat = new ThirdCategory();
                                UIthirdCat.id = thirdCat.getThird_cat_id();
                                UIthirdCat.name = thirdCat.getThird_cat_name();
                                UIthirdCat.image = thirdCat.getThird_cat_image();
                                // third-level categories are grouped in rows of three
                                if (count % 3 == 0) {
                                    // Each row entry has no id, name or sort order and goes into
                                    // the same flat list after the header. The variable now points
                                    // at the row, so the next two items land in it. Example: seven
                                    // third-level items give the header plus rows of 3, 3 and 1,
                                    // so four entries.
                                    UIsecondCategory = new SecondCategory();
                                    UIsecondCategory.thirdCategories = new ArrayList();
                                    UIsecondCategory.thirdCategories.add(UIthirdCat);
                                    topCat.secondCategories.add(UIsecondCategory);
                                } else {
                                    UIsecondCategory.thirdCategories.add(UIthirdCat);
                                }
                                count++;
                            }
                        }
                    }
                }
                // Brands belong to the first-level category and are kept in response order, apart
                // from the second-level list.
                List<GetCategoryInfoRes.Brand> brandList = category.getBrand();
                if (!EmptyUtils.isEmpty(brandList)) {
                    for (GetCategoryInfoRes.Brand brand : brandList) {
                        com.lanvodor.app.model.CategoryTree.Brand UIbrand = new com.lanvodor.app.model.CategoryTree.Brand();
                        UIbrand.logo = brand.getBrand_logo();
                        UIbrand.name = brand.getBrand_name();
                        UIbrand.id = brand.getBrand_id();
                        topCat.brands.add(UIbrand);
                    }
                }
            }
        }
    }

    public int getTopCategoryCount() {
        return this.topCategories.size();
    }

    public TopCategory getTopCategory(int index) {
        // ArrayList.get, so an index outside 0 to getTopCategoryCount()-1 throws
        // IndexOutOfBoundsException.
        return this.topCategories.get(index);
    }

    /**
     * Always returns false, whatever has been loaded.
     */
    public boolean hasMore() {
        return false;
    }

    public boolean hasTopCategories() {
        return this.topCategories.size() > 0;
    }

    public static class Brand {
        String logo;
        String name;
        Integer id;

        public String getLogo() {
            return this.logo;
        }

        public String getName() {
            return this.name;
        }

        public Integer getId() {
            return this.id;
        }
    }

    /**
     * Either a header (id, name, sort order, null thirdCategories) or a row of one to three
     * ThirdCategory items with id 0 and null name and sort order; a null getThirdCategories marks
     * a header.
     */
    public static class SecondCategory {
        int id;
        String name;
        Integer sortOrder;
        List<ThirdCategory> thirdCategories;

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public Integer getSortOrder() {
            return this.sortOrder;
        }

        public List<ThirdCategory> getThirdCategories() {
            return this.thirdCategories;
        }
    }

    public static class ThirdCategory {
        int id;
        String name;
        String image;

        public int getId() {
            return this.id;
        }

        public String getName() {
            return this.name;
        }

        public String getImage() {
            return this.image;
        }
    }

    /**
     * The selected item, selected index and both offsets start at null or 0 and change only
     * through their setters or reset.
     */
    public static class TopCategory {
        String name;
        ThirdCategory selectedItem = null;
        int selectedIndex = 0;
        int topOffset = 0;
        int leftOffset = 0;
        List<SecondCategory> secondCategories = new ArrayList();
        List<Brand> brands = new ArrayList();

        public String getName() {
            return this.name;
        }

        public ThirdCategory getSelectedItem() {
            return this.selectedItem;
        }

        public void setSelectedItem(ThirdCategory selectedItem) {
            this.selectedItem = selectedItem;
        }

        public int getSelectedIndex() {
            return this.selectedIndex;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public int getTopOffset() {
            return this.topOffset;
        }

        public void setTopOffset(int topOffset) {
            this.topOffset = topOffset;
        }

        public void setLeftOffset(int leftOffset) {
            this.leftOffset = leftOffset;
        }

        public int getLeftOffset() {
            return this.leftOffset;
        }

        public List<SecondCategory> getSecondCategories() {
            return this.secondCategories;
        }

        public List<Brand> getBrands() {
            return this.brands;
        }

        /**
         * Package-private, so only code in this package can clear the selection and offsets;
         * names, second-level entries and brands stay as they are.
         */
        void reset() {
            this.selectedItem = null;
            this.selectedIndex = 0;
            this.topOffset = 0;
            this.leftOffset = 0;
        }
    }
}
