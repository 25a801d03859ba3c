/*
 * Checks MyApp's startup wiring and both ways through GuideActivity, chosen by the
 * isfirstcome_new_3 preference. With it set to NO the launcher view shows and MainActivity starts
 * after a 2 s delay; without it the three-page guide shows, the preference is written as NO, and
 * the start button opens MainActivity with the MYRECEIVER bundle. Time only moves when idleFor
 * advances the main looper, so the delay can be tested on both sides of its edge.
 */
package com.lorredor.keephealth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.jalrira.common.action.MainAction;
import com.jalrira.common.base.AppContext;
import com.jalrira.common.util.PreferenceUtil;
import com.lorredor.keephealth.R;
import com.lorredor.keephealth.app.MainActionImpl;
import com.lorredor.keephealth.app.MyApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.yuntongxun.kitsdk.KitSdkManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

    /** MyApp wires the component, image loader and chat kit; a later launch goes to MainActivity after 2 s. */
    @Test
    public void appStartAndSplashToMain() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric creates TestMyApp, a subclass of MyApp, as the application.
        assertTrue(app instanceof MyApp);
        assertSame(app, AppContext.getInstance());
        assertTrue(MainAction.getInstance() instanceof MainActionImpl);
        assertTrue(ImageLoader.getInstance().isInited());
        assertSame(app, KitSdkManager.getContext());

        // Written before the activity is built, since the choice between launcher and guide is
        // made during its setup.
        PreferenceUtil.saveString("isfirstcome_new_3", "NO");
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        assertEquals(View.VISIBLE, guide.findViewById(R.id.launcher).getVisibility());
        // 1900 ms is short of the delay, so nothing has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(guide).getNextStartedActivity());
        // 200 more ms makes 2100 ms in all, past the 2 s delay, so MainActivity starts and the
        // guide finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /** First run shows the three pages; dots and swipes change the page; start opens MainActivity with MYRECEIVER. */
    @Test
    public void firstRunGuidePages() {
        Bundle receiver = new Bundle();
        receiver.putString("msg", "hello");
        // This bundle must arrive unchanged on the MainActivity intent at the end of the guide.
        Intent launch = new Intent(RuntimeEnvironment.getApplication(), GuideActivity.class).putExtra("MYRECEIVER", receiver);
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, launch).setup().get();
        // Advances past the 2 s delay, so the checks below see the state after any timed step
        // would have fired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        assertEquals(View.GONE, guide.findViewById(R.id.launcher).getVisibility());
        assertEquals("NO", PreferenceUtil.getString("isfirstcome_new_3", "YES"));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewpager);
        LinearLayout dots = (LinearLayout) guide.findViewById(R.id.ll);
        assertEquals(3, pager.getAdapter().getCount());
        // The dot for the current page is disabled and the others enabled, so page 0 starts with
        // dot 0 disabled.
        assertFalse(dots.getChildAt(0).isEnabled());

        // A click on dot 2 jumps the pager to page 2 and moves the disabled dot there.
        dots.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager.getCurrentItem());
        assertFalse(dots.getChildAt(2).isEnabled());
        assertTrue(dots.getChildAt(0).isEnabled());

        // setCurrentItem notifies the page listener synchronously, so the dots update without
        // idling.
        pager.setCurrentItem(1);
        assertFalse(dots.getChildAt(1).isEnabled());
        assertTrue(dots.getChildAt(2).isEnabled());
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();

        // The start button lives on the last page, so it is found through the pager after moving
        // to page 2.
        pager.findViewById(R.id.startbutton).performClick();
        Intent next = shadowOf(guide).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The flags must be exactly FLAG_ACTIVITY_SINGLE_TOP, with no other flag added.
        assertEquals(Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
        assertEquals("hello", next.getBundleExtra("MYRECEIVER").getString("msg"));
        assertTrue(guide.isFinishing());
    }
}
