/*
 * Displays a remote image in an ImageView through Universal Image Loader, with three loading
 * paths. If cacheName is set, bitmaps are kept in a per-name map in App.bitmapCache. Otherwise
 * loadImage fetches through ImageLoader with this view as the listener. displayImage first checks
 * the loader's memory cache. currentUri is set on every request so results for older requests are
 * dropped, and loadedUri lets a repeat request for the image already shown be skipped. Visibility
 * while loading, circular cropping and a hook that lets callers take over the bitmap come from XML
 * attributes and setLoadedListener.
 */
package com.lanvodor.app.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.utils.BitmapUtils;
import com.lanvodor.app.utils.ViewUtils;

import java.util.TreeMap;

public class NetImageView extends ImageView implements ImageLoadingListener {

    /**
     * Return true when the listener displays the bitmap itself. The view then skips setImageBitmap
     * but still records the address as loaded.
     */
    public interface OnImageLoadedListener {
        boolean onImageLoaded(String url, NetImageView view, Bitmap bitmap);
    }

    /**
     * When non-empty, loadImage uses the named in-app bitmap map instead of a plain network load.
     */
    private String cacheName = null;
    /**
     * Visibility used when an address is rejected, and during loading when showAfterLoad is true.
     */
    private int defaultVisibility = VISIBLE;

    /**
     * Request size passed to the loader. It is (0, 0) when the view is built without attributes.
     */
    private ImageSize targetSize;
    private boolean circle = false;
    /**
     * When true, the view keeps defaultVisibility while loading and becomes VISIBLE only when a
     * load completes.
     */
    private boolean showAfterLoad = false;

    /**
     * The address of the latest request. Completion callbacks for any other address are ignored.
     */
    private String currentUri = null;
    /**
     * The address whose image is currently shown. Requesting it again is skipped.
     */
    private String loadedUri = null;
    /**
     * Created on first use and reused, so it always reads the current currentUri and cacheName.
     */
    private ImageLoadingListener loadingListener = null;
    private OnImageLoadedListener loadedListener = null;

