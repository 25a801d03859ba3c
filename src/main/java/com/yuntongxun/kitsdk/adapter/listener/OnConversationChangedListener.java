/*
 * Callback fired after the conversation list adapter has reloaded and redrawn its rows.
 */
package com.yuntongxun.kitsdk.adapter.listener;

/**
 * 会话列表刷新后调用
 */
public interface OnConversationChangedListener {

    void onConversationChanged();
}
