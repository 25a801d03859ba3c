/*
 * Group notice screen that shows only the fixed ec_group_notice string in a plain text view.
 */
package com.yuntongxun.kitsdk.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.yuntongxun.eckitsdk.R;

/**
 * 群组通知界面
 */
public class ECGroupNoticeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setText(R.string.ec_group_notice);
        setContentView(view);
    }
}
