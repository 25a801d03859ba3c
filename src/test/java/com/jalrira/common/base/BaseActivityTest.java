/*
 * Drives the guide and main screens through Robolectric to check behaviour every base screen
 * shares. The soft keyboard is hidden whenever a screen, or a fragment on its own, resumes;
 * destroying one screen leaves the others open; and releasing MainAction finishes every screen
 * still open. The single test runs as one sequence: it sets up the guide, advances its looper,
 * builds MainActivity from the intent the guide started, checks the keyboard, and then tears the
 * screens down.
 */
package com.jalrira.common.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.jalrira.common.action.MainAction;
import com.lorredor.keephealth.R;
import com.lorredor.keephealth.ui.GuideActivity;
import com.lorredor.keephealth.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/** What every BaseActivity does, on the app's own screens. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Test
    public void guideToMainThenLogoutClosesOpenScreens() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<GuideActivity> guide = Robolectric.buildActivity(GuideActivity.class).setup();
        // Running the main looper two seconds ahead lets messages the guide posted with a delay of
        // up to two seconds run before its start method is called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        guide.get().startMainActivity();
        // The intent the guide fired is read from its shadow and used to build MainActivity, so
        // the main screen starts with whatever that intent carries.
        Intent next = shadowOf(guide.get()).getNextStartedActivity();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();

        // the soft keyboard is hidden when a screen comes back
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(main.get().findViewById(R.id.main_unread_count), 0);
        assertTrue(shadowOf(imm).isSoftInputVisible());
        // The assertion just before proves the keyboard was visible, so its hiding here comes from
        // the pause and resume alone.
        main.pause().resume();
        assertFalse(shadowOf(imm).isSoftInputVisible());
        // and when a BaseFragment (the news block) comes back on its own
        Fragment news = main.get().getSupportFragmentManager().findFragmentById(R.id.main_news);
        // Detaching and reattaching only the fragment resumes it while the activity stays resumed,
        // so this checks the fragment's own hiding; commitNow applies each transaction before the
        // next line runs.
        main.get().getSupportFragmentManager().beginTransaction().detach(news).commitNow();
        imm.showSoftInput(main.get().findViewById(R.id.main_unread_count), 0);
        main.get().getSupportFragmentManager().beginTransaction().attach(news).commitNow();
        assertTrue(news.isResumed());
        assertFalse(shadowOf(imm).isSoftInputVisible());

        // the guide finishing and being destroyed closes no other screen
        guide.pause().stop().destroy();
        assertFalse(main.get().isFinishing());

        // A second guide is built after the first was destroyed, to show that release reaches
        // every open screen, not just the main one.
        ActivityController<GuideActivity> other = Robolectric.buildActivity(GuideActivity.class).setup();
        MainAction.getInstance().release(app);
        // Idling runs whatever release posted to the main looper before the finishing flags are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.get().isFinishing());
        assertTrue(other.get().isFinishing());
    }
}
