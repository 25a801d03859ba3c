/*
 * Builds the main screen from two fragments and keeps a header label with the total unread message
 * count, refreshed in onUnreadCountsChanged.
 */
package com.lorredor.keephealth.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.jalrira.common.base.BaseActivity;
import com.lorredor.keephealth.R;
import com.yuntongxun.kitsdk.database.ConversationManager;
import com.yuntongxun.kitsdk.fragment.ConversationListFragment;

/**
 * 主界面：健康头条和消息会话列表，顶部显示未读消息总数。
 */
public class MainActivity extends BaseActivity implements ConversationListFragment.UnreadCountsListener {

    private TextView unreadCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unreadCountView = (TextView) findViewById(R.id.main_unread_count);
        // After recreation the fragment manager restores both fragments itself; adding them again
        // would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_news, new HotNewsFragment())
                    .add(R.id.main_conversations, new ConversationListFragment())
                    .commit();
        }
        // Called once directly so the label shows a count before any change is reported.
        onUnreadCountsChanged();
    }

    @Override
    public void onUnreadCountsChanged() {
        unreadCountView.setText(getString(R.string.main_unread_count, ConversationManager.getUnreadCount()));
    }
}
