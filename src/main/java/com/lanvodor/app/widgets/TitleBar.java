/*
 * Builds a title bar from layout attributes: a title, optional right-hand text, a splitter color
 * and a back view that can be hidden. initView reads the attributes, inflates the layout for the
 * chosen style, binds the views, then applies the values, so the bound fields are only usable
 * after that step. Right text is shown only when non-empty, and getRightText mirrors that by
 * returning an empty string while the view is hidden.
 */
package com.lanvodor.app.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.utils.ViewUtils;

/**
 * 标题栏
 */
public class TitleBar extends FrameLayout {
    /**
     * Starts at 0, which is also the fallback when the style attribute is absent.
     */
    private int layoutStyle = 0;
    @Bind(values = R.id.title)
    TextView titleView;
    @Bind(values = R.id.rightBtn)
    TextView rightView;
    @Bind(values = R.id.splitter)
    View splitterView;

    public TitleBar(Context context) {
        super(context);
        initView(context, null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public TitleBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        String title = null;
        String rightText = null;
        boolean noGoback = false;
        // The default splitter color. The splitterColor attribute replaces it when present.
        int splitColor = context.getResources().getColor(R.color.title_splitter_color);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.TitleBar);
            // If no TypedArray is returned, initView stops here and nothing is inflated.
            if (ta == null) return;
            // The style attribute picks the layout. Only style 0 inflates one, and the bound views below
            // come from it.
            layoutStyle = ta.getInteger(R.styleable.TitleBar_style, layoutStyle);
            title = ta.getString(R.styleable.TitleBar_title);
            rightText = ta.getString(R.styleable.TitleBar_rightText);
            splitColor = ta.getColor(R.styleable.TitleBar_splitterColor, splitColor);
            noGoback = ta.getBoolean(R.styleable.TitleBar_noGoback, false);
            ta.recycle();
        }
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        switch (layoutStyle) {
            case 0:
                inflater.inflate(R.layout.title_bar_0, this, true);
                break;
        }

        ViewUtils.injectViews(this, this);

        // A null title from a missing attribute leaves the title empty.
        titleView.setText(title);
        setRightText(rightText);
        splitterView.setBackgroundColor(splitColor);
        // The default background applies only when neither the XML nor a style gave one, so an
        // explicit background wins.
        if (getBackground() == null) {
            setBackgroundResource(R.color.title_bg_color);
        }

        // The back view is optional in the layout. The noGoback attribute hides it; otherwise a click
        // finishes the host Activity and does nothing for other contexts.
        View gobackView = findViewById(R.id.goback);
        if (gobackView != null) {
            if (noGoback) {
                gobackView.setVisibility(GONE);
            } else {
                // 添加返回代码
                gobackView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Context context = getContext();
                        if (context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                });
            }
        }
    }

    public String getTitle() {
        // setTitle(null) makes this return an empty string, since TextView keeps null text as
        // empty.
        return titleView.getText().toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getRightText() {
        // A hidden right view reports an empty string even if it still holds text from an earlier
        // call.
        if (rightView.getVisibility() != VISIBLE) return "";
        return rightView.getText().toString();
    }

    public void setRightText(String text) {
        // TextUtils.isEmpty treats null and "" alike, so either hides the right view; for example
        // setRightText("") makes getRightText return "".
        if (!TextUtils.isEmpty(text)) {
            rightView.setText(text);
            rightView.setVisibility(VISIBLE);
        } else {
            rightView.setVisibility(GONE);
        }
    }
}
