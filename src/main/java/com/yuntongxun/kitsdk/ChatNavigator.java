/*
 * Opens the chat screen, ECChattingActivity, from anywhere in the app. It builds an Intent on the
 * context kept in SdkContext, so KitSdkManager.init or initialize must run before either method is
 * called. One method passes a ChatInfoBean with images and text; the other passes only the target
 * contact.
 */
package com.yuntongxun.kitsdk;

import android.content.Intent;
import android.os.Bundle;

import com.yuntongxun.kitsdk.beans.ChatInfoBean;
import com.yuntongxun.kitsdk.core.SdkContext;
import com.yuntongxun.kitsdk.ui.ECChattingActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天导航器，用来发起会话
 */
public class ChatNavigator {

    protected static ChatNavigator instance;

    /**
     * The instance is created on the first call, and it is reached from outside the package
     * through KitSdkManager.getChatNavigator.
     */
    protected static ChatNavigator getInstance() {
        if(instance == null) {
            synchronized(ChatNavigator.class) {
                instance = new ChatNavigator();
            }
        }
        return instance;
    }

    /**
     * 跳转到聊天面板
     * @param chatInfoBean 聊天信息对象，其中包含该次聊天需要提交的内容
     * @param images 图片的List
     * @param content 文本内容
     */
    public void startChattingWithContent(ChatInfoBean chatInfoBean,List<String> images, String content) {
        Intent intent = new Intent(SdkContext.getContext(), ECChattingActivity.class);
        // The context may not be an Activity, so a new task is needed to start one from it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ChatInfoBean",chatInfoBean);
        // The cast needs the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        intent.putStringArrayListExtra("ImageList", (ArrayList<String>) images);
        intent.putExtra("Content", content);
        // Marks this launch as one that carries content, unlike startChatting.
        intent.putExtra("FromQues", true);
        intent.putExtras(bundle);
        SdkContext.getContext().startActivity(intent);
    }

    /**
     * 发起会话
     * @param chattingTarget 聊天对象
     */
    public void startChatting(String chattingTarget) {
        Intent intent = new Intent(SdkContext.getContext(), ECChattingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("com.yuntongxun.kitsdk.conversation.target", chattingTarget);
        SdkContext.getContext().startActivity(intent);
    }
}
