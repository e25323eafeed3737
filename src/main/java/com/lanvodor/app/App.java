/*
 * Holds process-wide state in static fields that screens read and write directly, and fills that
 * state in onCreate when the process starts. Static initializers give every field a default when
 * the class loads. onCreate then reads the server addresses from system properties, reloads the
 * saved city regions and configures the Universal Image Loader singleton. It also builds the
 * session, cart, history, stats, feed and settings models, most of which load their own saved
 * state. The model fields stay null until onCreate has run, so resetUserState and anything else
 * that touches them must come after it.
 */
package com.lanvodor.app;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.lanvodor.app.data.StatsManager;
import com.lanvodor.app.model.BrowseHistory;
import com.lanvodor.app.model.CartModel;
import com.lanvodor.app.model.ConfigLoader;
import com.lanvodor.app.model.HomeFeed;
import com.lanvodor.app.model.UserSession;
import com.lanvodor.app.msg.EmptyReq;
import com.lanvodor.app.msg.GetAreaRegionRes;
import com.lanvodor.app.msg.GetOrderNumRes;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.utils.ImeiUtils;
import com.lanvodor.app.utils.TabFragments;
import com.lanvodor.app.utils.ViewRecycler;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * The application: holds the shared state that screens reach statically, and sets up gson, the
 * image loader and the model objects when the process starts.
 */
public class App extends Application {

    /** System property naming the shop server. */
    public static final String SERVER_PROPERTY = "lanvodor.server";
    /**
     * Used when the lanvodor.server system property is not set; it points at the loopback address.
     */
    public static final String DEFAULT_SERVER_URL = "http://127.0.0.1:8080";

    /** System property naming WeChat Pay's unifiedorder address. */
    public static final String WXPAY_PROPERTY = "lanvodor.wxpay";
    /**
     * Used when the lanvodor.wxpay system property is not set.
     */
    public static final String DEFAULT_WXPAY_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    /**
     * Set from getApplicationContext in onCreate and null before that, so getAppContext callers
     * must run after the application is created.
     */
    private static Context appContext = null;

    /**
     * One shared instance built when the class loads, with GsonBuilder defaults; createGson makes
     * separate ones.
     */
    public static Gson gson = createGson();

    /**
     * Base address of the shop API (serverpost.php / serverget.php); ConfigActivity may switch it.
     */
    public static String serverUrl = DEFAULT_SERVER_URL;

    /** Where pay/WxpayUtils posts WeChat's unifiedorder. */
    public static String wxpayUrl = DEFAULT_WXPAY_URL;

    /**
     * Sent for requests that have no fields of their own; carries the device id, and token and
     * user id as the request needs.
     */
    public static EmptyReq emptyRequest = new EmptyReq();

    /**
     * Cleared on process start and in resetUserState; nothing in this class fills it.
     */
    public static GetOrderNumRes orderNumData = null;
    /**
     * Reloaded from FileUtils.CITY_DATA_FILE in onCreate.
     */
    public static GetAreaRegionRes areaRegions = null;

    /**
     * Tab that MainActivity opens next (1-4), or -1 for none.
     */
    public static int selectedIndex = -1;

    /**
     * True until the cover screen has been shown once in this process.
     */
    public static boolean showCover = true;

    /**
     * Set back to false in onCreate.
     */
    public static boolean exited = false;

    /**
     * Maps a logical name (a JSON file, an uploaded image) to its file name on disk; the image
     * loader's disk cache names its files the same way.
     */
    public static FileNameGenerator fileNameGenerator = new HashCodeFileNameGenerator();

    public static ViewRecycler<String> cache = new ViewRecycler<>(1);

    /**
     * NetImageView's named bitmap caches: cache name -> (image uri -> bitmap).
     */
    public static Map<String, TreeMap<String, Bitmap>> bitmapCache = new HashMap<>();

    /**
     * Built in onCreate with memory and disk caching on, and also passed to the image loader as
     * its default options; null until then.
     */
    public static DisplayImageOptions imageOptions = null;

    /**
     * Login state of the user.
     */
    public static UserSession userSession = null;
    /**
     * Like userSession and the models below, null until onCreate builds it.
     */
    public static CartModel shopCart = null;
    /**
     * Goods the user has viewed.
     */
    public static BrowseHistory history = null;
    public static ConfigLoader settingsManager = null;
    public static StatsManager statsManager = null;
    public static HomeFeed homeFeed = null;

    /**
     * Returns a new Gson on each call, with GsonBuilder defaults.
     */
    public static Gson createGson() {
        return new GsonBuilder().create();
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // System.getProperty returns the default when the property is unset, so without it every
        // request goes to DEFAULT_SERVER_URL.
        serverUrl = System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER_URL);
        wxpayUrl = System.getProperty(WXPAY_PROPERTY, DEFAULT_WXPAY_URL);
        // The navigation flags start from their initial values: no tab chosen, cover not yet
        // shown, not exited.
        selectedIndex = -1;
        showCover = true;
        exited = false;
        orderNumData = null;
        // A new process starts without the tab pages of the last one.
        TabFragments.clearCachedTabs();
        areaRegions = FileUtils.loadObject(GetAreaRegionRes.class, FileUtils.CITY_DATA_FILE);

        // Built before the loader configuration because it is passed in as the default display
        // options.
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();
        // Disk cache files are named by fileNameGenerator, the same hash naming the app uses for
        // its own files, under FileUtils.getImageCacheDir; the null argument gives no reserve
        // directory.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(appContext)
                .diskCache(new UnlimitedDiskCache(FileUtils.getImageCacheDir(), null, fileNameGenerator))
                .defaultDisplayImageOptions(imageOptions)
                .build();
        // ImageLoader is a singleton, and init must run before any image is displayed through it.
        ImageLoader.getInstance().init(config);

        // A new request replaces the one made at class load so that it carries this device's id
        // before any request is sent.
        emptyRequest = new EmptyReq();
        emptyRequest.setDeviceid(ImeiUtils.getImei());

        // The session is restored before history.load runs; resetUserState keeps the same order,
        // clearing the session before it reloads the history.
        userSession = new UserSession();
        userSession.loadLoginCache();
        shopCart = new CartModel();
        history = new BrowseHistory();
        history.load();
        statsManager = new StatsManager();
        statsManager.load();
        homeFeed = new HomeFeed();
        settingsManager = new ConfigLoader();
        settingsManager.load();
    }

    /**
     * Gives every text view under the group the app's face (sans serif), keeping its style.
     * Called on views built at run time, whose text views do not come from MyTextView.
     */
    public static void prepareViewGroup(ViewGroup group) {
        // A null group is ignored, so callers may pass a lookup result directly.
        if (group == null) {
            return;
        }
        // Walks the tree depth first; views that are neither TextView nor ViewGroup are skipped.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView) {
                TextView text = (TextView) child;
                Typeface face = text.getTypeface();
                // Keeps the current style, so bold text stays bold in sans serif, and a view with
                // no typeface gets NORMAL. Buttons and EditTexts are TextViews, so they change
                // too.
                text.setTypeface(Typeface.SANS_SERIF, face == null ? Typeface.NORMAL : face.getStyle());
            } else if (child instanceof ViewGroup) {
                prepareViewGroup((ViewGroup) child);
            }
        }
    }

    /**
     * Drops what belongs to the current user (on log out or a server switch): the session and its
     * cached login, the cart, the order counts; the browse history goes back to the logged-out
     * one.
     */
    public static void resetUserState() {
        // Dereferences the models built in onCreate, so it must not run before that.
        userSession.clearSession(null);
        shopCart.load(null);
        orderNumData = null;
        history.load();
    }
}
