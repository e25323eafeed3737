/*
 * Tests changing the head icon from the album. `pickFromAlbum` logs in a new user, opens the
 * profile screen, opens the head icon's menu, chooses the album and returns the `ACTION_PICK`
 * intent. It clears the started activities first, so later checks see only what the answer
 * triggers. The tests then follow a picture through `CropImgActivity` to the uploaded icon, show
 * that a file that is no picture gives the crop screen no image, and show that a cancelled pick
 * changes nothing.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;

import com.lanvodor.app.activity.CropImgActivity;
import com.lanvodor.app.activity.EditUserInfoActivity;
import com.lanvodor.app.widgets.CropImageView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;

public class ProfileTest extends ServerTestBase {

    private EditUserInfoActivity edit;

    /** A logged-in new user on the profile screen asks the album from the head icon's menu; answers that intent. */
    private Intent pickFromAlbum() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        loginNewUser();
        edit = Robolectric.buildActivity(EditUserInfoActivity.class).setup().get();
        edit.findViewById(R.id.headIcon).performClick();
        edit.findViewById(R.id.pickFromAlbum).performClick();
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Without this, the pick intent would still be queued and mistaken for the crop screen.
        shadowOf(edit).clearNextStartedActivities();
        return pick;
    }

    @Test
    public void pickedPictureIsCroppedUploadedAndBecomesTheHeadIcon() throws Exception {
        Intent pick = pickFromAlbum();
        // A 640x480 picture, wider than tall, so the fit-width crop has something to trim.
        File picture = savePng(File.createTempFile("album", ".png"), 640, 480, Color.BLUE);
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        Intent crop = shadowOf(edit).getNextStartedActivity();
        assertEquals(CropImgActivity.class.getName(), crop.getComponent().getClassName());
        CropImgActivity cropper = Robolectric.buildActivity(CropImgActivity.class, crop).setup().get();
        cropper.findViewById(R.id.fitWidthBtn).performClick();
        cropper.findViewById(R.id.confirmBtn).performClick();
        // Upload is asynchronous; the cropper finishes only once it is done.
        await(cropper::isFinishing);

        String himg = App.userSession.getUserAvatar();
        // The session's avatar and the server's record are both the uploaded file's address under
        // `/upload/uhimg_`.
        assertTrue(himg, himg.startsWith(server.getUrl() + "/upload/uhimg_"));
        assertEquals(himg, server.getHeadIcon(App.userSession.getLoginResponse().getData().getMobile()));
        Bitmap uploaded;
        try (InputStream in = new URL(himg).openStream()) {
            uploaded = BitmapFactory.decodeStream(in);
        }
        // Whatever the picked size, the uploaded icon is a square of `head_icon_size`.
        int size = (int) cropper.getResources().getDimension(R.dimen.head_icon_size);
        assertEquals(size, uploaded.getWidth());
        assertEquals(size, uploaded.getHeight());
    }

    @Test
    public void aPickedFileThatIsNoPictureOpensTheCropScreenWithNoImage() throws Exception {
        Intent pick = pickFromAlbum();
        ShadowBitmapFactory.setAllowInvalidImageData(false);              // as a phone: no bitmap from a file that is none
        File notAPicture = File.createTempFile("notes", ".jpg");
        Files.write(notAPicture.toPath(), "not a picture".getBytes());
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notAPicture)));
        CropImgActivity cropper = Robolectric.buildActivity(CropImgActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
        // The crop screen still opens, but with no image to crop.
        assertNull(((CropImageView) cropper.findViewById(R.id.cropView)).getImage());
    }

    @Test
    public void cancelledPickChangesNothing() throws Exception {
        Intent pick = pickFromAlbum();
        String mobile = App.userSession.getLoginResponse().getData().getMobile();
        String before = server.getHeadIcon(mobile);
        // A cancelled answer with no data starts no crop screen and leaves the avatar unchanged in
        // the session and on the server.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(edit).getNextStartedActivity());
        assertEquals(before, App.userSession.getUserAvatar());
        assertEquals(before, server.getHeadIcon(mobile));
    }
}
