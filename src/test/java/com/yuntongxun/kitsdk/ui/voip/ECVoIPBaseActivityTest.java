/*
 * Drives the kit's call screens through the SDK's incoming-call path. The first test signs in, has
 * the SDK report an incoming voice call, and builds the activity from the intent that call
 * started. It then follows that screen through a back press, answering, going to the background
 * and back, and release. The second test opens the voice screen with a video call, checks that it
 * hands the call once to the video screen with the same call id, and declines the call there. Both
 * tests depend on process-wide state: KitSdkManager's login, released after each test, and the
 * static CallController flags.
 */
package com.yuntongxun.kitsdk.ui.voip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.yuntongxun.eckitsdk.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.kitsdk.KitSdkManager;
import com.yuntongxun.kitsdk.beans.LoginParams;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.time.Duration;

/** The call base screen, through the incoming call screens the SDK opens. */
@RunWith(RobolectricTestRunner.class)
public class ECVoIPBaseActivityTest {

    /**
     * The SDK's call manager, used to raise incoming calls; incomingCall returns the call id that
     * the screens carry in their intents.
     */
    private final ECVoIPCallManager sdk = ECDevice.getECVoIPCallManager();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds the intent an incoming call opens the screen with: the call type, the remote party as
     * key=value strings and the call id under EXTRA_CALL_ID.
     */
    private Intent incoming(ECVoIPCallManager.CallType type, String callId) {
        return new Intent(app, VoIPCallActivity.class)
                .putExtra("com.ccp.phone.call_type", type)
                .putExtra("com.ccp.phone.remote", new String[]{"tel=13800000005", "nickname=Han Meimei"})
                .putExtra(VoIPCallActivity.EXTRA_CALL_ID, callId);
    }

    /**
     * Runs the main looper tasks that fall due within millis of fake time; idle(0) runs only the
     * tasks already due, such as posted SDK events.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static String text(ECVoIPBaseActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @After
    public void tearDown() {
        // Releases the kit so that the next test starts with no user initialized or signed in.
        KitSdkManager.release();
    }

    @Test
    public void incomingVoiceCallOpensItsScreenIsAnsweredInBackgroundAndReleased() {
        // Signed in, the kit's call screen opens when a call comes in.
        KitSdkManager.initialize("erin", app, null);
        KitSdkManager.login(new LoginParams("erin", "app-id", "app-token"), null);
        // Runs the work the login posted, so the session is up before the call arrives.
        idle(0);
        sdk.incomingCall(ECVoIPCallManager.CallType.VOICE, "13800000005");
        // The SDK's incoming call starts the kit's call screen through the application, and the
        // shadow records that intent as the next started activity.
        Intent ringing = shadowOf(app).getNextStartedActivity();
        assertEquals(VoIPCallActivity.class.getName(), ringing.getComponent().getClassName());
        ActivityController<VoIPCallActivity> controller =
                Robolectric.buildActivity(VoIPCallActivity.class, ringing).setup();
        VoIPCallActivity a = controller.get();
        assertEquals("13800000005", text(a, R.id.layout_call_number));
        // The incoming screen hides the top bar and shows the accept and reject buttons.
        assertEquals(View.GONE, a.getTopBarView().getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.incoming_call_bottom_show).getVisibility());

        // Back does not leave the call screen.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // 3.1 s is the same wait after which the released call's screen has finished, so a back
        // press that had scheduled a close would show here.
        idle(3100);
        assertFalse(a.isFinishing());

        a.findViewById(R.id.layout_call_accept).performClick();
        // Answering takes effect only once the looper runs; after that CallController reports a
        // call, and the bar and the timer switch to their calling state.
        idle(0);
        assertTrue(CallController.isInCall());
        assertEquals(View.VISIBLE, a.findViewById(R.id.calling_bottom_show).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.chronometer).getVisibility());

        // Leaving the screen during the call posts the notification; coming back removes it.
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Pausing and then stopping puts the screen in the background, which posts notification id
        // 1 and releases the wake lock; restarting and resuming removes the notification and holds
        // the lock again.
        controller.pause().stop();
        assertNotNull(shadowOf(nm).getNotification(1));
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        controller.restart().resume();
        assertNull(shadowOf(nm).getNotification(1));
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        a.findViewById(R.id.layout_call_release).performClick();
        idle(0);
        assertFalse(CallController.isInCall());
        // After release the message line shows the finished text, and the screen has finished only
        // once the 3.1 s wait has passed.
        assertEquals(a.getString(R.string.ec_voip_calling_finish), text(a, R.id.layout_call_msg));
        idle(3100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void videoCallIsHandedOnOnceAndCanBeDeclined() {
        // Cleared first because the flag is static and may still be set by an earlier test in this
        // JVM.
        CallController.videoCallShowing = false;
        String callId = sdk.incomingCall(ECVoIPCallManager.CallType.VIDEO, "13800000005");
        VoIPCallActivity voice = Robolectric.buildActivity(VoIPCallActivity.class,
                incoming(ECVoIPCallManager.CallType.VIDEO, callId)).setup().get();
        // Given a video call, the voice screen finishes itself at once, sets videoCallShowing and
        // starts VideoCallInActivity with the same call id.
        assertTrue(voice.isFinishing());
        assertTrue(CallController.videoCallShowing);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoCallInActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(callId, next.getStringExtra(VoIPCallActivity.EXTRA_CALL_ID));

        ActivityController<VideoCallInActivity> controller =
                Robolectric.buildActivity(VideoCallInActivity.class, next).setup();
        VideoCallInActivity video = controller.get();
        // No further activity was started, so the video screen does not hand the call on a second
        // time.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(video.isFinishing());
        assertEquals("Han Meimei", text(video, R.id.layout_call_name));
        assertEquals(View.VISIBLE, video.findViewById(R.id.video_view).getVisibility());

        // Cancelling declines the call: the finished text shows, the screen finishes after the
        // wait, and destroying it clears videoCallShowing for the next call.
        video.findViewById(R.id.layout_call_cancel).performClick();
        idle(0);
        assertEquals(video.getString(R.string.ec_voip_calling_finish), text(video, R.id.layout_call_msg));
        idle(3100);
        assertTrue(video.isFinishing());
        controller.destroy();
        assertFalse(CallController.videoCallShowing);
    }
}
