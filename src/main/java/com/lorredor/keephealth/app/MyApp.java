/*
 * Starts the app. AppContext's onCreate runs first so its static instance is set; then MainAction
 * is registered and initialized, and chat gets DefaultChatManager.
 */
package com.lorredor.keephealth.app;

import com.jalrira.common.action.MainAction;
import com.jalrira.common.base.AppContext;
import com.jalrira.davidframework.ComponentRegistry;
import com.yuntongxun.kitsdk.DefaultChatManager;
import com.yuntongxun.kitsdk.ui.chatting.model.ChattingModel;

/**
 * 应用入口：注册 MainAction 组件，再由它完成图片加载和聊天组件的初始化。
 */
public class MyApp extends AppContext {

    @Override
    public void onCreate() {
        super.onCreate();
        ComponentRegistry.getInstance().register(MainActionImpl.class);
        MainAction.getInstance().init(this);
        ChattingModel.chatManager = new DefaultChatManager();
    }
}
