/*
 * Lets the user describe a problem, attach images and send both as a contact request. Each cell in
 * imageContainer carries an ImageHolder tag. In it, path is a local file not yet uploaded and
 * uploadedName is a server name or a prefilled URL; a cell with neither is the add cell.
 * Submitting first uploads local files to the URL from the fetched config, writes the returned
 * names into the cells, then sends the text with every uploadedName. photoPath and pendingItemView
 * carry the target file and cell from the photo dialog to the activity results.
 */
package com.lanvodor.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.adapter.BaseItemHolder;
import com.lanvodor.app.annotation.ActivityResult;
import com.lanvodor.app.annotation.ApiMessage;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.IntRes;
import com.lanvodor.app.annotation.Marker;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.model.ConfigLoader;
import com.lanvodor.app.msg.ContactMizanReq;
import com.lanvodor.app.msg.ContactMizanRes;
import com.lanvodor.app.msg.GetArticleRes;
import com.lanvodor.app.msg.GetConfigRes;
import com.lanvodor.app.msg.UploadImgReq;
import com.lanvodor.app.msg.UploadImgRes;
import com.lanvodor.app.utils.BitmapUtils;
import com.lanvodor.app.utils.EmptyUtils;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.utils.KeyboardUtils;
import com.lanvodor.app.widgets.MyProgressBar;
import com.lanvodor.app.widgets.NetImageView;
import com.lanvodor.app.widgets.PopupMenuView;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 提交故障
 */
@Controller(layout = R.layout.activity_submit_problem)
public class SubmitProblemActivity extends BaseActivity {

	public static final String EXTRA_REPLY_DATA = "replyData";
	
	@Bind(values = R.id.problem)
	private EditText problemInput;

	@Bind(values = R.id.textCount)
	private TextView textCount;

	/**
	 * When given, the text and images are prefilled from the first contact entry, and its article
	 * id is sent with the request.
	 */
	@FieldInfo(name=EXTRA_REPLY_DATA, nullable=true)
	private GetArticleRes article;
	
	@Bind(values = R.id.mainView)
	private ViewGroup mainView;
	
	@Bind(values = {R.id.progress})
	private MyProgressBar progressBar;

	@Bind(values = R.id.imgList)
	private ViewGroup imageContainer;

	/**
	 * Created on first use and reused for every cell.
	 */
	@Marker
	private PopupMenuView photoDialog = null;
	/**
	 * Set by the photo dialog and read by the camera and album results: the file the new image is
	 * stored in and the cell it goes to.
	 */
	private String photoPath = null;
	private View pendingItemView = null;
	
