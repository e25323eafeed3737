/*
 * Shows the logged-in user's customer-service conversation and lets them send a new message with
 * up to four pictures. loadPage asks for records page by page, and onContactsLoaded puts the list
 * in place or adds older records at the top. Pictures sit in a strip of ImageItemHolder slots.
 * showPhotoMenu records the target slot in pendingView and a fresh file in currentPhotoPath before
 * it starts the camera or album, and the result handlers then fill that slot through
 * fillImageItem. onSubmit uploads any slots that hold a local file and waits for onUploadResult to
 * hand out the server names; otherwise it goes straight to submitContact. onContactSubmitted
 * resets the input and strip, then adds the sent message to the bottom of the list locally.
 */
package com.lanvodor.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.annotation.ActivityResult;
import com.lanvodor.app.annotation.ApiMessage;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.EditorAction;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Marker;
import com.lanvodor.app.annotation.Refresh;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.adapter.MultiTypeAdapterFactory;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.adapter.ListItemHolder;
import com.lanvodor.app.adapter.MultiTypeAdapter;
import com.lanvodor.app.adapter.ReflectHolderFactory;
import com.lanvodor.app.model.ConfigLoader;
import com.lanvodor.app.msg.ContactMizanReq;
import com.lanvodor.app.msg.ContactMizanRes;
import com.lanvodor.app.msg.GetArticleReq;
import com.lanvodor.app.msg.GetArticleRes;
import com.lanvodor.app.msg.GetConfigRes;
import com.lanvodor.app.msg.UploadImgReq;
import com.lanvodor.app.msg.UploadImgRes;
import com.lanvodor.app.utils.BitmapUtils;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.utils.KeyboardUtils;
import com.lanvodor.app.widgets.MyProgressBar;
import com.lanvodor.app.widgets.MySwipeRefreshLayout;
import com.lanvodor.app.widgets.NetImageView;
import com.lanvodor.app.widgets.PopupMenuView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

@Controller(layout = R.layout.activity_customer_service, needsLogin = true)
public class CustomerServiceActivity extends BaseActivity {

    public static final String ORDER_ID_KEY = "orderId";

    @Bind(values = R.id.swipe)
    private MySwipeRefreshLayout swipeRefresh;
    @Bind(values = R.id.progress, visibility = View.GONE)
    private MyProgressBar progressBar;

    @Bind(values = R.id.mainView)
    private ViewGroup mainView;
    @Bind(values = R.id.imgList)
    private ViewGroup imageList;

    /**
     * Passed with uploadHeight to compressImageFile in fillImageItem to size the preview; note the
     * call takes height first, then width.
     */
    @IntRes(value = R.integer.upload_img_width, type = 4)
    private int uploadWidth;
    @IntRes(value = R.integer.upload_img_height, type = 4)
    private int uploadHeight;

    /**
     * Set by each photo menu choice to a new timestamped file; the camera writes there and
     * onAlbumResult copies the picked file there, then fillImageItem reads it.
     */
    private String currentPhotoPath;

    @FieldInfo(name = ORDER_ID_KEY, visible = true)
    private String orderId = null;

    @Bind(values = R.id.inputBox)
    private EditText inputBox;
    @Bind(values = R.id.listView)
    private RecyclerView listView;

    /**
     * Created in onCreate over contacts; its data list is cast to LinkedList in onContactsLoaded
     * and onContactSubmitted, so it must stay a LinkedList.
     */
    private MultiTypeAdapter<GetArticleRes.Contact> adapter;

    /**
     * Created on first use by showPhotoMenu and reused for every later menu.
     */
    @Marker
    private PopupMenuView photoPopup = null;

    /**
     * Saved by onInputFocusChanged from the layout manager's findLastVisibleItemPosition(). -1
     * means nothing is saved, and the layout listener then leaves the list alone.
     */
    private int lastPosition = -1;

    /**
     * The image slot the photo menu was opened for, so the camera or album result fills that slot;
     * it is null until the first menu choice, which onCameraResult checks.
     */
    private View pendingView = null;

