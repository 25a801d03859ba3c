/*
 * Walks the app from the guide to the main screen with native graphics, saving a picture and the
 * visible texts at each step. It starts the backend, sets up the guide, and captures it before and
 * after advancing the looper two seconds. It then jumps to the third page and clicks start, builds
 * MainActivity from the started intent, and waits until the news list has rows. show drains the
 * looper, draws the decor view onto white and writes the PNG; printTexts then walks the same tree
 * for what is on screen.
 */
package com.lorredor.keephealth;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredor.keephealth.ui.GuideActivity;
import com.lorredor.keephealth.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (not a test): runs the app in Robolectric, its host, against the backend stand-in.
 * MyApp is created from the manifest, GuideActivity (the launcher) shows the splash and, on this
 * first run, the guide pages; its start button opens MainActivity. Each screen is written as a PNG
 * under target/start/ and its visible texts are printed.
 * Run: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    /**
     * The path is relative to the working directory, which Maven sets to the module folder.
     */
    private final File outDir = new File("target/start");

    @Test
    public void start() throws Exception {
        BackendServer.start();
        // The folder may already exist; files from an earlier run are overwritten.
        outDir.mkdirs();

        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        show(guide.get(), "1-splash");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        show(guide.get(), "2-guide-page1");
        ViewPager pager = (ViewPager) guide.get().findViewById(R.id.viewpager);
        // Index 2 is the third page; passing false skips the smooth scroll, so the page is in
        // place without running animation frames.
        pager.setCurrentItem(2, false);
        show(guide.get(), "3-guide-page3");

        pager.findViewById(R.id.startbutton).performClick();
        Intent next = shadowOf(guide.get()).getNextStartedActivity();
        // The guide is destroyed before the main screen is built; destroying it does not finish
        // other screens.
        guide.pause().stop().destroy();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        ListView news = (ListView) main.get().findViewById(R.id.id_hot_news_list);
        long end = System.currentTimeMillis() + 15000;
        // The loop ends once the list has an adapter with at least one row, or after 15 seconds;
        // it does not fail, and the screen is captured either way.
        while (System.currentTimeMillis() < end && (news.getAdapter() == null || news.getAdapter().getCount() == 0)) {
            settle(200);
        }
        settle(2000); // pictures of the news items
        show(main.get(), "4-main");
    }

    /** Runs the main looper for a while, so answers from the backend and the image loader arrive. */
    private static void settle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private void show(Activity activity, String name) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the screen qualifiers in
        // the Config annotation.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The white fill keeps areas the views leave undrawn from coming out transparent in the
        // PNG.
        canvas.drawColor(Color.WHITE);
        decor.draw(canvas);
        File png = new File(outDir, name + ".png");
        FileOutputStream out = new FileOutputStream(png);
        // PNG is lossless, so the quality argument has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("== " + name + ": " + activity.getClass().getSimpleName() + " -> " + png.getAbsolutePath());
        printTexts(decor);
    }

    private static void printTexts(View view) {
        // A view that is not shown, or has no visible area, is skipped together with all its
        // children, since the return comes before the recursion.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Only non-empty TextViews print, and that includes subclasses such as buttons and edit
        // fields.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