	@IntRes(value=R.integer.upload_img_width, type=4)
	private int imageWidth;
	@IntRes(value=R.integer.upload_img_height, type=4)
	private int imageHeight;
	@IntRes(value=R.integer.problem_max_size, type=4)
	private int maxLength;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Added before the prefill below so that setText there updates the counter too. The
		// counter shows characters left: a limit of 200 with 15 typed shows 185.
		problemInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				textCount.setText(Integer.toString(maxLength - s.length()));
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		if (article != null) {
			GetArticleRes.Contact data = article.getData().getContact_info().get(0);
			problemInput.setText(data.getTitle());
			List<String> imgUrls = data.getImageurl();
			int count = 0;
			if (!EmptyUtils.isEmpty(imgUrls)) {
				for (String url : imgUrls) {
					addImageCell(url);
					count ++;
				}
			}
			// Adds an empty add cell only when the prefill leaves fewer than four cells.
			if (count < 4) {
				addImageCell(null);
			}
		} else {
			addImageCell(null);
		}
		
	}

	@Ids(ids = R.id.submitBtn)
	private void submitProblem() {
		KeyboardUtils.hideKeyboard(contentView);
		
		// Stops with a toast when the text is empty; nothing is uploaded or sent.
		if (TextUtils.isEmpty(problemInput.getText().toString())) {
			showToast("请输入问题内容");
			return ;
		}
		
		// 收集所有图像
		LinkedList<String> paths = new LinkedList<String>();
		int count = imageContainer.getChildCount();
		for (int i=0; i<count; i++) {
			View view = imageContainer.getChildAt(i);
			ImageHolder holder = (ImageHolder) view.getTag();
			// Cells prefilled from URLs have no path, and cells uploaded by an earlier submit have a
			// name, so neither is uploaded again.
			if (!TextUtils.isEmpty(holder.path) && holder.uploadedName == null) {
				paths.add(holder.path);
			}
		}
		
		// The config is fetched first because the upload request needs its server URL. The
		// progress bar stays up until the upload response or the failure callback. With no new
		// local files, the contact request is sent at once.
		if (paths.size() > 0) {
			progressBar.show(UploadImgReq.class.getAnnotation(ApiMessage.class).progressText());
			
			App.settingsManager.fetch(new ConfigLoader.ConfigCallback() {
				@Override
				public void onSuccess(GetConfigRes.ConfigInfo config) {
					UploadImgReq uploadImgReq = new UploadImgReq();
					uploadImgReq.setServerUrl(config.getUpload_image_url());
					uploadImgReq.setType("contactmz");
					uploadImgReq.setUploaded_file(paths);
					request(uploadImgReq, progressBar);
				}
				
				@Override
				public void onFailure() {
					showToast("上传图片失败");
					progressBar.hide();
				}
			});
		} else {
			sendContactRequest();
		}
	}
	
	@Responses(responses=UploadImgRes.class)
	private void onUploadResult(UploadImgRes res, UploadImgReq req) {
		List<UploadImgRes.FileItem> fileItems = res.getData().getFile_arry();
		// An empty file list counts as a failed upload and nothing is sent.
		if (fileItems.size() == 0) {
			showToast("上传图片失败");
			progressBar.hide();
		} else {
			List<String> paths = req.getUploaded_file();
			int idx = 0;
			
			// Returned names go, in order, to cells that have a local path and no uploaded name.
			// The cell scan matches the order paths were collected in at submit. Each local file
			// is copied into the image cache dir under the name fileNameGenerator gives the uploaded
			// name.
			for (UploadImgRes.FileItem item : fileItems) {
				int count = imageContainer.getChildCount();
				// 缓存
				String cacheBase = FileUtils.getImageCacheDir().getAbsolutePath();
				for (int i=0; i<count; i++) {
					ImageHolder holder = (ImageHolder) imageContainer.getChildAt(i).getTag();
					// The break gives each returned name to exactly one cell.
					if (holder.uploadedName == null && holder.path != null) {
						holder.uploadedName = item.getTarget_filename();
						FileUtils.copyFile(new File(paths.get(idx)), new File(cacheBase, App.fileNameGenerator.generate(holder.uploadedName)));
						idx++;
						break;
					}
				}
			}
			
			sendContactRequest();
		}
	}
	
	/**
	 * RESULT_OK tells the caller the problem was sent.
	 */
	@Responses(responses=ContactMizanRes.class)
	private void onContactSuccess(ContactMizanRes res) {
		showToast("发送数据成功");
		setResult(RESULT_OK);
		finish();
	}
	
	private void sendContactRequest() {
		ContactMizanReq contactMizanReq = new ContactMizanReq();
		contactMizanReq.setContactmessage(problemInput.getText().toString());
		
		int count = imageContainer.getChildCount();
		
		List<ContactMizanReq.ImageItem> imageItems = new ArrayList<ContactMizanReq.ImageItem>();
		for (int i=0; i<count; i++) {
			View view = imageContainer.getChildAt(i);
			ImageHolder holder = (ImageHolder) view.getTag();
			// Prefilled URLs and uploaded names are both sent; cells with only a local path or
			// with nothing are skipped.
			if (!TextUtils.isEmpty(holder.uploadedName)) {
				imageItems.add(new ContactMizanReq.ImageItem(holder.uploadedName));
			}
		}
		
		contactMizanReq.setContactimage(imageItems);
		
		if (article != null) {
			contactMizanReq.setArticleid(article.getData().getContact_info().get(0).getArticle_id());
		}
		
		request(contactMizanReq, progressBar);
	}
	
	private void showPhotoDialog(final View view) {
		if (photoDialog==null) 
			photoDialog = new PopupMenuView(this, mainView, R.layout.take_photo);
		
		// The anonymous object's @Ids methods handle the dialog's buttons; view is the cell the
		// chosen picture will fill.
		photoDialog.bindData(new Object()
		{
			@Ids(ids=R.id.takePhoto)
			private void takePhoto() {
				photoDialog.dismiss();
				pendingItemView = view;
				// The timestamp name gives each photo its own file; a null path stops here with a
				// toast.
				photoPath = FileUtils.getCameraPath(Long.toString(System.currentTimeMillis())+".jpg");
				if (photoPath == null) {
					showToast("没有安装SD卡，无法拍照");
				} else {
					captureImage(photoPath);
				}
			}
			
			@Ids(ids=R.id.pickFromAlbum)
			private void pickPhoto() {
				photoDialog.dismiss();
				pendingItemView = view;
				// Picking also needs a target path, because onAlbumResult copies the chosen file
				// there.
				photoPath = FileUtils.getCameraPath(Long.toString(System.currentTimeMillis())+".jpg");
				if (photoPath == null) {
					showToast("没有安装SD卡，无法处理图片");
				} else {
					pickImage();
				}
			}

			@Ids(ids=R.id.cancelPhoto)
			private void cancelPhoto() {
				photoDialog.dismiss();
			}
		});
	}
	
	@Controller(layout = R.layout.img_item)
	public class ImageHolder extends BaseItemHolder {
		@Bind(values = R.id.img)
		NetImageView image;

		@Bind(values = R.id.del)
		ImageView deleteButton;
		
		@Bind(values = R.id.addFlag)
		ImageView addFlag;
		
		/**
		 * Both null marks the empty add cell.
		 */
		String path = null;
		String uploadedName = null;
		
		@Ids(ids = R.id.addFlag)
		void onAddClick() {
			KeyboardUtils.hideKeyboard(contentView);
			showPhotoDialog(getView());
		}
		
		@Ids(ids = R.id.del)
		void onDeleteClick() {
			KeyboardUtils.hideKeyboard(contentView);
			removeImage((ViewGroup) getView());
		}
	}
	
	/**
	 * Finds the cell's index, falling back to 0 if it is not a child. The last cell is cleared in
	 * place and becomes the add cell. Any other cell is removed, and if the new last cell still
	 * holds an image, an add cell is appended. For example, deleting the second of four filled
	 * cells leaves three filled ones plus an empty cell.
	 */
	private void removeImage(ViewGroup view) {
		int count = imageContainer.getChildCount();
		
		int idx = 0;
		for (; idx < count; idx++) {
			View tmp = imageContainer.getChildAt(idx);
			if (tmp == view)
				break;
		}
		if (idx == count) {
			idx = 0;
		}
		
		ImageHolder holder = (ImageHolder) view.getTag();
		
		if (idx == count-1) {
			holder.image.setImageBitmap(null);
			holder.deleteButton.setVisibility(View.GONE);
			holder.addFlag.setVisibility(View.VISIBLE);
			holder.path = null;
			holder.uploadedName = null;
		} else {
			imageContainer.removeView(view);
			if (imageContainer.getChildAt(count-2).findViewById(R.id.del).getVisibility() == View.VISIBLE) {
				addImageCell(null);
			}
		}
	}
	
	
	/**
	 * Copies the picked file to photoPath, so the upload reads from photoPath just as for a camera
	 * photo.
	 */
	@ActivityResult(requestCode=6)
	private void onAlbumResult(Intent data) {
		Uri uri = data.getData();
		FileUtils.copyFile(new File(FileUtils.getFilePathFromUri(uri)), new File(photoPath));
		applyPickedImage();
	}
	
	@ActivityResult(requestCode=1)
	private void onCameraResult(Intent data) {
		// Applies only when the dialog set both a target path and a cell.
		if (!TextUtils.isEmpty(photoPath) && pendingItemView!=null) 
			applyPickedImage();
	}
	
	/**
	 * Marks the pending cell as filled with the downscaled image, and clears uploadedName so the
	 * file is uploaded on the next submit. A new add cell is appended only while fewer than four
	 * cells exist and the last one holds an image, so this step never grows the list past four.
	 */
	private void applyPickedImage() 
	{
		ImageHolder holder = (ImageHolder) pendingItemView.getTag();
		holder.deleteButton.setVisibility(View.VISIBLE);
		holder.addFlag.setVisibility(View.INVISIBLE);
		
		holder.image.setImageBitmap(BitmapUtils.compressImageFile(photoPath, imageHeight, imageWidth));
		holder.path = photoPath;
		holder.uploadedName = null;
		
		if (imageContainer.getChildCount() < 4) {
			if (imageContainer.getChildAt(imageContainer.getChildCount() - 1).findViewById(R.id.del).getVisibility() == View.VISIBLE) {
				addImageCell(null);
			}
		}
	}
	
	/**
	 * A non-empty url makes a filled cell whose uploadedName is the url itself, so it is sent as
	 * is and never uploaded. Otherwise both fields stay null and the cell is the add cell.
	 */
	private void addImageCell(String url) {
		ImageHolder holder = new ImageHolder();
		View imageCell = inflateView(imageContainer, holder);
		if (!TextUtils.isEmpty(url)) {
			holder.deleteButton.setVisibility(View.VISIBLE);
			holder.addFlag.setVisibility(View.GONE);
			holder.image.loadImage(url);
			holder.uploadedName = url;
		}
		imageContainer.addView(imageCell);
	}
}
