/*
 * Wraps one inflated Button in a LinearLayout, so screens can place a styled button from XML and
 * reach it through the public button field or through setTitle.
 */
package com.lorredor.keephealth.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.drabetra.selfview.R;

public class CommonButton extends LinearLayout{


    public Button button;
    public CommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.selfview_common_button, this);
        // The lookup runs right after inflation, so setTitle works as soon as the constructor
        // returns.
        button = (Button) findViewById(R.id.id_bt_common);
    }

    public void setTitle(String title){
        button.setText(title);
    }


}
