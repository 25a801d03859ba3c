/*
 * Shows a centred loading dialog in the Custom_Progress style, with a spinner image and an
 * optional message. The layout is inflated in the constructor, so setMessage works any time after
 * construction. The spinner's frame animation is started whenever the window focus changes.
 */
package com.lorredor.keephealth.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.drabetra.selfview.R;

public class LoadingDialog extends Dialog {
    public LoadingDialog(Context context) {
        super(context, R.style.Custom_Progress);
        initWindow();
    }

    private void initWindow() {
        setContentView(R.layout.selfview_progress_custom);
        setCanceledOnTouchOutside(false);
        // gravity is written straight into the attributes object, and the same object is applied
        // by setAttributes below together with the light 0.2 dim.
        getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        getWindow().setAttributes(lp);
    }

    /**
     * A null or empty message leaves the message view untouched, so earlier text stays as it was.
     */
    public void setMessage(CharSequence message) {
        if (message != null && message.length() > 0) {
            TextView tv = (TextView) findViewById(R.id.message);
            tv.setVisibility(View.VISIBLE);
            tv.setText(message);
            tv.invalidate();
        }
    }

    /**
     * The spinner's background must be an AnimationDrawable, or the cast throws. start is called
     * on both gaining and losing focus.
     */
    public void onWindowFocusChanged(boolean hasFocus) {

        ImageView spinner = (ImageView) findViewById(R.id.spinnerImageView);
        AnimationDrawable spinnerAnimation = (AnimationDrawable) spinner.getBackground();
        spinnerAnimation.start();

    }
}
