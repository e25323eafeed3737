/*
 * Starts the app the way the launcher would and records what the first screen shows. The cover
 * activity is launched through ServerTestBase, and the main looper is run past its countdown. The
 * activity the cover then started is built from that intent. Once a price text has appeared, all
 * texts are printed and the decor view is drawn into a PNG. The NATIVE graphics mode and fixed
 * qualifiers give real pixels at a fixed phone size.
 */
package com.lanvodor.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README "Start"): the stub server is started by ServerTestBase, then the app is
 * started from its launcher activity as a phone would (App -> CoverActivity -> MainActivity); the
 * texts of the main screen are printed and the screen is saved as target/start.png.
 * Not a test (surefire runs *Test only): mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class StartApp extends ServerTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("stub server: " + System.getProperty(App.SERVER_PROPERTY));
        Activity cover = launch();
        // The cover counts 5 s down, then opens the main screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        // The intent the cover started after its countdown; activityClass turns its component into
        // the class to build, so the main screen is built exactly as the cover asked.
        Intent next = shadowOf(cover).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(activityClass(next), next).setup().get();
        View root = main.getWindow().getDecorView();
        // The home tab is filled once the goods of its first category have come from the server.
        await(() -> texts(root).stream().anyMatch(t -> t.startsWith("¥")));
        // Two more seconds let tasks still queued on the main looper run before the screen is
        // captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("main screen (" + main.getClass().getSimpleName() + ") shows:");
        for (String text : texts(root)) {
            System.out.println("  " + text);
        }
        File png = new File("target", "start.png");
        // The decor view's laid-out size sets the bitmap; createBitmap throws if the root has zero
        // width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved " + png.getAbsolutePath());
    }
}
