/*
 * Small view helpers: hiding the keyboard through a view's window token, and asking a view to lay
 * itself out again.
 */
package com.jalrira.common.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ViewHelper {

    /**
     * 隐藏软键盘，view 为空时不做任何事。
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // The token ties the request to the view's window; flags 0 hides the keyboard whether
            // it was shown explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 内容或尺寸改变后让视图重新测量布局。
     */
    public static void adapt(View view) {
        if (view != null) {
            view.requestLayout();
        }
    }
}
