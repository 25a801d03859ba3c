/*
 * A row view that inflates its own layout and exposes its title text and image so callers can fill
 * them in. It blocks descendant focus, so the row itself rather than its children takes focus.
 */
package com.lorredor.keephealth.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drabetra.selfview.R;

public class PersonalDataItem_2View extends RelativeLayout {

	public TextView titleView;
	public ImageView avatarView;

	public PersonalDataItem_2View(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		this.initViews(context);
	}

	private void initViews(Context c) {
		View.inflate(c, R.layout.selfview_personaldata_item_2, this);
		titleView = (TextView) this.findViewById(R.id.id_tv_title);
		avatarView = (ImageView) this.findViewById(R.id.id_iv_touxiang);
	}
}
