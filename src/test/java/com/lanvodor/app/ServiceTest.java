/*
 * Exercises the customer-service screens against the server: the conversation screen's sending,
 * paging and replies; picture slots filled from the album and uploaded; the FAQ list; and the
 * problem-report form. Screens are driven by clicks and by results fed back through Robolectric.
 * kept reads the server's stored messages directly, newest first, to check what was actually sent.
 * Picture checks write one-colour PNGs, pick them through the album intent, then fetch the
 * uploaded file from its URL to compare the colour.
 */
package com.lanvodor.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanvodor.app.activity.CustomerServiceActivity;
import com.lanvodor.app.activity.FaqActivity;
import com.lanvodor.app.activity.ReplyActivity;
import com.lanvodor.app.activity.SubmitProblemActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Customer service: the conversation with the shop, sending text and pictures, the FAQ and a problem report. */
public class ServiceTest extends ServerTestBase {

    private static List<String> column(Activity screen, int id) {
        List<String> out = new ArrayList<>();
        // Gives one text per row, found by view id, in row order; rows lays the list out first, so
        // rows bound since the last call are counted.
        for (View row : rows((RecyclerView) screen.findViewById(R.id.listView))) out.add(text(row, id));
        return out;
    }

    private static JsonArray kept(String mobile) {
        return JsonParser.parseString(server.getServiceMessages(mobile)).getAsJsonArray();
    }

    private static CustomerServiceActivity openConversation(Intent intent) {
        ShadowToast.reset();                                          // an earlier screen's toast is no answer
        CustomerServiceActivity chat = Robolectric.buildActivity(CustomerServiceActivity.class, intent).setup().get();
        // Loading counts as done when either a toast, such as 没有记录 for an empty history, or at
        // least one question row appears.
        await(() -> toastText() != null || !column(chat, R.id.q).isEmpty());
        return chat;
    }

    /** The i-th slot of the screen's picture strip (only its slots have an add button). */
    private static View slot(Activity screen, int i) {
        // The first addFlag found is climbed two levels to the strip that holds every slot, so i
        // counts slots from the left.
        return ((ViewGroup) screen.findViewById(R.id.addFlag).getParent().getParent()).getChildAt(i);
    }

    /** Fills the i-th slot with a picture of one colour from the album. */
    private static void pick(Activity screen, int i, int color) throws Exception {
        // The picture is 900 by 1300 so that the screen's scaling can be seen in the 450 by 650
        // check.
        pick(screen, i, savePng(File.createTempFile("album", ".png"), 900, 1300, color));
    }

