/*
 * Shows a reply passed in under REPLY_DATA_KEY, either as an article rendered as HTML in a WebView
 * or as a contact reply in plain text, hiding whichever view is unused.
 */
package com.lanvodor.app.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.msg.GetArticleRes;

@Controller(layout = R.layout.activity_reply)
public class ReplyActivity extends BaseActivity {
	public static final String REPLY_DATA_KEY = "replyData";
	
	@Bind(values = R.id.replyText)
	private TextView replyText;
	
	/**
	 * Nullable, so the screen opens with nothing filled in when no reply is passed.
	 */
	@FieldInfo(name = REPLY_DATA_KEY, nullable = true)
	private GetArticleRes articleResponse;

	@Bind(values = R.id.webView)
	private WebView webView;

	@Bind(values = R.id.queryText)
	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if (articleResponse != null) {
			GetArticleRes.Article article = articleResponse.getData().getArticle_info();
			// Article info takes precedence; contact info is read only when it is absent.
			if (article != null) {
				titleText.setText(article.getTitle());
				replyText.setVisibility(View.GONE);
				// Wrapping the content with a zero body margin makes the article fill the view
				// edge to edge.
				String html = "<html><body style='margin: 0px'>" + article.getArticle_content() + "</body></html>";
				webView.loadData(html, "text/html; charset=UTF-8", "utf-8");
				webView.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						// Returning true consumes the long press, so the WebView's default
						// long-press handling never starts.
						return true;
					}
				});
			} else {
				// Only the first contact entry is shown.
				GetArticleRes.Contact contact = articleResponse.getData().getContact_info().get(0);
				titleText.setText(contact.getTitle());
				replyText.setText(contact.getReply_content());
				webView.setVisibility(View.GONE);
			}
		}
	}
}
