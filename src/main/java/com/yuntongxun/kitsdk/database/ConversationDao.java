/*
 * Keeps one row per session in im_conversation with the contact name, last text, last message id
 * and running unread count. The table lives in the same per-user database file as the message
 * table. init must run once MessageDao can open that file; before init and after release, every
 * method does nothing or returns an empty list. ChattingModel writes rows through update, and the
 * list adapter reads them through getConversations.
 */
package com.yuntongxun.kitsdk.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yuntongxun.kitsdk.ui.chatting.model.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 会话表：每个会话一行，最后一条消息和未读数
 */
public class ConversationDao {

    private static SQLiteDatabase db;

    public static void init() {
        db = MessageDao.openUserDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS im_conversation (sessionId TEXT PRIMARY KEY,"
                + " contactUser TEXT, text TEXT, lastMsgId INTEGER, unreadCount INTEGER)");
    }

    /** 收到一条消息：会话的最后一条消息换成它，未读数加上它带的未读数 */
    public static void update(ChatMessage message, long msgId) {
        if (db == null) {
            return;
        }
        // Creates the row with zero unread only when the session is new, so the UPDATE below
        // always finds a row. A first message with unread 1 gives 0 + 1 = 1, and a second gives 2.
        db.execSQL("INSERT OR IGNORE INTO im_conversation (sessionId, unreadCount) VALUES (?, 0)",
                new Object[]{message.getSessionId()});
        db.execSQL("UPDATE im_conversation SET contactUser = ?, text = ?, lastMsgId = ?,"
                + " unreadCount = unreadCount + ? WHERE sessionId = ?", new Object[]{message.getContactUser(),
                message.getText(), msgId, message.getUnreadCount(), message.getSessionId()});
    }

    /** 会话列表，最近有消息的在前 */
    public static List<ChatMessage> getConversations() {
        List<ChatMessage> list = new ArrayList<ChatMessage>();
        if (db == null) {
            return list;
        }
        // Ordering by lastMsgId puts the newest conversation first, because AUTOINCREMENT message
        // ids only grow.
        Cursor cursor = db.rawQuery("SELECT sessionId, contactUser, text, unreadCount"
                + " FROM im_conversation ORDER BY lastMsgId DESC", null);
        while (cursor.moveToNext()) {
            list.add(new ChatMessage(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getInt(3)));
        }
        cursor.close();
        return list;
    }

    /**
     * An unknown session id matches no row and leaves the table unchanged.
     */
    public static void clearUnread(String sessionId) {
        if (db != null) {
            db.execSQL("UPDATE im_conversation SET unreadCount = 0 WHERE sessionId = ?",
                    new Object[]{sessionId});
        }
    }

    public static void release() {
        if (db != null) {
            db.close();
            // Setting the field to null sends later calls down the not-open path instead of into a
            // closed database.
            db = null;
        }
    }
}
