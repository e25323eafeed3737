/*
 * Share sheet built on PopupMenuView with the pop_share_view content; it sends a web page link to
 * QQ, a WeChat chat or WeChat Moments. setShareContent stores the title, description, URL and
 * image URL, picks the query separator and shows the sheet; the annotated share methods then read
 * those fields. A WeChat share first gets a thumbnail (a network image or the launcher icon), then
 * fetches the app config for the WeChat key, and only then builds and sends the request.
 * shareStatic does the same WeChat chat share without an instance.
 */
package com.lanvodor.app.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.model.ConfigLoader;
import com.lanvodor.app.msg.GetConfigRes;
import com.lanvodor.app.utils.CustomToast;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

public class ShareDialog extends PopupMenuView {
	/**
	 * Side, in pixels, of the square JPEG thumbnail attached to WeChat messages.
	 */
	private static final int THUMB_SIZE = 80;
	private String title = null;
	private String description = null;
	private String url = null;
	private String imageUrl = null;
	/**
	 * Joins the share URL to its sharefrom parameter; every setShareContent call resets it.
	 */
	private String separator = "?";

	public ShareDialog(Context context, ViewGroup parent) {
		super(context, parent, R.layout.pop_share_view);
	}

	/**
	 * Crops the top-left square whose side is min(width, height) and scales it to 80 by 80. For
	 * example, a 200 by 120 source uses the rect 0,0,120,120. The result is encoded as JPEG at
	 * quality 100 and the thumbnail bitmap is recycled; the source is recycled only when
	 * recycleSrc is true.
	 */
	private static byte[] compressThumb(Bitmap src, boolean recycleSrc) {
		Bitmap thumb = Bitmap.createBitmap(THUMB_SIZE, THUMB_SIZE,
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(thumb);
		int realWidth;
		int realHeight;

		if (src.getHeight() > src.getWidth()) {
			realWidth = src.getWidth();
			realHeight = src.getWidth();
		} else {
			realWidth = src.getHeight();
			realHeight = src.getHeight();
		}
		do {
			canvas.drawBitmap(src, new Rect(0, 0, realWidth, realHeight),
					new Rect(0, 0, THUMB_SIZE, THUMB_SIZE), null);
			if (recycleSrc) {
				src.recycle();
			}
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			thumb.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			thumb.recycle();
			byte[] data = baos.toByteArray();
			try {
				baos.close();
				return data;
			} catch (Exception e) {
				e.printStackTrace();
				realWidth = src.getHeight();
				realHeight = src.getHeight();
			}
		} while (true);
	}

	/**
	 * Bound to the background area, so tapping outside the share buttons closes the sheet.
	 */
	@Ids(ids = R.id.popMenuClickView)
	private void onCancelClick() {
		deactivate();
	}

	private void sendWebpage(final int scene, final Bitmap src, final String suffix) {
		// The config is fetched on every share and supplies the WeChat key, so nothing is sent
		// until it arrives.
		App.settingsManager.fetch(new ConfigLoader.ConfigCallback() {
			@Override
			public void onSuccess(GetConfigRes.ConfigInfo config) {
				IWXAPI api = WXAPIFactory.createWXAPI(
						ShareDialog.this.getContext(), config.getWx_key(),
						true);
				api.registerApp(config.getWx_key());
				if (!api.isWXAppInstalled()) {
					CustomToast.makeText(ShareDialog.this.getContext(), "您还未安装微信客户端", 1500).show();
				} else {
					WXWebpageObject webpage = new WXWebpageObject();
					// suffix already begins with the separator chosen in setShareContent.
					webpage.webpageUrl = url + suffix;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = title;
					msg.description = description;
					// Passing false keeps the source bitmap, which is either the decoded launcher
					// icon or the ImageLoader result.
					msg.thumbData = compressThumb(src, false);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// The current time in milliseconds serves as the request's transaction id.
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					req.scene = scene;
					api.sendReq(req);
				}
			}

			@Override
			public void onFailure() {
				CustomToast.makeText(ShareDialog.this.getContext(), "分享失败，请再次尝试", 1500).show();
			}
		});
	}

	private void shareWebpage(final int scene, final String suffix) {
		// An empty image URL falls back to the launcher icon. Otherwise the image loads
		// asynchronously, and a failed load shows a toast and sends nothing.
		if (TextUtils.isEmpty(imageUrl)) {
			Bitmap srcBmp = BitmapFactory.decodeResource(getContext()
					.getResources(), R.drawable.ic_launcher);
			sendWebpage(scene, srcBmp, suffix);
		} else {
			ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					CustomToast.makeText(ShareDialog.this.getContext(), "获取图片失败", 1500).show();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap srcBmp) {
					sendWebpage(scene, srcBmp, suffix);
				}
			});
		}
	}

	@Ids(ids = R.id.popMenuQQShare)
	private void shareToQQ() {
		com.tencent.tauth.c mTencent = com.tencent.tauth.c.a("YOUR_QQ_APP_ID", App.getAppContext());

		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", title);
		params.putString("summary", description);
		// targetUrl follows the same separator rule as the WeChat shares, tagged sharefrom=qq.
		params.putString("targetUrl", url + separator + "sharefrom=qq");
		params.putString("imageUrl", imageUrl);
		params.putString("appName", "示例应用");
		// getContext() must be an Activity here, or the cast throws ClassCastException; the
		// listener methods are empty, so the outcome is ignored.
		mTencent.e((Activity) getContext(), params,
				new com.tencent.tauth.b_2() {
					@Override
					public void onComplete(Object response) {
					}

					@Override
					public void onError(com.tencent.tauth.d e) {
					}

					@Override
					public void onCancel() {
					}
				});
		deactivate();
	}

	@Ids(ids = R.id.popMenuWeChatShare)
	private void shareToWeChat() {
		// The sheet closes at once, while the image load and config fetch carry on afterwards.
		shareWebpage(SendMessageToWX.Req.WXSceneSession, separator + "sharefrom=wx");
		deactivate();
	}

	@Ids(ids = R.id.popMenuWeChatFriendShare)
	private void shareToWeChatMoments() {
		shareWebpage(SendMessageToWX.Req.WXSceneTimeline, separator + "sharefrom=friends");
		deactivate();
	}

	public void setShareContent(boolean createOrder, String title,
			String description, String url, String imageUrl) {
		this.title = title;
		this.description = description;
		this.url = url;
		this.imageUrl = imageUrl;
		// A URL that already has a query gets '&', otherwise '?'. So "/item?id=3" becomes
		// "/item?id=3&sharefrom=wx", and "/item" becomes "/item?sharefrom=wx".
		if (!TextUtils.isEmpty(url) && url.contains("?")) {
			separator = "&";
		} else {
			separator = "?";
		}
		// topPanel is looked up in the parent, not in this sheet, and is shown only when
		// createOrder is true.
		View v = parent.findViewById(R.id.topPanel);
		if (createOrder) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
		super.show();
	}

	private static void sendWebpageStatic(final Context context, final String title, final String description, final String url, final Bitmap bmp) {
		App.settingsManager.fetch(new ConfigLoader.ConfigCallback() {
			@Override
			public void onSuccess(GetConfigRes.ConfigInfo config) {
				IWXAPI api = WXAPIFactory.createWXAPI(context, config.getWx_key(), true);
				api.registerApp(config.getWx_key());
				if (!api.isWXAppInstalled()) {
					CustomToast.makeText(context, "您还未安装微信客户端", 1500).show();
				} else {
					WXWebpageObject webpage = new WXWebpageObject();
					// Unlike sendWebpage, the URL is sent unchanged with no sharefrom suffix, and
					// always to a WeChat chat.
					webpage.webpageUrl = url;
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = title;
					msg.description = description;
					msg.thumbData = compressThumb(bmp, false);
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					req.transaction = String.valueOf(System.currentTimeMillis());
					req.message = msg;
					req.scene = SendMessageToWX.Req.WXSceneSession;
					api.sendReq(req);
				}
			}

			@Override
			public void onFailure() {
				CustomToast.makeText(context, "分享失败，请再次尝试", 1500).show();
			}
		});
	}

	/**
	 * Static variant that needs no sheet, with the same launcher-icon fallback and failure toast
	 * as shareWebpage.
	 */
	public static void shareStatic(final Context context, final String title, final String description, final String url, final String imageUrl) {
		if (TextUtils.isEmpty(imageUrl)) {
			Bitmap srcBmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
			sendWebpageStatic(context, title, description, url, srcBmp);
		} else {
			ImageLoader.getInstance().loadImage(imageUrl, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					CustomToast.makeText(context, "获取图片失败", 1500).show();
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap srcBmp) {
					sendWebpageStatic(context, title, description, url, srcBmp);
				}
			});
		}
	}
}
