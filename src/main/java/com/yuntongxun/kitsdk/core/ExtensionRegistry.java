/*
 * Holds one global chat plugin slot: setting a plugin replaces any earlier one, and clear leaves
 * the slot null.
 */
package com.yuntongxun.kitsdk.core;

import com.yuntongxun.kitsdk.extension.chatting.ChatPlugin;

/**
 * 扩展注册：会话列表点击时先交给注册的聊天插件处理
 */
public class ExtensionRegistry {

    private static ChatPlugin chatPlugin;

    /**
     * Returns null when no plugin has been set or after clear.
     */
    public static ChatPlugin getChatPlugin() {
        return chatPlugin;
    }

    public static void setChatPlugin(ChatPlugin plugin) {
        chatPlugin = plugin;
    }

    public static void clear() {
        chatPlugin = null;
    }
}
