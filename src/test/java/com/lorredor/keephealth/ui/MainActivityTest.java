package com.lorredor.keephealth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.widget.TextView;

import com.lorredor.keephealth.R;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.kitsdk.KitSdkManager;
import com.yuntongxun.kitsdk.fragment.ConversationListFragment;
import com.yuntongxun.kitsdk.ui.chatting.model.ChattingModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        KitSdkManager.release();
    }

    /** J3: news and conversations side by side; the unread total follows what arrives. */
    @Test
    public void hostsNewsAndConversationsAndShowsUnreadTotal() {
        // the chat kit's stores for a signed-in user
        KitSdkManager.userName = "dave";
        KitSdkManager.startModules();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.main_news) instanceof HotNewsFragment);
        assertTrue(fm.findFragmentById(R.id.main_conversations) instanceof ConversationListFragment);
        TextView unread = (TextView) main.findViewById(R.id.main_unread_count);
        assertEquals("未读消息：0", unread.getText().toString());

        ChattingModel.getInstance().onReceivedMessage(new ECMessage("u7", "Nurse Li", "your report is ready"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未读消息：1", unread.getText().toString());
    }
}
