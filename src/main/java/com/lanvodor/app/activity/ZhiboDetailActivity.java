/*
 * Shows one zhibo entry as a scrolling list of header, text, image and product rows, with an
 * optional video player on top and a goods pop-up menu with an embedded web product page below.
 * onCreate starts one GetZhiboInfoReq, and onZhiboInfoLoaded turns the response into the row list,
 * the goods list, the footer count, the share button and the player. The response is kept in
 * zhiboInfo, which the header row and the share dialog read later. The video controls share
 * lastTouchTime and seeking, so taps, seek-bar drags and player progress callbacks together decide
 * when the top and play bars hide themselves. Several methods marked with ApiMethod answer calls
 * from the web page, such as the token request, share data and navigation, and the login result is
 * sent back into the page as JavaScript.
 */
package com.lanvodor.app.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.annotation.ActivityResult;
import com.lanvodor.app.annotation.ApiMethod;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.ParamName;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.adapter.MultiTypeAdapterFactory;
import com.lanvodor.app.adapter.ItemFactory;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.adapter.MultiTypeAdapter;
import com.lanvodor.app.adapter.ReflectHolderFactory;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.model.GoodsNameFormat;
import com.lanvodor.app.msg.GetZhiboInfoReq;
import com.lanvodor.app.msg.GetZhiboInfoRes;
import com.lanvodor.app.msg.GetZhiboInfoRes.DataItem;
import com.lanvodor.app.msg.GetZhiboInfoRes.GoodsInfo;
import com.lanvodor.app.msg.TokenAndDevId;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.ImeiUtils;
import com.lanvodor.app.widgets.MyRecyclerView;
import com.lanvodor.app.widgets.MySwipeRefreshLayout;
import com.lanvodor.app.widgets.MyWebView;
import com.lanvodor.app.widgets.NetImageView;
import com.lanvodor.app.widgets.OnCloseListener;
import com.lanvodor.app.widgets.PropLayout;
import com.lanvodor.app.widgets.ShareDialog;
import com.lanvodor.app.widgets.VideoPlayer;

import java.util.ArrayList;
import java.util.List;

@Controller(layout = R.layout.activity_zhibo_info)
public class ZhiboDetailActivity extends BaseActivity implements SeekBar.OnSeekBarChangeListener, OnCloseListener, VideoPlayer.PlayerListener {
    /**
     * Idle time in milliseconds after the last touch before onProgress hides the play and top bars
     * while the video plays.
     */
    private static final long HIDE_DELAY_MS = 3000;

    /**
     * Key under which zhiboId is read through FieldInfo; callers starting this screen use it for
     * the id to load.
     */
    public static final String EXTRA_ZHIBO_ID = "zhiboId";

    @FieldInfo(name = EXTRA_ZHIBO_ID)
    private Integer zhiboId;

    @Bind(values = R.id.hint)
    private TextView hintText;
    @Bind(values = R.id.swipe)
    private MySwipeRefreshLayout swipeRefresh;
    @Bind(values = R.id.listView)
    private MyRecyclerView listView;
    /**
     * Adapter for the main list; it is built in onCreate but only attached to listView after a
     * usable response arrives.
     */
    private MultiTypeAdapter<DataItem> listAdapter;
    @Bind(values = R.id.goodsList)
    private MyRecyclerView goodsList;
    @Bind(values = R.id.popMenu)
    private View popMenu;
    @IntRes(R.anim.pop_hide)
    private Animation popHideAnim;
    @IntRes(R.anim.pop_show)
    private Animation popShowAnim;
    @Bind(values = R.id.topBar)
    View topBar;
    @Bind(values = R.id.myWebView)
    private MyWebView webView;
    @Bind(values = R.id.productPage)
    private View productPage;
    @Bind(values = R.id.rightBtn, visibility = View.GONE)
    private View rightBtn;
    @Bind(values = R.id.num)
    private TextView goodsNumText;
    @Bind(values = R.id.footer)
    private View footer;
    @Bind(values = R.id.shareBtn)
    private View shareBtn;
    @Bind(values = R.id.headerImg)
    private NetImageView headerImg;
    @Bind(values = R.id.playBtn)
    private View playBtn;
    @Bind(values = R.id.seekBar)
    private SeekBar seekBar;
    @Bind(values = R.id.videoContent)
    private RelativeLayout videoContent;
    @Bind(values = R.id.play)
    private ImageView playImg;
    @Bind(values = R.id.currTime)
    private TextView currTimeText;
    @Bind(values = R.id.duration)
    private TextView durationText;
    @Bind(values = R.id.progress)
    private ProgressBar progressBar;
    @Bind(values = R.id.videoPanel)
    private View videoPanel;
    @Bind(values = R.id.playBar)
    private View playBar;
    /**
     * Built only when the response holds at least one type 4 row with goods; otherwise it stays
     * null and the footer is hidden.
     */
    private MultiTypeAdapter<GoodsInfo> goodsAdapter;
    @IntRes(R.anim.video_play_bar_pop_show)
    Animation playBarShowAnim;
    @IntRes(R.anim.video_play_bar_pop_hide)
    Animation playBarHideAnim;
    @IntRes(R.anim.video_top_bar_pop_show)
    Animation topBarShowAnim;
    @IntRes(R.anim.video_top_bar_pop_hide)
    Animation topBarHideAnim;

