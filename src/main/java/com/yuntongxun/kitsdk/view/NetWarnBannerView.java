/*
 * Builds the warning strip in code: an outer LinearLayout holding a padded, tinted inner row with
 * a single text view. Callers set the text, then show or hide the inner row. Only the inner row's
 * visibility ever changes; the outer view is never hidden.
 */
package com.yuntongxun.kitsdk.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.kitsdk.utils.DisplayUtil;

/**
 * 会话列表顶部的网络提示条，默认隐藏
 */
public class NetWarnBannerView extends LinearLayout {

    private final LinearLayout content;
    private final TextView warnText;

    public NetWarnBannerView(Context context) {
        super(context);
        // 10 dp converted to pixels for the screen density, used on all four sides.
        int padding = DisplayUtil.dpToPx(context, 10);
        content = new LinearLayout(context);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setPadding(padding, padding, padding, padding);
        content.setBackgroundColor(Color.rgb(0xFF, 0xE5, 0xE5));
        warnText = new TextView(context);
        warnText.setTextColor(Color.rgb(0xB0, 0x20, 0x20));
        content.addView(warnText);
        addView(content, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Starts collapsed, so nothing shows until showWarning is called.
        hideWarning();
    }

    public void setNetWarnText(String text) {
        warnText.setText(text);
    }

    /**
     * @param reconnecting 调用者总是传 false，不影响显示
     */
    public void showWarning(boolean reconnecting) {
        content.setVisibility(VISIBLE);
    }

    public void hideWarning() {
        content.setVisibility(GONE);
    }
}
