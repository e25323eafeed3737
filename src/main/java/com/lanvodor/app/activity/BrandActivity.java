/*
 * Shows a paged two-column goods list for one source: a brand, a category level, a label, an
 * activity, today's list, an advert or a keyword search, picked by the type field. onCreate lays
 * out the panels for that type and, outside search mode, calls requestGoods, which builds the
 * matching paged request tagged with a tab index. Each response goes through onPageResult to
 * handleBrandResult. While firstLoad is true, a successful response rebuilds the tab bar with one
 * SortTabHolder per sort option, each owning a RecyclerView inside listViewParent. After that,
 * each response appends one page to the tab named by the tag. Search mode starts a search from the
 * edit box, the hot keyword list or the saved history, and each search sets firstLoad again so the
 * tabs are rebuilt.
 */
package com.lanvodor.app.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.adapter.MultiTypeAdapterFactory;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.adapter.MultiTypeAdapter;
import com.lanvodor.app.adapter.ReflectHolderFactory;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.EditorAction;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.annotation.Tagged;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.GetActivityGoodsListReq;
import com.lanvodor.app.msg.GetActivityGoodsListRes;
import com.lanvodor.app.msg.GetAdvertGoodsListReq;
import com.lanvodor.app.msg.GetAdvertGoodsListRes;
import com.lanvodor.app.msg.GetBrandInfoReq;
import com.lanvodor.app.msg.GetBrandInfoRes;
import com.lanvodor.app.msg.GetBrandInfoRes.BrandInfo;
import com.lanvodor.app.msg.GetBrandInfoRes.Data;
import com.lanvodor.app.msg.GetBrandInfoRes.GoodsInfo;
import com.lanvodor.app.msg.GetBrandInfoRes.SortItem;
import com.lanvodor.app.msg.GetCatGoodsListReq;
import com.lanvodor.app.msg.GetCatGoodsListRes;
import com.lanvodor.app.msg.GetHomeGoodsRes.BrandGoods;
import com.lanvodor.app.msg.GetHotKeywordsReq;
import com.lanvodor.app.msg.GetHotKeywordsRes;
import com.lanvodor.app.msg.GetHotKeywordsRes.Word;
import com.lanvodor.app.msg.GetLabelGoodsListReq;
import com.lanvodor.app.msg.GetLabelGoodsListRes;
import com.lanvodor.app.msg.GetSearchGoodsListReq;
import com.lanvodor.app.msg.GetSearchGoodsListRes;
import com.lanvodor.app.msg.GetTodayGoodsListReq;
import com.lanvodor.app.msg.GetTodayGoodsListRes;
import com.lanvodor.app.msg.PageReqBase;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.utils.KeyboardUtils;
import com.lanvodor.app.widgets.FlowLayout;
import com.lanvodor.app.widgets.MyScrollView;
import com.lanvodor.app.widgets.MySwipeRefreshLayout;
import com.lanvodor.app.widgets.NetImageView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The OnClickListener part serves only the hot and history keyword views; their Integer tag (0 or
 * 1) tells onClick how to read the word.
 */
@Controller(layout=R.layout.activity_brand)
public class BrandActivity extends BaseActivity implements View.OnClickListener{

    // 以下是类型值
    public static final int TYPE_BRAND = 0;
    /**
     * Each type value picks one request class in requestGoods and one panel layout in onCreate; a
     * value outside these leaves pageReq null in requestGoods.
     */
    public static final int TYPE_SECOND_CAT = 1;
    public static final int TYPE_THIRD_CAT = 2;
    public static final int TYPE_SEARCH = 4;
    public static final int TYPE_LABEL = 5;
    public static final int TYPE_ACTIVITY = 6;
    public static final int TYPE_TODAY = 7;
    public static final int TYPE_ADVERT = 8;
    public static final int TYPE_ADDITION_CAT = 9;

    public static final String TYPE_KEY = "type";
    public static final String NAME_KEY = "name";
    public static final String ID_KEY = "id";
    public static final String IMG_URL_KEY = "imgUrl";
    public static final String BIG_IMG_URL_KEY = "bigImgUrl";
    public static final String GOODS_INFO_KEY = "goodsInfo";
    public static final String BANNER_NAME_KEY = "bannerName";

    private static final int MODE_NONE = 0;
    private static final int MODE_ONE = 1;

    /**
     * saveHistory trims the history list to this many entries, dropping the oldest ones at the
     * tail.
     */
    private static final int MAX_HISTORY = 10;

    private static final int MODE_ZERO = 0;
    private static final int MODE_ONE_ALT = 1;

    /**
     * A search text containing this string is not searched: onSearchClick opens it in
     * MLWebActivity as a page address after removing OPEN_IN_BROWSER_SUFFIX.
     */
    private static final String SITE_DOMAIN = "shop.example";
    private static final String OPEN_IN_BROWSER_SUFFIX = "&open=Browser";

    @FieldInfo(name=TYPE_KEY, visible=false) private int type;
    @FieldInfo(name=NAME_KEY, visible=true) private String name;
    @FieldInfo(name=ID_KEY, visible=true) private int id;
    @FieldInfo(name=IMG_URL_KEY, visible=true) private String imgUrl;
    @FieldInfo(name=BIG_IMG_URL_KEY, visible=true) private String bigImgUrl;
    /**
     * When set, this goods item is pinned as the first cell of every tab's first page, and items
     * with the same goods id are skipped in every page appendGoods receives.
     */
    @FieldInfo(name=GOODS_INFO_KEY, nullable=true, visible=true) private BrandGoods goodsInfo;
    @FieldInfo(name=BANNER_NAME_KEY, visible=true) private String bannerName;

