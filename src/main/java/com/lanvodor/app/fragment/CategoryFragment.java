/*
 * Shows a category browser. After a category request succeeds, the response is loaded into a
 * CategoryTree and one row per top category is added to a table. Selecting a row fills two lists
 * with that category's second-level categories and its brands. Only one list is visible at a time;
 * the radio group and the category's leftOffset value decide which, and each top category also
 * stores the first visible position of both lists so switching back restores them. Taps open
 * BrandActivity with a numeric type: 0 for a brand, 1 for a second-level header, 2 for a
 * third-level item and 4 for the general brand entry. A failed or empty response shows an error
 * hint that can be tapped to resend the request.
 */
package com.lanvodor.app.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.activity.BrandActivity;
import com.lanvodor.app.adapter.AdapterFactory;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.adapter.ItemAdapter;
import com.lanvodor.app.adapter.ItemRenderer;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.annotation.Tagged;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.CategoryTree;
import com.lanvodor.app.model.CategoryTree.Brand;
import com.lanvodor.app.model.CategoryTree.SecondCategory;
import com.lanvodor.app.model.CategoryTree.ThirdCategory;
import com.lanvodor.app.model.CategoryTree.TopCategory;
import com.lanvodor.app.msg.GetCategoryInfoReq;
import com.lanvodor.app.msg.GetCategoryInfoRes;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.ViewHolder;
import com.lanvodor.app.utils.ViewUtils;
import com.lanvodor.app.widgets.MySwipeRefreshLayout;
import com.lanvodor.app.widgets.NetImageView;

import java.util.List;

