/*
 * Tests the chat navigator from KitSdkManager. startChattingWithContent starts ECChattingActivity
 * from the application context, with FLAG_ACTIVITY_NEW_TASK and the bean, image list and FromQues
 * extras, and the chat screen shows the question text as its first content child. startChatting
 * with only an id puts that id under the conversation-target key and adds no FromQues.
 */
package com.yuntongxun.kitsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yuntongxun.kitsdk.beans.ChatInfoBean;
import com.yuntongxun.kitsdk.ui.ECChattingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ChatNavigatorTest {

    @Test
    public void startChattingOpensTheChatScreenWithItsExtras() {
        Application app = RuntimeEnvironment.getApplication();
        ChatInfoBean bean = new ChatInfoBean();
        bean.setLoginId("u9");
        ArrayList<String> images = new ArrayList<String>(Arrays.asList("/a.png"));
        KitSdkManager.getChatNavigator().startChattingWithContent(bean, images, "my question");
        // The shadow application records started intents, and getNextStartedActivity takes the
        // oldest one off that queue.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ECChattingActivity.class.getName(), intent.getComponent().getClassName());
        // The activity is started from the Application, not from an Activity, and Android requires
        // NEW_TASK when starting from such a context.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertEquals("u9", ((ChatInfoBean) intent.getSerializableExtra("ChatInfoBean")).getLoginId());
        assertEquals(images, intent.getStringArrayListExtra("ImageList"));
        assertTrue(intent.getBooleanExtra("FromQues", false));
        // The chat screen is built from the same intent, which checks that it reads the question
        // extra the navigator wrote.
        ViewGroup content = Robolectric.buildActivity(ECChattingActivity.class, intent).setup().get()
                .findViewById(android.R.id.content);
        assertEquals("my question", ((TextView) content.getChildAt(0)).getText().toString());

        KitSdkManager.getChatNavigator().startChatting("u2");
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals("u2", intent.getStringExtra("com.yuntongxun.kitsdk.conversation.target"));
        assertFalse(intent.hasExtra("FromQues"));
    }
}
