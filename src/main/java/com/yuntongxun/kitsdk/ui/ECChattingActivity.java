/*
 * Shows one text view naming the chat partner, taken from the intent extras. When the intent names
 * a conversation, that conversation is marked as read.
 */
package com.yuntongxun.kitsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.yuntongxun.kitsdk.database.ConversationDao;
import com.yuntongxun.kitsdk.database.ConversationManager;

/**
 * 聊天界面：显示聊天对象（或带来的内容），打开即把该会话记为已读
 */
public class ECChattingActivity extends Activity {

    /** 发起聊天时的选项 */
    public static class ChatOptions {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String target = getIntent().getStringExtra("com.yuntongxun.kitsdk.conversation.target");
        String contactUser = getIntent().getStringExtra("contact_user");
        TextView view = new TextView(this);
        // Uses the contact name first, then the session target, then the Content extra.
        view.setText(contactUser != null ? contactUser
                : target != null ? target : getIntent().getStringExtra("Content"));
        setContentView(view);
        // Only the target extra identifies a conversation. Clearing its unread count and then
        // notifying makes the list and the unread totals drop to zero for it.
        if (target != null) {
            ConversationDao.clearUnread(target);
            ConversationManager.notifyChanged();
        }
    }
}
