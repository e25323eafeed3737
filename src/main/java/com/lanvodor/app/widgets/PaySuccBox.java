/*
 * Payment-success panel inflated from a layout with a product image, an optional list of three
 * item rows and a points text, all bound by annotation injection. After setProductImg, a global
 * layout pass loads the product image with ImageLoader and shows it as a rounded drawable sized
 * from the measured image view. Callers fill the rows through getItem, toggle the list with
 * setItemsVisible and set the points with setPointValue. The attribute sets passed to the
 * constructors are not read.
 */
package com.lanvodor.app.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanvodor.app.R;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Tagged;
import com.lanvodor.app.utils.ViewUtils;

public class PaySuccBox extends FrameLayout {

    /**
     * Read only inside the layout listener, so a value set after layout takes effect on a later
     * layout pass.
     */
    private String productImg = null;

    @Bind(values = R.id.productImg)
    private ImageView productImage;
    @Bind(values = R.id.itemList)
    private View itemList;

    /**
     * Holders for the three rows item1, item2 and item3, bound by the Tagged annotation.
     */
    @Tagged(values = {R.id.item1, R.id.item2, R.id.item3})
    ItemHolder[] items;

    @Bind(values = R.id.point)
    private TextView pointView;

    private boolean imageLoaded = false;

    public PaySuccBox(Context context) {
        super(context);
        init(context);
    }

    public PaySuccBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PaySuccBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public PaySuccBox(Context context, AttributeSet attrs, int defStyleAttr,
                      int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public String getProductImg() {
        return productImg;
    }

    public void setProductImg(String productImg) {
        this.productImg = productImg;
    }

    private void init(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.pay_succ, this, true);
        // Binds the annotated fields and holders from the inflated layout before the listener
        // below can use them.
        ViewUtils.injectViews(this, this);

        // Waiting for layout means productImage has a measured width when the corner radius is
        // computed.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!TextUtils.isEmpty(productImg) && !imageLoaded) {
                    // 加载商品图片并显示为圆形
                    ImageLoader.getInstance().loadImage(productImg, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String uri, View view, Bitmap bitmap) {
                            RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory
                                    .create(getResources(), bitmap);
                            // The radius is half the padded-in width, computed in integers. A
                            // width of 120 with padding 10 on each side gives 100 / 2 = 50, and a
                            // content width of 101 gives 50.
                            drawable.setCornerRadius((float) ((productImage.getMeasuredWidth()
                                    - productImage.getPaddingLeft() - productImage
                                    .getPaddingRight()) / 2));
                            drawable.setAntiAlias(true);
                            productImage.setImageDrawable(drawable);
                        }
                    });
                }

            }
        });
    }

    public void setItemsVisible(boolean b) {
        if (b) {
            itemList.setVisibility(VISIBLE);
        } else {
            // GONE removes the list from layout instead of just hiding it.
            itemList.setVisibility(GONE);
        }
    }

    public ItemHolder getItem(int index) {
        // Returns null for any index outside 0 to 2, instead of throwing.
        return index >= 0 && index < 3 ? items[index] : null;
    }

    public void setPointValue(String point) {
        pointView.setText(point);
    }

    /**
     * One row built from the pay_succ_item layout, with an image and a text field bound by
     * annotation.
     */
    @Controller(layout = R.layout.pay_succ_item)
    public static class ItemHolder extends BaseItemHolder {
        @Bind(values = R.id.img)
        public NetImageView image;
        @Bind(values = R.id.text)
        public TextView text;
    }
}