    /**
     * After a page loads, this is set to that page number plus one: the next, older page a
     * non-refresh load asks for.
     */
    private int page = 0;

    private List<GetArticleRes.Contact> contacts = new LinkedList<GetArticleRes.Contact>();

    /**
     * A refresh always asks for page 0, and any other load asks for the stored next page; user id
     * and token are added only for a logged-in session, and the answer arrives in
     * onContactsLoaded.
     */
    private void loadPage(boolean refresh) {
        GetArticleReq req = new GetArticleReq();
        if (refresh) {
            req.setPage(0);
        } else {
            req.setPage(page);
        }
        req.setArticlecatid(0);
        req.setArticleid(0);
        if (App.userSession.isLoggedIn()) {
            req.setUserid(App.userSession.getUserId());
            req.setToken(App.userSession.getToken());
        }
        request(req, swipeRefresh);
    }

    /**
     * One slot in the picture strip, with three states: empty with the add flag shown (path and
     * uploadedName null), a local picture waiting for upload (path set, uploadedName null), or a
     * picture that has a server name (uploadedName set).
     */
    @Controller(layout = R.layout.img_item)
    public class ImageItemHolder extends BaseItemHolder {
        @Bind(values = R.id.img)
        NetImageView image;
        @Bind(values = R.id.del)
        ImageView delButton;
        @Bind(values = R.id.addFlag)
        ImageView addFlag;

        /**
         * Local file of the picked or captured picture; onSubmit uploads it while uploadedName is
         * still null.
         */
        String path = null;
        /**
         * Server-side file name; only slots with one are sent by submitContact.
         */
        String uploadedName = null;

        @Ids(ids = R.id.del)
        void onDeleteClick() {
            KeyboardUtils.hideKeyboard(contentView);
            // The tag of the slot's root view is this holder, which removeImageItem reads back.
            removeImageItem(((ViewGroup) getView()));
        }

        @Ids(ids = R.id.addFlag)
        void onAddClick() {
            KeyboardUtils.hideKeyboard(contentView);
            // Passing this slot's view makes it the pendingView that the photo result fills.
            showPhotoMenu(getView());
        }
    }

    /**
     * One conversation record: the user's text, up to four pictures, and the reply panel, which is
     * shown only when a reply exists.
     */
    @Controller(layout = R.layout.contact_mizan_item)
    public class ContactItemHolder extends ListItemHolder<GetArticleRes.Contact> {

        @Bind(values = R.id.q)
        TextView title;
        @Bind(values = R.id.a)
        TextView reply;
        @Bind(values = R.id.imgList)
        ViewGroup imageList;
        @Bind(values = {R.id.img1, R.id.img2, R.id.img3, R.id.img4})
        NetImageView[] images;
        @Bind(values = R.id.qtime)
        TextView questionTime;
        @Bind(values = R.id.atime)
        TextView replyTime;
        @Bind(values = R.id.replyPanel)
        View replyPanel;
        @Bind(values = R.id.splitter)
        View splitter;

        @Override
        protected void refreshContent() {
            List<String> imageurl = data.getImageurl();
            // Only the first four URLs are shown: with six URLs, images[0] to images[3] load and
            // the loop returns when i reaches 4.
            if (!EmptyUtils.isEmpty(imageurl)) {
                imageList.setVisibility(View.VISIBLE);
                int i = 0;
                // at most four image slots
                for (String url : imageurl) {
                    images[i].loadImage(url);
                    i++;
                    if (4 == i) {
                        return;
                    }
                }
            } else {
                imageList.setVisibility(View.GONE);
            }
        }

