/*
 * TextView with a sans-serif face, optional strike-through, underline and bold from XML
 * attributes, and a mode that hides the view whenever its text is empty. setText applies the
 * visibility rule after each text change, using the mode read once in init.
 */
package com.lanvodor.app.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanvodor.app.R;

public class MyTextView extends TextView {

    /**
     * What to do when the text is empty. Read from the autoHide attribute and compared with
     * View.INVISIBLE and View.GONE; with VISIBLE, visibility is never changed here.
     */
    private int emptyVisibility = VISIBLE;

    public MyTextView(Context context) {
        super(context);
        init(context, null);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The text is stored first, and then visibility is adjusted to match it.
        super.setText(text, type);

        // 当text为空时，隐藏自身
        if (TextUtils.isEmpty(text)) {
            // Only INVISIBLE or GONE hides the view. Any other value leaves visibility as it is
            // for empty text.
            if (emptyVisibility == INVISIBLE) {
                setVisibility(View.INVISIBLE);
            } else if (emptyVisibility == GONE) {
                setVisibility(View.GONE);
            }
        } else {
            // Non-empty text brings the view back to VISIBLE whenever auto-hide is configured.
            // When the mode is VISIBLE, a visibility set by the caller is left alone.
            if (emptyVisibility != VISIBLE) {
                setVisibility(View.VISIBLE);
            }
        }
    }

    private void init(Context context, AttributeSet attrs) {
        // Sans-serif is the default face. The bold attribute below replaces it with the bold
        // variant.
        this.setTypeface(Typeface.SANS_SERIF);

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.MyTextView);
            if (ta != null) {
                boolean v;

                // 删除线属性
                v = ta.getBoolean(R.styleable.MyTextView_strikeThrough, false);
                if (v) {
                    this.setStrikeThrough(v);
                }

                // 下划属性
                v = ta.getBoolean(R.styleable.MyTextView_underLine, false);
                if (v) {
                    this.setUnderLine(v);
                }

                // 粗体属性
                v = ta.getBoolean(R.styleable.MyTextView_bold, false);
                if (v) {
                    Typeface bold = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
                    this.setTypeface(bold);
                    // Fake bold is also turned on in the paint, on top of the bold typeface.
                    this.getPaint().setFakeBoldText(true);
                }

                // 空文本时隐藏自身
                emptyVisibility = ta.getInteger(R.styleable.MyTextView_autoHide, emptyVisibility);

                ta.recycle();
            }
        }
    }

    public void setUnderLine(boolean value) {
        int flags = this.getPaint().getFlags();
        if (value) {
            // Setting the flag also turns on anti-aliasing. Clearing it also turns anti-aliasing
            // off, whatever it was before.
            flags |= Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
        } else {
            flags &= ~(Paint.UNDERLINE_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        this.getPaint().setFlags(flags);
    }

    public void setStrikeThrough(boolean value) {
        int flags = this.getPaint().getFlags();
        if (value) {
            flags |= Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG;
        } else {
            // Like setUnderLine, this clears ANTI_ALIAS_FLAG together with the strike-through
            // flag.
            flags &= ~(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        }

        this.getPaint().setFlags(flags);
    }
}
