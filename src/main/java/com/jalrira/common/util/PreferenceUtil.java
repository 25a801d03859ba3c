package com.jalrira.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalrira.common.base.AppContext;

/**
 * Every read and write uses the "lorredor_preference" file in MODE_PRIVATE. Reading a key
 * with a getter of another type than it was saved with throws ClassCastException.
 */
public class PreferenceUtil {
	/***
	 * 储存int类型
	 * 
	 * @param key
	 * @param value
	 */
	public static void saveInt(String key, int value) {
		SharedPreferences settings = AppContext.getInstance()
				.getSharedPreferences("lorredor_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor;

		editor = settings.edit();
		editor.putInt(key, value);
		// commit blocks until written, so each save waits on disk. Avoid calling these in tight
		// loops on the UI thread.
		editor.commit();
	}

	/***
	 * 存储String类型
	 * 
	 * @param key
	 * @param value
	 */
	public static void saveString(String key, String value) {
		SharedPreferences settings = AppContext.getInstance()
				.getSharedPreferences("lorredor_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor;
		editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 存储boolean类型
	 * 
	 * @param key
	 * @param value
	 */
	public static void saveBoolean(String key, boolean value) {
		SharedPreferences settings = AppContext.getInstance()
				.getSharedPreferences("lorredor_preference", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor;
		editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	

	public static String getString(String key, String defaultValue) {
		SharedPreferences settings = AppContext.getInstance()
				.getSharedPreferences("lorredor_preference", Context.MODE_PRIVATE);
		return settings.getString(key, defaultValue);
	}


	public static boolean getBoolean(String key, boolean defaultValue) {
		SharedPreferences settings = AppContext.getInstance()
				.getSharedPreferences("lorredor_preference", Context.MODE_PRIVATE);
		return settings.getBoolean(key, defaultValue);
	}
}