        @Override
        protected void refresh(boolean selected) {
            // The splitter is hidden on the first row only, so no line shows above the top record.
            if (position == 0) {
                splitter.setVisibility(View.GONE);
            } else {
                splitter.setVisibility(View.VISIBLE);
            }
            questionTime.setText(data.getUpdate_time());
            if (TextUtils.isEmpty(data.getTitle())) {
                title.setVisibility(View.GONE);
            } else {
                title.setVisibility(View.VISIBLE);
                title.setText(data.getTitle());
            }
            // With no reply the panel is hidden and its texts are cleared, so a reused row keeps
            // no reply from an earlier record.
            String reply_content = data.getReply_content();
            if (!TextUtils.isEmpty(reply_content)) {
                replyPanel.setVisibility(View.VISIBLE);
                reply.setText(reply_content);
                replyTime.setText(data.getReply_time());
            } else {
                replyPanel.setVisibility(View.GONE);
                reply.setText("");
                replyTime.setText("");
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The conversation starts from page 0, the newest records.
        loadPage(true);

        adapter = MultiTypeAdapterFactory.create(contacts, new ReflectHolderFactory(this, ContactItemHolder.class));

        listView.setAdapter(adapter);
        // A finger-down anywhere on the list hides the keyboard; returning false leaves the touch
        // for the list, so scrolling still works.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_MASK drops the pointer index bits, so a finger-down from any pointer
                // matches ACTION_DOWN.
                int actionMasked = event.getAction() & MotionEvent.ACTION_MASK;
                if (actionMasked == MotionEvent.ACTION_DOWN) {
                    KeyboardUtils.hideKeyboard(inputBox);
                }
                return false;
            }
        });

        // The strip always starts with one empty slot that carries the add flag.
        addImageItem(null);

        // restore the remembered list position whenever the list height changes
        listView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    // Starts at -1, so the first layout always counts as a height change.
                    int lastHeight = -1;

