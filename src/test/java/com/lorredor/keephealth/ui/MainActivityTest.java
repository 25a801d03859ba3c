/*
 * Runs MainActivity, which places the news fragment and the chat kit's conversation list side by
 * side under an unread-message counter. The first test signs a user into the chat kit and delivers
 * a message through ChattingModel to move the counter; the second loads a news page from the
 * backend and checks that its last row can be scrolled fully into view. tearDown releases the chat
 * kit after every test, so a user and modules started in one test do not carry into the next.
 */
package com.lorredor.keephealth.ui;

import static com.lorredor.keephealth.LooperWaits.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ListView;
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

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void tearDown() {
        // Undoes userName and startModules, which are static chat kit state shared across tests.
        KitSdkManager.release();
    }

    /** News and conversations side by side; the unread total follows what arrives. */
    @Test
    public void hostsNewsAndConversationsAndShowsUnreadTotal() {
        // the chat kit's stores for a signed-in user
        KitSdkManager.userName = "dave";
        // Runs after userName is set, so the stores are opened for that user before the activity
        // builds its conversation list.
        KitSdkManager.startModules();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        FragmentManager fm = main.getSupportFragmentManager();
        assertTrue(fm.findFragmentById(R.id.main_news) instanceof HotNewsFragment);
        assertTrue(fm.findFragmentById(R.id.main_conversations) instanceof ConversationListFragment);
        TextView unread = (TextView) main.findViewById(R.id.main_unread_count);
        assertEquals("未读消息：0", unread.getText().toString());

        // A received message should raise the counter from 0 to 1; idling lets the update posted
        // to the main looper run.
        ChattingModel.getInstance().onReceivedMessage(new ECMessage("u7", "Nurse Li", "your report is ready"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未读消息：1", unread.getText().toString());
    }

    /** The news half scrolls, so the last row of a page of news can be brought into view. */
    @Test
    public void lastNewsRowScrollsIntoView() throws Exception {
        // Only this test needs the news request answered.
        BackendServer.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView news = (ListView) main.findViewById(R.id.id_hot_news_list);
        // Three laid-out child rows mean the page of news has been loaded and drawn.
        waitFor("news", () -> news.getChildCount() == 3);
        View last = news.getChildAt(2);
        // The last row starts clipped, so the check after scrolling is meaningful.
        assertFalse(fullyShown(last));

        // A rectangle covering the whole row, with immediate true, asks the scrolling parent to
        // jump rather than animate.
        last.requestRectangleOnScreen(new Rect(0, 0, last.getWidth(), last.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(fullyShown(last));
    }

    private static boolean fullyShown(View view) {
        Rect shown = new Rect();
        // getGlobalVisibleRect is false when none of the view shows; a visible height equal to the
        // full height means the row is not clipped vertically.
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }
}
