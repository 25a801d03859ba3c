/*
 * Keeps a static list of observers and calls each one after the conversation table changes. Also
 * sums unread counts across all conversations. Observers stay registered until they are
 * unregistered or release clears the list.
 */
package com.yuntongxun.kitsdk.database;

import com.yuntongxun.kitsdk.ui.chatting.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话变化的通知：会话表改变后告诉登记的观察者（如会话列表）
 */
public class ConversationManager {

    public interface ConversationObserver {
        void onConversationsChanged();
    }

    private static final List<ConversationObserver> observers = new ArrayList<ConversationObserver>();

    public static void registerObserver(ConversationObserver observer) {
        // Null and repeated registrations are ignored, so each observer is called once per change.
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public static void unregisterObserver(ConversationObserver observer) {
        observers.remove(observer);
    }

    public static void notifyChanged() {
        // Loops over a copy, so an observer can register or unregister during its callback without
        // breaking the loop.
        for (ConversationObserver observer : new ArrayList<ConversationObserver>(observers)) {
            observer.onConversationsChanged();
        }
    }

    /** 所有会话的未读消息总数 */
    public static int getUnreadCount() {
        int count = 0;
        // Reads the whole table on each call and returns 0 while the table is not open.
        for (ChatMessage conversation : ConversationDao.getConversations()) {
            count += conversation.getUnreadCount();
        }
        return count;
    }

    public static void release() {
        observers.clear();
    }
}
