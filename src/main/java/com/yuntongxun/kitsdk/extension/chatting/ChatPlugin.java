package com.yuntongxun.kitsdk.extension.chatting;

import android.app.Activity;

import com.yuntongxun.kitsdk.ui.chatting.model.ChatMessage;

/**
 * 聊天插件：会话被点击时调用
 */
public interface ChatPlugin {

    /**
     * @return true 表示插件已处理，不再打开默认界面
     */
    boolean handleClick(Activity activity, ChatMessage message);
}
