/*
 * Offers only an empty release hook, so shutdown code can call it alongside the other stores.
 */
package com.yuntongxun.kitsdk.database;

/**
 * 联系人数据：联系人名字随会话存在会话表里，这里没有另外的缓存要释放
 */
public class ContactDao {

    public static void release() {
    }
}
