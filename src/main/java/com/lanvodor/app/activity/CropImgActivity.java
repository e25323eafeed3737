/*
 * Lets the user crop the image file named by imagePath and uploads the result as the user's new
 * avatar. Confirm saves the crop over the same file, fetches the config to learn the upload URL,
 * and sends an UploadImgReq. Its response handler copies the file into the image cache and sends
 * UpdataHeadIconReq with the server's filename. That response stores the avatar in the session and
 * closes the screen. The progress bar is shown when the chain starts, and an upload failure is
 * reported with a toast.
 */
package com.lanvodor.app.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.annotation.ApiMessage;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.FieldInfo;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Responses;
import com.lanvodor.app.model.ConfigLoader;
import com.lanvodor.app.msg.GetConfigRes;
import com.lanvodor.app.msg.UpdataHeadIconReq;
import com.lanvodor.app.msg.UpdataHeadIconRes;
import com.lanvodor.app.msg.UploadImgReq;
import com.lanvodor.app.msg.UploadImgRes;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.widgets.CropImageView;
import com.lanvodor.app.widgets.MyProgressBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@Controller(layout = R.layout.activity_crop_img)
public class CropImgActivity extends BaseActivity {

    public static final String EXTRA_IMG_FILE = "imgFile";

    @FieldInfo(name = EXTRA_IMG_FILE)
    private String imagePath;

    @Bind(values = R.id.cropView)
    private CropImageView cropView;

    @Bind(values = R.id.progress)
    private MyProgressBar progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With an empty path the crop view is left without an image.
        if (!TextUtils.isEmpty(imagePath)) {
            cropView.setImageFile(imagePath);
        }
    }

    @Ids(ids = R.id.resetBtn)
    private void onResetClick() {
        cropView.reset();
    }

    @Ids(ids = R.id.fitHeightBtn)
    private void onFitHeightClick() {
        cropView.fitHeight();
    }

    @Ids(ids = R.id.fitWidthBtn)
    private void onFitWidthClick() {
        cropView.fitWidth();
    }

    @Ids(ids = R.id.confirmBtn)
    private void onConfirmClick(View trigger) {
        // Overwrites the source file, so the upload below sends the cropped result from the same
        // path.
        cropView.saveImage(imagePath);

        progress.show(UploadImgReq.class.getAnnotation(ApiMessage.class).progressText());
        App.settingsManager.fetch(new ConfigLoader.ConfigCallback() {

            @Override
            public void onSuccess(GetConfigRes.ConfigInfo configInfo) {
                UploadImgReq req = new UploadImgReq();
                req.setServerUrl(configInfo.getUpload_image_url());
                req.setType("uhimg");
                List<String> uploadedFile = new ArrayList<String>();
                // Exactly one file is sent; onUploadImgResponse requires exactly one item back.
                uploadedFile.add(imagePath);
                req.setUploaded_file(uploadedFile);

                request(req, progress);
            }

            @Override
            public void onFailure() {
                showToast("上传图片失败");
                // This failure path hides the progress bar itself, because no request was sent.
                progress.hide();
            }
        });
    }

    @Override
    @Ids(ids = R.id.backBtn)
    public void onBackPressed() {
        // Releases the crop view's image before leaving. The back button is also bound to this
        // method through @Ids.
        cropView.recycle();
        finish();
    }

    @Responses(responses = UploadImgRes.class)
    private void onUploadImgResponse(UploadImgRes res, UploadImgReq req) {
        List<UploadImgRes.FileItem> fileArry = res.getData().getFile_arry();
        // An empty, null or multi-item result is treated as a failure and ends the chain without
        // updating the avatar.
        if (fileArry == null || fileArry.size() != 1) {
            showToast("上传图片失败");
            return;
        }
        UploadImgRes.FileItem fileItem = fileArry.get(0);
        if (fileItem == null) {
            showToast("上传图片失败");
        } else {
            String target_filename = fileItem.getTarget_filename();
            // Puts a local copy of the uploaded file into the image cache, under the name the
            // file-name generator returns for the server's target filename.
            FileUtils.copyFile(new File(req.getUploaded_file().get(0)),
                    new File(FileUtils.getImageCacheDir().getAbsolutePath(),
                            App.fileNameGenerator.generate(target_filename)));

            UpdataHeadIconReq updataHeadIconReq = new UpdataHeadIconReq();
            // Sends the server-side filename, not the local path; the next handler saves that same
            // value as the avatar.
            updataHeadIconReq.setHimg(target_filename);
            request(updataHeadIconReq, progress);
        }
    }

    @Responses(responses = UpdataHeadIconRes.class)
    private void onUpdateHeadIconResponse(UpdataHeadIconReq req, UpdataHeadIconRes res) {
        String himg = req.getHimg();
        // The session stores the server filename taken from the request, matching the name used
        // for the cached copy.
        App.userSession.setUserAvatar(himg);

        cropView.recycle();
        finish();
    }
}