    /**
     * Time of the last user interaction with the video controls, or -1 while the seek bar is being
     * dragged or before playback starts; -1 turns auto-hide off.
     */
    private long lastTouchTime = -1;
    /**
     * Created once a response with a video id arrives; stays null when there is no video, so every
     * lifecycle and control method checks it first.
     */
    private VideoPlayer player = null;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so player progress callbacks do
     * not move the seek bar under the user's finger.
     */
    private boolean seeking = false;
    /**
     * Set only after data and p_zhibo are both non-null, so HeaderViewHolder and showShareDialog
     * can read both without further checks.
     */
    private GetZhiboInfoRes zhiboInfo = null;
    /**
     * Goods pulled from type 4 rows, in list order; it backs goodsAdapter and the footer count.
     */
    private List<GoodsInfo> goodsItems = null;
    /**
     * Created lazily and shared by showShareDialog and shareFromPage, so onBackPressed has a
     * single dialog to dismiss.
     */
    private ShareDialog shareDialog = null;
    /**
     * These four values are set together by share and read by shareFromPage; rightBtn becomes
     * visible only after they are set.
     */
    private String shareUrl = null;
    private String shareTitle = null;
    private String shareSubTitle = null;
    private String shareImageUrl = null;

    /**
     * Pausing mirrors the pause branch of togglePlay, so on return the controls are shown with the
     * play icon and the screen may turn off again.
     */
    @Override
    protected void onPause() {
        if (player != null && player.isPlaying()) {
            player.onPause();
            // The keep-screen-on flag is held only while the video plays, so it is cleared along
            // with the pause.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            playImg.setImageResource(R.drawable.start_play);
            topBar.setVisibility(View.VISIBLE);
            playBar.setVisibility(View.VISIBLE);
        }
        super.onPause();
    }

    /**
     * The player is resumed only at the player level; the play icon stays as set in onPause until
     * the user taps play.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (player != null)
            player.onResume();
    }

    /**
     * Releases the player before the activity goes away; nothing happens when no video was loaded.
     */
    @Override
    protected void onDestroy() {
        if (player != null)
            player.onDestroy();
        super.onDestroy();
    }

    /**
     * Called from onCreate and from the retry button; swipeRefresh is passed to request so its
     * refreshing state marks a request in flight.
     */
    public void loadData() {
        // Skips the call while a request is already refreshing, so repeated retry taps do not send
        // duplicate requests.
        if (!swipeRefresh.isRefreshing()) {
            GetZhiboInfoReq req = new GetZhiboInfoReq();
            req.setZhibo_id(zhiboId);
            request(req, swipeRefresh);
        }
    }