@Controller(layout = R.layout.search_page)
public class CategoryFragment extends BasePage implements
        AbsListView.OnScrollListener {

    /**
     * Backs leftList with the selected top category's second-level categories; its items are
     * replaced in refreshLists.
     */
    private ItemAdapter<CategoryTree.SecondCategory> leftAdapter;
    private ItemAdapter<CategoryTree.Brand> rightAdapter;

    @Bind(values = R.id.category)
    private TableLayout categoryTable;
    @Bind(values = R.id.errHint)
    private View errorHint;
    @Bind(values = R.id.content)
    private View contentView;
    @Bind(values = R.id.swipe, enabled = false)
    private MySwipeRefreshLayout swipeRefresh;
    @Bind(values = R.id.catType)
    private RadioGroup catTypeGroup;
    @Bind(values = R.id.listView1)
    private ListView leftList;
    @Bind(values = R.id.listView2)
    private ListView rightList;

    /**
     * One instance is kept for the fragment's life, and each successful response is loaded into it
     * again.
     */
    private CategoryTree categoryModel = new CategoryTree();

    /**
     * Stays null until renderCategories selects the first row, and the scroll listener and list
     * switch methods dereference it, so they need a rendered response first.
     */
    private TopCategory selectedCat = null;

    /**
     * Holder for a brand row, created once per inflated view and kept in its tag. The item is
     * reassigned on every render, so the click handler opens the brand the row currently shows.
     */
    @Controller(layout = R.layout.search_item_type2)
    class RightItemHolder {
        @Bind(values = R.id.title)
        TextView title;
        @Bind(values = R.id.img)
        NetImageView img;
        @Bind(values = R.id.splitter)
        View splitter;
        Brand item;

        @Ids(ids = R.id.listRoot)
        void openBrandByItem() {
            startPage(BrandActivity.class, new Param("name", item.getName()),
                    new Param("id", Integer.toString(item.getId())),
                    new Param("imgUrl", item.getLogo()),
                    new Param("type", 0));
        }
    }

    /**
     * Opens the brand page with no name or id, only type 4.
     */
    @Ids(ids = R.id.brandEntry)
    private void openBrand() {
        startPage(BrandActivity.class, new Param("type", 4));
    }

    /**
     * One of the three fixed sub item slots in a left row; getView is used to show or hide the
     * whole slot.
     */
    public static class SubItemHolder extends ViewHolder {
        @Bind(values = R.id.text)
        TextView text;
        @Bind(values = R.id.img)
        NetImageView img;
    }

    /**
     * Holder for a left row, which shows either a header for the second-level category or up to
     * three of its third-level categories, never both.
     */
    class LeftItemHolder {
        @Bind(values = R.id.header)
        View header;
        @Bind(values = R.id.title)
        TextView title;
        @Bind(values = R.id.subList)
        ViewGroup subList;
        @Bind(values = R.id.splitter)
        View splitter;

        @Tagged(values = { R.id.item1, R.id.item2, R.id.item3 })
        SubItemHolder[] subItems;

        SecondCategory item;

        @Ids(ids = R.id.header)
        void openBrandHeader() {
            startPage(BrandActivity.class, new Param("name", item.getName()),
                    new Param("id", Integer.toString(item.getId())),
                    new Param("type", 1));
        }

        @Ids(ids = { R.id.item1, R.id.item2, R.id.item3 })
        void openSubItem(View view) {
            // Maps the tapped slot to a third-level index: item1 gives 0, item2 gives 1 and item3
            // gives 2. Only slots below the sub list size are made visible in renderItem.
            int index = 0;
            int id = view.getId();
            if (id == R.id.item2) index = 1;
            else if (id == R.id.item3) index = 2;
            ThirdCategory sub = item.getThirdCategories().get(index);
            startPage(BrandActivity.class, new Param("name", sub.getName()),
                    new Param("id", Integer.toString(sub.getId())),
                    new Param("type", 2));
        }
    }

    @Override
    protected void initViews() {
        leftAdapter = AdapterFactory.create(getActivity(),
                R.layout.search_item_type1, null,
                new ItemRenderer<SecondCategory>() {
                    @Override
                    public void renderItem(View convertView, int position,
                            SecondCategory item) {
                        // A null third-level list selects the header layout. An empty but non-null
                        // list takes the sub list branch with all three slots hidden.
                        List<ThirdCategory> sub = item.getThirdCategories();
                        LeftItemHolder holder = (LeftItemHolder) convertView
                                .getTag();
                        // The holder is built and injected only on a view's first render; recycled
                        // views reuse the one in their tag.
                        if (holder == null) {
                            holder = new LeftItemHolder();
                            ViewUtils.injectViews(holder, convertView);
                            convertView.setTag(holder);
                        }
                        // Rebound on every call because recycled views show different items.
                        holder.item = item;

                        // items without sub categories are rendered as a header row
                        if (sub == null) {
                            // The first row gets no splitter so no divider appears above it.
                            if (position == 0) {
                                holder.splitter.setVisibility(View.GONE);
                            } else {
                                holder.splitter.setVisibility(View.VISIBLE);
                            }
                            holder.header.setVisibility(View.VISIBLE);
                            holder.subList.setVisibility(View.GONE);
                            holder.title.setText(item.getName());
                        } else {
                            holder.splitter.setVisibility(View.GONE);
                            holder.header.setVisibility(View.GONE);
                            holder.subList.setVisibility(View.VISIBLE);
                            int subCount = sub.size();
                            // Fills the fixed slots from the start of the list. With 2 sub
                            // categories, slots 0 and 1 show them and slot 2 becomes INVISIBLE,
                            // which keeps its space so the other slots keep their positions.
                            // Entries past the third are never shown.
                            for (int i = 0; i < holder.subItems.length; i++) {
                                if (i < subCount) {
                                    ThirdCategory third = sub.get(i);
                                    holder.subItems[i].getView().setVisibility(
                                            View.VISIBLE);
                                    holder.subItems[i].text.setText(third
                                            .getName());
                                    holder.subItems[i].img.loadImage(third
                                            .getImage());
                                } else {
                                    holder.subItems[i].getView().setVisibility(
                                            View.INVISIBLE);
                                }
                            }
                        }
                    }
                });

        rightAdapter = AdapterFactory.create(getActivity(),
                R.layout.search_item_type2, null,
                new ItemRenderer<Brand>() {
                    @Override
                    public void renderItem(View convertView, int position,
                            Brand item) {
                        RightItemHolder holder = (RightItemHolder) convertView
                                .getTag();
                        if (holder == null) {
                            holder = new RightItemHolder();
                            ViewUtils.injectViews(holder, convertView);
                            convertView.setTag(holder);
                        }
                        holder.item = item;
                        holder.title.setText(item.getName());
                        holder.img.loadImage(item.getLogo());
                        if (position == 0) {
                            holder.splitter.setVisibility(View.GONE);
                        } else {
                            holder.splitter.setVisibility(View.VISIBLE);
                        }
                    }
                });
        // Both lists report to this fragment so their resting positions can be stored on the
        // selected top category.
        leftList.setAdapter(leftAdapter);
        leftList.setOnScrollListener(this);
        rightList.setAdapter(rightAdapter);
        rightList.setOnScrollListener(this);

        // Starts the first load. onCategoryInfo turns off swipeRefresh's refreshing state when the
        // response arrives.
        sendEmptyRequest(GetCategoryInfoReq.class, swipeRefresh);
    }

    // remembers the scroll position of the list that came to rest
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a list at rest records its position, so positions passed during a fling are not
        // stored.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE)
            return;
        if (view == leftList) {
            // The left list's position goes to selectedIndex and the right list's to topOffset;
            // showLeftList and showRightList read them back with setSelection.
            selectedCat.setSelectedIndex(view.getFirstVisiblePosition());
        } else if (view == rightList) {
            selectedCat.setTopOffset(view.getFirstVisiblePosition());
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
    }

    /**
     * Holder for one top category row in categoryTable, with selectCategory bound to the row's
     * name view.
     */
    @Controller(layout = R.layout.search_cat_item)
    public class CategoryHolder extends BaseItemHolder {

        @Bind(values = R.id.catName)
        TextView catName;

        TopCategory catItem;

        @Ids(ids = R.id.catName)
        void selectCategory() {
            // Tapping the row that is already selected does nothing. Otherwise the tapped row gets
            // the selected background, every other row gets the selector back, and both lists
            // refresh for the new category.
            if (selectedCat != catItem) {
                View c = getView();
                c.setBackgroundResource(R.drawable.cat_item_bg_selected);
                for (int i = 0, count = categoryTable.getChildCount(); i < count; i++) {
                    View child = categoryTable.getChildAt(i);
                    if (child != c)
                        child.setBackgroundResource(R.drawable.cat_item_bg_selector);
                }
                selectedCat = catItem;
                refreshLists();
            }
        }
    }

    private void renderCategories() {
        errorHint.setVisibility(View.INVISIBLE);
        contentView.setVisibility(View.VISIBLE);
        // Drops rows from an earlier load so a reload does not add duplicates.
        categoryTable.removeAllViews();

        CategoryHolder firstHolder = null;
        for (int i = 0, count = categoryModel.getTopCategoryCount(); i < count; i++) {
            CategoryHolder holder = new CategoryHolder();
            View c = inflateView(categoryTable, holder);
            holder.catItem = categoryModel.getTopCategory(i);
            holder.catName.setText(holder.catItem.getName());
            categoryTable.addView(c);
            // Keeps the first row so it can be selected after the loop.
            if (firstHolder == null) firstHolder = holder;
        }
        // select the first top category
        firstHolder.selectCategory();
    }

    /**
     * Counts as failure a null response, any code other than the string "200", missing data, or a
     * category list that EmptyUtils reports as empty.
     */
    private boolean hasNoCategories(GetCategoryInfoRes res) {
        return res == null
                || !"200".equals(res.getCode())
                || res.getData() == null
                || EmptyUtils.isEmpty(res.getData().getCategory_list());
    }

    @Responses(responses = GetCategoryInfoRes.class, async = true)
    private void onCategoryInfo(GetCategoryInfoRes res) {
        // Refreshing stops on both outcomes. On failure the earlier content stays and only the
        // error hint is shown, which also makes reloadCategories active.
        swipeRefresh.setRefreshing(false);
        if (hasNoCategories(res)) {
            errorHint.setVisibility(View.VISIBLE);
            return;
        }
        categoryModel.loadCategoryTree(res.getData());
        renderCategories();
    }

    /**
     * Restores the left list's stored position and writes 0 to leftOffset, so later refreshes of
     * this category reopen the left list.
     */
    @Ids(ids = R.id.typeLMain)
    private void showLeftList() {
        leftList.requestFocus();
        leftList.setSelection(selectedCat.getSelectedIndex());
        leftList.setVisibility(View.VISIBLE);
        rightList.setVisibility(View.GONE);
        selectedCat.setLeftOffset(0);
    }

    /**
     * Restores the right list's stored position and writes 1 to leftOffset, so refreshLists
     * reopens the brand list for this category.
     */
    @Ids(ids = R.id.typeRMain)
    private void showRightList() {
        rightList.setSelection(selectedCat.getTopOffset());
        rightList.setVisibility(View.VISIBLE);
        leftList.setVisibility(View.GONE);
        selectedCat.setLeftOffset(1);
    }

    /**
     * Gives both adapters the selected category's data, then shows the list that leftOffset names
     * and checks the matching radio button so the tabs match the visible list.
     */
    private void refreshLists() {
        leftAdapter.setItems(selectedCat.getSecondCategories());
        rightAdapter.setItems(selectedCat.getBrands());
        if (selectedCat.getLeftOffset() == 0) {
            showLeftList();
            catTypeGroup.check(R.id.catType1);
        } else {
            showRightList();
            catTypeGroup.check(R.id.catType2);
        }
    }

    /**
     * Resends only while the error hint is showing, so taps on the hidden hint do nothing.
     */
    @Ids(ids = R.id.errHint)
    private void reloadCategories() {
        if (errorHint.getVisibility() == View.VISIBLE) {
            sendEmptyRequest(GetCategoryInfoReq.class, swipeRefresh);
        }
    }
}
