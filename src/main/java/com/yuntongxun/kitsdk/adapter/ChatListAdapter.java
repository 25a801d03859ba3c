/*
 * Backs the conversation list view with rows read from the conversation table. refresh reloads
 * every row through ConversationDao, redraws the list and then tells the
 * OnConversationChangedListener. When ConversationManager notifies, onConversationsChanged runs
 * the same reload. getView fills in the default name, last message and unread badge, then lets an
 * optional ItemViewBinder adjust the row.
 */
package com.yuntongxun.kitsdk.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yuntongxun.eckitsdk.R;
import com.yuntongxun.kitsdk.adapter.listener.OnConversationChangedListener;
import com.yuntongxun.kitsdk.database.ConversationDao;
import com.yuntongxun.kitsdk.database.ConversationManager;
import com.yuntongxun.kitsdk.fragment.ConversationListFragment;
import com.yuntongxun.kitsdk.ui.chatting.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话列表的 Adapter：数据来自会话表，会话变化时重新读取
 */
public class ChatListAdapter extends BaseAdapter implements ConversationManager.ConversationObserver {

    private final Context context;
    private final OnConversationChangedListener listener;
    private final ConversationListFragment.ItemViewBinder itemViewBinder;
    /**
     * The list stays empty until the first refresh, so nothing shows before then.
     */
    private List<ChatMessage> conversations = new ArrayList<ChatMessage>();

    public ChatListAdapter(Context context, OnConversationChangedListener listener,
                           ConversationListFragment.ItemViewBinder itemViewBinder) {
        this.context = context;
        this.listener = listener;
        this.itemViewBinder = itemViewBinder;
    }

    public void refresh() {
        // Replaces the whole list instead of patching it; while the table is not open, the result
        // is an empty list.
        conversations = ConversationDao.getConversations();
        notifyDataSetChanged();
        if (listener != null) {
            // Runs after notifyDataSetChanged, so the listener sees the new rows and count.
            listener.onConversationChanged();
        }
    }

    @Override
    public void onConversationsChanged() {
        refresh();
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public Object getItem(int position) {
        return position >= 0 && position < conversations.size() ? conversations.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id points to a different conversation once a refresh
        // reorders the rows.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list offers one and inflates a new row only when it does
        // not.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.ytx_conversation_item, parent, false);
        ChatMessage conversation = conversations.get(position);
        TextView nameTv = (TextView) view.findViewById(R.id.nickname_tv);
        TextView lastMsgTv = (TextView) view.findViewById(R.id.last_msg_tv);
        TextView unreadTv = (TextView) view.findViewById(R.id.unread_count_tv);
        // Shows the session id when the contact name is null or empty.
        nameTv.setText(TextUtils.isEmpty(conversation.getContactUser())
                ? conversation.getSessionId() : conversation.getContactUser());
        lastMsgTv.setText(conversation.getText());
        int unread = conversation.getUnreadCount();
        // Counts above 99 are capped: 150 shows "99+", 7 shows "7", and 0 hides the badge on the
        // next line.
        unreadTv.setText(unread > 99 ? "99+" : String.valueOf(unread));
        unreadTv.setVisibility(unread > 0 ? View.VISIBLE : View.GONE);
        // The binder runs after the defaults are set, so it can overwrite any field or image on
        // the row.
        if (itemViewBinder != null) {
            itemViewBinder.bindItemView(conversation, unreadTv,
                    (ImageView) view.findViewById(R.id.avatar_iv), (ImageView) view.findViewById(R.id.badge_iv));
            itemViewBinder.bindItemView(conversation, nameTv, lastMsgTv);
        }
        return view;
    }
}
