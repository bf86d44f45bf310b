/*
 * Runs one start of MainActivity under Robolectric with native graphics and writes what it sees to
 * standard output instead of asserting anything. It reads the loader dialog's message right after
 * setup, then advances both real time and the paused main looper's clock together. That lets
 * Volley's network threads answer and their posted results run. It then prints the loader's state,
 * the four indicators and the latest toast. Finally it renders the decor view into a bitmap and
 * writes it to disk.
 */
package com.pelvobex.smartpodium;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app in its host, Robolectric, as the launcher would: builds MainActivity, runs the
 * main looper for three seconds, prints what the screen shows and saves it as target/screen.png.
 * Surefire's default run skips it; the README runs it with -Dtest=Launcher.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Taken straight after setup, so this is the dialog shown while the activity was created;
        // a dialog shown later would not be the one reported below.
        Dialog loader = ShadowDialog.getLatestDialog();
        System.out.println("loader: " + ((TextView) loader.findViewById(R.id.message)).getText());
        // Each round sleeps 100 ms so network threads can answer in real time, then moves the
        // looper clock 100 ms so delayed posts fire; 30 rounds give 3 s of each.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("loader showing: " + loader.isShowing());
        System.out.println("classroom: " + (activity.fullCr.getVisibility() == View.VISIBLE ? "full" : "empty"));
        System.out.println("fan: " + (activity.fanEnabled.getVisibility() == View.VISIBLE ? "on" : "off"));
        System.out.println("bulb: " + (activity.bulbEnabled.getVisibility() == View.VISIBLE ? "on" : "off"));
        System.out.println("pro: " + (activity.proEnabled.getVisibility() == View.VISIBLE ? "on" : "off"));
        System.out.println("latest toast: " + ShadowToast.getTextOfLatestToast());

        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out: a zero width or height makes createBitmap throw
        // IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must exist, otherwise FileOutputStream throws
        // FileNotFoundException.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: target/screen.png");
    }
}
