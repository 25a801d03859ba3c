/*
 * Holds the one global Context that the kit's database and notification code use; it is null until
 * setContext runs.
 */
package com.yuntongxun.kitsdk.core;

import android.content.Context;

/**
 * 聊天组件使用的应用上下文
 */
public class SdkContext {

    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        SdkContext.context = context;
    }
}