    /**
     * Passed to every request as its refresh indicator; handleBrandResult turns refreshing off at
     * the start of each response.
     */
    @Bind(values = R.id.swipe, enabled = false) private MySwipeRefreshLayout swipeLayout;

    @Bind(values = R.id.splitter) private View splitter;
    @Bind(values = R.id.searchBtn, visibility = View.INVISIBLE) private View searchBtn;
    @Bind(values = R.id.searchBar, visibility = View.GONE) private View searchBar;
    @Bind(values = R.id.logo, visibility = View.GONE) private NetImageView logo;
    @Bind(values = R.id.title, visibility = View.VISIBLE) private TextView title;
    @Bind(values = R.id.desc) private TextView desc;

    @Bind(values = R.id.tabList) private ViewGroup tabList;

    @Bind(values = R.id.resultView, visibility = View.VISIBLE) private MyScrollView resultView; // listview的父布局。产品列表容器。
    /**
     * Holds one RecyclerView per sort tab, stacked; only the selected tab's list is VISIBLE. Its
     * height is set by the layout listener in onCreate.
     */
    @Bind(values = R.id.listViewParent) private ViewGroup listViewParent;

    @Bind(values = R.id.topPanel) private View topPanel;
    @Bind(values = R.id.tabBar) private View tabBar;
    @Bind(values = R.id.searchContent) private View searchContent;
    @Bind(values = R.id.searchView) private View searchView;
    @Bind(values = R.id.searchText) private TextView searchText; // 搜索结果栏上面的搜索词文本显示控件

    @Bind(values = R.id.history)
    private FlowLayout history;

    @Bind(values = R.id.hotList)
    private LinearLayout hotList;

    @Bind(values = R.id.searchBox)
    private EditText searchBox; // 搜索词编辑框

    @Bind(values = R.id.brandInfo)
    private View brandInfo;
    @Bind(values = R.id.activity_message, visibility = View.GONE)
    private TextView activityMessage;
    @Bind(values = R.id.bigImg)
    private NetImageView bigImg;
    @Bind(values = R.id.searchHint)
    private View searchHint; // 未搜索到内容。hint窗口

    /**
     * Text colour for the selected tab name; labelColor below is used for all the others.
     */
    @IntRes(value = R.color.red, type = 2)
    private int highlightColor;

    @IntRes(value = R.color.item_label_color, type = 2)
    private int labelColor;

    /**
     * Inflates the hot and history keyword item views.
     */
    @IntRes
    private LayoutInflater inflater;

    /**
     * Only loaded in search mode, most recent word first; outside search mode it stays null and
     * only the search paths touch it.
     */
    private LinkedList<String> historyKeywords; // 历史搜索词的集合

    /**
     * -1 until the first successful response calls highlightTab(0); onSortClick compares a tab's
     * sortIndex against it to tell a re-tap from a switch.
     */
    private int selectedSortIndex = -1;
    /**
     * While true, the next successful response rebuilds all tabs instead of appending a page;
     * searchKeyword sets it back to true.
     */
    private boolean firstLoad = true;

    /**
     * Null until the first successful response; indexed by the tab index that travels with each
     * request as its tag.
     */
    private SortTabHolder[] sortTabs;
    /**
     * Current search term, set by searchKeyword and URL-encoded into the search request.
     */
    private String keyword;

    /**
     * Tapping either the clear button or the shown search term goes back to the search panel with
     * the hot and history words and hides the results and the no-result hint; only the clear
     * button also empties the box.
     */
    @Ids(ids = {R.id.delSearch, R.id.searchText}) private void onSearchPanelClick(View view){
        if(view.getId() == R.id.delSearch) { // 点击清除按钮时
            searchBox.setText("");
        }

        searchBox.setVisibility(View.VISIBLE); // 搜索编辑框
        searchView.setVisibility(View.VISIBLE); // 搜索面板
        resultView.setVisibility(View.GONE); // 搜索结果面板隐藏
        searchContent.setVisibility(View.GONE); // 搜索结果上头的搜索词显示控件 隐藏
        searchHint.setVisibility(View.GONE); // 未获得搜索结果时显示的窗口  隐藏
    }

