/*
 * Converts dp values to pixels using the screen density, which is read once and kept in a static
 * field. getDrawable loads a drawable resource, returning null after logging when the context is
 * null.
 */
package com.yuntongxun.kitsdk.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.yuntongxun.kitsdk.core.SdkContext;

public class DisplayUtil {
	/**
	 * -1 means not yet read; once set, the value is kept for the life of the process.
	 */
	private static float density = -1;
	private static final String TAG = LogUtil.tagOf(DisplayUtil.class);
	
	/**
	 * 获取像素密度
	 * @param context
	 * @return
	 */
	public static float getDensity(Context context) {
		if (context == null) {
			// A null context falls back to the SDK-wide context.
			context = SdkContext.getContext();
		}
		if (density < 0) {
			density = context.getResources().getDisplayMetrics().density;
		}
		return density;
	}
	
	/**
	 * dp转像素
	 * @param context
	 * @param value
	 * @return
	 */
	public static int dpToPx(Context context, int value) {
		// With density 1.5, 10 dp gives 15 px; with 2.625, 5 dp gives 13.125, which rounds to 13.
		return Math.round(getDensity(context) * value);
	}
	
	@SuppressWarnings("deprecation")
	public static Drawable getDrawable(Context context, int resId) {
		Drawable drawable = null;
		if (context == null) {
			LogUtil.error(TAG, "get drawable, resId " + resId  + ", but context is null");
		} else {
			drawable = context.getResources().getDrawable(resId);
		}
		return drawable;
	}
}
