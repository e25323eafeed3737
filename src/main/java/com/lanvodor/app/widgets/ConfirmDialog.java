/*
 * Wraps an Android Dialog in one of five layouts, chosen by the constructor: OK/cancel text,
 * OK/cancel with an editable field, OK-only text, a coupon notice, or an OK/cancel area picker.
 * Constructors only store strings, the layout id and a callback. show() builds the dialog, fills
 * the views for that layout, and sends button clicks to onClick and the back key to onBackKey. The
 * callback's boolean result decides whether dismiss() runs, so a caller can keep the dialog open
 * after a click.
 */
package com.lanvodor.app.widgets;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.msg.GetAreaRegionRes;

public class ConfirmDialog implements DialogInterface.OnKeyListener, View.OnClickListener {

    /**
     * Display strings. A null title hides the title row, and a null button or content text keeps
     * whatever the layout already shows.
     */
    private String title = null;
    private String okText = null;
    private String cancelText = null;
    private String content = null;
    /**
     * No constructor sets both callbacks; onClick tries callback first and editCallback second.
     */
    private ClickCallback callback = null;
    private EditCallback editCallback = null;
    /**
     * Every constructor sets this, and show() and onBackKey branch on it to decide which views and
     * behaviour apply.
     */
    private int layoutId = -1;
    private Context context = null;
    /**
     * A new dialog is created on each show() and cleared by dismiss(), so null means no dialog is
     * currently held.
     */
    private Dialog dialog = null;
    /**
     * Only the area constructor sets this, so getAreaPicker returns null for every other layout.
     */
    private AreaInfo areaPicker = null;
	/**
	 * Initial selections handed to the area picker's fetch when the dialog is shown.
	 */
	private String province;
	private String city;
	private String district;

    /**
     * Return true to let the dialog close or false to keep it open; id is R.id.idOk or
     * R.id.idCancel.
     */
    public static interface ClickCallback {
        boolean onButtonClick(ConfirmDialog cd, int id);
    }

    /**
     * Same contract as ClickCallback, but it also receives the current text of the content field
     * in the edit layout.
     */
    public static interface EditCallback {
        boolean onButtonClick(ConfirmDialog cd, int id, String txt);
    }

    /**
     * Routes the back key to onBackKey instead of the default cancel, so the callback can decide
     * what back means.
     */
    class BackKeyDialog extends Dialog {

        public BackKeyDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        public void onBackPressed() {
            onBackKey();
        }

    }

    /**
     * Resource ids above zero are resolved through ctx.getString; zero or a negative id leaves the
     * string null, which show() treats as not set.
     */
    public ConfirmDialog(Context ctx, int title, int ok, int cancel,
            int content, ClickCallback callback) {
        context = ctx;
        layoutId = R.layout.dialog_ok_cancel_text;
        this.callback = callback;
        if (title > 0) {
            this.title = ctx.getString(title);
        }
        if (ok > 0) {
            this.okText = ctx.getString(ok);
        }
        if (cancel > 0) {
            this.cancelText = ctx.getString(cancel);
        }
        if (content > 0) {
            this.content = ctx.getString(content);
        }
    }

    /**
     * In the edit layout, content becomes the starting text of the input field, and a button press
     * passes the field's current text to the EditCallback.
     */
    public ConfirmDialog(Context ctx, int title, int ok, int cancel,
            String content, EditCallback callback) {
        context = ctx;
        layoutId = R.layout.dialog_ok_cancel_edit;
        this.editCallback = callback;
        if (title > 0) {
            this.title = ctx.getString(title);
        }
        if (ok > 0) {
            this.okText = ctx.getString(ok);
        }
        if (cancel > 0) {
            this.cancelText = ctx.getString(cancel);
        }
        this.content = content;
    }

    /**
     * Unlike the int-content variant, an empty content string is left null, so the layout's own
     * content text is kept.
     */
    public ConfirmDialog(Context ctx, int title, int ok, String content,
            ClickCallback callback) {
        context = ctx;
        layoutId = R.layout.dialog_ok_text;
        this.callback = callback;
        if (title > 0) {
            this.title = ctx.getString(title);
        }
        if (ok > 0) {
            this.okText = ctx.getString(ok);
        }
        if (!TextUtils.isEmpty(content)) {
            this.content = content;
        }
    }

    /**
     * Coupon notice with a fixed title and no callback, so both OK and the back key just dismiss
     * it.
     */
    public ConfirmDialog(Context ctx, String rules) {
        context = ctx;
        layoutId = R.layout.dialog_ok_coupon;
        this.callback = null;
        this.okText = null;
        this.title = "代金券说明";
        this.content = rules;
    }

    public ConfirmDialog(Context ctx, int title, int ok, int cancel,
            String content, ClickCallback callback) {
        context = ctx;
        layoutId = R.layout.dialog_ok_cancel_text;
        this.callback = callback;
        if (title > 0) {
            this.title = ctx.getString(title);
        }
        if (ok > 0) {
            this.okText = ctx.getString(ok);
        }
        if (cancel > 0) {
            this.cancelText = ctx.getString(cancel);
        }
        this.content = content;
    }

    public ConfirmDialog(Context ctx, int title, int ok, int content,
            ClickCallback callback) {
        context = ctx;
        layoutId = R.layout.dialog_ok_text;
        this.callback = callback;
        if (title > 0) {
            this.title = ctx.getString(title);
        }
        if (ok > 0) {
            this.okText = ctx.getString(ok);
        }
        if (content > 0) {
            this.content = ctx.getString(content);
        }
    }