    /**
     * Shows the edit box again and hides the search-term row but leaves the result list as it is.
     */
    @Ids(ids = R.id.closeFBtn) private void onCloseSearchContentClick(){
        searchBox.setVisibility(View.VISIBLE);

        searchContent.setVisibility(View.GONE);
    }

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);

        // Outside search mode nothing makes the hint visible again; in search mode
        // handleBrandResult shows it when a search returns no goods.
        searchHint.setVisibility(View.INVISIBLE); // 未获得搜索结果时显示的窗口  隐藏
        if(!TextUtils.isEmpty(name)) {
            title.setText(name);
        }

        tabBar.setVisibility(View.VISIBLE); // 产品列表上面的排序标签栏
        // Every non-search type loads page 0 for tab 0 with no sort; the response arrives with
        // firstLoad still true and builds the tabs.
        if (type == TYPE_BRAND) { // 品牌
            logo.loadImage(imgUrl);
            requestGoods(0, 0, null, null, swipeLayout);
        } else if (TYPE_ACTIVITY == type) { // 活动
            desc.setVisibility(View.GONE);
            brandInfo.setVisibility(View.GONE);
            tabBar.setVisibility(View.GONE);

            requestGoods(0, 0, null, null, swipeLayout);
        } else if (TYPE_ADVERT == type) {
            desc.setVisibility(View.GONE);
            brandInfo.setVisibility(View.GONE);
            requestGoods(0, 0, null, null, swipeLayout);
        } else if (TYPE_ADDITION_CAT == type || TYPE_SECOND_CAT == type || TYPE_THIRD_CAT ==  type || TYPE_LABEL == type || TYPE_TODAY == type) {
            topPanel.setVisibility(View.GONE);
            requestGoods(0, 0, null, null, swipeLayout);
        } else if (TYPE_SEARCH == type) { // 来自点击搜索按钮
            // Search mode sends no goods request here; the list is only filled after searchKeyword
            // runs for a word.
            searchBar.setVisibility(View.VISIBLE); // 搜索编辑框
            resultView.setVisibility(View.INVISIBLE); // 搜索结果
            title.setVisibility(View.GONE);
            topPanel.setVisibility(View.GONE);
            searchBtn.setVisibility(View.VISIBLE);
            splitter.setVisibility(View.INVISIBLE);

            requestClass(GetHotKeywordsReq.class); // 获取热门搜索词
            // A null result means no saved history; the list then starts empty and nothing is
            // drawn.
            historyKeywords = FileUtils.loadObject(LinkedList.class, "history_keyword.json"); // 加载历史搜索记录
            if (historyKeywords == null) {
                historyKeywords = new LinkedList<>();
            } else {
                showHistoryKeywords(); // 把历史搜索词加载到界面上
            }
            resultView.setVisibility(View.INVISIBLE); // 搜索结果
            searchView.setVisibility(View.VISIBLE); // 搜索面板
        }

        // Recomputes the list container height whenever topPanel's measured height changes, so the
        // lists fill resultView below the tab bar. Example: resultView 1600 px and tabBar 120 px
        // give listViewParent 1480 px; for TYPE_ACTIVITY the tab bar is hidden, so it gets the
        // full 1600. The listener stays registered; lastHeight stops the requestLayout call from
        // setting off the same work again on the next layout pass.
        resultView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int lastHeight = -1;

            @Override
            public void onGlobalLayout() {
                int measuredHeight = topPanel.getMeasuredHeight();
                if(measuredHeight != lastHeight) {
                    lastHeight = measuredHeight;

                    int hostHeight = resultView.getMeasuredHeight();
                    int tabBarHeight = (TYPE_ACTIVITY == type) ? 0 : tabBar.getMeasuredHeight();
                    listViewParent.getLayoutParams().height = hostHeight - tabBarHeight;

                    resultView.requestLayout();
                }
            }
        });

    }

    /**
     * Records the selection and repaints every tab. The selected name gets highlightColor and the
     * others get labelColor. Arrows change only on tabs whose sortTag is visible: the selected one
     * shows a red up arrow while its sortOrder is the first option and a red down arrow otherwise,
     * and unselected ones show both arrows grey. Needs sortTabs to be built.
     */
    private void highlightTab(int selectedIndex){

        selectedSortIndex = selectedIndex;
        for(SortTabHolder tab : sortTabs){
            if(selectedIndex == tab.sortIndex){
                tab.tabName.setTextColor(highlightColor);

                if(tab.sortTag.getVisibility() == View.VISIBLE){
                    if(tab.sortOrder.equals(tab.sortOrders[0])){
                        tab.upTag.setImageResource(R.drawable.sort_arrow_red_up);
                        tab.downTag.setImageResource(R.drawable.sort_arrow_gray_down);
                    }else{
                        tab.upTag.setImageResource(R.drawable.sort_arrow_gray_up);
                        tab.downTag.setImageResource(R.drawable.sort_arrow_red_down);
                    }
                }
            }else{
                tab.tabName.setTextColor(labelColor);

                if(tab.sortTag.getVisibility() == View.VISIBLE){
                    tab.upTag.setImageResource(R.drawable.sort_arrow_gray_up);
                    tab.downTag.setImageResource(R.drawable.sort_arrow_gray_down);
                }
            }
        }
    }

    /**
     * Works in one of two modes, chosen by firstLoad. In the first mode it builds the whole tab
     * bar from the sort list and shows the first page in tab 0, plus the banner, message and
     * search-result panels. In the other mode it appends one page to the tab at tabIndex and
     * updates that tab's load-more footer. A null result, a code other than "200" or missing data
     * only shows a toast; in the second mode the footer is also removed.
     */
    private void handleBrandResult(GetBrandInfoRes result, int page, int tabIndex){
        swipeLayout.setRefreshing(false);

        if(firstLoad) {
            if(result == null){
                showToast("获取数据失败");
            }else if(TextUtils.equals("200", result.getCode())){
                Data data = result.getData();
                if(data == null){
                    showToast("获取数据失败");
                }else {
                    BrandInfo brand_info = data.getBrand_info(); // 品牌
                    if(brand_info != null) {
                        String brand_desc = brand_info.getBrand_desc();
                        if(!TextUtils.isEmpty(brand_desc)){
                            desc.setText(brand_desc.trim());
                        }
                    }

                    // firstLoad is cleared only once a "200" response with data arrives; any
                    // failure leaves it true, so the next response builds the tabs again.
                    firstLoad = false;

                    List<SortItem> sortItems = data.getSort_list();
                    // One tab per sort item; an activity page keeps only the first, so its sort
                    // list still needs at least one entry.
                    int tabCount = sortItems.size();
                    if (TYPE_ACTIVITY == type) {
                        tabCount = 1; // 活动页只显示一个tab
                    }

                    if (type == TYPE_BRAND && TextUtils.isEmpty(imgUrl) && brand_info != null) {
                        logo.loadImage(brand_info.getBrand_logo());
                    }

                    // Removing the old tab views and their RecyclerViews is needed when a new
                    // search rebuilds the tabs; otherwise the old lists would stay stacked in
                    // listViewParent.
                    sortTabs = new SortTabHolder[tabCount]; // 每一个页签的小展示部分的数量
                    tabList.removeAllViews();
                    listViewParent.removeAllViews();

                    // Each tab takes a third of the tab bar width; for example a 1080 px bar gives
                    // 360 px tabs.
                    int colWidth = tabBar.getMeasuredWidth() / 3;
                    for(int i = 0; i < tabCount; i++){
                        sortTabs[i] = new SortTabHolder();

                        View sortTab = inflateView(tabList, sortTabs[i]); // sortTab 就是Tab页的小展示部分
                        tabList.addView(sortTab); // 把tab类别 添加到界面上

                        sortTab.getLayoutParams().width = colWidth;
                        // Only tab 0 gets the goods in this response and page 0; the other tabs
                        // start empty with page -1, which loadMoreForTab reads as "not loaded
                        // yet".
                        if(i == 0){
                            sortTabs[i].bindSortItem(sortItems.get(i), data.getGoods_list(), i, 0);
                            sortTabs[i].recyclerView.setVisibility(View.VISIBLE); // 产品列表
                        }else{
                            sortTabs[i].bindSortItem(sortItems.get(i), null, i, -1);
                            sortTabs[i].recyclerView.setVisibility(View.INVISIBLE); // 产品列表
                        }
                    }

                    highlightTab(0);

                    if(TYPE_ACTIVITY != type) {
                        tabBar.setVisibility(View.VISIBLE);
                    }

                    // A search with no goods shows the hint instead of the result list and returns
                    // before the banner and message are handled; the tabs are already built.
                    if (TYPE_SEARCH == type) {

                        searchView.setVisibility(View.GONE); // 搜索面板
                        resultView.setVisibility(View.VISIBLE); // 搜索结果
                        searchContent.setVisibility(View.VISIBLE); // 搜索结果上头的搜索词显示控件 显示
                        searchText.setText(keyword); // 搜索词

                        List<GoodsInfo> goodsList = data.getGoods_list();
                        if(EmptyUtils.isEmpty(goodsList)) { // 未获得搜索结果时显示提示窗口
                            searchHint.setVisibility(View.VISIBLE);
                            resultView.setVisibility(View.GONE);
                            return;
                        }
                    }

                    String activity_thumb_image = data.getActivity_thumb_image();
                    String activity_message = data.getActivity_message();
                    // An activity page hides the top panel unless a banner image or a message is
                    // present; other types keep it.
                    boolean hideTopPanel = (TYPE_ACTIVITY == type);

                    // When the response has no banner image, the bigImgUrl passed in is used
                    // instead.
                    if(TextUtils.isEmpty(activity_thumb_image)) {
                        activity_thumb_image = bigImgUrl;
                    }

                    if(!TextUtils.isEmpty(activity_thumb_image)){
                        hideTopPanel = false;
                        if(!TextUtils.isEmpty(bannerName)){ // bannerName 是从上一个界面传递过来的
                            bigImg.setLoadedListener(new NetImageView.OnImageLoadedListener() {
                                @Override
                                public boolean onImageLoaded(String url, NetImageView view, Bitmap bitmap) { // bitmap 是 网络图片
                                    return false;
                                }
                            });
                        }

                        bigImg.loadImage(activity_thumb_image);
                    }

                    if(!TextUtils.isEmpty(activity_message)) {
                        hideTopPanel = false;

                        activityMessage.setText(activity_message);
                        activityMessage.setVisibility(View.VISIBLE);
                    }else{
                        activityMessage.setVisibility(View.GONE);
                    }

                    if(hideTopPanel){
                        topPanel.setVisibility(View.GONE);
                    }

                    tabList.requestLayout();
                }
            }else{
                String msg = result.getMsg();
                showToast(TextUtils.isEmpty(msg) ? "获取数据失败" : msg);
            }
        }else {
            // The tab index comes back from the request tag, so each page lands in the tab that
            // asked for it even after the user has switched tabs.
            SortTabHolder sortTab = sortTabs[tabIndex];

            // Cleared before anything else so LoadMoreItem and loadMoreForTab can send the next
            // request for this tab, even after a failure.
            sortTab.loading = 0;

            if(result == null){
                showToast("获取数据失败");

                updateFooter(sortTab, true);
            }else if(TextUtils.equals("200", result.getCode())){
                Data data = result.getData();
                if(data == null) {
                    showToast("获取数据失败");

                    updateFooter(sortTab, true);
                }else {
                    List<GoodsInfo> goodsList = result.getData().getGoods_list();
                    // The page number moves forward even when the page is empty; an empty page
                    // removes the footer, so this tab stops loading more.
                    sortTab.page = page;
                    if (!EmptyUtils.isEmpty(goodsList)) {
                        sortTab.appendGoods(data.getGoods_list(), sortTab.page);

                        updateFooter(sortTab, false);
                    } else {
                        updateFooter(sortTab, true);
                    }
                }
            }else{
                String msg = result.getMsg();
                showToast(TextUtils.isEmpty(msg) ? "获取数据失败" : msg);

                updateFooter(sortTab, true);
            }
        }
    }

    /**
     * withRequest hands over the original request and its tag, so the page number and tab index
     * come from what was sent rather than from the response.
     */
    @Responses(responses = {GetBrandInfoRes.class, GetCatGoodsListRes.class,
            GetSearchGoodsListRes.class, GetLabelGoodsListRes.class,
            GetAdvertGoodsListRes.class, GetActivityGoodsListRes.class, GetTodayGoodsListRes.class}, withRequest = true) private void onPageResult(GetBrandInfoRes result, PageReqBase request, int tabIndex){
        handleBrandResult(result, request.getPage(), tabIndex);
    }

    /**
     * Rebuilds the hot keyword list; tag 0 marks each view so onClick reads the word from its
     * historyText child.
     */
    @Responses(responses = GetHotKeywordsRes.class) private void showHotKeywords(GetHotKeywordsRes result){ // 搜索词（热词）
        hotList.removeAllViews();
        List<Word> words = result.getData().getHotkeywords();
        if(!EmptyUtils.isEmpty(words)){
            for(Word word : words){
                View wordView = inflater.inflate(R.layout.hot_keyword_item, hotList, false);
                hotList.addView(wordView);
                TextView historyText = (TextView) wordView.findViewById(R.id.historyText);
                historyText.setText(word.getKeywords());
                wordView.setOnClickListener(this);
                wordView.setTag(0);
            }

            App.prepareViewGroup(hotList);
        }
    }

    /**
     * Footer row of a tab's list. Its data is the owning tab and its position is that tab's index,
     * not a row index. When refreshed, it asks for the next page.
     */
    @Controller(layout = R.layout.listview_progress)
    public class LoadMoreItem extends ListItemHolder<SortTabHolder> {

        void bind(SortTabHolder tab, int tabIndex){
            data = tab;
            position = tabIndex;
        }

        @Override
        protected void onInit() {
        }

        @Override
        protected void refresh(boolean realVisible) {
            // Setting loading to 1 before the request stops a second refresh from sending a
            // duplicate; handleBrandResult sets it back to 0. Example: with page 0 loaded, this
            // asks for page 1 of tab position using the tab's current sort.
            if(data.loading == 0) {
                data.loading = 1;
                // 拉取更多商品
                requestGoods(data.page + 1, position, data.sortBy, data.sortOrder, swipeLayout);
            }
        }

    }

    /**
     * 商品列表中的一行（两个商品）
     */
    @Controller(layout = R.layout.product_item_row)
    class ProductRowHolder extends ListItemHolder<GoodsInfoPair> {
        /**
         * The splitter is only shown above the first row.
         */
        @Bind(values = R.id.splitter) View splitter;
        @Tagged(values = R.id.leftItem) ProductItemChild leftItem = new ProductItemChild();
        @Tagged(values = R.id.rightItem) ProductItemChild rightItem = new ProductItemChild();

        @Override
        protected void refresh(boolean realVisible) {
            if(position == 0){
                splitter.setVisibility(View.VISIBLE);
            }else{
                splitter.setVisibility(View.GONE);
            }

            GoodsInfoPair pair = getItem();
            leftItem.bindGoods(pair.first);
            // On an odd-sized list the last row has no second item; INVISIBLE keeps the empty
            // right cell's space so the left one keeps its width.
            if(pair.second == null){
                rightItem.getView().setVisibility(View.INVISIBLE);
            }else {
                rightItem.getView().setVisibility(View.VISIBLE);
                rightItem.bindGoods(pair.second);
            }
        }

        private void openGoods(GoodsInfo goods){ // 点击具体商品的时候
            String goods_url = goods.getGoods_url();
            String goods_name = goods.getGoods_name();
            String goods_thumb = goods.getGoods_thumb();
            Integer goods_id = goods.getGoods_id();

            // Goods without a URL do nothing when tapped.
            if(!TextUtils.isEmpty(goods_url)){
                startActivityWith(MLWebActivity.class, // 跳转到具体的商品页面
                        new Param("name", goods_name),
                        new Param("mlUrl", goods_url),
                        new Param("imgUrl", goods_thumb),
                        new Param("goodsId", goods_id));
            }
        }

        @Ids(ids = R.id.leftItem) private void onLeftClick(){
            openGoods(getItem().first);
        }

        @Ids(ids = R.id.rightItem) private void onRightClick(){
            GoodsInfo goods = getItem().second;
            if(goods != null) {
                openGoods(goods);
            }
        }

    }

    /**
     *
     *  每一个排序页签
     */
    @Controller(layout = R.layout.brand_tab_label)
    class SortTabHolder extends BaseItemHolder {
        @Bind(values = R.id.tabName) TextView tabName;
        @Bind(values = R.id.sortTag) View sortTag; // 排序标记
        @Bind(values = R.id.upTag) ImageView upTag; // 排序 - 向上
        @Bind(values = R.id.downTag) ImageView downTag; // 排序 - 向下

        /**
         * Matches the tab's index in sortTabs and in handleBrandResult's tag.
         */
        int sortIndex; // 排序索引。0表示第1个，1表示第2个...
        /**
         * -1 means the tab has not loaded anything yet, or was reset by a sort change;
         * loadMoreForTab only requests when it is negative.
         */
        int page; // 当前加载的页面

        LoadMoreItem loader; // 滚动到列表底部时再加载
        /**
         * 0 means idle and 1 means a request for this tab is in flight.
         */
        int loading = 0; // 是否加载中

        String sortBy = null;
        String sortOrder = null; // 当前排序的方式
        String[] sortOrders = null; // 可选的排序方式

        /**
         * Each GoodsInfoPair is one list row of up to two goods.
         */
        List<GoodsInfoPair> rows = null;
        MultiTypeAdapter<GoodsInfoPair> adapter = null;

        RecyclerView recyclerView = null;

        /**
         * Sets up one tab from its sort item. It keeps the sort field and order options, creates
         * the tab's own RecyclerView inside listViewParent with a fresh load-more footer item, and
         * fills the first page.
         */
        private void bindSortItem(SortItem sortItem, List<GoodsInfo> goodsList, int sortIndex, int page){

            this.sortIndex = sortIndex;
            tabName.setText(sortItem.getSort_by_desc());

            // With no sort orders, the direction arrows are hidden and sortOrder stays null, which
            // makes onSortClick ignore re-taps on this tab.
            if(sortItem.getSort_order() == null){
                sortTag.setVisibility(View.GONE);
            }else{
                sortTag.setVisibility(View.VISIBLE);

                sortOrders = sortItem.getSort_order(); // 升序或降序
                sortOrder = sortOrders[0]; // 默认使用第一个排序
            }

            sortBy = sortItem.getSort_by();
            loader = new LoadMoreItem();
            loader.bind(this, sortIndex);

            // Each tab owns a separate RecyclerView in the shared container, so switching tabs
            // keeps each list's rows and scroll position.
            recyclerView = new RecyclerView(BrandActivity.this);
            recyclerView.setVerticalScrollBarEnabled(false);
            recyclerView.setLayoutManager(new LinearLayoutManager(BrandActivity.this));
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

            listViewParent.addView(recyclerView);

            rows = new ArrayList<>(); // 一行就是两个产品

            // ProductRowHolder: 每一行展示两个商品
            adapter = MultiTypeAdapterFactory.create(rows, null, loader, new ReflectHolderFactory(BrandActivity.this, ProductRowHolder.class));
            recyclerView.setAdapter(adapter);

            // For tab 0 this gets the first page with page 0; for the others it gets null with
            // page -1, which only records the page.
            appendGoods(goodsList, page);
        }

        /**
         * Packs goods two per row, continuing a half-filled last row, and pins goodsInfo first on
         * an empty list. count tracks the slot, where even means left and odd means right.
         * Example: empty rows, goodsInfo set, page [A,B,C] gives [pinned,A],[B,C]. Example: last
         * row [X,null] and page [Y,Z]: the row is taken off, Y fills its right side and it is
         * added back, then Z starts a new row [Z,null].
         */
        void appendGoods(List<GoodsInfo> goodsList, int page){
            this.page = page;
            if(!EmptyUtils.isEmpty(goodsList)){
                int count = 0;
                int rowsSize = rows.size();
                Integer goodsId = null;
                // The pinned goods id is read on every page, so it is filtered out of later pages
                // too, not only the first.
                if(goodsInfo != null){
                    goodsId = goodsInfo.getGoods_id(); // 商品Id
                }

                GoodsInfoPair last = null;
                if(rowsSize == 0){ // 如果是第一次加载数据
                    // The pinned item is copied field by field into a new GoodsInfo so that
                    // ProductRowHolder can bind it like any listed goods.
                    if(goodsInfo != null) { // 传入的商品放在第一个位置
                        count = 1;
                        last = new GoodsInfoPair();
                        last.first = new GoodsInfo();
                        last.first.setGoods_id(goodsId);
                        last.first.setClick_count(goodsInfo.getClick_count());
                        last.first.setGoods_name(goodsInfo.getGoods_name());
                        last.first.setGoods_thumb(goodsInfo.getGoods_thumb());
                        last.first.setGoods_url(goodsInfo.getGoods_url());
                        last.first.setIs_in_stock(goodsInfo.getIs_in_stock());
                        last.first.setIs_on_sale(goodsInfo.getIs_on_sale());
                        last.first.setNetwork_desc(goodsInfo.getNetwork_desc());
                        last.first.setNetwork_id(goodsInfo.getNetwork_id());
                        last.first.setNetwork_area_url(goodsInfo.getNetwork_area_url());
                        last.first.setJd_price(goodsInfo.getJd_price());
                        last.first.setNetwork_name(goodsInfo.getNetwork_name());
                        last.first.setRecomm_reason(goodsInfo.getRecomm_reason());
                        last.first.setRecommend_flag_url(goodsInfo.getRecommend_flag_url());
                        last.first.setShare_url(goodsInfo.getShare_url());
                        last.first.setTarget_discount(goodsInfo.getTarget_discount());
                        last.first.setTarget_market_price(goodsInfo.getTarget_market_price());
                        last.first.setTarget_discount(goodsInfo.getTarget_discount());
                        last.first.setTarget_promote_price(goodsInfo.getTarget_promote_price());
                        last.first.setTax_package_desc(goodsInfo.getTax_package_desc());
                        last.first.setGoods_number_least(goodsInfo.getGoods_number_least());
                        last.first.setGoods_unit(goodsInfo.getGoods_unit());
                        last.first.setTarget_unit_promote_price(goodsInfo.getTarget_unit_promote_price());
                    }
                }else{
                    // A full last row is left alone and pairing starts on a new row; a half-filled
                    // one is removed and kept in last, with count 1 so the next goods fills its
                    // right side.
                    last = rows.get(rowsSize - 1);
                    if(last.second != null){
                        last = null;
                    }else{
                        // 未填满的最后一行先移除，填充后再重新加入
                        rows.remove(rowsSize - 1);
                        count = 1;
                    }
                }

                for (GoodsInfo goods : goodsList) { // 品牌界面中，品牌下的产品列表
                    if(goodsId == null || !goods.getGoods_id().equals(goodsId)) {
                        if (count % 2 == 0) {
                            last = new GoodsInfoPair();

                            last.first = goods;
                        } else {
                            last.second = goods;

                            rows.add(last);
                            last = null;
                        }
                        count++;
                    }
                }

                // Catches a last row that only has a left item, such as after an odd number of
                // goods.
                if(last != null){ // 如果采集到了最后一个商品信息，但是还未放到rows集合中，那么就放到rows集合中
                    rows.add(last);
                }

                // Refreshes the whole list, since rows may have been removed and re-added as well
                // as appended.
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Re-tapping the selected tab flips between its two sort orders and reloads from page 0,
         * but only while idle and if it has sort orders. Tapping another tab loads it if it was
         * never loaded and shows its list in place of the old one.
         */
        @Ids(ids = -1) private void onSortClick(){
            if(selectedSortIndex == sortIndex){
                if(loading == 0 && sortOrder != null){
                    if(sortOrder == sortOrders[0]){
                        sortOrder = sortOrders[1];
                    }else{
                        sortOrder = sortOrders[0];
                    }

                    // Page -1 and empty rows make loadMoreForTab fetch page 0 again in the new
                    // order.
                    page = -1; // 重置
                    rows.clear();
                    adapter.notifyDataSetChanged();
                    loadMoreForTab(sortIndex);
                    highlightTab(sortIndex); // 再次点击当前tab时切换排序方式
                }
            }else{
                loadMoreForTab(sortIndex); // 加载该tab页标签下的商品信息。
                // The tab selected before this tap is hidden using selectedSortIndex, which
                // highlightTab then moves to this tab.
                sortTabs[selectedSortIndex].recyclerView.setVisibility(View.INVISIBLE); // 不显示以前的tab页标签里边的内容
                sortTabs[sortIndex].recyclerView.setVisibility(View.VISIBLE);
                highlightTab(sortIndex);
            }
        }

    }

    /**
     * Always removes the footer first. While more pages may exist, it adds the tab's loader back
     * in a posted task, so the footer comes back after the current work on the main thread. An
     * empty or failed page leaves the list with no footer, which stops further loading for that
     * tab.
     */
    private void updateFooter(final SortTabHolder sortTab, boolean noMorePages){
        sortTab.adapter.setFooterItem(null);
        if(!noMorePages){ // 还有下一页
            contentView.post(new Runnable() {

                @Override
                public void run() {
                    sortTab.adapter.setFooterItem(sortTab.loader);
                }
            });
        }
    }

    /**
     * Only sends a request for a tab that has no page yet (page < 0) and no request in flight; a
     * tab that already loaded keeps its rows when it is shown again.
     */
    private void loadMoreForTab(int tabId){

        SortTabHolder sortTab = sortTabs[tabId];

        if(sortTab.page < 0){
            if(sortTab.loading == 0) {
                sortTab.loading = 1;

                requestGoods(0, tabId, sortTab.sortBy, sortTab.sortOrder, swipeLayout);
            }
        }
    }

    /**
     * Builds one paged request for the current type, with page, sort field and order set on all of
     * them. The id goes into a field that depends on the type; today's list uses no id, and search
     * uses the URL-encoded keyword instead. tabId goes with the request as its tag and comes back
     * as tabIndex in onPageResult. Every call passes the swipeLayout field, so the first branch at
     * the end is only taken if that field is null.
     */
    private void requestGoods(int page, int tabId, String sortBy, String sortOrder, MySwipeRefreshLayout swipeLayout){
        PageReqBase pageReq = null;
        if(type == TYPE_BRAND){
            GetBrandInfoReq req = new GetBrandInfoReq();
            pageReq = req;
            req.setPage(page);
            req.setBrandid(id);
            req.setSortby(sortBy);
            req.setSortorder(sortOrder);
        }else if(TYPE_SECOND_CAT == type){
            GetCatGoodsListReq req = new GetCatGoodsListReq();
            pageReq = req;
            req.setPage(page);
            req.setSecondcatid(id);
            req.setSortby(sortBy);
            req.setSortorder(sortOrder);
        }else if(TYPE_THIRD_CAT == type){
            GetCatGoodsListReq req = new GetCatGoodsListReq();
            pageReq = req;
            req.setPage(page);
            req.setThirdcatid(id);
            req.setSortby(sortBy);
            req.setSortorder(sortOrder);
        }else if(TYPE_ADDITION_CAT == type){
            GetCatGoodsListReq req = new GetCatGoodsListReq();
            pageReq = req;
            req.setPage(page);
            req.setAdditioncatid(id);
            req.setSortby(sortBy);
            req.setSortorder(sortOrder);
        }else if(TYPE_SEARCH == type) { // 搜索
            GetSearchGoodsListReq req = new GetSearchGoodsListReq();
            pageReq = req;
            req.setPage(page);
            try {
                // Java requires UTF-8 support, so the catch only logs.
                req.setKeywords(URLEncoder.encode(keyword, "utf-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            req.setSortby(sortBy);
            req.setSortorder(sortOrder);
        }else if(TYPE_LABEL == type) { // 标签
            GetLabelGoodsListReq req = new GetLabelGoodsListReq();
            pageReq = req;
            req.setLabelid(id);
            req.setPage(page);
            req.setSortby(sortBy);
            req.setSortorder(sortOrder);
        }else if(TYPE_ACTIVITY == type) { // 活动
            GetActivityGoodsListReq req = new GetActivityGoodsListReq();
            pageReq = req;
            req.setActid(id);
            req.setPage(page);

            req.setSortby(sortBy);
            req.setSortorder(sortOrder);
        }else if(TYPE_TODAY == type){
            GetTodayGoodsListReq req = new GetTodayGoodsListReq();
            pageReq = req;
            req.setPage(page);
            req.setSortby(sortBy);
            req.setSortorder(sortOrder);
        }else if(TYPE_ADVERT == type){
            GetAdvertGoodsListReq req = new GetAdvertGoodsListReq();
            pageReq = req;
            req.setPage(page);
            req.setAdvertinfoid(id);
            req.setSortby(sortBy);
            req.setSortorder(sortOrder);
        }
        if(swipeLayout == null) {
            request(pageReq, tabId);
        }else{
            request(pageReq, tabId, swipeLayout);
        }
    }

    /**
     * Redraws the history words in list order, most recent first; tag 1 marks each view so onClick
     * reads the word from the TextView itself.
     */
    private void showHistoryKeywords(){
        history.removeAllViews();
        for(String keyword : historyKeywords){
            TextView text = (TextView) inflater.inflate(R.layout.history_keyword_item, history, false);
            text.setText(keyword);
            history.addView(text);
            text.setOnClickListener(this);
            text.setTag(1);
        }

        App.prepareViewGroup(history);
    }

    @Override
    public void onClick(View view) {
        // Only the keyword views set up in showHotKeywords and showHistoryKeywords are given this
        // listener, and each has an Integer tag.
        int wordType = (int) view.getTag();

        String word = null;

        if(wordType == 0) { // 来自热门搜索，获取到热门搜索词
            TextView historyText = (TextView) view.findViewById(R.id.historyText); // 热搜
            word = historyText.getText().toString();
        }else if(wordType == 1) { // 来自历史搜索记录
            TextView textView = (TextView) view;
            word = textView.getText().toString();
        }

        // An empty word starts no search and leaves the keyboard as it is.
        if(!TextUtils.isEmpty(word)) {
            KeyboardUtils.hideKeyboard(view);

            searchBox.setText(word);

            searchKeyword(word); // 按这个搜索词搜索
        }
    }

    // 按指定的搜索词重新搜索
    private void searchKeyword(String word){

        // Setting firstLoad makes the response rebuild the tabs for this word and switch from the
        // search panel to the results.
        firstLoad = true;

        keyword = word;

        // The word is stored and the history redrawn before the request is sent, so a repeated
        // search moves its word to the front right away.
        saveHistory(word); // 保存历史记录

        showHistoryKeywords(); // 把历史搜索词加载到界面上

        requestGoods(0, 0, null, null, swipeLayout);

        searchHint.setVisibility(View.GONE);// 未获得搜索结果时显示的窗口  隐藏
    }

    /**
     * 存储历史记录
     */
    private void saveHistory(String word) {
        // Moves a repeated word to the front instead of storing it twice. Example: [a,b,c] and
        // word b gives [a,c] after the removal and [b,a,c] after addFirst. The loop stops right
        // after the removal, so its iterator is not used again.
        int count = 0;
        for(String keyword : historyKeywords){
            if(keyword.equals(word)){
                historyKeywords.remove(count); // 如果有重复的，则去掉然后加到最前面
                break;
            }
            count++;
        }

        historyKeywords.addFirst(word);

        // With MAX_HISTORY 10, an eleventh distinct word drops the oldest one at the tail.
        while(historyKeywords.size() > MAX_HISTORY){
            historyKeywords.removeLast();
        }

        // Saved to the same file onCreate loads it from, so history carries over to the next
        // search screen.
        FileUtils.saveObject(historyKeywords, "history_keyword.json");
    }

    @Ids(ids = R.id.backBtn) private void closeActivity(){
        finish(); // 退出此Activity
    }

    /**
     * Runs both for the search button and for the keyboard's search action on the edit box.
     */
    @Ids(ids = R.id.searchBtn)
    @EditorAction(id = R.id.searchBox, action = EditorInfo.IME_ACTION_SEARCH)
    private void onSearchClick(View view){
        String word = searchBox.getText().toString();
        if(TextUtils.isEmpty(word)){
            showToast("请输入搜索关键字");
        }else {
            // A text containing SITE_DOMAIN opens in MLWebActivity with OPEN_IN_BROWSER_SUFFIX
            // removed and is not added to history; any other text is hidden from the box and
            // searched.
            if(word.contains(SITE_DOMAIN)) {
                String mlUrl = word.replace(OPEN_IN_BROWSER_SUFFIX, "");
                KeyboardUtils.hideKeyboard(view);
                startActivityWith(MLWebActivity.class, new Param("mlUrl", mlUrl));
            }else{
                searchBox.setVisibility(View.GONE);
                searchKeyword(word);

                KeyboardUtils.hideKeyboard(view);
            }
        }
    }

}
