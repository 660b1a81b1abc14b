/*
 * Starts TabActivity under Robolectric with native graphics and lets queued main-thread work and
 * background answers settle. It then draws the window's decor view into a bitmap saved as PNG and
 * walks the view tree to collect the visible texts. Nothing is asserted: the run only writes the
 * two files and prints the texts, so it serves for looking at the start screen rather than for
 * checking it.
 */
package com.elvelin.framework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvelin.framework.activity.TabActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import standin.StandInServer;

/**
 * The app's start (run with -Dtest=StartApp): the stand-in server, then TabActivity as a tourist;
 * writes target/start/start.png and the texts on screen to target/start/texts.txt.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class StartApp {
    static {
        // Started in the static block, so the local server is up before Robolectric builds any
        // activity in this class.
        StandInServer.shared();
    }

    @Test
    public void start() throws Exception {
        TabActivity a = Robolectric.buildActivity(TabActivity.class).setup().get();
        // 100 rounds of idling with a 20 ms sleep each give about two seconds for background tasks
        // to post their results to the main looper.
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        View decor = a.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour and
        // alpha for the PNG.
        Bitmap shot = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(shot));
        File dir = new File("target/start");
        // mkdirs returning false because the folder already exists is ignored.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, "start.png"))) {
            // PNG is lossless, so the quality of 100 has no effect.
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collect(decor, texts);
        // Written as UTF-8 so non-ASCII texts, such as the tab titles, are kept intact.
        Files.write(new File(dir, "texts.txt").toPath(), texts.toString().getBytes(StandardCharsets.UTF_8));
        System.out.println("Start screen written to " + dir.getAbsolutePath() + ":\n" + texts);
    }

    private static void collect(View v, StringBuilder texts) {
        // Skips views that are not shown or have no area on screen. Their children are never
        // visited, so whole hidden subtrees are pruned.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        // Visits depth-first, parent before children. Each non-empty text goes on its own line,
        // and Buttons are included because they are TextViews.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) texts.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
    }
}