    /**
     * Sets up the web view, seek bar and back button, sends the first request, then builds the
     * list adapter whose row types come from each item's item_type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window format and keep-screen-on flag are set before super.onCreate, and the bound
        // views are used only after it returns.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        webView.setRefreshable(false);
        webView.setJsProcessor(this);
        webView.setDragDownCloseListener(this);
        goodsList.setListener(this);
        // User pull-to-refresh is turned off, so loadData runs only from here and from the retry
        // button.
        swipeRefresh.setEnabled(false);
        loadData();

        seekBar.setOnSeekBarChangeListener(this);

        findViewById(R.id.goback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The header holder fills the first position from zhiboInfo; the five classes given to
        // ItemFactory cover the row types 0 through 4 that getItemType returns.
        listAdapter = MultiTypeAdapterFactory.create(null, new HeaderViewHolder(), null,
                new ItemFactory<DataItem>(this, DefaultViewHolder.class,
                        ImageViewHolder.class, TitleViewHolder.class, ContentViewHolder.class,
                        ProductViewHolder.class) {

                    // Maps an item to a row type: 1 to 4 pass through and anything else becomes 0.
                    // For example item_type 2 gives 2, item_type 7 gives 0, and item_type 4 with
                    // null goods gives 0.
                    @Override
                    public int getItemType(int position, DataItem data) {
                        int type = data.getItem_type();
                        // goods items without goods fall back to the default view
                        if (type < 1 || type > 4 || (data.getItem_type() == 4 && data.getGoods() == null))
                            return 0;
                        return type;
                    }
                });
    }

    /**
     * Retry only reloads while the failure hint is shown; after a successful load the hint is
     * invisible and taps do nothing.
     */
    @Ids(ids = R.id.retryBtn)
    private void onRetryClick() {
        if (hintText.getVisibility() == View.VISIBLE) {
            loadData();
        }
    }

    /**
     * Any null along res, data or p_zhibo leaves the old state alone and shows the failure hint;
     * otherwise it fills every part of the screen from the one response.
     */
    @Responses(responses = GetZhiboInfoRes.class, async = true)
    private void onZhiboInfoLoaded(GetZhiboInfoRes res) {
        swipeRefresh.setRefreshing(false);
        // swipeRefresh was stopped above, so a retry can pass the check in loadData after any
        // outcome.
        if (res == null) {
            hintText.setVisibility(View.VISIBLE);
        } else {
            GetZhiboInfoRes.Data data = res.getData();
            if (data == null) {
                hintText.setVisibility(View.VISIBLE);
            } else {
                GetZhiboInfoRes.ZhiboInfo info = data.getP_zhibo();
                if (info == null) {
                    hintText.setVisibility(View.VISIBLE);
                } else {
                    // Stored before the adapter is attached, because HeaderViewHolder reads
                    // zhiboInfo when the list first draws.
                    zhiboInfo = res;
                    List<DataItem> items = data.getList();
                    listAdapter.setDataList(items);
                    listView.setAdapter(listAdapter);
                    listView.setVisibility(View.VISIBLE);
                    hintText.setVisibility(View.INVISIBLE);

                    // Uses the same rule as getItemType: only type 4 rows with non-null goods
                    // count. Three such rows, one with null goods, give two goods and a footer
                    // showing "2".
                    goodsItems = new ArrayList<GetZhiboInfoRes.GoodsInfo>();
                    if (!EmptyUtils.isEmpty(items)) {
                        for (DataItem item : items) {
                            if (item.getItem_type() == 4) {
                                GoodsInfo goods = item.getGoods();
                                if (goods != null) {
                                    goodsItems.add(goods);
                                }
                            }
                        }
                    }
                    // With no goods the footer is hidden, so the shopCart control that opens the
                    // pop menu cannot be reached.
                    if (!EmptyUtils.isEmpty(goodsItems)) {
                        goodsAdapter = MultiTypeAdapterFactory.create(goodsItems, new ReflectHolderFactory(this, GoodsViewHolder.class));
                        goodsList.setAdapter(goodsAdapter);
                        footer.setVisibility(View.VISIBLE);
                        goodsNumText.setText(Integer.toString(goodsItems.size()));
                    } else {
                        footer.setVisibility(View.GONE);
                    }

                    // The share button is shown only when a share url exists; showShareDialog
                    // relies on this, as it reads zhiboInfo without a null check.
                    if (!TextUtils.isEmpty(data.getZhibo_share_url())) {
                        shareBtn.setVisibility(View.VISIBLE);
                    }

                    // An empty video id hides the whole video panel, and player stays null so all
                    // video callbacks and controls do nothing.
                    String videoId = info.getVideo_id();
                    if (TextUtils.isEmpty(videoId)) {
                        videoPanel.setVisibility(View.GONE);
                    } else {
                        videoPanel.setVisibility(View.VISIBLE);

                        // The player is built with the LEPLAYER_UUID meta-data value, placed in
                        // videoContent, and given this activity as listener for progress, start
                        // and completion events.
                        player = new VideoPlayer(contentView.getContext(), getMetaData("LEPLAYER_UUID"));
                        videoContent.addView(player);
                        player.setVuid(videoId);
                        player.setListener(this);

                        playBtn.setVisibility(View.VISIBLE);

                        // The header image serves as the poster over the video until playVideo
                        // hides it.
                        headerImg.loadImage(data.getP_zhibo().getPic_url());
                    }
                }
            }
        }
    }

