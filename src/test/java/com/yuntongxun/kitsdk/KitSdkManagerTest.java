/*
 * Tests KitSdkManager's lifecycle. initialize creates the storage folders and reports to the
 * InitListener. login checks its parameters and reports to the LoginListener once the main looper
 * idles. release clears the user name, unread count and message delivery, and a later login fails
 * until the next initialize. Unread counts are kept in a separate store for each user and come
 * back when that user signs in again. When external storage is not mounted, initialization only
 * logs a warning and still completes.
 */
package com.yuntongxun.kitsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;

import com.jalrira.common.util.StoragePaths;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.kitsdk.beans.LoginParams;
import com.yuntongxun.kitsdk.database.ConversationManager;
import com.yuntongxun.kitsdk.listener.InitListener;
import com.yuntongxun.kitsdk.listener.LoginListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class KitSdkManagerTest {

    /**
     * Both listeners write to this one list, so the assertions check the order of init and login
     * callbacks together.
     */
    private final List<String> events = new ArrayList<String>();

    private final InitListener initListener = new InitListener() {
        public void onInitialized() { events.add("initialized"); }
        public void onError(Exception e) { events.add("init error"); }
    };

    private final LoginListener loginListener = new LoginListener() {
        public void onLoginSuccess() { events.add("online"); }
        public void onLoginFailed(String reason) { events.add("failed: " + reason); }
    };

    /**
     * KitSdkManager keeps static state, so it is released after each test to stop one test's login
     * leaking into the next.
     */
    @After
    public void tearDown() {
        KitSdkManager.release();
    }

    /**
     * Runs initialize, then a token login, then idles the looper so the queued callbacks and
     * message handling complete.
     */
    private void signIn(String user) {
        KitSdkManager.initialize(user, RuntimeEnvironment.getApplication(), initListener);
        KitSdkManager.login(new LoginParams(user, "app-id", "app-token"), loginListener);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void initializeLoginReleaseAndPerUserDatabase() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context app = RuntimeEnvironment.getApplication();
        KitSdkManager.initialize("alice", app, initListener);
        assertTrue(new File(StoragePaths.imDir).isDirectory());
        assertTrue(new File(StoragePaths.fileDir).isDirectory());

        KitSdkManager.login(null, loginListener);            // only logged
        // With no token and the default auth type, login fails with "no token". Password auth with
        // a password succeeds, which gives the three events initialized, failed: no token, online.
        KitSdkManager.login(new LoginParams("alice", "app-id", null), loginListener);
        LoginParams byPassword = new LoginParams("alice", "app-id", null);
        byPassword.setLoginAuthType(ECInitParams.LoginAuthType.PASSWORD_AUTH);
        byPassword.setPassword("secret");
        KitSdkManager.login(byPassword, loginListener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("initialized", "failed: no token", "online"), events);
        assertEquals("alice", KitSdkManager.getInstance().getUserName());

        // receiveMessage returns true while a user is signed in, and one message from u1 makes the
        // unread count 1.
        assertTrue(ECDevice.receiveMessage(new ECMessage("u1", "Wang", "hi")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ConversationManager.getUnreadCount());

        KitSdkManager.release();
        assertNull(KitSdkManager.getInstance().getUserName());
        assertEquals(0, ConversationManager.getUnreadCount());
        assertFalse(ECDevice.receiveMessage(new ECMessage("u1", "Wang", "lost")));
        events.clear();
        // After release, login fails with "SDK not initialized" until initialize is called again.
        KitSdkManager.login(new LoginParams("alice", "app-id", "app-token"), loginListener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("failed: SDK not initialized"), events);

        // each user has a database of their own
        signIn("bob");
        assertEquals(0, ConversationManager.getUnreadCount());
        KitSdkManager.release();
        signIn("alice");
        // Alice's unread message from before the releases is counted again, so her count survived
        // both releases and Bob's session.
        assertEquals(1, ConversationManager.getUnreadCount());
        KitSdkManager.release();

        // storage not mounted: logged, the SDK and its modules still set up
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        events.clear();
        signIn("alice");
        assertEquals(Arrays.asList("initialized", "online"), events);
        assertEquals(1, ConversationManager.getUnreadCount());
        boolean logged = false;
        // Robolectric's log capture is searched for the exact storage warning message.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= "please check your sdcard is mounted".equals(item.msg);
        }
        assertTrue(logged);
    }
}
