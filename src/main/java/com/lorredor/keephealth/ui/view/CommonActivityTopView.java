/*
 * Inflates a shared top bar layout into this RelativeLayout and exposes its back button, title
 * text and save button as public fields, so each screen can attach its own listeners and set its
 * own text.
 */
package com.lorredor.keephealth.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetra.selfview.R;

public class CommonActivityTopView extends RelativeLayout{

    public ImageButton backButton;
    public TextView titleView;
    public Button saveButton;
    public CommonActivityTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.selfview_common_activity_top, this);
        backButton = (ImageButton) findViewById(R.id.id_ibt_back);
        titleView = (TextView) findViewById(R.id.id_tv_title);
        saveButton = (Button) findViewById(R.id.id_bt_save);
    }

    public void setTitle(String title){
        titleView.setText(title);
    }
    
    /**
     * Makes the bar fully opaque and sets the top_bg2 drawable as its background, replacing any
     * transparency set earlier.
     */
    public void setback(){
    	setAlpha(1f);
    	setBackgroundResource(R.drawable.top_bg2);
    }
}
