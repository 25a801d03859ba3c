/*
 * Inflates a two-text row layout with a title and a description, and exposes both TextViews as
 * public fields so callers set their text directly. Apart from the lookups done at construction,
 * it adds no behaviour.
 */
package com.lorredor.keephealth.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetra.selfview.R;

public class CommonModifyView extends RelativeLayout{
    public TextView titleView;
    public TextView descView;


    public CommonModifyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.selfview_personaldata_item_1, this);
        titleView = (TextView) findViewById(R.id.id_tv_title);
        descView = (TextView) findViewById(R.id.id_tv_desc);
    }



}