    /** Fills the i-th slot with the file picked from the album. */
    private static void pick(Activity screen, int i, File file) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // photos go to the card
        slot(screen, i).findViewById(R.id.addFlag).performClick();
        screen.findViewById(R.id.pickFromAlbum).performClick();
        // The slot's add button and then the album choice start an ACTION_PICK for a result;
        // answering it with the file's Uri is how the screen receives the chosen picture.
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Whether the sent message's i-th picture, as the server serves it, is of that colour. */
    private static boolean sentAs(JsonObject message, int i, int color) throws Exception {
        // Only the top-left pixel of the served file is fetched and compared.
        int shown = ImageIO.read(new URL(message.getAsJsonArray("imageurl").get(i).getAsString())).getRGB(0, 0);
        // Shifts 0, 8 and 16 take blue, green and red, so alpha is not compared. Each channel may
        // differ by up to 16, so a red of 0xf2 still matches 0xff.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs((shown >> shift & 0xff) - (color >> shift & 0xff)) > 16) return false;
        }
        return true;
    }

    private static void send(CustomerServiceActivity chat, String text) {
        // The question rows are counted first and the call waits for one more, so it returns only
        // once the sent text is shown.
        int before = column(chat, R.id.q).size();
        ((EditText) chat.findViewById(R.id.inputBox)).setText(text);
        chat.findViewById(R.id.submit).performClick();
        await(() -> column(chat, R.id.q).size() > before);
    }

    private static Bitmap shown(View slot) {
        return ((BitmapDrawable) ((ImageView) slot.findViewById(R.id.img)).getDrawable()).getBitmap();
    }

    @Test
    public void sentTextsShowInTheConversationAndPageBackFromTheServer() throws Exception {
        String mobile = loginNewUser();
        // This order id goes out with the messages, as the stored order_id shows.
        Intent intent = new Intent().putExtra(CustomerServiceActivity.ORDER_ID_KEY, "LV42");
        CustomerServiceActivity chat = openConversation(intent);
        // A new user has no history, so loading ends in this toast rather than in rows.
        assertEquals("没有记录", toastText());

        chat.findViewById(R.id.submit).performClick();                // nothing to send: refused, nothing sent
        assertEquals("请输入发送内容或添加商品图片", toastText());
        // The refused send left nothing stored on the server.
        assertEquals(0, kept(mobile).size());

        for (int n = 1; n <= 5; n++) send(chat, "第" + n + "条");
        // The screen shows the five messages oldest first.
        assertEquals(List.of("第1条", "第2条", "第3条", "第4条", "第5条"), column(chat, R.id.q));
        // The server keeps messages newest first, so entry 0 is the fifth message.
        JsonObject last = kept(mobile).get(0).getAsJsonObject();
        assertEquals("第5条", last.get("title").getAsString());
        assertEquals("LV42", last.get("order_id").getAsString());

        CustomerServiceActivity again = openConversation(new Intent());   // page 0: the newest four
        assertEquals(List.of("第2条", "第3条", "第4条", "第5条"), column(again, R.id.q));
        again.onRefresh();                                                // pull: the next, older page
        // Waiting for five rows: the older page puts the first message above the newest four.
        await(() -> column(again, R.id.q).size() == 5);
        assertEquals("第1条", column(again, R.id.q).get(0));
    }

    @Test
    public void theShopsReplyShowsUnderTheMessage() throws Exception {
        String mobile = loginNewUser();
        send(openConversation(new Intent()), "什么时候发货？");
        // The reply is attached on the server to the newest message's article_id, and a fresh
        // screen shows it in the a column.
        server.replyMessage(kept(mobile).get(0).getAsJsonObject().get("article_id").getAsInt(), "今天发货");
        CustomerServiceActivity again = openConversation(new Intent());
        assertEquals(List.of("今天发货"), column(again, R.id.a));
    }

    @Test
    public void aPictureIsUploadedAndTheMessageCarriesItsUrl() throws Exception {
        String mobile = loginNewUser();
        CustomerServiceActivity chat = openConversation(new Intent());
        chat.findViewById(R.id.addImg).performClick();
        pick(chat, 0, Color.RED);
        Bitmap shown = ((BitmapDrawable) ((ImageView) chat.findViewById(R.id.img)).getDrawable()).getBitmap();
        assertEquals(450, shown.getWidth());                            // 1300 high over the 600 upload height: halved
        assertEquals(650, shown.getHeight());

        chat.findViewById(R.id.submit).performClick();
        await(() -> kept(mobile).size() == 1);
        // The stored URL lies under the server's upload path with the contactmz_ prefix.
        String url = kept(mobile).get(0).getAsJsonObject().getAsJsonArray("imageurl").get(0).getAsString();
        assertTrue(url, url.startsWith(server.getUrl() + "/upload/contactmz_"));
        // The sent message also shows as a question row.
        await(() -> column(chat, R.id.q).size() == 1);

        // The send fails after the upload; sent again with a second picture, each picture goes once, in its slot.
        chat.findViewById(R.id.addImg).performClick();
        pick(chat, 0, Color.GREEN);
        try (ServerSocket closed = new ServerSocket(0)) {
            // The socket closes at the end of the try, leaving a port that nothing listens on, so
            // requests to App.serverUrl fail to connect.
            App.serverUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        chat.findViewById(R.id.submit).performClick();
        await(() -> "提交留言失败".equals(toastText()));
        // The server URL is restored before the retry.
        App.serverUrl = server.getUrl();
        pick(chat, 1, Color.BLUE);
        chat.findViewById(R.id.submit).performClick();
        await(() -> kept(mobile).size() == 2);
        // Only two messages are stored: the failed send kept nothing, and the retry carries green
        // in slot 0 and blue in slot 1.
        JsonObject sent = kept(mobile).get(0).getAsJsonObject();
        assertTrue(sentAs(sent, 0, Color.GREEN));
        assertTrue(sentAs(sent, 1, Color.BLUE));
    }

    @Test
    public void aPictureDeletedFromTheLastOfFourSlotsIsNotSent() throws Exception {
        String mobile = loginNewUser();
        CustomerServiceActivity chat = openConversation(new Intent());
        chat.findViewById(R.id.addImg).performClick();
        for (int i = 0; i < 4; i++) pick(chat, i, Color.RED);
        // Deleting the fourth slot's picture leaves three URLs in the sent message.
        slot(chat, 3).findViewById(R.id.del).performClick();
        chat.findViewById(R.id.submit).performClick();
        await(() -> kept(mobile).size() == 1);
        assertEquals(3, kept(mobile).get(0).getAsJsonObject().getAsJsonArray("imageurl").size());
    }

    @Test
    public void aLargeSquarePhotoIsShownAndAFileThatIsNoPictureLeavesItsSlotEmpty() throws Exception {
        loginNewUser();
        CustomerServiceActivity chat = openConversation(new Intent());
        ShadowBitmapFactory.setAllowInvalidImageData(false);              // as a phone: no bitmap from a file that is none
        chat.findViewById(R.id.addImg).performClick();
        // 2400 x 2400 of 8-pixel squares in random colours: over 100 KiB as JPEG even at quality 0.
        Bitmap photo = Bitmap.createBitmap(2400, 2400, Bitmap.Config.ARGB_8888);
        Random random = new Random(1);
        int[] row = new int[2400];
        for (int y = 0; y < 2400; y++) {
            // Only rows with y divisible by 8 draw new colours, one per run of 8 pixels; the other
            // rows reuse the array as it stands, which forms 8 by 8 squares. Seed 1 gives the same
            // picture on every run.
            for (int x = 0; y % 8 == 0 && x < 2400; x++) row[x] = x % 8 == 0 ? 0xff000000 | random.nextInt(0x1000000) : row[x - 1];
            photo.setPixels(row, 0, 2400, 0, y, 2400, 1);
        }
        File file = File.createTempFile("album", ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        pick(chat, 0, file);
        assertEquals(2400, shown(slot(chat, 0)).getWidth());        // shown, though over 100 KiB even at quality 0

        File notAPicture = File.createTempFile("notes", ".jpg");
        // This is plain text under a .jpg name; with invalid data refused, decoding it yields no
        // bitmap.
        Files.write(notAPicture.toPath(), "not a picture".getBytes());
        pick(chat, 1, notAPicture);
        assertNull(shown(slot(chat, 1)));
        assertNotNull(slot(chat, 2));                                     // filled like any pick: an empty slot follows
    }

    @Test
    public void faqListsTheServersArticlesAndATapShowsOne() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        // Waits for the article texts to be read from the server.
        await(() -> !column(faq, R.id.articalText).isEmpty());
        assertEquals(List.of("如何下单？", "多久发货？", "如何退货？"), column(faq, R.id.articalText));

        ((RecyclerView) faq.findViewById(R.id.listView)).getChildAt(2).performClick();
        // The started activity is awaited before it is read.
        await(() -> shadowOf(faq).peekNextStartedActivity() != null);
        Intent open = shadowOf(faq).getNextStartedActivity();
        assertEquals(ReplyActivity.class.getName(), open.getComponent().getClassName());
        ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, open).setup().get();
        assertEquals("如何退货？", text(reply, R.id.queryText));
        // No reply has been stored for this article, so the reply text is GONE.
        assertEquals(View.GONE, reply.findViewById(R.id.replyText).getVisibility());

        ((RecyclerView) faq.findViewById(R.id.listView)).getChildAt(2).performClick();   // kept on the row: no new request
        // Read at once, with no await: the article kept on the row starts the screen straight
        // away.
        assertNotNull(shadowOf(faq).getNextStartedActivity());

        for (int code : new int[] {7, 8}) {                             // back from a problem report: the same category again
            // Each request code reloads the list, and the progress view going GONE marks the
            // reload as done.
            shadowOf(faq).callOnActivityResult(code, Activity.RESULT_OK, new Intent());
            await(() -> faq.findViewById(R.id.progress).getVisibility() == View.GONE);
            assertEquals(List.of("如何下单？", "多久发货？", "如何退货？"), column(faq, R.id.articalText));
        }
    }

    @Test
    public void aProblemNeedsTextAndIsSentToTheShop() throws Exception {
        SubmitProblemActivity form = Robolectric.buildActivity(SubmitProblemActivity.class).setup().get();
        form.findViewById(R.id.submitBtn).performClick();
        // Empty text is refused with a toast before anything is sent.
        assertEquals("请输入问题内容", toastText());
        ((EditText) form.findViewById(R.id.problem)).setText("收到的商品破损");
        // textCount shows the characters left: the seven characters typed leave 193, so the limit
        // is 200.
        assertEquals("193", text(form, R.id.textCount));
        pick(form, 0, Color.GREEN);
        form.findViewById(R.id.submitBtn).performClick();              // logged out: the picture goes up, the message is refused
        await(() -> "请先登录".equals(toastText()));
        // The user logs in only now, after the refused send.
        String mobile = loginNewUser();
        pick(form, 1, Color.BLUE);
        form.findViewById(R.id.submitBtn).performClick();
        // On success the form finishes itself, which is what is awaited here.
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        JsonObject sent = kept(mobile).get(0).getAsJsonObject();
        // The stored message's title is the problem text.
        assertEquals("收到的商品破损", sent.get("title").getAsString());
        assertTrue(sentAs(sent, 0, Color.GREEN));                       // each picture went up once, in its slot
        assertTrue(sentAs(sent, 1, Color.BLUE));
    }
}