	/**
	 * The area response is wrapped in an AreaInfo here, but the wheels are only filled in show(),
	 * once the layout exists.
	 */
	public ConfirmDialog(Context ctx, int title, int ok, int cancel,
			GetAreaRegionRes area, String province, String city,
			String district, ClickCallback callback) {
        context = ctx;
        layoutId = R.layout.dialog_ok_cancel_area;
        this.callback = callback;
        this.province = province;
        this.city = city;
        this.district = district;
        if (title > 0) {
            this.title = ctx.getString(title);
        }
        if (ok > 0) {
            this.okText = ctx.getString(ok);
        }
        if (cancel > 0) {
            this.cancelText = ctx.getString(cancel);
        }
        areaPicker = new AreaInfo(area);
	}

    public void show() {
        dialog = new BackKeyDialog(context, R.style.dialog);
        dialog.setOnKeyListener(this);
        // The content view must be set before any findViewById call below can find the title,
        // buttons or wheels.
        dialog.setContentView(layoutId);
        dialog.show();
        dialog.setCanceledOnTouchOutside(false);
        App.prepareViewGroup((ViewGroup) dialog.getWindow().getDecorView().getRootView());

        // Each case assumes its layout contains the ids it looks up. The two OK/cancel layouts
        // share one branch, so the edit layout's input field is also R.id.content.
        switch (layoutId) {
        case R.layout.dialog_ok_cancel_text:
        case R.layout.dialog_ok_cancel_edit:
            TextView tv = (TextView) dialog.findViewById(R.id.title);
            if (title != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(title);
            } else {
                tv.setVisibility(View.GONE);
            }

            Button btn = (Button) dialog.findViewById(R.id.idOk);
            btn.setOnClickListener(this);
            if (okText != null) {
                btn.setText(okText);
            }

            btn = (Button) dialog.findViewById(R.id.idCancel);
            btn.setOnClickListener(this);
            if (cancelText != null) {
                btn.setText(cancelText);
            }

            // A non-null content becomes the field's initial text in the edit layout and the
            // message text in the plain one.
            if (content != null) {
                tv = (TextView) dialog.findViewById(R.id.content);
                tv.setText(content);
            }
            break;

        case R.layout.dialog_ok_text:
        case R.layout.dialog_ok_coupon:
            tv = (TextView) dialog.findViewById(R.id.title);
            if (title != null) {
                tv.setVisibility(View.VISIBLE);
                tv.setText(title);
            } else {
                tv.setVisibility(View.GONE);
            }

            btn = (Button) dialog.findViewById(R.id.idOk);
            btn.setOnClickListener(this);
            if (okText != null) {
                btn.setText(okText);
            }

            if (content != null) {
                tv = (TextView) dialog.findViewById(R.id.content);
                tv.setText(content);
            }
            break;
            
        case R.layout.dialog_ok_cancel_area:
        	tv = (TextView) dialog.findViewById(R.id.title);
            if (title != null) {
	            tv.setVisibility(View.VISIBLE);
	            tv.setText(title);
            } else {
	            tv.setVisibility(View.GONE);
            }

            btn = (Button) dialog.findViewById(R.id.idOk);
            btn.setOnClickListener(this);
            if (okText != null) {
            	btn.setText(okText);
            }

            btn = (Button) dialog.findViewById(R.id.idCancel);
            btn.setOnClickListener(this);
            if (cancelText != null) {
            	btn.setText(cancelText);
            }
        	
            // The three wheels and the preselected province, city and district names go to
            // AreaInfo, which fills them.
            areaPicker.fetch(
            		(WheelView) dialog.findViewById(R.id.province),
            		(WheelView) dialog.findViewById(R.id.city),
            		(WheelView) dialog.findViewById(R.id.district),
            		province, city, district);
            break;

        default:
            break;
        }
    }

    /**
     * After the first call the reference is cleared, so repeat calls do nothing.
     */
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Starts as true, so with no callback of either kind any button press simply closes the
        // dialog.
        boolean dismiss = true;
        switch (v.getId()) {
        case R.id.idOk:
        case R.id.idCancel:
            if (callback != null) {
                dismiss = callback.onButtonClick(this, v.getId());
            } else if (editCallback != null) {
                // The edit field is read at click time, so the callback gets what the user typed,
                // not the initial content.
                TextView te = (TextView)dialog.findViewById(R.id.content);
                dismiss = editCallback.onButtonClick(this, v.getId(), te.getText().toString());
            }
            if (dismiss) {
                dismiss();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent ev) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        return false;
    }

    /**
     * With no callback, back just dismisses; this includes the edit layout, whose callback field
     * is null. With a callback, the OK/cancel text layout reports a cancel click and the OK-only
     * text layout reports OK. The area layout dismisses without asking the callback.
     */
    private void onBackKey() {
        if (callback == null) {
            dismiss();
        } else {
            boolean dismiss = true;
            if (layoutId == R.layout.dialog_ok_cancel_text) {
                dismiss = callback.onButtonClick(this, R.id.idCancel);
            } else if (layoutId == R.layout.dialog_ok_text) {
                dismiss = callback.onButtonClick(this, R.id.idOk);
            }
            if (dismiss) {
                dismiss();
            }
        }
    }
    
    public AreaInfo getAreaPicker() {
    	return areaPicker;
    }
}