    /**
     * Opens the share dialog with the loaded title, subtitle, share url and picture; it is
     * reachable only after a load that showed shareBtn.
     */
    @Ids(ids = R.id.shareBtn)
    private void showShareDialog() {
        // zhiboInfo is non-null here because shareBtn is made visible only in the success branch
        // of onZhiboInfoLoaded.
        GetZhiboInfoRes.Data data = zhiboInfo.getData();
        GetZhiboInfoRes.ZhiboInfo info = data.getP_zhibo();
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, (ViewGroup) contentView);
        }
        shareDialog.setShareContent(true, info.getTitle(), info.getSub_title(), data.getZhibo_share_url(), info.getPic_url());
    }

    /**
     * Called when the web view is dragged down; it closes the pop menu and, through hidePopMenu,
     * the product page.
     */
    @Override
    public void onClose(View view) {
        hidePopMenu();
    }

    /**
     * Back closes the topmost layer first: the share dialog, then the pop menu, and only then the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        } else if (popMenu.getVisibility() == View.VISIBLE) {
            hidePopMenu();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Also bound to clearCart; hides the pop menu and, when a product page is open, hides that
     * too.
     */
    @Ids(ids = R.id.clearCart)
    private void hidePopMenu() {
        // The animation starts before the view goes GONE, so the hide animation plays on the view
        // as it disappears.
        popMenu.startAnimation(popHideAnim);
        popMenu.setVisibility(View.GONE);

        // The product page is hidden 150 ms later, after the pop menu has started to leave.
        if (productPage.getVisibility() == View.VISIBLE) {
            popMenu.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideProductPage();
                }
            }, 150);
        }
    }

    /**
     * Hides the embedded product page and clears the web content so the next goods opens on an
     * empty page.
     */
    @Ids(ids = R.id.productPage)
    private void hideProductPage() {
        productPage.setVisibility(View.INVISIBLE);
        webView.clearContent();
    }

    /**
     * Opens the goods menu with its show animation; the entry control sits in the footer, which is
     * only visible when goods exist.
     */
    @Ids(ids = R.id.shopCart)
    void showPopMenu() {
        popMenu.startAnimation(popShowAnim);
        popMenu.setVisibility(View.VISIBLE);
    }

    /**
     * First play from the poster: starts playback, holds the screen on, shows the buffering
     * progress bar until onPlayStart hides it, and swaps the icon to stop.
     */
    @Ids(ids = R.id.playBtn)
    void playVideo() {
        if (player != null) {
            player.play();
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            playBar.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            playImg.setImageResource(R.drawable.stop_play);
            // Poster and big play button are hidden, so the video surface shows; they are not
            // shown again after completion.
            headerImg.setVisibility(View.INVISIBLE);
            playBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * A tap on the video area flips both bars together, with animations, and restarts the
     * auto-hide timer from this tap.
     */
    @Ids(ids = R.id.videoContent)
    void toggleControls() {
        if (playBar.getVisibility() == View.VISIBLE) {
            playBar.startAnimation(playBarHideAnim);
            playBar.setVisibility(View.GONE);

            topBar.startAnimation(topBarHideAnim);
            topBar.setVisibility(View.GONE);
        } else {
            playBar.startAnimation(playBarShowAnim);
            playBar.setVisibility(View.VISIBLE);

            topBar.startAnimation(topBarShowAnim);
            topBar.setVisibility(View.VISIBLE);
        }

        // Setting the time on both show and hide means onProgress waits a full HIDE_DELAY_MS after
        // the tap before hiding again.
        lastTouchTime = System.currentTimeMillis();
    }

    /**
     * Play/pause button: pausing shows both bars and lets the screen turn off, while playing
     * leaves the bars for onProgress to hide after the delay.
     */
    @Ids(ids = R.id.play)
    void togglePlay() {
        if (player != null) {
            if (player.isPlaying()) {
                // The bars are forced visible so a paused video always shows its controls.
                player.pause();
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                playImg.setImageResource(R.drawable.start_play);
                topBar.setVisibility(View.VISIBLE);
                playBar.setVisibility(View.VISIBLE);
            } else {
                player.play();
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                playImg.setImageResource(R.drawable.stop_play);
            }
        }
    }

    /**
     * While the user drags, shows the time at the thumb; progress is a percent of the duration.
     * For example progress 50 with a 240000 ms duration gives 120 seconds, shown as "02:00".
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            // Dividing by 100 turns the percent into a fraction, and dividing by 1000 turns
            // milliseconds into seconds.
            float currTime = ((float)progress * player.getDuration() / 100 / 1000);
            currTimeText.setText(String.format("%02d:%02d", (int)(currTime / 60), (int)(currTime % 60)));
        }
    }

    /**
     * Marks the drag start so onProgress stops moving the bar and auto-hide is off.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        seeking = true;
        // -1 fails the lastTouchTime > 0 test in onProgress, so the bars cannot hide mid-drag.
        lastTouchTime = -1;
    }

    /**
     * Seeks to the chosen percent of the duration, then lets progress updates resume and restarts
     * the auto-hide timer from the release.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Percent to milliseconds: a 240000 ms duration at progress 50 gives 2400 × 50 = 120000
        // ms.
        player.seekTo((long)(player.getDuration() / 100.0F * seekBar.getProgress()));
        seeking = false;
        lastTouchTime = System.currentTimeMillis();
    }

    /**
     * Player progress callback: moves the seek bar, shows elapsed time as mm:ss, and auto-hides
     * the bars; ignored while seeking.
     */
    @Override
    public void onProgress(int progress) {
        // Updates are dropped during a drag so they do not fight the user's finger or overwrite
        // the time shown by onProgressChanged.
        if (!seeking) {
            seekBar.setProgress(progress);
            long time = player.getCurrentPosition() / 1000;
            currTimeText.setText(String.format("%02d:%02d", time / 60, time % 60));

            long curr = System.currentTimeMillis();
            // Hides only when a touch time is set, more than 3000 ms have passed since it, and the
            // bars are still shown. A tap at 10000 ms and a callback at 13001 ms hides them; one
            // at 12500 ms does not.
            if (lastTouchTime > 0 && curr - lastTouchTime > HIDE_DELAY_MS && playBar.getVisibility() == View.VISIBLE) {
                playBar.startAnimation(playBarHideAnim);
                playBar.setVisibility(View.GONE);
                topBar.startAnimation(topBarHideAnim);
                topBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * First frame: starts the auto-hide timer, shows the total length, and removes the buffering
     * indicator that playVideo showed.
     */
    @Override
    public void onPlayStart() {
        lastTouchTime = System.currentTimeMillis();
        // Milliseconds to whole seconds, then mm:ss; 185000 ms gives 185 seconds, shown as
        // "03:05".
        long time = player.getDuration() / 1000;
        durationText.setText(String.format("%02d:%02d", time / 60, time % 60));
        progressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * At the end, the state matches a pause: play icon, both bars visible and the screen allowed
     * to sleep.
     */
    @Override
    public void onPlayComplete() {
        playImg.setImageResource(R.drawable.start_play);
        topBar.setVisibility(View.VISIBLE);
        playBar.setVisibility(View.VISIBLE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Shares the content the web page gave through share; rightBtn starts GONE and only share
     * makes it visible, so title and url are non-empty here.
     */
    @Ids(ids = R.id.rightBtn)
    private void shareFromPage() {
        if (shareDialog == null) {
            shareDialog = new ShareDialog(this, (ViewGroup) contentView);
        }
        shareDialog.setShareContent(true, shareTitle, shareSubTitle, shareUrl, shareImageUrl);
    }


    /**
     * Page call that stores share content; it needs a non-empty title and url, checked in that
     * order, and shows a toast for the first one missing.
     */
    @ApiMethod(enabled = false, name = "share2")
    private void share(@ParamName(value = "url") String url,
                       @ParamName(value = "title") String title,
                       @ParamName(value = "subTitle") String subTitle,
                       @ParamName(value = "sImageUrl") String sImageUrl) {
        // On either toast no field changes, so any earlier share content stays and rightBtn keeps
        // its state.
        if (TextUtils.isEmpty(title)) {
            showToast("title不能为空");
        } else if (TextUtils.isEmpty(url)) {
            showToast("url不能为空");
        } else {
            shareUrl = url;
            shareTitle = title;
            shareSubTitle = subTitle;
            shareImageUrl = sImageUrl;

            rightBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Page call that turns pull-to-refresh of the web view on or off; onCreate starts it off.
     */
    @ApiMethod(enabled = false, name = "refreshable")
    private void setRefreshable(@ParamName(value = "isfresh") Boolean refreshable) {
        webView.setRefreshable(refreshable);
    }

    @ApiMethod(enabled = false, name = "hideBackBtn")
    private void hideBackBtn() {
    }

    @ApiMethod(enabled = false, name = "showBackBtn")
    private void showBackBtn() {
    }

    /**
     * Page call that always answers "1", letting the page tell it runs inside the app.
     */
    @ApiMethod(name = "isApp")
    private String isApp() {
        return "1";
    }

    /**
     * Page call for the session token and device id; when userLogin is true and no user is logged
     * in it opens the login screen and returns code 201 with null token and device id.
     */
    @ApiMethod(name = "getToken")
    private TokenAndDevId getToken(@ParamName(value = "userLogin") Boolean userLogin) {
        TokenAndDevId tokenAndDevId = new TokenAndDevId();
        // A null or false userLogin never opens login, so it falls to the 200 branch with whatever
        // token the session holds.
        if (userLogin != null && userLogin && !App.userSession.isLoggedIn()) {
            super.openLogin();
            tokenAndDevId.code = 201;
            tokenAndDevId.message = "未登录";
            tokenAndDevId.token = null;
            tokenAndDevId.devId = null;
        } else {
            // The success answer carries the current session token and the device id from
            // ImeiUtils.
            tokenAndDevId.code = 200;
            tokenAndDevId.message = "成功";
            tokenAndDevId.token = App.userSession.getToken();
            tokenAndDevId.devId = ImeiUtils.getImei();
        }
        return tokenAndDevId;
    }

    /**
     * Page call that opens BrandActivity with a type number chosen by actionType; an empty
     * actionType or actionId does nothing.
     */
    @ApiMethod(enabled = false, name = "goToAction")
    public void goToAction(@ParamName(value = "actionType") String actionType,
                           @ParamName(value = "actionId") String actionId,
                           @ParamName(value = "actionName") String actionName) {
        if (!TextUtils.isEmpty(actionType) && !TextUtils.isEmpty(actionId)) {
            // The id is parsed and turned back into a string, so "012" is passed as "12", and a
            // non-numeric actionId throws NumberFormatException before any branch runs.
            int id = Integer.parseInt(actionId);
            // Type mapping: "1" gives 6, "2" gives 0, "31" gives 1, "32" gives 2. For example
            // actionType "31" with actionId "12" opens BrandActivity with id "12" and type 1;
            // other values open nothing.
            if (actionType.equals("1")) {
                startActivityWith(BrandActivity.class,
                        new Param("name", actionName),
                        new Param("id", Integer.toString(id)),
                        new Param("type", 6));
            } else if (actionType.equals("2")) {
                startActivityWith(BrandActivity.class,
                        new Param("name", actionName),
                        new Param("id", Integer.toString(id)),
                        new Param("type", 0));
            } else if (actionType.equals("3")) {
                // type 3 opens nothing
            } else if (actionType.equals("31")) {
                startActivityWith(BrandActivity.class,
                        new Param("name", actionName),
                        new Param("id", Integer.toString(id)),
                        new Param("type", 1));
            } else if (actionType.equals("32")) {
                startActivityWith(BrandActivity.class,
                        new Param("name", actionName),
                        new Param("id", Integer.toString(id)),
                        new Param("type", 2));
            }
        }
    }

    /**
     * On the result for request code 2 the current token is handed to the page by calling its
     * user_login_res function.
     */
    @ActivityResult(requestCode = 2)
    private void onLoginResult(Intent intent) {
        String token = App.userSession.getToken();
        // The token is put inside single quotes as a JavaScript string literal in the loaded URL.
        webView.loadUrl("javascript:user_login_res('" + token + "')");
    }


    @Controller(layout = R.layout.first_page_list_item_1)
    public class DefaultViewHolder extends ListItemHolder<DataItem> {
    }

    /**
     * Row for item type 2: item_value is shown as plain text in the title view.
     */
    @Controller(layout = R.layout.zhibo_title_item)
    public class TitleViewHolder extends ListItemHolder<DataItem> {
        @Bind(values = R.id.title)
        TextView titleText;

        @Override
        protected void refresh(boolean varChanged) {
            titleText.setText(data.getItem_value());
        }
    }

    /**
     * Row for item type 1: item_value is an image url, and the frame is resized to the loaded
     * image's aspect ratio.
     */
    @Controller(layout = R.layout.zhibo_img_item)
    public class ImageViewHolder extends ListItemHolder<DataItem> implements NetImageView.OnImageLoadedListener {
        @Bind(values = R.id.prop)
        PropLayout propLayout;
        @Bind(values = R.id.img)
        NetImageView image;

        /**
         * The loaded listener is set once when the view is prepared, so every later image load
         * sizes this row.
         */
        @Override
        protected void prepareView() {
            image.setLoadedListener(this);
        }

        @Override
        protected void refreshContent() {
            loadImage();
        }

        @Override
        protected void refresh(boolean varChanged) {
            loadImage();
        }

        private void loadImage() {
            image.loadImage(data.getItem_value());
        }

        /**
         * Sets the frame's height-to-width ratio from the bitmap; a 600 wide by 400 high image
         * gives 400 / 600 ≈ 0.667. Returning false leaves the result to the image view's own
         * handling.
         */
        @Override
        public boolean onImageLoaded(String url, NetImageView view, Bitmap bmp) {
            int width = bmp.getWidth();
            int height = bmp.getHeight();
            propLayout.setProportion((float)height / (float)width);
            return false;
        }
    }

    /**
     * First row of the list; it reads the screen's zhiboInfo, not its own item, to show title,
     * author and time.
     */
    @Controller(layout = R.layout.zhibo_header_item)
    public class HeaderViewHolder extends ListItemHolder<DataItem> {
        @Bind(values = R.id.img)
        NetImageView image;
        @Bind(values = R.id.user)
        TextView userText;
        @Bind(values = R.id.title)
        TextView titleText;
        @Bind(values = R.id.addTime)
        TextView addTimeText;


        @Override
        protected void refresh(boolean varChanged) {
            // zhiboInfo is set before the adapter is attached, so data and p_zhibo are non-null
            // when this runs.
            GetZhiboInfoRes.ZhiboInfo info = zhiboInfo.getData().getP_zhibo();
            // With a video the picture is hidden here, since the video panel already shows it as
            // the poster.
            if (!TextUtils.isEmpty(info.getVideo_id())) {
                image.setVisibility(View.GONE);
            } else {
                image.loadImage(info.getPic_url());
            }

            addTimeText.setText(info.getAdd_time());
            titleText.setText(info.getTitle());
            userText.setText(info.getUser_name());
        }
    }

    /**
     * Row for item type 3: item_value shown as body text.
     */
    @Controller(layout = R.layout.zhibo_content_item)
    public class ContentViewHolder extends ListItemHolder<DataItem> {
        @Bind(values = R.id.content)
        TextView contentText;

        @Override
        protected void refresh(boolean varChanged) {
            contentText.setText(data.getItem_value());
        }
    }

    /**
     * Row for item type 4; it shows the goods picture, price with a "¥" prefix and name, and hides
     * itself when goods is null.
     */
    @Controller(layout = R.layout.zhibo_product_item)
    public class ProductViewHolder extends ListItemHolder<DataItem> {
        @Bind(values = R.id.img)
        NetImageView image;
        @Bind(values = R.id.price)
        TextView priceText;
        @Bind(values = R.id.name)
        TextView nameText;

        @Override
        protected void refreshContent() {
            // Only the picture is reloaded here; price and name are set in refresh.
            GoodsInfo goods = data.getGoods();
            if (goods != null) {
                image.loadImage(goods.getGoods_thumb());
            }
        }

        @Override
        protected void refresh(boolean varChanged) {
            // getItemType already sends type 4 rows without goods to the default row, so the GONE
            // branch covers only a holder reached some other way.
            GoodsInfo goods = data.getGoods();
            if (goods != null) {
                getView().setVisibility(View.VISIBLE);
                image.loadImage(goods.getGoods_thumb());
                priceText.setText("¥" + goods.getTarget_promote_price());
                nameText.setText(goods.getGoods_name());
            } else {
                getView().setVisibility(View.GONE);
            }
        }

        /**
         * Opens the goods page in MLWebActivity with the goods name, url, thumbnail and id.
         */
        @Ids(ids = -1)
        void openGoodsDetail() {
            GoodsInfo info = data.getGoods();
            startActivityWith(MLWebActivity.class,
                    new Param("name", info.getGoods_name()),
                    new Param("mlUrl", info.getGoods_url()),
                    new Param("imgUrl", info.getGoods_thumb()),
                    new Param("goodsId", info.getGoods_id()));
        }
    }

    /**
     * Row of the goods pop menu, bound to GoodsInfo; it shows prices, name, tax tag and region,
     * and a tap opens the goods url in the embedded product page.
     */
    @Controller(layout = R.layout.product_item_child)
    public class GoodsViewHolder extends ListItemHolder<GoodsInfo> {
        @Bind(values = R.id.img)
        private NetImageView goodsImage;
        @Bind(values = R.id.price)
        private TextView priceText;
        @Bind(values = R.id.jdPrice)
        private TextView jdPriceText;
        @Bind(values = R.id.outPromotePrice)
        private TextView outPromotePriceText;
        @Bind(values = R.id.text)
        private TextView titleText;
        @Bind(values = R.id.marketPrice)
        private View marketPriceView;
        @Bind(values = R.id.single)
        private View singleView;
        @Bind(values = R.id.singlePrice)
        private TextView singlePriceText;
        @Bind(values = R.id.taxTag)
        private View taxTagView;
        @Bind(values = R.id.tax)
        private TextView taxText;
        @Bind(values = R.id.networkDesc)
        private TextView networkDescText;
        @Bind(values = R.id.countryFlag)
        private NetImageView countryFlagIcon;

        /**
         * Sets the promote price and picture first, then picks which price block is shown, then
         * fills name, tax and region.
         */
        @Override
        protected void refresh(boolean varChanged) {
            outPromotePriceText.setText("¥" + data.getTarget_promote_price());
            goodsImage.loadImage(data.getGoods_thumb());

            // A non-empty unit price shows only the single-price block with a "元" suffix and hides
            // the market and regular price views.
            String unitPrice = data.getTarget_unit_promote_price();
            if (!TextUtils.isEmpty(unitPrice)) {
                singleView.setVisibility(View.VISIBLE);
                marketPriceView.setVisibility(View.GONE);
                priceText.setVisibility(View.GONE);

                singlePriceText.setText(unitPrice + "元");
            } else {
                singleView.setVisibility(View.GONE);

                String jdPrice = null;
                if (TextUtils.isEmpty(jdPrice) || Double.valueOf(jdPrice) == 0) {
                    jdPriceText.setText("");
                    marketPriceView.setVisibility(View.GONE);

                    String shopPrice = null;
                    if (!TextUtils.isEmpty(shopPrice) && Double.valueOf(shopPrice) != 0) {
                        priceText.setVisibility(View.VISIBLE);
                        priceText.setText("¥" + shopPrice);
                    } else {
                        priceText.setVisibility(View.GONE);
                        priceText.setText("");
                    }
                } else {
                    jdPriceText.setText("¥" + jdPrice);
                    marketPriceView.setVisibility(View.VISIBLE);
                    priceText.setVisibility(View.GONE);
                    priceText.setText("");
                }
            }

            // The title combines the minimum quantity, unit and name through GoodsNameFormat.
            titleText.setText(GoodsNameFormat.formatGoodsName(data.getGoods_number_least(), data.getGoods_unit(), data.getGoods_name()));

            // The tax tag appears only when a tax description is present.
            String taxDesc = data.getTax_package_desc();
            if (TextUtils.isEmpty(taxDesc)) {
                taxTagView.setVisibility(View.GONE);
            } else {
                taxTagView.setVisibility(View.VISIBLE);
                taxText.setText(taxDesc);
            }

            networkDescText.setText(data.getNetwork_desc());
            countryFlagIcon.loadImage(data.getNetwork_area_url());
        }

        /**
         * Loads the goods url in the shared web view and shows productPage over the screen;
         * hidePopMenu and hideProductPage close it and clear the page.
         */
        @Ids(ids = -1)
        void openGoodsUrl() {
            webView.loadUrl(data.getGoods_url());
            productPage.setVisibility(View.VISIBLE);
        }
    }
}
