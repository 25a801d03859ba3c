package com.yuntongxun.kitsdk.ui.chatting.model;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.kitsdk.ChatManager;
import com.yuntongxun.kitsdk.database.ConversationDao;
import com.yuntongxun.kitsdk.database.ConversationManager;
import com.yuntongxun.kitsdk.database.MessageDao;
import com.yuntongxun.kitsdk.utils.LogUtil;

/**
 * 接收云通信的消息：存入消息表和会话表，再通知会话的观察者
 */
public class ChattingModel implements ECDevice.OnChatReceiveListener {

    /** 程序启动时设置的聊天管理 */
    public static ChatManager chatManager;

    private static ChattingModel instance;

    public static ChattingModel getInstance() {
        if (instance == null) {
            instance = new ChattingModel();
        }
        return instance;
    }

    @Override
    public void onReceivedMessage(ECMessage msg) {
        // Each received message counts as one unread message in its conversation.
        ChatMessage message = new ChatMessage(msg.getSessionId(), msg.getNickName(), msg.getText(), 1);
        long msgId = MessageDao.insert(message);
        // A negative id means the tables are not open; skipping the conversation update keeps the
        // message and conversation tables consistent.
        if (msgId < 0) {
            LogUtil.e("message from " + msg.getSessionId() + " dropped: modules not started");
            return;
        }
        ConversationDao.update(message, msgId);
        ConversationManager.notifyChanged();
    }

    public void release() {
        // Only drops the cached instance; the next getInstance call makes a new one.
        instance = null;
    }
}
