package com.yuntongxun.kitsdk.ui.voip;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yuntongxun.eckitsdk.R;

/**
 * Bottom control bar of a call screen. It shows either the incoming bar (accept/cancel) or the
 * calling bar (mute, hands-free, transfer, release), and passes accept, cancel and release taps to
 * the delegate.
 */
public class ECCallControlUILayout extends LinearLayout implements
        View.OnClickListener {

    /**
     * The XML attribute call_direct is read as an int and mapped with values()[value], so
     * reordering these constants changes what layout XML means, and a value outside 0..3 throws.
     */
    public enum CallLayout {
        INCOMING,
        ALERTING,
        OUTGOING,
        INCALL
    }

    private LinearLayout incomingBottomLayout;
    private LinearLayout callingBottomLayout;
    private LinearLayout muteContainer;

    private ImageButton cancelButton;
    private ImageButton acceptButton;
    private ImageButton releaseButton;
    private ImageView muteButton;
    private ImageView handsFreeButton;
    private ImageView transferButton;

    private CallControlDelegate controlDelegate;

    // Toggles mute and hands-free and updates their icons
    private View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The icon is set from the state read back after the toggle, not from an assumed flip.
            if (v.getId() == R.id.layout_call_mute) {
                CallController.toggleMute();
                boolean enable = CallController.isMute();
                muteButton.setImageResource(enable ? R.drawable.mute_icon_on : R.drawable.mute_selector);
            } else if (v.getId() == R.id.layout_call_handfree) {
                CallController.toggleHandsFree();
                boolean enable = CallController.isHandsFree();
                handsFreeButton.setImageResource(enable ? R.drawable.handsfree_icon_on : R.drawable.handfree_selector);
            }
        }
    };

    public ECCallControlUILayout(Context context) {
        this(context, null);
    }

    public ECCallControlUILayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ECCallControlUILayout(Context context, AttributeSet attrs,
            int defStyle) {
        super(context, attrs);
        // Must run before setCallDirect, which dereferences the layouts found here.
        initView();

        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.call_control);
        // Falls back to INCOMING when the attribute is absent.
        int value = typedArray.getInt(R.styleable.call_control_call_direct,
                CallLayout.INCOMING.ordinal());
        typedArray.recycle();
        setCallDirect(CallLayout.values()[value]);
    }

    private void initView() {
        inflate(getContext(), R.layout.ec_call_control_layout, this);

        incomingBottomLayout = (LinearLayout) findViewById(R.id.incoming_call_bottom_show);
        cancelButton = (ImageButton) findViewById(R.id.layout_call_cancel);
        acceptButton = (ImageButton) findViewById(R.id.layout_call_accept);
        acceptButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        callingBottomLayout = (LinearLayout) findViewById(R.id.calling_bottom_show);
        muteContainer = (LinearLayout) findViewById(R.id.call_mute_container);

        muteButton = (ImageView) findViewById(R.id.layout_call_mute);
        handsFreeButton = (ImageView) findViewById(R.id.layout_call_handfree);
        handsFreeButton.setClickable(true);
        muteButton.setClickable(true);
        handsFreeButton.setOnClickListener(controlClickListener);
        muteButton.setOnClickListener(controlClickListener);

        transferButton = (ImageView) findViewById(R.id.layout_call_transfer);

        releaseButton = (ImageButton) findViewById(R.id.layout_call_release);
        releaseButton.setOnClickListener(this);
    }

    /**
     * Only accept, cancel and release use this listener, so the cast to ImageButton holds. With no
     * delegate set, taps are ignored.
     */
    @Override
    public void onClick(View v) {
        if (controlDelegate != null) {
            ImageButton callControl = (ImageButton) v;
            if (v.getId() == R.id.layout_call_accept) {
                controlDelegate.onAcceptClicked(this, callControl);
            } else if (v.getId() == R.id.layout_call_cancel) {
                controlDelegate.onCancelClicked(this, callControl);
            } else if (v.getId() == R.id.layout_call_release) {
                controlDelegate.onReleaseClicked(this, callControl);
            }
        }
    }

    /**
     * A null layout changes nothing.
     */
    public void setCallDirect(CallLayout layout) {
        if (layout == CallLayout.INCOMING) {
            incomingBottomLayout.setVisibility(View.VISIBLE);
            callingBottomLayout.setVisibility(View.GONE);
        } else if (layout == CallLayout.OUTGOING
                || layout == CallLayout.ALERTING) {
            incomingBottomLayout.setVisibility(View.GONE);
            callingBottomLayout.setVisibility(View.VISIBLE);
            // ALERTING enables mute, hands-free and transfer. OUTGOING shows the same bar with
            // them disabled.
            setControlEnable(layout == CallLayout.ALERTING);
        } else if (layout == CallLayout.INCALL) {
            incomingBottomLayout.setVisibility(View.GONE);
            callingBottomLayout.setVisibility(View.VISIBLE);
            setControlEnable(true);
        }
    }

    /**
     * Accept, cancel and release are not affected.
     */
    public void setControlEnable(boolean enable) {
        muteButton.setEnabled(enable);
        handsFreeButton.setEnabled(enable);
        transferButton.setEnabled(enable);
    }

    public void setOnCallControlDelegate(CallControlDelegate delegate) {
        controlDelegate = delegate;
    }

    public interface CallControlDelegate {

        void onAcceptClicked(ECCallControlUILayout callLayout,
                ImageButton acceptButton);

        void onCancelClicked(ECCallControlUILayout callLayout,
                ImageButton cancelButton);

        void onReleaseClicked(ECCallControlUILayout callLayout,
                ImageButton releaseButton);
    }
}
