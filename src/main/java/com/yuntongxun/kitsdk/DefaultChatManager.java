/*
 * Routes chat requests to the chat SDK. Bound buttons go through the SDK navigator, conversations
 * open ECChattingActivity, and openChat opens the service session. getDatabase hands out one
 * database per signed-in user. The only state is that database and the user name it was opened
 * for.
 */
package com.yuntongxun.kitsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.yuntongxun.kitsdk.beans.ChatInfoBean;
import com.yuntongxun.kitsdk.core.SdkContext;
import com.yuntongxun.kitsdk.ui.ECChattingActivity;
import com.yuntongxun.kitsdk.utils.LogUtil;

/**
 * 程序使用的聊天管理：会话、聊天界面和当前登录用户的数据库。
 * 本组件没有文件消息，文件相关的调用和删除会话只记日志（没有调用者）
 */
public class DefaultChatManager implements ChatManager {

    /** 客服会话 "10000" */
    private static final String SERVICE_SESSION = "10000";

    private DbUtils database;
    private String databaseUser;

    @Override
    public void init(Context c) {
        KitSdkManager.init(c);
    }

    @Override
    public void bindChatButton(final ChatInfoBean chatInfoBean, String chatType, Button button) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bean captured at bind time is used on every click, so the button must be
                // bound again to chat about something else.
                KitSdkManager.getChatNavigator().startChattingWithContent(chatInfoBean, null, null);
            }
        });
    }

    @Override
    public void showStatus(String fileUrl, TextView textView) {
        unsupported("showStatus " + fileUrl);
    }

    @Override
    public void sendText(String fileUrl, String textMsg, String sendType) {
        unsupported("sendText " + fileUrl);
    }

    @Override
    public void requestRemote(String fileUrl, String fileType, RequestCallBack<String> callBack) {
        unsupported("requestRemote " + fileUrl);
    }

    @Override
    public void downloadFile(String fileUrl, String fileType, Handler handler) {
        unsupported("downloadFile " + fileUrl);
    }

    @Override
    public void stopDownload(String fileUrl) {
        unsupported("stopDownload " + fileUrl);
    }

    @Override
    public void cancelDownload(String fileUrl) {
        unsupported("cancelDownload " + fileUrl);
    }

    @Override
    public void startChatWithOptions(Context c, String contact, String dialogType, ECChattingActivity.ChatOptions options) {
        Intent intent = new Intent(c, ECChattingActivity.class);
        // Only the contact is put in the intent; dialogType and options are not passed on.
        intent.putExtra("com.yuntongxun.kitsdk.conversation.target", contact);
        if (!(c instanceof Activity)) {
            // Needed when c is not an Activity, because Android refuses to start a screen from
            // such a context without it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        c.startActivity(intent);
    }

    @Override
    public void deleteConversation(Context c, String contact) {
        unsupported("deleteConversation " + contact);
    }

    @Override
    public void restoreMessages(Context c, String fileUrl) {
        unsupported("restoreMessages " + fileUrl);
    }

    @Override
    public void saveMessage(String fileUrl, String msgId) {
        unsupported("saveMessage " + fileUrl);
    }

    @Override
    public void loadConversation(Context c, String contact) {
        // A conversation loads the same way startChatWithOptions opens one, with no type or
        // options.
        startChatWithOptions(c, contact, null, null);
    }

    @Override
    public void removeConversation(String contact) {
        unsupported("removeConversation " + contact);
    }

    /** 当前登录用户的数据库 */
    @Override
    public DbUtils getDatabase() {
        // The database is reopened whenever the signed-in name differs from the one it was opened
        // for, and TextUtils.equals treats two nulls as equal. Example: user u1 gets
        // u1_democorp.db, and switching to u2 opens u2_democorp.db.
        if (database == null || !TextUtils.equals(databaseUser, KitSdkManager.userName)) {
            databaseUser = KitSdkManager.userName;
            database = DbUtils.create(SdkContext.getContext(), databaseUser + "_democorp.db");
        }
        return database;
    }

    /** 打开客服会话 */
    @Override
    public void openChat(Context c) {
        startChatWithOptions(c, SERVICE_SESSION, null, null);
    }

    private static void unsupported(String call) {
        // Logged at error level with the call name and its argument, so unsupported calls show up
        // in the log instead of failing.
        LogUtil.e("not supported in this kit: " + call);
    }
}
