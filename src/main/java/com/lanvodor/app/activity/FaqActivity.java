/*
 * Shows a customer-service FAQ list and sends each tap to a reply screen or a submit screen. On
 * create, and again after either submit-screen result, it requests page 0 of article category 12.
 * onCustomerServiceLoaded turns that response into article rows in the items list, which is the
 * list the adapter shows. Tapping an article row either reopens a reply already cached on that row
 * or sends a GetArticleReq. onArticleLoaded then caches the answer and opens ReplyActivity, or,
 * when the answer holds contacts instead, chooses ReplyActivity or SubmitProblemActivity.
 */
package com.lanvodor.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lanvodor.app.R;
import com.lanvodor.app.adapter.MultiTypeAdapterFactory;
import com.lanvodor.app.adapter.ItemFactory;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.adapter.MultiTypeAdapter;
import com.lanvodor.app.annotation.ActivityResult;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.msg.GetArticleReq;
import com.lanvodor.app.msg.GetArticleRes;
import com.lanvodor.app.msg.GetCustomerServiceReq;
import com.lanvodor.app.msg.GetCustomerServiceRes;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.widgets.MyProgressBar;

import java.util.ArrayList;
import java.util.List;

@Controller(layout = R.layout.activity_faq)
public class FaqActivity extends BaseActivity {
    /**
     * Type value given to article rows; onArticleLoaded uses it to find only the rows whose
     * article field is set.
     */
    private static final int TYPE_ARTICLE = 2;

    /**
     * Filled from the colour resource through the IntRes annotation; ContactHolder uses it for the
     * pending status text.
     */
    @IntRes(value = R.color.lightgray, type = 2)
    private int noReplyColor;

    @IntRes(value = R.color.red, type = 2)
    private int repliedColor;

    /**
     * Shared with the adapter: onCustomerServiceLoaded clears and refills this same instance, and
     * onArticleLoaded searches it to cache replies.
     */
    private List<FaqItem> items = new ArrayList<>();
    @Bind(values = R.id.listView)
    private RecyclerView listView;
    @Bind(values = R.id.progress)
    private MyProgressBar progress;
    private MultiTypeAdapter<FaqItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Page 0 of article category 12; both result handlers below repeat these three steps to
        // reload the list.
        GetCustomerServiceReq msg = new GetCustomerServiceReq();
        msg.setPage(0);
        msg.setArticlecatid(12);
        request(msg, progress);

        this.adapter = MultiTypeAdapterFactory.create(items, new ItemFactory<FaqItem>(this, ArticleTitleHolder.class,
                ContactTitleHolder.class, ArticleHolder.class, ContactHolder.class) {
            @Override
            public int getItemType(int position, FaqItem item) {
                return item.type;
            }
        });
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Responses(responses = GetArticleRes.class)
    private void onArticleLoaded(GetArticleRes msg) {
        GetArticleRes.Data data = msg.getData();
        List<GetArticleRes.Contact> contacts = data.getContact_info();

        GetArticleRes.Article article = data.getArticle_info();
        // An answer carrying article info is treated as article detail: it is cached and shown in
        // ReplyActivity, and the contact branch is skipped.
        if (article != null) {
            int id = article.getArticle_id();
            // Cache the loaded reply on the matching article item
            for (FaqItem faqItem : items) {
                // Checking the type first guarantees faqItem.article is set here; only the first
                // row with the same article id gets the reply.
                if (faqItem.type == TYPE_ARTICLE && id == faqItem.article.getArticle_id()) {
                    faqItem.reply = msg;
                    break;
                }
            }
            startActivityWith(ReplyActivity.class, new Param("replyData", msg.toJson()));
            return;
        }

        // Without article info the answer is read as contact data: an empty list gives the failure
        // toast, otherwise only the first contact's reply flag picks the screen.
        if (contacts != null) {
            if (contacts.size() == 0) {
                showToast("获取数据失败");
            } else {
                if (contacts.get(0).getIs_reply() == 0) {
                    // A contact with is_reply 0 opens SubmitProblemActivity with request code 8,
                    // and onSubmitProblemResult reloads the list when it returns.
                    startActivityForResultWith(SubmitProblemActivity.class, 8,
                            new Param("replyData", msg.toJson()));
                } else {
                    startActivityWith(ReplyActivity.class, new Param("replyData", msg.toJson()));
                }
            }
            return;
        }
        showToast("获取数据失败");
    }

