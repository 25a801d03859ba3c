/*
 * Drives RegisterActivity as a new user would, against BackendServer. It covers input checks,
 * clear buttons, the protocol link, button states, code requests for known and refused numbers,
 * the countdown, and the code check that leads to SettingPassActivity. setUp builds a fresh screen
 * and finds its four controls before every test, and tearDown takes it through pause, stop and
 * destroy. Toasts are matched through waitForToast, which resets ShadowToast after each match, so
 * a repeated text cannot be met by the earlier toast.
 */
package com.drabetra.personal.register;

import static com.lorredor.keephealth.LooperWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabetra.personal.R;

import backend.BackendServer;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The register screen as a new user drives it, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /** A number in the stand-in's accounts (stubs/backend/data/accounts.txt). */
    private static final String KNOWN_PHONE = "13800000001";

    /**
     * Rebuilt in setUp for each test; only the backend's data and stored preferences carry over
     * between tests.
     */
    private ActivityController<RegisterActivity> controller;
    private RegisterActivity activity;
    private EditText phone;
    private EditText code;
    private Button getCode;
    private Button register;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendServer.start();
    }

    @Before
    public void setUp() {
        controller = Robolectric.buildActivity(RegisterActivity.class).setup();
        activity = controller.get();
        phone = activity.findViewById(R.id.id_et_telephone);
        code = activity.findViewById(R.id.id_et_yanzhengma);
        getCode = activity.findViewById(R.id.id_ibt_yanzhengma);
        register = activity.findViewById(R.id.id_bt_common);
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }


    /**
     * Polls until the latest toast equals the text exactly.
     */
    private void waitForToast(String text) throws InterruptedException {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        // The next wait then only sees toasts shown after this one.
        ShadowToast.reset();
    }

    /**
     * The drawable resource the background was inflated from, compared against R.drawable ids.
     */
    private int backgroundRes(View view) {
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Drops the trailing "s" and parses the rest, e.g. "57s" gives 57; only used once the text
     * matches "\d+s".
     */
    private static int seconds(Button button) {
        String text = button.getText().toString();
        return Integer.parseInt(text.substring(0, text.length() - 1));
    }

    @Test
    public void inputChecksClearButtonsProtocolLinkAndRegisterButtonState() throws Exception {
        // Both fields empty: ButtonStateHelper's 801 ticks keep the register button off.
        waitFor("register button off", () -> !register.isClickable());
        // The off state also dims the text colour.
        assertEquals(Color.parseColor("#66ffffff"), register.getCurrentTextColor());

        getCode.performClick();
        waitForToast("请输入手机号");
        // Seven digits fail the format check before any request, so the button stays enabled.
        phone.setText("1380013");
        getCode.performClick();
        waitForToast("请输入正确的手机号");
        assertTrue(getCode.isEnabled());

        // Whitespace passes the untrimmed empty check and the length check rejects it.
        phone.setText("   ");
        code.setText(" ");
        // Any text in both fields, even whitespace, turns the button on; the helper's ticks apply
        // it, hence the wait.
        waitFor("register button on", register::isClickable);
        assertEquals(Color.WHITE, register.getCurrentTextColor());
        register.performClick();
        waitForToast("请输入正确的手机号");
        // An eleven-digit number passes, so the check moves on to the code, and " " is rejected
        // there.
        phone.setText("13800138000");
        register.performClick();
        waitForToast("请输入验证码");

        // Each clear button shows only while its field has text, and empties it.
        View clearPhone = activity.findViewById(R.id.id_ibt_clearPhone);
        View clearPass = activity.findViewById(R.id.id_ibt_clearPass);
        assertEquals(View.VISIBLE, clearPhone.getVisibility());
        clearPhone.performClick();
        assertEquals("", phone.getText().toString());
        assertEquals(View.INVISIBLE, clearPhone.getVisibility());
        clearPass.performClick();
        assertEquals("", code.getText().toString());
        assertEquals(View.INVISIBLE, clearPass.getVisibility());
        waitFor("register button off again", () -> !register.isClickable());

        // The protocol text opens RegisterProtocolActivity.
        activity.findViewById(R.id.id_tv_tongyixieyi).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(RegisterProtocolActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void getCodeForRegisteredNumberOrFailedRequestToastsAndReenables() throws Exception {
        // The button is disabled during the request and, after the user-exists toast, comes back
        // with its original label.
        phone.setText(KNOWN_PHONE);
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        waitForToast("该用户已存在,请直接登录或选择其他手机号码进行注册。");
        assertTrue(getCode.isEnabled());
        assertEquals("获取验证码", getCode.getText().toString());

        // a mistyped number the server refuses: the button can be used again
        phone.setText("1380000-001");
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        waitForToast("网络获取失败");
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void newNumberCountsDownAndTheCodeIsChecked() throws Exception {
        // A number the stand-in has not seen in this run.
        String phoneNumber = String.format("139%08d", Math.floorMod(System.nanoTime(), 100000000L));
        // The spaces are trimmed before the request: the backend records the code, and the next
        // screen gets the number, without them.
        phone.setText(" " + phoneNumber + " ");
        getCode.performClick();
        assertFalse(getCode.isEnabled());
        waitForToast("验证码发送成功，请注意查收。");
        // Counts down from 60s, once a second (ticks may bunch up on a slow machine).
        waitFor("countdown", () -> getCode.getText().toString().matches("\\d+s"));
        final int first = seconds(getCode);
        assertTrue(first <= 60 && first > 50);
        assertEquals(R.drawable.bt_cicle_gray, backgroundRes(getCode));
        assertFalse(getCode.isEnabled());
        // One real tick shows the countdown runs on time before the test takes over.
        waitFor("next second", () -> seconds(getCode) < first);

        // Run the remaining ticks through the screen's handler rather than waiting a minute.
        Field field = RegisterActivity.class.getDeclaredField("mHandler");
        field.setAccessible(true);
        Handler handler = (Handler) field.get(activity);
        for (int i = 0; i < 70 && !"重新获取".equals(getCode.getText().toString()); i++) {
            handler.sendEmptyMessage(291);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("重新获取", getCode.getText().toString());
        assertTrue(getCode.isEnabled());
        // When the countdown ends, the green background and text colour come back with the label.
        assertEquals(R.drawable.cicle_green, backgroundRes(getCode));
        assertEquals(Color.parseColor("#FF00abb0"), getCode.getCurrentTextColor());

        String sent = BackendServer.lastCodeSentTo(phoneNumber);
        assertNotNull(sent);
        // Picks a six-digit code that surely differs from the one sent.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        register.performClick();
        waitForToast("验证码错误");
        assertNull(shadowOf(activity).getNextStartedActivity());

        code.setText(sent);
        register.performClick();
        // The correct code is checked asynchronously, so the test waits for the started activity.
        waitFor("SettingPassActivity", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingPassActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(phoneNumber, next.getStringExtra("telephone"));

        // the password screen shows its title and the number it was given
        SettingPassActivity setPass = Robolectric.buildActivity(SettingPassActivity.class, next).setup().get();
        assertEquals("设置密码", ((TextView) setPass.findViewById(R.id.id_tv_title)).getText().toString());
        assertEquals(phoneNumber, ((TextView) setPass.findViewById(R.id.id_tv_telephone)).getText().toString());
    }
}
