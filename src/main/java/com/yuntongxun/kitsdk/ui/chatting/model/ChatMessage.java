/*
 * Immutable value holding a session id, contact name, text and unread count. ChattingModel builds
 * one per received message with a count of 1, and ConversationDao builds one per conversation row.
 */
package com.yuntongxun.kitsdk.ui.chatting.model;

/**
 * 一条聊天消息；会话列表里一行也用它表示（最后一条消息及未读数）
 */
public class ChatMessage {

    private final String sessionId;
    private final String contactUser;
    private final String text;
    private final int unreadCount;

    public ChatMessage(String sessionId, String contactUser, String text, int unreadCount) {
        this.sessionId = sessionId;
        this.contactUser = contactUser;
        this.text = text;
        this.unreadCount = unreadCount;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getContactUser() {
        return contactUser;
    }

    public String getText() {
        return text;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