    public NetImageView(Context context) {
        super(context);
        init(context, null);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public NetImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public NetImageView(Context context, AttributeSet attrs, int defStyleAttr,
                        int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.NetImageView);
            if (ta != null) {
                int w = ta.getDimensionPixelSize(R.styleable.NetImageView_imgWidth, 0);
                int h = ta.getDimensionPixelSize(R.styleable.NetImageView_imgHeight, 0);
                // Both sizes are converted from pixels before the ImageSize is built.
                w = ViewUtils.pxToDp(getContext(), w);
                h = ViewUtils.pxToDp(getContext(), h);
                targetSize = new ImageSize(w, h);

                cacheName = ta.getString(R.styleable.NetImageView_cacheName);
                defaultVisibility = ta.getInteger(R.styleable.NetImageView_autoHide, defaultVisibility);
                circle = ta.getBoolean(R.styleable.NetImageView_headIcon, circle);
                showAfterLoad = ta.getBoolean(R.styleable.NetImageView_hideAtFailed, showAfterLoad);

                ta.recycle();
            }

        } else {
            targetSize = new ImageSize(0, 0);
        }
    }

    // 地址无效或图片已加载时返回true
    private boolean handleShortUri(String uri, int defResId) {
        boolean skip = true;
        // An empty address or one of seven characters or fewer clears the image. The view takes
        // defaultVisibility, and shows defResId only if that is VISIBLE and the id is positive.
        // Such an address returns true, and so does one equal to loadedUri, where nothing is
        // touched.
        if (!TextUtils.isEmpty(uri) && uri.length() > 7) {
            if (TextUtils.isEmpty(loadedUri) || !loadedUri.equals(uri)) {
                skip = false;
            }
        } else {
            loadedUri = null;

            setImageBitmap(null);
            setVisibility(defaultVisibility);
            if (defaultVisibility == View.VISIBLE && defResId > 0) {
                setImageResource(defResId);
            }
        }

        return skip;
    }

    public boolean loadImage(String uri, int defResId) {
        currentUri = uri;
        // Returns false when nothing was started, either because the address was rejected or
        // because it is already shown.
        if (handleShortUri(uri, defResId)) return false;

        if (TextUtils.isEmpty(cacheName)) {
            loadFromNetwork(uri, defResId);

        } else {
            loadFromCache(uri, defResId);
        }

        return true;
    }

    public boolean loadImage(String uri) {
        currentUri = uri;
        // -1 means no placeholder image.
        return loadImage(uri, -1);
    }

    public void displayImage(String uri) {
        currentUri = uri;
        if (handleShortUri(uri, -1)) return;

        // Clearing loadedUri ensures the loadImage call below is not skipped as a repeat.
        loadedUri = null;

        setImageBitmap(null);
        if (showAfterLoad) setVisibility(defaultVisibility);
        else setVisibility(View.VISIBLE);

        String cacheKey = MemoryCacheUtils.generateKey(uri, targetSize);
        ImageLoader loader = ImageLoader.getInstance();
        // If the lookup by the key built from uri and targetSize finds nothing, the image is
        // requested with this view as the listener. Otherwise loadImage is used, which works
        // because loadedUri was just cleared.
        if (loader.getMemoryCache().get(cacheKey) == null) {
            loader.displayImage(uri, new NonViewAware(targetSize, ViewScaleType.CROP), this);

        } else {
            loadImage(uri);
        }
    }

    private void loadFromCache(final String uri, int defResId) {
        if (showAfterLoad) setVisibility(defaultVisibility);
        else setVisibility(View.VISIBLE);

        // The placeholder is shown until the cached or loaded bitmap arrives.
        if (defResId > 0) setImageResource(defResId);

        // On first use the map is created and registered, but this call still sees null and loads
        // the image. The listener below relies on the map existing by then.
        TreeMap<String, Bitmap> cache = App.bitmapCache.get(cacheName);
        if (cache == null) {
            App.bitmapCache.put(cacheName, new TreeMap<String, Bitmap>());
        }

        // The cache holds unrounded bitmaps, so the circle crop is redone on every hit. For a
        // bitmap 100 wide, the radius is dpToPx(50).
        Bitmap bitmap = (cache == null ? null : cache.get(uri));
        if (bitmap != null) {
            if (circle) {
                bitmap = BitmapUtils.roundCorners(bitmap, ViewUtils.dpToPx(bitmap.getWidth() / 2));
            }

            setImageBitmap(bitmap);
            loadedUri = uri;

        } else {
            if (loadingListener == null) {
                loadingListener = new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(final String imageUri, View view, Bitmap bitmap) {
                        // A newer request has replaced this one, so the result is neither cached
                        // nor shown.
                        if (!imageUri.equals(currentUri)) {
                            Log.d("imageUri", imageUri + ":" + currentUri);
                            return;
                        }

                        boolean handled = false;
                        if (loadedListener != null) {
                            handled = loadedListener.onImageLoaded(imageUri, NetImageView.this, bitmap);
                        }

                        // The bitmap is stored before rounding, and is stored even when the
                        // listener handled it.
                        App.bitmapCache.get(cacheName).put(imageUri, bitmap);

                        if (circle) {
                            bitmap = BitmapUtils.roundCorners(bitmap,
                                    ViewUtils.dpToPx(bitmap.getWidth() / 2));
                        }
                        if (showAfterLoad) {
                            setVisibility(View.VISIBLE);
                        }
                        if (!handled) {
                            setImageBitmap(bitmap);
                        }

                        loadedUri = imageUri;
                    }
                };
            }

            NonViewAware imageAware = new NonViewAware(targetSize, ViewScaleType.CROP);
            // The shared listener receives the result instead of this view's own
            // onLoadingComplete.
            ImageLoader.getInstance().displayImage(uri, imageAware, loadingListener);
        }
    }

    private void loadFromNetwork(String uri, int defResId) {
        // The network path always clears the previous image, then shows the placeholder if one is
        // given.
        loadedUri = null;

        setImageBitmap(null);
        if (showAfterLoad) setVisibility(defaultVisibility);
        else setVisibility(View.VISIBLE);

        if (defResId > 0) setImageResource(defResId);

        // Results come back through this view's ImageLoadingListener methods, using
        // App.imageOptions.
        ImageLoader.getInstance().loadImage(uri, targetSize, App.imageOptions, this);
    }

    public OnImageLoadedListener getLoadedListener() {
        return loadedListener;
    }

    public void setLoadedListener(OnImageLoadedListener loadedListener) {
        this.loadedListener = loadedListener;
    }

    //////////////////////////////////////////////////////////
    // 图片加载回调
    //////////////////////////////////////////////////////////

    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    /**
     * A failure changes nothing, so the placeholder and the loading visibility remain.
     */
    @Override
    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(final String imageUri, View view, Bitmap bitmap) {
        // Unlike the cache path, this result is not stored in App.bitmapCache.
        if (!imageUri.equals(currentUri)) {
            Log.d("imageUri", imageUri + ":" + currentUri);

        } else {
            boolean handled = false;

            if (loadedListener != null) {
                handled = loadedListener.onImageLoaded(imageUri, NetImageView.this, bitmap);
            }

            if (circle) {
                bitmap = BitmapUtils.roundCorners(bitmap, ViewUtils.dpToPx(bitmap.getWidth() / 2));
            }

            if (showAfterLoad) {
                setVisibility(View.VISIBLE);
            }

            if (!handled) {
                setImageBitmap(bitmap);
            }

            loadedUri = imageUri;
        }
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