                    @Override
                    public void onGlobalLayout() {
                        int newHeight = listView.getMeasuredHeight();
                        if (newHeight != lastHeight) {
                            // When the keyboard opens or closes and the list height changes, this
                            // brings back the last item visible when the input's focus changed.
                            if (lastPosition >= 0) {
                                listView.scrollToPosition(lastPosition);
                            }
                            lastHeight = newHeight;
                            Log.d("position", "pos=" + ((LinearLayoutManager) listView.getLayoutManager()).findLastCompletelyVisibleItemPosition()
                                    + " h=" + lastHeight);
                        }
                    }
                }
        );

        // Runs on both gaining and losing focus.
        inputBox.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                onInputFocusChanged();
            }
        });

    }

    @Refresh(id = R.id.swipe)
    public void onRefresh() {
        // An empty list reloads page 0; otherwise the next older page is fetched: after pages 0
        // and 1 have loaded, page is 2, so a pull asks for page 2.
        loadPage(EmptyUtils.isEmpty(adapter.getDataList()));
    }

    private void showPhotoMenu(View view) {
        if (photoPopup == null) {
            photoPopup = new PopupMenuView(this, mainView, R.layout.take_photo);
        }
        photoPopup.bindData(new Object() {
            @Ids(ids = R.id.takePhoto)
            private void takePhoto() {
                photoPopup.dismiss();
                pendingView = view;

                // A timestamp name gives every photo its own file; if no path can be made, a toast
                // is shown and the camera is not started.
                currentPhotoPath = FileUtils.getCameraPath(Long.toString(System.currentTimeMillis()) + ".jpg");
                if (currentPhotoPath == null) {
                    showToast("\u6ca1\u6709\u5b89\u88c5SD\u5361\uff0c\u65e0\u6cd5\u62cd\u7167");
                } else {
                    captureImage(currentPhotoPath);
                }
            }

            @Ids(ids = R.id.pickFromAlbum)
            private void pickFromAlbum() {
                photoPopup.dismiss();
                pendingView = view;

                // An album pick also needs a local path, because onAlbumResult copies the chosen
                // file there.
                currentPhotoPath = FileUtils.getCameraPath(Long.toString(System.currentTimeMillis()) + ".jpg");
                if (currentPhotoPath == null) {
                    showToast("\u6ca1\u6709\u5b89\u88c5SD\u5361\uff0c\u65e0\u6cd5\u5904\u7406\u56fe\u7247");
                } else {
                    pickImage();
                }
            }

            @Ids(ids = R.id.cancelPhoto)
            private void cancelPhoto() {
                photoPopup.dismiss();
            }
        });
    }

    /**
     * Finds the slot's index in the strip, and a slot that is not found counts as index 0. The
     * last slot is reset to the empty add state; any other slot is removed. If the slot that is
     * now last holds a picture, an empty slot is added. Example: four filled slots (the strip is
     * full, with no add slot); deleting the first leaves three filled slots, so one empty slot is
     * appended.
     */
    private void removeImageItem(ViewGroup view) {
        int childCount = imageList.getChildCount();
        int i = 0;
        for (; i < childCount; ++i) {
            if (imageList.getChildAt(i) == view) {
                break;
            }
        }
        if (i == childCount) {
            i = 0;
        }
        ImageItemHolder holder = (ImageItemHolder) view.getTag();
        // the last slot is only cleared, the others are removed
        if (i == childCount - 1) {
            holder.image.setImageBitmap(null);
            holder.delButton.setVisibility(View.GONE);
            holder.addFlag.setVisibility(View.VISIBLE);
            holder.path = null;
            holder.uploadedName = null;
        } else {
            imageList.removeView(view);
            // After the removal there are childCount - 1 children, so childCount - 2 is the new
            // last slot.
            if (imageList.getChildAt(childCount - 2).findViewById(R.id.del).getVisibility() == View.VISIBLE) {
                addImageItem(null);
            }
        }
    }

    /**
     * A non-empty path is taken as an already uploaded name: it is loaded for display and stored
     * in uploadedName rather than path, so onSubmit will not upload it again.
     */
    private void addImageItem(String path) {
        ImageItemHolder itemHolder = new ImageItemHolder();
        View itemView = inflateView(imageList, itemHolder);
        if (!TextUtils.isEmpty(path)) {
            itemHolder.delButton.setVisibility(View.VISIBLE);
            itemHolder.addFlag.setVisibility(View.GONE);
            itemHolder.image.loadImage(path);
            itemHolder.uploadedName = path;
        }

        imageList.addView(itemView);
    }

    @Ids(ids = R.id.addImg)
    private void onAddImageClick() {
        KeyboardUtils.hideKeyboard(inputBox);
        imageList.setVisibility(View.VISIBLE);
    }

    @ActivityResult(requestCode = 6)
    private void onAlbumResult(Intent data) {
        Uri targetUri = data.getData();

        File file = new File(FileUtils.getFilePathFromUri(targetUri));
        File targetFile = new File(currentPhotoPath);

        FileUtils.copyFile(file, targetFile);

        fillImageItem();
    }

    @ActivityResult(requestCode = 1)
    private void onCameraResult(Intent data) {
        // The slot is filled only when both a target path and a target slot were recorded.
        if (!TextUtils.isEmpty(currentPhotoPath) && pendingView != null) {
            fillImageItem();
        }
    }

    /**
     * Marks pendingView as holding a local picture and shows a compressed preview. A cleared
     * uploadedName makes onSubmit upload it. When the strip has fewer than four slots and the last
     * one is now filled, an empty slot is appended. Example: two slots with the second just filled
     * gives a third, empty slot; at four slots none is added, so the strip never grows past four.
     */
    private void fillImageItem() {
        ImageItemHolder holder = (ImageItemHolder) pendingView.getTag();
        holder.delButton.setVisibility(View.VISIBLE);
        holder.addFlag.setVisibility(View.INVISIBLE);
        holder.image.setImageBitmap(BitmapUtils.compressImageFile(currentPhotoPath, uploadHeight, uploadWidth));
        holder.path = currentPhotoPath;
        holder.uploadedName = null;

        if (imageList.getChildCount() < 4
                &&
                imageList.getChildAt(imageList.getChildCount() - 1).findViewById(R.id.del).getVisibility() == View.VISIBLE) {
            addImageItem(null);
        }
    }

    @Responses(responses = GetArticleRes.class)
    private void onContactsLoaded(GetArticleReq req, GetArticleRes res) {
        int reqPage = req.getPage();

        List<GetArticleRes.Contact> contact_info = res.getData().getContact_info();

        // An empty answer changes neither the list nor page; the toast differs between the first
        // page and later ones.
        if (EmptyUtils.isEmpty(contact_info)) {
            if (reqPage == 0) {
                showToast("\u6ca1\u6709\u8bb0\u5f55");
            } else {
                showToast("\u5df2\u7ecf\u662f\u6700\u540e\u4e00\u6761\u8bb0\u5f55\u4e86");
            }
        } else {
            LinkedList<GetArticleRes.Contact> dataList;
            // Page 0 replaces the list. Later pages prepend into the adapter's own list (a
            // LinkedList from the start).
            if (reqPage == 0) {
                dataList = new LinkedList<>();
            } else {
                dataList = (LinkedList<GetArticleRes.Contact>) adapter.getDataList();
            }

            // older records go to the top
            for (GetArticleRes.Contact contact : contact_info) {
                // addFirst reverses the order of the answer: items a, b, c end up as c, b, a at
                // the top.
                dataList.addFirst(contact);
            }

            adapter.setDataList(dataList);

            page = req.getPage() + 1;

            // Page 0 scrolls to the bottom, the newest record. A later page scrolls to
            // contact_info.size() + 1: with five new records at positions 0 to 4, the list scrolls
            // to position 6.
            if (reqPage == 0)
                listView.scrollToPosition(dataList.size() - 1);
            else
                listView.scrollToPosition(contact_info.size() + 1);
        }
    }

    @Ids(ids = R.id.inputBox)
    private void onInputFocusChanged() {
        if (isImageListEmpty()) {
            imageList.setVisibility(View.GONE);
        }

        lastPosition = ((LinearLayoutManager) listView.getLayoutManager()).findLastVisibleItemPosition();
    }

    /**
     * True when the strip has no slots; otherwise only the first slot's path decides.
     */
    private boolean isImageListEmpty() {
        return imageList.getChildCount() == 0
                ? true
                : TextUtils.isEmpty(((ImageItemHolder) imageList.getChildAt(0).getTag()).path);
    }

    @Ids(ids = R.id.submit)
    @EditorAction(id = R.id.inputBox, action = EditorInfo.IME_ACTION_SEND)
    private void onSubmit() {
        // The message is rejected only when both the text and the picture strip are empty.
        if (TextUtils.isEmpty(inputBox.getText().toString()) && isImageListEmpty()) {
            showToast("\u8bf7\u8f93\u5165\u53d1\u9001\u5185\u5bb9\u6216\u6dfb\u52a0\u5546\u54c1\u56fe\u7247");
        } else {
            // Every slot with a local path and no uploaded name yet is uploaded, in strip order.
            // onUploadResult depends on this order.
            final List<String> uploadFiles = new LinkedList<>();
            int childCount = imageList.getChildCount();
            for (int i = 0; i < childCount; ++i) {
                ImageItemHolder holder = (ImageItemHolder) imageList.getChildAt(i).getTag();
                if (!TextUtils.isEmpty(holder.path) && holder.uploadedName == null) {
                    uploadFiles.add(holder.path);
                }
            }

            // The progress text comes from UploadImgReq's @ApiMessage. The upload URL is read from
            // the fetched config, so the upload request is sent only after that fetch succeeds; on
            // failure a toast is shown and the bar is hidden.
            if (uploadFiles.size() > 0) {
                progressBar.show(UploadImgReq.class.getAnnotation(ApiMessage.class).progressText());
                App.settingsManager.fetch(new ConfigLoader.ConfigCallback() {
                    @Override
                    public void onSuccess(GetConfigRes.ConfigInfo configInfo) {
                        UploadImgReq req = new UploadImgReq();
                        req.setServerUrl(configInfo.getUpload_image_url());
                        req.setType("contactmz");
                        // The list is kept in the request, and onUploadResult reads it back to
                        // find the local files.
                        req.setUploaded_file(uploadFiles);

                        request(req, progressBar);
                    }

                    @Override
                    public void onFailure() {
                        CustomerServiceActivity.this.showToast("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25");
                        progressBar.hide();
                    }
                });
            } else {
                submitContact();
            }
        }
    }

    @Responses(responses = UploadImgRes.class, async = true)
    private void onUploadResult(UploadImgRes res, UploadImgReq req) {
        // Being async, this also gets a failed upload (a null res), which then hides the progress
        // bar as an empty result does.
        List<UploadImgRes.FileItem> file_arry = res == null || res.getData() == null ? null : res.getData().getFile_arry();
        // Gives each returned item's target filename to the first slot that has a path but no
        // uploadedName, and copies the matching local file into the image cache under a name
        // generated from it. The nth item is paired with the nth uploaded path and the nth waiting
        // slot, so the pairing holds only if items come back in upload order.
        if (EmptyUtils.isEmpty(file_arry)) {
            showToast("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25");
            progressBar.hide();
        } else {
            List<String> uploaded_file = req.getUploaded_file();
            int pathIndex = 0;
            // give each uploaded name to the next image still waiting for one and keep a cached copy
            for (UploadImgRes.FileItem resItem : file_arry) {

                int childCount = imageList.getChildCount();
                String dirString = FileUtils.getImageCacheDir().getAbsolutePath();

                for (int j = 0; j < childCount; ++j) {
                    ImageItemHolder holder = (ImageItemHolder) imageList.getChildAt(j).getTag();
                    if (null == holder.uploadedName && holder.path != null) {
                        holder.uploadedName = resItem.getTarget_filename();
                        FileUtils.copyFile(new File(uploaded_file.get(pathIndex++)),
                                new File(dirString, App.fileNameGenerator.generate(holder.uploadedName)));
                        // The break gives each returned item to exactly one slot.
                        break;
                    }
                }
            }

            // Sent only after a non-empty upload result, so the message carries the new image
            // names.
            submitContact();
        }
    }

    /**
     * Sends the input text, the server names of the slots that have one (in strip order), and
     * orderId.
     */
    private void submitContact() {
        ContactMizanReq contactMizanReq = new ContactMizanReq();
        contactMizanReq.setContactmessage(inputBox.getText().toString());
        int childCount = imageList.getChildCount();
        List<ContactMizanReq.ImageItem> contactimage = new ArrayList<>();
        for (int i = 0; i < childCount; ++i) {
            ImageItemHolder holder = (ImageItemHolder) imageList.getChildAt(i).getTag();
            if (!TextUtils.isEmpty(holder.uploadedName)) {
                contactimage.add(new ContactMizanReq.ImageItem(holder.uploadedName));
            }
        }
        contactMizanReq.setContactimage(contactimage);

        contactMizanReq.setOrderid(orderId);

        super.request(contactMizanReq, progressBar);
    }

    @Responses(responses = ContactMizanRes.class)
    private void onContactSubmitted(ContactMizanReq req, ContactMizanRes res) {
        ContactMizanRes.Data data = res.getData();

        inputBox.setText("");
        imageList.setVisibility(View.GONE);
        imageList.removeAllViews();
        addImageItem(null);
        KeyboardUtils.hideKeyboard(inputBox);

        List<ContactMizanReq.ImageItem> contactimage = req.getContactimage();
        List<String> imgUrls = null;
        if (!EmptyUtils.isEmpty(contactimage)) {
            imgUrls = new ArrayList<>(contactimage.size());
            for (ContactMizanReq.ImageItem item : contactimage) {
                imgUrls.add(item.getImageurl());
            }
        }
        GetArticleRes.Contact contact = new GetArticleRes.Contact();
        contact.setArticle_cat_id(0);
        contact.setArticle_id(data.getArticleid());
        contact.setTitle(req.getContactmessage());
        contact.setUpdate_time(data.getUpdate_time());
        contact.setImageurl(imgUrls);

        LinkedList<GetArticleRes.Contact> dataList
                = (LinkedList<GetArticleRes.Contact>) adapter.getDataList();
        // With a null list the record starts a new one.
        if (dataList == null) {
            dataList = new LinkedList<>();
        }
        dataList.addLast(contact);
        adapter.setDataList(dataList);

        listView.scrollToPosition(dataList.size() - 1);
    }
}
