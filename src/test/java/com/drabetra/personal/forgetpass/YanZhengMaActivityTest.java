/*
 * Drives YanZhengMaActivity from opening through the countdown and resend to code submission,
 * against BackendServer, with the phone given in the "telephone" extra. The controller is kept in
 * a field so tearDown can pause, stop and destroy the screen after each test and stop
 * ButtonStateHelper's timer. The countdown is read from the resend button's "<n>s" text through
 * seconds. The remaining ticks are pushed through the screen's handler instead of waited out in
 * real time.
 */
package com.drabetra.personal.forgetpass;

import static com.lorredor.keephealth.LooperWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.drabetra.personal.R;
import com.jalrira.common.util.ButtonStateHelper;

import backend.BackendServer;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The forgot-password code screen, opened with the user's phone. */
@RunWith(RobolectricTestRunner.class)
public class YanZhengMaActivityTest {

    private static final String PHONE = "13800000002";

    /**
     * Assigned inside the test and used by tearDown to end the screen's lifecycle.
     */
    private ActivityController<YanZhengMaActivity> controller;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        // The screen starts ButtonStateHelper's timer and never stops it itself.
        ButtonStateHelper.stopTimer();
    }


    /**
     * Drops the last character and parses the rest, e.g. "58s" gives 58. Other text, such as the
     * resend label, throws NumberFormatException, so this is only called after waitFor has seen
     * the "\d+s" pattern.
     */
    private static int seconds(Button button) {
        String text = button.getText().toString();
        return Integer.parseInt(text.substring(0, text.length() - 1));
    }

    @Test
    public void countdownResendAndSubmitCode() throws Exception {
        Intent start = new Intent().putExtra("telephone", PHONE);
        controller = Robolectric.buildActivity(YanZhengMaActivity.class, start).setup();
        final YanZhengMaActivity activity = controller.get();
        final Button resend = activity.findViewById(R.id.id_bt_chongxinhuoqu);
        EditText code = activity.findViewById(R.id.id_et_yanzhengma);
        Button submit = activity.findViewById(R.id.id_bt_common);

        // The countdown starts on open (ticks may bunch up on a slow machine, hence "at most 60s")
        // and the resend button is locked grey.
        waitFor("countdown", () -> resend.getText().toString().matches("\\d+s"));
        // Accepts 51 to 60 seconds.
        assertTrue(seconds(resend) <= 60 && seconds(resend) > 50);
        assertFalse(resend.isClickable());
        assertEquals(R.drawable.personal_gray_fillet,
                shadowOf(resend.getBackground()).getCreatedFromResId());

        // Run the remaining ticks rather than waiting a minute.
        for (int i = 0; i < 70 && !"重新获取".equals(resend.getText().toString()); i++) {
            activity.handler.sendEmptyMessage(291);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("重新获取", resend.getText().toString());
        assertTrue(resend.isClickable());

        // The click locks the button at once, before the new countdown text shows.
        resend.performClick();
        assertFalse(resend.isClickable());
        waitFor("countdown again", () -> resend.getText().toString().matches("\\d+s"));
        assertTrue(seconds(resend) <= 60 && seconds(resend) > 50);
        waitFor("sent toast", () -> "验证码发送成功，请注意查收。".equals(ShadowToast.getTextOfLatestToast()));
        // The code the backend recorded for this phone, used below as the correct input.
        String sent = BackendServer.lastCodeSentTo(PHONE);
        assertNotNull(sent);

        // Whitespace still switches submit on; the screen's own check then rejects it with the
        // empty-code toast.
        code.setText("  ");
        waitFor("submit on", submit::isClickable);
        submit.performClick();
        waitFor("empty-code toast", () -> "请输入验证码".equals(ShadowToast.getTextOfLatestToast()));

        code.setText(sent);
        submit.performClick();
        // The code check answers asynchronously, so the test waits for a started activity before
        // popping it.
        waitFor("ResetPassActivity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ResetPassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(PHONE, next.getStringExtra("telephone"));
    }
}
