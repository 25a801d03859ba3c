/*
 * Tests the outgoing video call screen as the SDK's call events arrive. Each test opens its
 * screens through call, which builds the outgoing-call intent and keeps the controller so that
 * tearDown can destroy every screen. Fake time and SDK events move only when the main looper is
 * idled: the ring delay, a remote answer and a remote reject all take effect through idle. The
 * tests then read the tip text, which of the before and late layouts shows, the mute and camera
 * state, and when the screen finishes.
 */
package com.yuntongxun.kitsdk.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yuntongxun.eckitsdk.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The outgoing video call screen as the SDK's call events arrive. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    private final ECVoIPCallManager sdk = ECDevice.getECVoIPCallManager();

    /**
     * Controllers of all the screens a test opened, in opening order, so that tearDown destroys
     * them even after a failed assertion.
     */
    private final List<ActivityController<VideoActivity>> screens = new ArrayList<>();

    @After
    public void tearDown() {
        // The screens close as the app's do (each clears the video call flag).
        for (ActivityController<VideoActivity> screen : screens) {
            screen.destroy();
        }
    }

    private VideoActivity call(String number) {
        // The extras mark an outgoing video call and give the name and number that the screen
        // shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("con.yuntongxun.ecdemo.VoIP_OUTGOING_CALL", true)
                .putExtra("com.ccp.phone.call_type", ECVoIPCallManager.CallType.VIDEO)
                .putExtra("con.yuntongxun.ecdemo.VoIP_CALL_NAME", "Li Lei")
                .putExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER", number);
        ActivityController<VideoActivity> screen = Robolectric.buildActivity(VideoActivity.class, intent).setup();
        screens.add(screen);
        // Shown as the outgoing call, not handed on to the incoming video screen.
        assertFalse(screen.get().isFinishing());
        // No activity was started, so the outgoing screen keeps the call instead of passing it to
        // the incoming video screen.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        return screen.get();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(VideoActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static int drawableOf(VideoActivity a, int id) {
        return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void answeredCallShowsTimerTogglesMuteSwitchesCameraAndClosesOnEnd() {
        VideoActivity a = call("13800000001");
        // callId is set once the screen places the call, and the SDK events raised below are
        // addressed by it.
        assertNotNull(a.callId);
        assertEquals("Li Lei", text(a, R.id.tv_name));
        assertEquals("13800000001", text(a, R.id.tv_phone));

        // The connecting tip shows first and gives way to the waiting tip once RING_DELAY_MILLIS
        // of fake time has passed.
        assertEquals(a.getString(R.string.ec_voip_call_connect), text(a, R.id.notice_tips));
        idle(ECVoIPCallManager.RING_DELAY_MILLIS);
        assertEquals(a.getString(R.string.str_tips_wait_invited), text(a, R.id.notice_tips));

        // The remote answer, delivered by idle(0), swaps the before layout for the late layout and
        // shows the timer.
        sdk.remoteAnswer(a.callId);
        idle(0);
        assertEquals(View.GONE, a.findViewById(R.id.Video_layout_before).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.Video_layout_late).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.chronometer).getVisibility());

        a.findViewById(R.id.mute).performClick();
        assertTrue(CallController.isMute());
        assertEquals(R.drawable.mute_icon_on, drawableOf(a, R.id.mute));
        a.findViewById(R.id.mute).performClick();
        assertFalse(CallController.isMute());
        assertEquals(R.drawable.mute_selector, drawableOf(a, R.id.mute));

        // Switching changes the local view's camera index and leaves the button enabled for the
        // next switch.
        int camera = a.localVideoView.getCameraIndex();
        a.findViewById(R.id.camera_switch).performClick();
        assertNotEquals(camera, a.localVideoView.getCameraIndex());
        assertTrue(a.findViewById(R.id.camera_switch).isEnabled());

        // Connected: hanging up waits for the SDK's end event, then closes 3 s later.
        a.findViewById(R.id.hand_up_late).performClick();
        // Right after the tap nothing has changed yet, because the end of the call takes effect
        // only when the looper runs.
        assertEquals(View.VISIBLE, a.findViewById(R.id.Video_layout_late).getVisibility());
        idle(0);
        assertEquals(a.getString(R.string.ec_voip_calling_finish), text(a, R.id.notice_tips));
        assertEquals(View.VISIBLE, a.findViewById(R.id.Video_layout_before).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.Video_layout_late).getVisibility());
        // 2.9 s after the end the screen is still open, and 0.2 s later, 3.1 s in all, it has
        // finished, so the close delay lies between those two times.
        idle(2900);
        assertFalse(a.isFinishing());
        idle(200);
        assertTrue(a.isFinishing());
    }

    @Test
    public void unansweredCallsCloseAfterThreeSecondsExceptWhenDeclined() {
        // Hung up before the other side answers: closes at once (after the delay).
        VideoActivity early = call("13800000002");
        // Tapped without waiting for the ring delay; 3.1 s later the screen has finished.
        early.findViewById(R.id.hand_up_before).performClick();
        idle(3100);
        assertTrue(early.isFinishing());

        // Busy: the reason is shown and the screen closes.
        VideoActivity busy = call("13800000003");
        idle(ECVoIPCallManager.RING_DELAY_MILLIS);
        // Reason code 175486 shows the busy reason and hides the hang-up button before the screen
        // closes.
        sdk.remoteReject(busy.callId, 175486);
        idle(0);
        assertEquals(busy.getString(R.string.ec_voip_reason_busy), text(busy, R.id.notice_tips));
        assertEquals(View.GONE, busy.findViewById(R.id.hand_up_before).getVisibility());
        idle(3100);
        assertTrue(busy.isFinishing());

        // Declined (175603): the reason stays on screen.
        VideoActivity declined = call("13800000004");
        idle(ECVoIPCallManager.RING_DELAY_MILLIS);
        // Unlike the busy case, 175603 leaves the screen open after 3.1 s, with the declined
        // reason still shown.
        sdk.remoteReject(declined.callId, 175603);
        idle(3100);
        assertEquals(declined.getString(R.string.ec_voip_reason_declined), text(declined, R.id.notice_tips));
        assertFalse(declined.isFinishing());
    }
}
