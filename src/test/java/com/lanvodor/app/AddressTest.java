/*
 * Exercises the consignee address screens against the test server. AddressListActivity lists
 * addresses, returns a chosen one, sets the default and deletes. AddressInfoActivity creates or
 * edits an address, validating its fields, offering an area picker dialog of three WheelViews and
 * taking ID-card photos. Each test logs in a new user, adds data through the UI or addAddress, and
 * checks both the views and the JSON the server stored. The list starts the edit screen for a
 * result, so tests hand the edit screen's result intent back with receiveResult to see the list
 * update. Answers arrive asynchronously, which is why await comes before most assertions.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvodor.app.activity.AddressInfoActivity;
import com.lanvodor.app.activity.AddressListActivity;
import com.lanvodor.app.widgets.WheelView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

public class AddressTest extends ServerTestBase {

    /**
     * Parses the server's JSON array of the user's addresses. In these tests index 0 is the first
     * address added, matching the list's first row.
     */
    private static JsonArray serverAddresses(String mobile) {
        return JsonParser.parseString(server.getAddresses(mobile)).getAsJsonArray();
    }

    private static ViewGroup rows(Activity list) {
        return (ViewGroup) list.findViewById(R.id.consigneeList);
    }

    /**
     * Reads the consignee name shown in row i of the list's container.
     */
    private static String rowName(Activity list, int i) {
        return text(rows(list).getChildAt(i), R.id.consignee);
    }

    private static AddressListActivity openList(Intent intent) {
        // The list loads its rows asynchronously, so the wait holds until at least one row exists.
        // For a user with no addresses the wait would never be satisfied.
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class, intent).setup().get();
        await(() -> rows(list).getChildCount() > 0);
        return list;
    }

    private static void fill(Activity info, String name, String phone, String detail) {
        ((EditText) info.findViewById(R.id.name)).setText(name);
        ((EditText) info.findViewById(R.id.phoneNum)).setText(phone);
        ((EditText) info.findViewById(R.id.addrDetail)).setText(detail);
    }

    /** Whether the wheel (five items high) draws anything between its two lines, where its current item sits. */
    private static boolean drawsCurrentItem(View wheel) {
        // Draws the wheel into an offscreen ARGB bitmap. Real pixels come out only because the
        // test using this runs in NATIVE graphics mode.
        Bitmap drawn = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
        wheel.draw(new Canvas(drawn));
        // With five items, the current item fills the band from 2*item to 3*item. For a 250 px
        // wheel item is 50, so y runs from 103 to 146; the 3 px margins keep the two divider lines
        // out of the band.
        int item = wheel.getHeight() / 5;
        for (int y = 2 * item + 3; y < 3 * item - 3; y++) {
            for (int x = 0; x < drawn.getWidth(); x++) {
                // Any pixel that is not fully transparent in that band counts as a drawn item.
                if (Color.alpha(drawn.getPixel(x, y)) != 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void addingWithTheAreaPickerSavesOnServerAndListsIt() throws Exception {
        // The returned phone number identifies the user whose addresses are read back from the
        // server.
        String mobile = loginNewUser();
        AddressListActivity list = Robolectric.buildActivity(AddressListActivity.class).setup().get();
        list.findViewById(R.id.addConsignee).performClick();
        // Adding goes through startActivityForResult, so the intent is taken from the for-result
        // queue.
        Intent add = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AddressInfoActivity.class.getName(), add.getComponent().getClassName());

        AddressInfoActivity info = Robolectric.buildActivity(AddressInfoActivity.class, add).setup().get();
        fill(info, "李四", "13912345678", "科技园1号");
        info.findViewById(R.id.area).performClick();
        // The picker dialog appears only after the area data has loaded, so the test waits until
        // it is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.province)).setCurrentItem(1);     // 广东 -> 广州 -> 天河区
        ((WheelView) picker.findViewById(R.id.city)).setCurrentItem(1);         // 深圳 -> 南山区
        ((WheelView) picker.findViewById(R.id.district)).setCurrentItem(1);     // 福田区
        // Setting items from code must still redraw each wheel with a visible current item, and
        // drawsCurrentItem checks this pixel by pixel.
        for (int wheel : new int[] {R.id.province, R.id.city, R.id.district}) {
            assertTrue(drawsCurrentItem(picker.findViewById(wheel)));
        }
        picker.findViewById(R.id.idOk).performClick();
        // The picker's OK button writes the province, city and district names, separated by
        // spaces, into the addr field.
        assertEquals("广东 深圳 福田区", text(info, R.id.addr));

        info.findViewById(R.id.addOK).performClick();
        await(info::isFinishing);
        assertEquals("创建收货地址成功", toastText());
        // The server keeps the district both as the code 706 and as its name.
        JsonObject saved = serverAddresses(mobile).get(0).getAsJsonObject();
        assertEquals("李四", saved.get("consignee").getAsString());
        assertEquals("706", saved.get("district").getAsString());
        assertEquals("福田区", saved.get("district_name").getAsString());

        // Hands the edit screen's result to the list as onActivityResult would. The list then
        // shows exactly the new row with its detail text.
        shadowOf(list).receiveResult(add, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        assertEquals(1, rows(list).getChildCount());
        assertEquals("李四", rowName(list, 0));
        assertEquals("科技园1号", text(rows(list).getChildAt(0), R.id.addr));
    }

    @Test
    public void fieldsAreCheckedAsTheCodeDoes() throws Exception {
        // Each tap checks one rule, in order: name present, name in Chinese characters, phone
        // starting with 1 and 11 digits long, area chosen. The toast of the first failing rule
        // appears and the screen stays open.
        loginNewUser();
        AddressInfoActivity info = Robolectric.buildActivity(AddressInfoActivity.class).setup().get();
        fill(info, "", "13912345678", "科技园1号");
        info.findViewById(R.id.addOK).performClick();
        assertEquals("请输入收件人姓名", toastText());
        fill(info, "Tom", "13912345678", "科技园1号");
        info.findViewById(R.id.addOK).performClick();
        assertEquals("收件人姓名请输入汉字", toastText());
        // 23912345678 has 11 digits but fails the phone rule because it does not start with 1.
        fill(info, "李四", "23912345678", "科技园1号");
        info.findViewById(R.id.addOK).performClick();
        assertEquals("电话号码必须是1开头的11位的数字", toastText());
        fill(info, "李四", "13912345678", "科技园1号");
        info.findViewById(R.id.addOK).performClick();
        // All text fields are valid but no area was picked, so the last rule refuses the save.
        assertEquals("请选择地区", toastText());
        assertFalse(info.isFinishing());
    }

    /** Takes an ID-card photo through the take_photo popup; the "camera" writes a PNG to the path asked. */
    private static void takePhoto(AddressInfoActivity info, int addButton) throws Exception {
        // Opens the photo popup for the front or back photo, then chooses its take-photo option.
        info.findViewById(addButton).performClick();
        info.findViewById(R.id.takePhoto).performClick();
        // When external storage is not mounted, the screen refuses here with a toast and starts no
        // camera. The test sets MEDIA_MOUNTED beforehand.
        assertNotEquals("没有安装SD卡，无法拍照", toastText());
        Intent camera = shadowOf(info).getNextStartedActivityForResult().intent;
        // The camera intent carries the output file as EXTRA_OUTPUT. The test writes a 40x25 PNG
        // to that path itself, so an empty result intent is enough for the screen.
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        savePng(new File(out.getPath()), 40, 25, 0);
        shadowOf(info).receiveResult(camera, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void idCardPhotosAreUploadedWithTheAddress() throws Exception {
        String mobile = loginNewUser();
        // Photo capture checks this storage state before starting the camera.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AddressInfoActivity info = Robolectric.buildActivity(AddressInfoActivity.class,
                new Intent().putExtra("disableIdCard", 2)).setup().get();
        fill(info, "李四", "13912345678", "科技园1号");
        ((EditText) info.findViewById(R.id.identityCard)).setText("110101199001011234");
        info.findViewById(R.id.area).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Accepting the picker without moving any wheel keeps their first items, which the server
        // stores as asserted below.
        ShadowDialog.getLatestDialog().findViewById(R.id.idOk).performClick();
        info.findViewById(R.id.addOK).performClick();
        assertEquals("请上传身份证图片", toastText());

        takePhoto(info, R.id.addFrontPhoto);
        takePhoto(info, R.id.addBackPhoto);
        // del2, the delete button of the second photo, becomes visible once that photo is taken.
        assertEquals(View.VISIBLE, info.findViewById(R.id.del2).getVisibility());
        info.findViewById(R.id.addOK).performClick();
        await(info::isFinishing);
        JsonObject saved = serverAddresses(mobile).get(0).getAsJsonObject();
        assertEquals("北京 北京 东城区", saved.get("province_name").getAsString() + " " + saved.get("city_name").getAsString()
                + " " + saved.get("district_name").getAsString());
        // Both photos are uploaded with the address, and the server stores their URLs under its
        // /upload/idcard_ path.
        assertTrue(saved.get("idcardphoto").getAsString().startsWith(server.getUrl() + "/upload/idcard_"));
        assertTrue(saved.get("idcardnegativephoto").getAsString().startsWith(server.getUrl() + "/upload/idcard_"));
    }

    @Test
    public void listShowsServerAddressesAndSetDefaultAndDeleteChangeTheServer() throws Exception {
        String mobile = loginNewUser();
        // Stores two addresses before the list opens, so the list loads both when it starts.
        addAddress("王一", "692", "王一的家");
        addAddress("王二", "693", "王二的家");
        // The manage extra shows the edit controls. chooseModeReturnsTheTappedAddress opens the
        // list without it.
        AddressListActivity list = openList(new Intent().putExtra("manage", true));
        assertEquals(2, rows(list).getChildCount());
        assertEquals("王一", rowName(list, 0));
        assertEquals("王二", rowName(list, 1));

        // Checking row 1 sets that address as default on the server. Both the server and the
        // checkbox update asynchronously, hence two separate waits.
        rows(list).getChildAt(1).findViewById(R.id.chkbox).performClick();
        await(() -> serverAddresses(mobile).get(1).getAsJsonObject().get("is_default").getAsInt() == 1);
        await(() -> ((android.widget.CompoundButton) rows(list).getChildAt(1).findViewById(R.id.chkbox)).isChecked());
        // Afterwards the first address is not default, either on the server or on screen.
        assertEquals(0, serverAddresses(mobile).get(0).getAsJsonObject().get("is_default").getAsInt());
        assertFalse(((android.widget.CompoundButton) rows(list).getChildAt(0).findViewById(R.id.chkbox)).isChecked());

        // The row is removed only after the server answers, so the remaining address moves to
        // index 0.
        rows(list).getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        await(() -> rows(list).getChildCount() == 1);
        assertEquals("王二", rowName(list, 0));
        JsonArray left = serverAddresses(mobile);
        assertEquals(1, left.size());
        assertEquals("王二", left.get(0).getAsJsonObject().get("consignee").getAsString());
    }

    @Test
    public void manageModeEditsTheAddressOnTheServer() throws Exception {
        String mobile = loginNewUser();
        addAddress("赵六", "692", "赵六的家");
        AddressListActivity list = openList(new Intent().putExtra("manage", true));
        // In manage mode, tapping a row opens the edit screen for a result, filled from that
        // address.
        rows(list).getChildAt(0).performClick();
        Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(AddressInfoActivity.class.getName(), edit.getComponent().getClassName());

        AddressInfoActivity info = Robolectric.buildActivity(AddressInfoActivity.class, edit).setup().get();
        // The area text comes from the stored address, without opening the picker.
        assertEquals("广东 广州 天河区", text(info, R.id.addr));
        ((EditText) info.findViewById(R.id.addrDetail)).setText("体育西路8号");
        info.findViewById(R.id.addOK).performClick();
        await(info::isFinishing);
        assertEquals("修改收货地址成功", toastText());
        assertEquals("体育西路8号", serverAddresses(mobile).get(0).getAsJsonObject().get("address").getAsString());

        // Returning the result updates the detail text of the same row.
        shadowOf(list).receiveResult(edit, Activity.RESULT_OK, shadowOf(info).getResultIntent());
        assertEquals("体育西路8号", text(rows(list).getChildAt(0), R.id.addr));
    }

    @Test
    public void chooseModeReturnsTheTappedAddress() throws Exception {
        loginNewUser();
        addAddress("孙七", "692", "孙七的家");
        addAddress("周八", "693", "周八的家");
        AddressListActivity list = openList(new Intent());
        // Without manage, editView is hidden and tapping a row chooses it instead of editing it.
        View editView = rows(list).getChildAt(0).findViewById(R.id.editView);
        assertEquals(View.GONE, editView.getVisibility());

        // Choosing finishes the list with RESULT_OK and puts the address, as JSON, in the
        // consigneeInfo extra.
        rows(list).getChildAt(1).performClick();
        assertTrue(list.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        String chosen = shadowOf(list).getResultIntent().getStringExtra("consigneeInfo");
        assertEquals("周八", JsonParser.parseString(chosen).getAsJsonObject().get("consignee").getAsString());
    }
}
