/*
 * Reports how initialization ended: success, or failure with its exception.
 */
package com.yuntongxun.kitsdk.listener;

/**
 * 初始化结果通知
 */
public interface InitListener {

    void onInitialized();

    void onError(Exception e);
}
