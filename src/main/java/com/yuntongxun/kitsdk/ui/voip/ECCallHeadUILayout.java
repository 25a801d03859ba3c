package com.yuntongxun.kitsdk.ui.voip;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yuntongxun.eckitsdk.R;

/**
 * Call header with name, number, status message and a call timer.
 */
public class ECCallHeadUILayout extends LinearLayout {

    private TextView nameView;
    private ImageView avatarView;
    private TextView numberView;
    private Chronometer durationTimer;
    private TextView msgView;

    private boolean calling = false;

    private boolean tipsShowing = false;

    public ECCallHeadUILayout(Context context) {
        this(context, null);
    }

    public ECCallHeadUILayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ECCallHeadUILayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.ec_call_head_layout, this);

        nameView = (TextView) findViewById(R.id.layout_call_name);
        numberView = (TextView) findViewById(R.id.layout_call_number);
        durationTimer = (Chronometer) findViewById(R.id.chronometer);
        msgView = (TextView) findViewById(R.id.layout_call_msg);
        avatarView = (ImageView) findViewById(R.id.layout_call_photo);
    }

    /**
     * Milliseconds since setCalling(true), or 0 when not calling. For example, a base of 10000 and
     * a current time of 75000 give 65000.
     */
    public long getCallDuration() {
        return calling ? SystemClock.elapsedRealtime() - durationTimer.getBase() : 0;
    }

    public void setAvatar(String displayName, String number) {
    }

    public void setCallName(CharSequence name) {
        if (nameView != null) {
            nameView.setText(name);
        }
    }

    public void setCallNumber(CharSequence num) {
        if (numberView != null) {
            numberView.setText(num);
        }
    }

    public void setCallTextMsg(int tipsResId) {
        setCallTextMsg(getResources().getString(tipsResId));
    }

    public void setCallTextMsg(String msg) {
        if (msgView != null) {
            // While calling, the message view stays visible even for an empty or null message.
            if ((msg != null && msg.length() > 0) || calling) {
                msgView.setText(msg);
                msgView.setVisibility(VISIBLE);
            } else {
                msgView.setVisibility(GONE);
            }
        }
    }

    /**
     * Only stored here. It takes effect on the next setCalling call.
     */
    public void setCallTipsShowing(boolean isShow) {
        tipsShowing = isShow;
    }

    public void setCalling(boolean isCalling) {
        calling = isCalling;
        if (calling) {
            // Each setCalling(true) restarts the timer from zero.
            durationTimer.setBase(SystemClock.elapsedRealtime());
            durationTimer.setVisibility(View.VISIBLE);
            durationTimer.start();
        } else {
            durationTimer.stop();
            durationTimer.setVisibility(View.GONE);
        }

        // Visible whenever not calling. While calling, it is visible only if tips are showing.
        msgView.setVisibility(!calling || tipsShowing ? View.VISIBLE
                : View.GONE);
    }

}
