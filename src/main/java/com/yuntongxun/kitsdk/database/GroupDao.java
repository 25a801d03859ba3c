/*
 * Provides empty init and release hooks, so start-up and shutdown code can call every store the
 * same way.
 */
package com.yuntongxun.kitsdk.database;

/**
 * 群组数据：本组件不在本地存群组（群组通知也是一个会话），初始化和释放时没有要做的事
 */
public class GroupDao {

    public static void init() {
    }

    public static void release() {
    }
}
