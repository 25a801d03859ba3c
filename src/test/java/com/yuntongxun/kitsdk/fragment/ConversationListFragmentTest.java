/*
 * Tests MainActivity's conversation list after the SDK signs in. Four received messages from three
 * sessions become three rows below a net-warning header. Each row holds the latest text and the
 * unread count of its session. Clicks are routed by session id: 10089 opens the group notice
 * screen, other ids open the chat screen, and a replaced ChattingModel.chatManager takes over the
 * 10000 session. A registered ChatPlugin sees clicks first and can claim them. The helpers use the
 * activity and list fields, which the test sets before its first click.
 */
package com.yuntongxun.kitsdk.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.lorredor.keephealth.R;
import com.lorredor.keephealth.ui.MainActivity;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.kitsdk.DefaultChatManager;
import com.yuntongxun.kitsdk.KitSdkManager;
import com.yuntongxun.kitsdk.beans.LoginParams;
import com.yuntongxun.kitsdk.core.ExtensionRegistry;
import com.yuntongxun.kitsdk.extension.chatting.ChatPlugin;
import com.yuntongxun.kitsdk.ui.ECChattingActivity;
import com.yuntongxun.kitsdk.ui.ECGroupNoticeActivity;
import com.yuntongxun.kitsdk.ui.chatting.model.ChatMessage;
import com.yuntongxun.kitsdk.ui.chatting.model.ChattingModel;
import com.yuntongxun.kitsdk.view.NetWarnBannerView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConversationListFragmentTest {

    private MainActivity activity;
    private ListView list;

    @After
    public void tearDown() {
        KitSdkManager.release();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** list position 0 is the net-warning banner */
    private Intent click(int position) {
        // A null view is passed because only the position matters here. The return value is the
        // next intent the activity started, or null if the click started nothing.
        list.performItemClick(null, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    private String unreadText() {
        return ((TextView) activity.findViewById(R.id.main_unread_count)).getText().toString();
    }

    @Test
    public void receivedMessagesListedAndClicksRouted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        KitSdkManager.initialize("carol", RuntimeEnvironment.getApplication(), null);
        KitSdkManager.login(new LoginParams("carol", "app-id", "app-token"), null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = (ListView) activity.findViewById(R.id.main_chatting_lv);
        ECDevice.receiveMessage(new ECMessage("u1", "Dr. Wang", "hello"));
        ECDevice.receiveMessage(new ECMessage("u1", "Dr. Wang", "are you there"));
        ECDevice.receiveMessage(new ECMessage("10089", "Group notice", "joined"));
        ECDevice.receiveMessage(new ECMessage("10000", "Service", "welcome"));
        idle();

        // The two u1 messages merge into one row, so four messages give three rows after the
        // header.
        assertEquals(3, list.getAdapter().getCount() - list.getHeaderViewsCount());
        // Rows are ordered newest first: 10000 is at position 1, 10089 at 2, and u1, the oldest,
        // at 3.
        ChatMessage u1 = (ChatMessage) list.getItemAtPosition(3);
        assertEquals("are you there", u1.getText());
        assertEquals(2, u1.getUnreadCount());
        View banner = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
        // While signed in, the banner's first child is hidden.
        assertEquals(View.GONE, ((NetWarnBannerView) banner).getChildAt(0).getVisibility());   // online

        assertNull(click(0));
        Intent chat = click(3);
        assertEquals(ECChattingActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("u1", chat.getStringExtra("com.yuntongxun.kitsdk.conversation.target"));
        assertEquals("Dr. Wang", chat.getStringExtra("contact_user"));
        // Opening u1's chat marks its two messages read, which leaves the one message each from
        // 10089 and 10000, so the total shown is 2.
        Robolectric.buildActivity(ECChattingActivity.class, chat).setup();   // read: unread goes down
        idle();
        assertEquals(activity.getString(R.string.main_unread_count, 2), unreadText());

        assertEquals(ECGroupNoticeActivity.class.getName(), click(2).getComponent().getClassName());
        assertEquals("10000", click(1).getStringExtra("com.yuntongxun.kitsdk.conversation.target"));
        final Context[] opened = new Context[1];
        // Once chatManager is replaced, a click on 10000 starts no activity and calls openChat
        // with the hosting activity.
        ChattingModel.chatManager = new DefaultChatManager() {
            @Override
            public void openChat(Context c) {
                opened[0] = c;
            }
        };
        assertNull(click(1));
        assertSame(activity, opened[0]);

        final String[] seen = new String[1];
        // The plugin records each clicked session. Returning true for u1 stops the normal routing,
        // while returning false for 10089 lets the group notice screen open.
        ExtensionRegistry.setChatPlugin(new ChatPlugin() {
            @Override
            public boolean handleClick(Activity a, ChatMessage message) {
                seen[0] = message.getSessionId();
                return "u1".equals(message.getSessionId());
            }
        });
        assertNull(click(3));                                   // the plugin handled it
        assertEquals("u1", seen[0]);
        assertEquals(ECGroupNoticeActivity.class.getName(), click(2).getComponent().getClassName());
        assertEquals("10089", seen[0]);
    }
}
