/*
 * Exercises the MainAction component as callers reach it: call builds the Class-keyed parameter
 * map that doMethod takes, field reads InvokeResult's private code and data by reflection, and
 * Recorder captures ResultCallback calls from requests answered on the main looper. The tests
 * share one backend started for the class, a main looper they advance by hand, and PreferenceUtil
 * storage, so keys written in one step are read back in later ones. In registryAndDoMethodRules
 * the order reset, wait, pause, wait, clear is what makes the reported duration a known 1500 ms.
 */
package com.lorredor.keephealth.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.drabetra.hybird.WebViewActivity;
import com.drabetra.personal.register.RegisterActivity;
import com.jalrira.common.action.CommunityAction;
import com.jalrira.common.action.MainAction;
import com.jalrira.common.base.BaseActivity;
import com.jalrira.common.util.Logger;
import com.jalrira.common.util.PreferenceUtil;
import com.jalrira.common.util.ResultCallback;
import com.jalrira.davidframework.ComponentRegistry;
import com.jalrira.davidframework.InvokeResult;
import com.lidroid.xutils.http.ResponseInfo;
import com.lorredor.keephealth.ui.GuideActivity;
import com.lorredor.keephealth.ui.PdfDownLoadActivity;
import com.umeng.analytics.MobclickAgent;
import com.youzan.sdk.YouzanToken;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The MainAction component as the app reaches it, through ComponentRegistry and doMethod. */
@RunWith(RobolectricTestRunner.class)
public class MainActionImplTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once before any test, because handleEvent and openShop in logoutAndServerCalls
        // wait for real answers from it.
        BackendServer.start();
    }

    /** Calls name through doMethod with the given (type, value) pairs. */
    private static InvokeResult call(String name, Object... typeValuePairs) {
        // Each Class key names one parameter type, so two values of the same type in one call
        // collide and the later one wins.
        HashMap<Class, Object> params = new HashMap<Class, Object>();
        // Reads the varargs two at a time, type at i and value at i + 1; for example
        // ("showDialog", Context.class, guide, Dialog.class, loading, String.class, "S-1001")
        // yields three entries, while an odd-length array throws ArrayIndexOutOfBoundsException on
        // its last step.
        for (int i = 0; i < typeValuePairs.length; i += 2) {
            params.put((Class) typeValuePairs[i], typeValuePairs[i + 1]);
        }
        // Goes through getInstance on every call, so after the registry reference is cleared the
        // rebuilt component is the one that answers.
        return MainAction.getInstance().doMethod(name, params);
    }

    private static Object field(InvokeResult result, String name) throws Exception {
        // A wrong field name throws NoSuchFieldException and fails the test; values come back
        // boxed, so callers compare against Integer 1 or Long 1500L.
        Field f = InvokeResult.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(result);
    }

    /** Records the callback calls, then waits (bounded) for the request's answer on the main looper. */
    private static class Recorder implements ResultCallback<Object> {
        /**
         * Order of callback calls, so a test can assert both which callbacks ran and their
         * sequence.
         */
        final List<String> calls = new ArrayList<String>();
        /**
         * Argument of the last onSuccess, cast by the test to the type the request returns.
         */
        Object result;

        public void onSuccess(Object r) { calls.add("success"); result = r; }
        public void onStart() { calls.add("start"); }
        public void onFinish() { calls.add("finish"); }

        /**
         * Returns once two calls are recorded, normally start then success, or after 30 s of wall
         * time; it does not fail on timeout, the assertion on calls that follows does.
         */
        void await() throws InterruptedException {
            long end = System.currentTimeMillis() + 30000;
            // onFinish is not waited for, which is why the tests expect exactly [start, success].
            while (calls.size() < 2 && System.currentTimeMillis() < end) {
                // The answer is delivered through the main looper, so it must be idled; the sleep
                // gives the request thread time to finish in between.
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
        }
    }

    @Test
    public void registryAndDoMethodRules() throws Exception {
        // Kept to show that clearing the registry reference yields a new instance.
        MainAction first = MainAction.getInstance();
        // reset answers code 1; what it starts is measured by queryDuration below.
        assertEquals(1, field(call("reset"), "code"));
        // 1500 ms of looper time between reset and pause is what queryDuration is expected to
        // report.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        call("pause");
        // These 500 ms come after pause and must not count, so the answer is 1500, not 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // a collected component is rebuilt; the page timing survives it
        ComponentRegistry.getInstance().componentRefs.get("MainAction").clear();
        assertNotSame(first, MainAction.getInstance());
        // data is a boxed Long, so the expected value is written 1500L to match under
        // assertEquals(Object, Object).
        assertEquals(1500L, field(call("queryDuration", String.class, "Home"), "data"));

        // An unknown method name does not throw: the result carries code 0 and null data.
        InvokeResult missing = call("noSuchMethod", String.class, "x");
        assertEquals(0, field(missing, "code"));
        assertNull(field(missing, "data"));
        assertNull(CommunityAction.getInstance()); // never registered
    }

    @Test
    public void screensLogsAndStats() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // startPage takes the target activity's class name as a string.
        MainAction.getInstance().startPage(app, RegisterActivity.class.getName());
        assertEquals(RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // openLink is expected to wrap the URL in a WebViewActivity intent under the loadUrl
        // extra.
        MainAction.getInstance().openLink(app, "http://clinics.example/Home/NewsPage?id=3");
        Intent web = shadowOf(app).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://clinics.example/Home/NewsPage?id=3", web.getStringExtra("loadUrl"));

        // A real activity is needed as the Context, because showDialog starts the report screen
        // from it and resume is expected to finish it.
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        Dialog loading = new Dialog(guide);
        // Shown first, so isShowing being false afterwards proves showDialog dismissed it.
        loading.show();
        // The String parameter is the study id, expected back on the started intent as STUDY_ID.
        assertEquals(1, field(call("showDialog", Context.class, guide, Dialog.class, loading, String.class, "S-1001"), "code"));
        Intent report = shadowOf(guide).getNextStartedActivity();
        assertEquals(PdfDownLoadActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("S-1001", report.getStringExtra("STUDY_ID"));
        assertFalse(loading.isShowing());

        call("resume", Context.class, guide);
        assertTrue(guide.isFinishing());

        // A token is stored so refresh has something to remove; refresh is then expected to clear
        // it and send the user to RegisterActivity.
        PreferenceUtil.saveString("token_new_v3", "tok-1");
        MainAction.getInstance().refresh(app);
        assertNull(PreferenceUtil.getString("token_new_v3", null));
        assertEquals(RegisterActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        HashMap<String, Object> data = new HashMap<String, Object>();
        data.put("page", "home");
        // The Integer parameter is the event id; the recorded entry is "event:" plus the id plus
        // the map's toString, here event:7:{page=home}.
        assertEquals(1, field(call("submitStats", Context.class, app, HashMap.class, data, Integer.class, 7), "code"));
        assertEquals("event:7:{page=home}", MobclickAgent.events.get(MobclickAgent.events.size() - 1));

        // LOG_FILE_PATH is fixed when Logger loads, which TestMyApp arranges to happen with
        // storage mounted.
        File log = new File(Logger.LOG_FILE_PATH);
        MainAction.getInstance().saveLog(app, "report-7");
        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // (?s) lets the leading .* span earlier lines, so only the last line is checked: a
        // yyyy-MM-dd HH:mm:ss timestamp, a space, the message and a final newline.
        assertTrue(text.matches("(?s).*\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d report-7\n"));
    }

    @Test
    public void logoutAndServerCalls() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PreferenceUtil.saveString("token_new_v3", "tok-2");
        // Both the token and the user model are seeded so release can be seen to remove each of
        // them.
        PreferenceUtil.saveString("usermodel", "{\"telephone\":\"13800000000\"}");

        Recorder cookie = new Recorder();
        // The request runs off the main thread and reports back through Recorder; await drives the
        // looper until the answer lands.
        MainAction.getInstance().handleEvent(cookie);
        cookie.await();
        assertEquals("[start, success]", cookie.calls.toString());
        // Unchecked cast: a successful answer is an xutils ResponseInfo whose result is the
        // response body.
        ResponseInfo<String> page = (ResponseInfo<String>) cookie.result;
        assertTrue(page.result.contains("Success"));
        // Two Set-Cookie headers are expected, the second holding the session id.
        assertEquals(2, page.getHeaders("Set-Cookie").length);
        assertTrue(page.getHeaders("Set-Cookie")[1].getValue().startsWith("ASP.NET_SessionId="));

        Recorder shop = new Recorder();
        // A null Context is accepted here; the answer must still carry a non-empty access token
        // and the cookie key.
        MainAction.getInstance().openShop(null, shop);
        shop.await();
        assertEquals("[start, success]", shop.calls.toString());
        YouzanToken token = (YouzanToken) shop.result;
        assertFalse(token.getAccessToken().isEmpty());
        assertEquals("open_cookie_shop", token.getCookieKey());

        // release is expected to clear both keys and broadcast ACTION_LOGOUT; only the most recent
        // broadcast is checked.
        call("release", Context.class, app);
        assertNull(PreferenceUtil.getString("token_new_v3", null));
        assertNull(PreferenceUtil.getString("usermodel", null));
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(BaseActivity.ACTION_LOGOUT, sent.get(sent.size() - 1).getAction());
    }
}