    /**
     * Reloads the list after the screen started with code 8 returns; the Intent is not read.
     */
    @ActivityResult(requestCode = 8)
    private void onSubmitProblemResult(Intent data) {
        GetCustomerServiceReq msg = new GetCustomerServiceReq();
        msg.setPage(0);
        msg.setArticlecatid(12);
        request(msg, progress);
    }

    /**
     * Same reload for code 7, the request code the contact title row uses.
     */
    @ActivityResult(requestCode = 7)
    private void onProblemSubmitted(Intent data) {
        GetCustomerServiceReq msg = new GetCustomerServiceReq();
        msg.setPage(0);
        msg.setArticlecatid(12);
        request(msg, progress);
    }

    @Responses(responses = GetCustomerServiceRes.class)
    private void onCustomerServiceLoaded(GetCustomerServiceRes msg) {
        // Old rows and any replies cached on them are dropped first; if EmptyUtils reports the
        // article list empty, no rows are added and the list shows nothing.
        items.clear();
        List<GetCustomerServiceRes.Article> articles = msg.getData().getArticle_list();
        if (!EmptyUtils.isEmpty(articles)) {
            for (GetCustomerServiceRes.Article article : articles) {
                FaqItem item = new FaqItem();
                item.type = TYPE_ARTICLE;
                item.article = article;
                items.add(item);
            }
        }
        adapter.setDataList(items);
    }

    /**
     * One list row: type selects the holder, article or contact holds its data, and reply stays
     * null until that article's detail has been loaded once.
     */
    public static class FaqItem {
        int type;
        GetCustomerServiceRes.Article article = null;
        GetCustomerServiceRes.Contact contact = null;
        GetArticleRes reply = null;
    }

    @Controller(layout = R.layout.contact_title)
    public class ContactTitleHolder extends ListItemHolder<FaqItem> {
        /**
         * Bound with View.NO_ID rather than a child view id; starts SubmitProblemActivity with
         * code 7, so onProblemSubmitted reloads the list.
         */
        @Ids(ids = View.NO_ID)
        private void onItemClick() {
            startActivityForResultWith(SubmitProblemActivity.class, 7);
        }

    }

    @Controller(layout = R.layout.article_title)
    public class ArticleTitleHolder extends ListItemHolder<FaqItem> {
    }

    @Controller(layout = R.layout.contact_item)
    public class ContactHolder extends ListItemHolder<FaqItem> {
        @Bind(values = R.id.contactText)
        TextView contactText;
        @Bind(values = R.id.replyTime)
        TextView replyTime;
        @Bind(values = R.id.status)
        TextView statusText;

        @Override
        protected void refresh(boolean isSelected) {
            FaqItem item = getItem();
            contactText.setText(item.contact.getTitle());
            replyTime.setText(item.contact.getReply_time());
            // is_reply 0 shows the pending text in noReplyColor on the no-reply background; any
            // other value shows the replied text in repliedColor.
            if (item.contact.getIs_reply() == 0) {
                statusText.setText("待受理");
                statusText.setTextColor(noReplyColor);
                statusText.setBackgroundResource(R.drawable.no_reply_bg);
            } else {
                statusText.setText("已回复");
                statusText.setTextColor(repliedColor);
                statusText.setBackgroundResource(R.drawable.replied_bg);
            }

        }

        /**
         * Requests the contact's article by category and id; the answer arrives in
         * onArticleLoaded.
         */
        @Ids(ids = View.NO_ID)
        private void onItemClick() {
            FaqItem item = getItem();
            GetArticleReq req = new GetArticleReq();
            req.setArticlecatid(item.contact.getArticle_cat_id());
            req.setArticleid(item.contact.getArticle_id());
            request(req, progress);
        }
    }

    @Controller(layout = R.layout.article_item)
    public class ArticleHolder extends ListItemHolder<FaqItem> {
        @Bind(values = R.id.articalText)
        TextView articleText;

        @Override
        protected void refresh(boolean isSelected) {
            articleText.setText(getItem().article.getTitle());
        }

        /**
         * A reply cached on the row is reopened with no request; otherwise the article is fetched
         * and onArticleLoaded caches it on this row.
         */
        @Ids(ids = View.NO_ID)
        private void onItemClick() {
            FaqItem item = getItem();
            if (item.reply != null) {
                startActivityWith(ReplyActivity.class, new Param("replyData", item.reply.toJson()));
                return;
            }

            GetArticleReq req = new GetArticleReq();
            req.setArticlecatid(item.article.getArticle_cat_id());
            req.setArticleid(item.article.getArticle_id());
            request(req, progress);
        }
    }
}
