/*
 * A profile screen that shows the session's avatar and user name each time it resumes, and lets
 * the user pick a new avatar. Tapping the head icon opens a photo menu. The camera writes to a
 * fixed tmpPhoto.jpg camera path, and an album pick is copied to that same path. Both results then
 * start CropImgActivity with the path as "imgFile". editNick opens a dialog filled with the
 * current name and rejects an empty entry with a toast.
 */
package com.lanvodor.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvodor.app.App;
import com.lanvodor.app.R;
import com.lanvodor.app.annotation.ActivityResult;
import com.lanvodor.app.annotation.Bind;
import com.lanvodor.app.annotation.Controller;
import com.lanvodor.app.annotation.Ids;
import com.lanvodor.app.annotation.Marker;
import com.lanvodor.app.data.Param;
import com.lanvodor.app.utils.FileUtils;
import com.lanvodor.app.widgets.ConfirmDialog;
import com.lanvodor.app.widgets.NetImageView;
import com.lanvodor.app.widgets.PopupMenuView;

import java.io.File;

@Controller(layout = R.layout.activity_edit_user, needsLogin = true)
public class EditUserInfoActivity extends BaseActivity {

    @Bind(values = R.id.mainView)
    private ViewGroup mainView;

    @Bind(values = R.id.headIcon)
    private NetImageView headIcon;
    @Bind(values = R.id.nick)
    private TextView nickView;

    /**
     * Created on the first head-icon tap and reused after that.
     */
    @Marker
    private PopupMenuView photoPopup = null;

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar and name are refreshed on every resume, but only for a logged-in session.
        if (App.userSession.isLoggedIn()) {
            headIcon.loadImage(App.userSession.getUserAvatar(), R.drawable.default_head);
            nickView.setText(App.userSession.getUsername());
        }
    }

    @Ids(ids = {R.id.headIcon})
    private void showPhotoMenu(View view) {
        if (photoPopup == null) {
            photoPopup = new PopupMenuView(this, mainView, R.layout.take_photo);
        }
        photoPopup.bindData(new Object() {
            @Ids(ids = R.id.takePhoto)
            private void takePhoto() {
                photoPopup.dismiss();

                // A fixed file name lets onCameraResult and onGalleryResult rebuild the same path
                // without storing it.
                captureImage(FileUtils.getCameraPath("tmpPhoto.jpg"));
            }

            @Ids(ids = R.id.pickFromAlbum)
            private void pickFromAlbum() {
                photoPopup.dismiss();

                pickImage();
            }

            @Ids(ids = R.id.cancelPhoto)
            private void cancelPhoto() {
                photoPopup.dismiss();
            }
        });
    }

    @ActivityResult(requestCode = 1)
    private void onCameraResult(Intent data) {
        // The result intent is not read, because the photo is already in the fixed camera path.
        startActivityWith(CropImgActivity.class,
                new Param[]{new Param("imgFile", FileUtils.getCameraPath("tmpPhoto.jpg"))}
        );
    }

    @ActivityResult(requestCode = 6)
    private void onGalleryResult(Intent data) {
        Uri targetUri = data.getData();

        String filePathFromUri = FileUtils.getFilePathFromUri(targetUri);
        File file = new File(filePathFromUri);

        String targetPath = FileUtils.getCameraPath("tmpPhoto.jpg");
        File targetFile = new File(targetPath);

        // The picked file is copied to the fixed path, so the cropper always gets the same file
        // for both sources.
        FileUtils.copyFile(file, targetFile);
        startActivityWith(CropImgActivity.class,
                new Param[]{new Param("imgFile", targetPath)}
        );
    }

    private void editNick() {
        showNickDialog(App.userSession.getUsername());
    }

    private void showNickDialog(String nick) {
        ConfirmDialog dialog = new ConfirmDialog(
                this,
                R.string.str_set_nick, R.string.str_ok, R.string.str_cancel, nick,
                new ConfirmDialog.EditCallback() {
                    @Override
                    public boolean onButtonClick(ConfirmDialog dialog, int type, String editText) {
                        boolean result = true;
                        if (TextUtils.isEmpty(editText)) {
                            showToast("\u6635\u79f0\u4e0d\u80fd\u4e3a\u7a7a!");
                            result = false;
                        }
                        return result;
                    }
                }
        );
        dialog.show();
    }
}
