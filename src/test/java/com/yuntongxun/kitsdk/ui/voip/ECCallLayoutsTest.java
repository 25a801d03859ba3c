/*
 * Exercises the call control bar and the call header as plain views built on a Robolectric
 * activity. The bar test walks one bar through its call directions and checks which buttons each
 * direction enables. It then taps mute and hands-free, reading back both the shared CallController
 * state and the icon each tap leaves. Last, it checks that accept, cancel and release reach a
 * delegate only once one is set. The header test sets the name, number and message text, then
 * starts and stops the timer while advancing the main looper clock to read the elapsed duration.
 */
package com.yuntongxun.kitsdk.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.eckitsdk.R;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The call control bar and the call header. */
@RunWith(RobolectricTestRunner.class)
public class ECCallLayoutsTest {

    /**
     * One set-up plain Activity serves as the context for every layout built in a test; JUnit
     * makes a new test instance per test method, so no layout or activity is shared between tests.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Returns the resource id the view's drawable was created from, so icon checks compare
     * R.drawable ids rather than Drawable objects; the view under id must be an ImageView with a
     * drawable set, or the cast or the shadow lookup fails.
     */
    private static int icon(View layout, int id) {
        return shadowOf(((ImageView) layout.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void controlBarFollowsCallDirectAndReportsTaps() {
        // Built without attributes, the bar shows the incoming-call buttons and hides the calling
        // ones, which the next two asserts pin down as the default.
        ECCallControlUILayout incoming = new ECCallControlUILayout(activity);
        assertEquals(View.VISIBLE, incoming.findViewById(R.id.incoming_call_bottom_show).getVisibility());
        assertEquals(View.GONE, incoming.findViewById(R.id.calling_bottom_show).getVisibility());

        // The call_direct attribute value alerting selects the calling layout at construction,
        // with mute, hands-free and transfer already enabled.
        ECCallControlUILayout bar = new ECCallControlUILayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.call_direct, "alerting").build());
        View mute = bar.findViewById(R.id.layout_call_mute);
        View handsFree = bar.findViewById(R.id.layout_call_handfree);
        View transfer = bar.findViewById(R.id.layout_call_transfer);
        View release = bar.findViewById(R.id.layout_call_release);
        assertEquals(View.GONE, bar.findViewById(R.id.incoming_call_bottom_show).getVisibility());
        assertEquals(View.VISIBLE, bar.findViewById(R.id.calling_bottom_show).getVisibility());
        assertTrue(mute.isEnabled() && handsFree.isEnabled() && transfer.isEnabled());

        // While OUTGOING only release stays enabled; switching to INCALL enables the other three
        // again, so the order of these two calls matters to the asserts after them.
        bar.setCallDirect(ECCallControlUILayout.CallLayout.OUTGOING);
        assertFalse(mute.isEnabled() || handsFree.isEnabled() || transfer.isEnabled());
        assertTrue(release.isEnabled());
        bar.setCallDirect(ECCallControlUILayout.CallLayout.INCALL);
        assertTrue(mute.isEnabled() && handsFree.isEnabled() && transfer.isEnabled());

        // from a known state: not muted, loudspeaker off
        ECDevice.getECVoIPSetupManager().setMute(false);
        ECDevice.getECVoIPSetupManager().enableLoudSpeaker(false);
        // Each tap flips the SDK setting that CallController reads back and swaps the icon;
        // starting from off, two taps bring mute back to off and its icon back to the selector
        // drawable, and hands-free behaves the same way.
        mute.performClick();
        assertTrue(CallController.isMute());
        assertEquals(R.drawable.mute_icon_on, icon(bar, R.id.layout_call_mute));
        mute.performClick();
        assertFalse(CallController.isMute());
        assertEquals(R.drawable.mute_selector, icon(bar, R.id.layout_call_mute));
        handsFree.performClick();
        assertTrue(CallController.isHandsFree());
        assertEquals(R.drawable.handsfree_icon_on, icon(bar, R.id.layout_call_handfree));
        handsFree.performClick();
        assertFalse(CallController.isHandsFree());
        assertEquals(R.drawable.handfree_selector, icon(bar, R.id.layout_call_handfree));

        // Each callback records its name and whether the button it was handed has the tapped id,
        // so the final string checks both the order of the taps and which button was passed.
        final List<String> taps = new ArrayList<String>();
        release.performClick(); // no delegate: ignored
        bar.setOnCallControlDelegate(new ECCallControlUILayout.CallControlDelegate() {
            public void onAcceptClicked(ECCallControlUILayout l, ImageButton b) {
                taps.add("accept " + (b.getId() == R.id.layout_call_accept));
            }

            public void onCancelClicked(ECCallControlUILayout l, ImageButton b) {
                taps.add("cancel " + (b.getId() == R.id.layout_call_cancel));
            }

            public void onReleaseClicked(ECCallControlUILayout l, ImageButton b) {
                taps.add("release " + (b.getId() == R.id.layout_call_release));
            }
        });
        // Tapped in the order accept, cancel, release, which gives the three expected entries; the
        // release tap made before the delegate was set adds none.
        bar.findViewById(R.id.layout_call_accept).performClick();
        bar.findViewById(R.id.layout_call_cancel).performClick();
        release.performClick();
        assertEquals("[accept true, cancel true, release true]", taps.toString());
    }

    @Test
    public void headShowsNameNumberMessageAndTimer() {
        ECCallHeadUILayout head = new ECCallHeadUILayout(activity);
        TextView msg = (TextView) head.findViewById(R.id.layout_call_msg);
        View timer = head.findViewById(R.id.chronometer);
        head.setCallName("Han Meimei");
        head.setCallNumber("13800000005");
        assertEquals("Han Meimei", ((TextView) head.findViewById(R.id.layout_call_name)).getText().toString());
        assertEquals("13800000005", ((TextView) head.findViewById(R.id.layout_call_number)).getText().toString());

        // An empty message hides the message line; a string resource id shows it with that
        // resource's text.
        head.setCallTextMsg("");
        assertEquals(View.GONE, msg.getVisibility());
        head.setCallTextMsg(R.string.ec_voip_call_incoming);
        assertEquals(View.VISIBLE, msg.getVisibility());
        assertEquals(activity.getString(R.string.ec_voip_call_incoming), msg.getText().toString());

        // Starting the timer shows the chronometer and hides the message, but during the call an
        // empty message leaves the line visible, unlike the empty message before the call, which
        // hid it.
        head.setCalling(true);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals(View.GONE, msg.getVisibility());
        head.setCallTextMsg("");
        assertEquals(View.VISIBLE, msg.getVisibility());
        // Advancing fake time by 65 s yields 65000, so getCallDuration counts milliseconds from
        // the setCalling(true) call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(65));
        assertEquals(65000, head.getCallDuration());

        // With tips showing, a second setCalling(true) keeps the message visible and restarts the
        // duration at 0; setCalling(false) hides the chronometer and the duration stays 0.
        head.setCallTipsShowing(true);
        head.setCalling(true);
        assertEquals(View.VISIBLE, msg.getVisibility());
        assertEquals(0, head.getCallDuration());
        head.setCalling(false);
        assertEquals(View.GONE, timer.getVisibility());
        assertEquals(0, head.getCallDuration());
    }
}
