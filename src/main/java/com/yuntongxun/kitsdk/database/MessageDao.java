/*
 * Stores received chat messages in im_message inside a per-user database file and gives each one
 * an increasing id. ConversationDao uses that id to order conversations. init opens the file and
 * creates the table, insert appends rows, and release closes the file.
 */
package com.yuntongxun.kitsdk.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.yuntongxun.kitsdk.KitSdkManager;
import com.yuntongxun.kitsdk.core.SdkContext;
import com.yuntongxun.kitsdk.ui.chatting.model.ChatMessage;

/**
 * 消息表，存在当前登录用户的数据库里
 */
public class MessageDao {

    private static SQLiteDatabase db;

    /** 当前登录用户的数据库（与 KitSdkManager 的 DbUtils 同一个文件） */
    static SQLiteDatabase openUserDatabase() {
        // The file name is built from KitSdkManager.userName, so each user gets a separate file.
        // SdkContext and the user name must both be set before init.
        return SdkContext.getContext().openOrCreateDatabase(
                KitSdkManager.userName + "_democorp.db", Context.MODE_PRIVATE, null);
    }

    public static void init() {
        db = openUserDatabase();
        db.execSQL("CREATE TABLE IF NOT EXISTS im_message (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " sessionId TEXT, contactUser TEXT, text TEXT)");
    }

    /**
     * @return 消息的 id，模块未初始化时为 -1
     */
    public static long insert(ChatMessage message) {
        if (db == null) {
            // ChattingModel drops a message when the id is negative; SQLiteDatabase.insert also
            // returns -1 when the insert fails.
            return -1;
        }
        ContentValues values = new ContentValues();
        values.put("sessionId", message.getSessionId());
        values.put("contactUser", message.getContactUser());
        values.put("text", message.getText());
        return db.insert("im_message", null, values);
    }

    public static void release() {
        if (db != null) {
            db.close();
            // Resetting to null makes insert report -1 instead of writing to a closed database.
            db = null;
        }
    }
}
