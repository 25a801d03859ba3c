/*
 * Shows the conversation list and routes taps to the right screen. onActivityCreated builds the
 * ListView with a network-warning header, an empty view and a ChatListAdapter. onResume registers
 * that adapter with ConversationManager and refreshes it, and onPause unregisters it. A tap goes
 * to chatManager for session "10000". For any other session a ChatPlugin may handle it first,
 * otherwise "10089" opens ECGroupNoticeActivity and the rest open ECChattingActivity. The host
 * activity must implement UnreadCountsListener, and adapter change callbacks are passed on to it.
 */
package com.yuntongxun.kitsdk.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.yuntongxun.eckitsdk.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.kitsdk.adapter.ChatListAdapter;
import com.yuntongxun.kitsdk.adapter.listener.OnConversationChangedListener;
import com.yuntongxun.kitsdk.extension.chatting.ChatPlugin;
import com.yuntongxun.kitsdk.core.ExtensionRegistry;
import com.yuntongxun.kitsdk.database.ConversationManager;
import com.yuntongxun.kitsdk.utils.LogUtil;
import com.yuntongxun.kitsdk.ui.ECChattingActivity;
import com.yuntongxun.kitsdk.ui.ECGroupNoticeActivity;
import com.yuntongxun.kitsdk.ui.chatting.model.ChatMessage;
import com.yuntongxun.kitsdk.ui.chatting.model.ChattingModel;
import com.yuntongxun.kitsdk.view.BaseFragment;
import com.yuntongxun.kitsdk.view.NetWarnBannerView;

/**
 * 消息会话列表窗口
 * <p/>
 */
public class ConversationListFragment extends BaseFragment implements OnConversationChangedListener 
{
    /**
     * ListView
     */
    private ListView listView;

    /**
     * Listview的Adapter
     */
    private ChatListAdapter adapter;

    /**
     * Set in onAttach from the host activity; the cast there fails fast if the activity does not
     * implement the interface.
     */
    private UnreadCountsListener unreadCountsListener;

    /**
     * Read only when setupListView builds the adapter, so setItemViewBinder must run before
     * onActivityCreated for the binder to reach the adapter.
     */
    private ItemViewBinder itemViewBinder;

    private NetWarnBannerView netWarnBanner;

    /**
     * On a second call it first detaches the old adapter and banner header, so headers do not pile
     * up on the same ListView.
     */
    private void setupListView() {

        if(listView!=null){
            listView.setAdapter(null);
            if(netWarnBanner!=null){
                listView.removeHeaderView(netWarnBanner);
            }
        }

        listView = (ListView) findView(R.id.main_chatting_lv);

        View view = findView(R.id.group_list_empty);
        // The empty view is shown when the adapter has no items; the header alone does not count
        // as content.
        listView.setEmptyView(view);

        listView.setDrawingCacheEnabled(false);
        listView.setScrollingCacheEnabled(false);
        listView.setOnItemClickListener(itemClickListener);
        netWarnBanner = new NetWarnBannerView(getActivity());
        // The header is added before setAdapter, the order some platform versions require for
        // header views.
        listView.addHeaderView(netWarnBanner);
        // The adapter gets this fragment as its OnConversationChangedListener, which is how
        // onConversationChanged below is reached.
        adapter = new ChatListAdapter(getActivity(), this, itemViewBinder);
        listView.setAdapter(adapter);
        registerForContextMenu(listView);
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(adapter != null) {
                // Click positions include header views; with the one banner header, tapped
                // position 3 maps to adapter item 2, and a tap on the banner returns here.
                int headerCount = listView.getHeaderViewsCount();
                if(position < headerCount) {
                    return ;
                }

                position -= headerCount;
                if (adapter == null || adapter.getItem(position) == null) {
                    return;
                }

                ChatMessage conversation = (ChatMessage) adapter.getItem(position);
                if (conversation != null ) {
                    // This session id bypasses the plugin and the activity routing and goes to the
                    // chat manager, but only when one is set.
                    if(conversation.getSessionId().equals("10000")){
                        if( ChattingModel.chatManager != null) {
                            ChattingModel.chatManager.openChat(ConversationListFragment.this.getActivity());
                        }
                    } else {
                    	//扩展

                        ChatPlugin plugin = ExtensionRegistry.getChatPlugin();
                        // The plugin gets first chance; returning true consumes the click, and
                        // false or no plugin falls through to the built-in screens.
                        if(plugin == null || !plugin.handleClick(ConversationListFragment.this.getActivity(), conversation)) {
                            if("10089".equals(conversation.getSessionId())) {
                                Intent intent = new Intent(ConversationListFragment.this.getActivity(), ECGroupNoticeActivity.class);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(ConversationListFragment.this.getActivity(), ECChattingActivity.class);
                                // ECChattingActivity reads the target session and contact user
                                // from these extras.
                                intent.putExtra("com.yuntongxun.kitsdk.conversation.target", conversation.getSessionId());
                                intent.putExtra("contact_user", conversation.getContactUser());
                                startActivity(intent);
                            }

                        }

                    }
                }
            }
        }
    };

    @Override
    public void onConversationChanged() {
        // Forwards adapter change notices so the host can recount unread messages; a null listener
        // is skipped.
        if(unreadCountsListener != null) {
            unreadCountsListener.onUnreadCountsChanged();
        }
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.ytx_conversation;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setupListView();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            unreadCountsListener = (UnreadCountsListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnUpdateMsgUnreadCountsListener");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Failures are logged and swallowed so onPause always completes.
            ConversationManager.unregisterObserver(adapter);
        } catch (Exception e) {
            LogUtil.error( "Exception" + e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Register before refresh so changes that arrive while the list reloads still reach the
        // adapter.
        updateNetWarnBanner();
        ConversationManager.registerObserver(adapter);
        adapter.refresh();
    }

    public void updateNetWarnBanner() {
        // The isAdded guard keeps getString from running on a detached fragment.
        if(isAdded()) {
            // The state is set to ONLINE here, so the chain ends in hideWarning.
            ECDevice.ECDeviceState currentState = ECDevice.ECDeviceState.ONLINE;
            if (currentState == ECDevice.ECDeviceState.OFFLINE) {
                netWarnBanner.setNetWarnText(getString(R.string.connect_server_error));
                netWarnBanner.showWarning(false);
            } else if (currentState == ECDevice.ECDeviceState.OFFLINE) {
                netWarnBanner.setNetWarnText(getString(R.string.connect_server_error));
                netWarnBanner.showWarning(false);
            } else if (currentState == ECDevice.ECDeviceState.ONLINE) {
                netWarnBanner.hideWarning();
            }
        }
    }

    /**
     * Null until onActivityCreated has built the list.
     */
    public ChatListAdapter getAdapter() {
        return adapter;
    }


    public void setItemViewBinder(ItemViewBinder itemViewBinder) {
        this.itemViewBinder = itemViewBinder;
    }



    /**
     * The host activity must implement this; onAttach throws ClassCastException otherwise.
     */
    public interface UnreadCountsListener {
        public void onUnreadCountsChanged();
    }

    /**
     * Supplied by the host through setItemViewBinder and handed to ChatListAdapter to fill in item
     * views.
     */
    public static interface ItemViewBinder {
        public void bindItemView(ChatMessage chatMessage, TextView newMsgCountTv
                , ImageView conversationLogoIv, ImageView badgeIv);


        public void bindItemView(ChatMessage chatMessage, TextView debugTv, TextView desc);
    }
}
