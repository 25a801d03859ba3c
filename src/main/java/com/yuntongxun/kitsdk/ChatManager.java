/*
 * Declares the chat operations the kit exposes: binding a chat button to a conversation, sending
 * text, fetching remote content and downloading files keyed by URL, opening chats with options,
 * and storing, restoring, loading or deleting conversations and messages in a database. No
 * implementation appears here, so callers depend only on these signatures.
 */
package com.yuntongxun.kitsdk;

import android.content.Context;
import android.os.Handler;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.yuntongxun.kitsdk.beans.ChatInfoBean;
import com.yuntongxun.kitsdk.ui.ECChattingActivity;

/**
 * 聊天管理的接口
 */
public interface ChatManager {

    public void init(Context c);

    public void bindChatButton(ChatInfoBean chatInfoBean, String chatType,Button button);

    public void showStatus(String fileUrl, TextView textView);

    public void sendText(String fileUrl,String textMsg,String sendType);

    /**
     * The result comes back through the xUtils RequestCallBack instead of a return value.
     */
    public void requestRemote(String fileUrl, String fileType, RequestCallBack<String> callBack);

    /**
     * Download progress or completion is reported by posting to the given Android Handler.
     */
    public void downloadFile(String fileUrl, String fileType, Handler handler);

    public void stopDownload(String fileUrl);

    public void cancelDownload(String fileUrl);

    public void startChatWithOptions(Context c, String contact, String dialogType, ECChattingActivity.ChatOptions options);

    /**
     * Callers must handle the DbException this can throw when the database delete fails.
     */
    public void deleteConversation(Context c, String contact) throws DbException;

    public void restoreMessages(Context c,String fileUrl);

    public void saveMessage(String fileUrl, String msgId);

    public void loadConversation(Context c,String contact);

    public void removeConversation(String contact);

    public DbUtils getDatabase();

    public void openChat(Context c);
}
