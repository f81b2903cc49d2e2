/*
 * Starts MainActivity through Robolectric and pumps the main looper until its list view exists. It
 * then prints the toolbar title and one line per row the list has attached, and draws the whole
 * window into a bitmap saved as PNG. The h900dp qualifier fixes the screen height, and so how many
 * rows are attached and printed.
 */
package com.valtato.mineires;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start: runs MainActivity in its host, Robolectric, prints what the screen shows and
 * saves a picture of the window as target/mineires.png. It asserts nothing; the README's start
 * command runs it, the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h900dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityLauncher {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The loop has no attempt limit: it ends only once recyclerView is set, running queued
        // main-looper tasks and sleeping 10 ms between checks.
        while (activity.recyclerView == null) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Advancing looper time by 500 ms lets delayed posts run before the rows are read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));

        System.out.println(((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        for (int i = 0; i < activity.recyclerView.getChildCount(); i++) {
            View row = activity.recyclerView.getChildAt(i);
            // Header rows are bare TextViews; phrase rows are read through their name, favourite
            // box and sound button.
            if (row instanceof TextView) {
                System.out.println("== " + ((TextView) row).getText());
            } else {
                System.out.println("   " + ((TextView) row.findViewById(R.id.txtName)).getText()
                        + (((CheckBox) row.findViewById(R.id.chkFavorite)).isChecked() ? "  [x]" : "  [ ]")
                        + (row.findViewById(R.id.btnSound).getVisibility() == View.VISIBLE ? "  sound" : ""));
            }
        }

        View window = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and a zero width or height would make
        // createBitmap throw.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The relative path resolves against the working directory, and the target folder must
        // already exist; PNG ignores the quality 100.
        try (FileOutputStream out = new FileOutputStream("target/mineires.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
