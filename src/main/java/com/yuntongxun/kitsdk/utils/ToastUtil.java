/*
 * Shows toasts from any thread by posting to the main looper. One shared Toast is reused under a
 * lock, so a new message replaces the text of the current toast instead of queuing another one.
 * Overloads accept a string resource id or text, with a short default duration.
 */
package com.yuntongxun.kitsdk.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.yuntongxun.kitsdk.core.SdkContext;

public class ToastUtil {
	/**
	 * Bound to the main looper so that Toast calls run on the UI thread whatever the caller's
	 * thread.
	 */
	private static Handler mainHandler = new Handler(Looper.getMainLooper());
	/**
	 * 系统吐丝
	 */
	private static Toast toast = null;
	
	private static Object lock = new Object();
	
	public static void show(final int resId) {
		show(resId, Toast.LENGTH_SHORT);
	}
	
	/**
	 * 显示Toast
	 * @param resId
	 * @param duration
	 */
	public static void show(final int resId, final int duration) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {			
				synchronized(lock){
					// The shared toast is reused and retargeted, so quick repeated calls show only
					// the latest text.
					if (toast != null) {
						toast.setText(resId);
						toast.setDuration(duration);
					} else {
						// Created from the SDK-wide context rather than a caller's activity.
						toast = Toast.makeText(SdkContext.getContext(), resId, duration);
					}
					toast.show();
				}
			}
		});
	}
    
	public static void show(String message){
		show(message, Toast.LENGTH_SHORT);
	}
	
    /**
     * 通过Toast显示消息
     * @param message
     */
    public static void show(final CharSequence message, final int duration){
    	// Null or empty text is logged and dropped; the resource-id overloads have no such check.
    	if (message == null || message.equals("")) {
    		LogUtil.debug("[ToastUtil] response message is null.");
    		return;
    	}
    	
    	mainHandler.post(new Runnable() {	
			@Override
			public void run() {
				synchronized(lock){
					if (toast != null) {
						toast.setText(message);
						toast.setDuration(duration);
					} else {
						toast = Toast.makeText(SdkContext.getContext(), message, duration);
					}
					toast.show();
				}			
			}
		});
    }
}
