/*
 * Shows a popup dialog holding one remotely loaded image and a close button, with the dialog sized
 * to 86% of the screen width. The constructor builds everything at once: it inflates the layout,
 * plays a vertical grow-in animation and starts the image load. A tap on either image first calls
 * the matching ClickListener method. The content then shrinks to nothing over 300 ms, and the
 * dialog is dismissed only when that animation ends.
 */
package com.lorredor.keephealth.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jalrira.common.util.DisplayOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.drabetra.selfview.R;

public class BannerDialog extends Dialog implements View.OnClickListener {

    private ImageView iconView,closeView;
    private RelativeLayout layout;
    private ClickListener listener;
    private Context context;
    private String imageUrl;

    /**
     * The fields must be assigned before setupViews runs, because it reads context and imageUrl.
     * The listener must not be null, because onClick calls it without a check.
     */
    public BannerDialog(Context context, String imageUrl,ClickListener listener) {
        super(context);
        this.listener=listener;
        this.context=context;
        this.imageUrl=imageUrl;
        setupViews();
    }


    public interface ClickListener{
        public void onCloseClick();
        public void onIconClick();
    }

    private void startDismissAnimation(){
        // The pivot is the layout's current pixel centre, so a 600x400 layout shrinks toward (300,
        // 200) as both scales go from 1.0 to 0.0.
        ScaleAnimation scaleAnimation=new ScaleAnimation(1.0f,0.0f, 1.0f, 0.0f, Animation.ABSOLUTE, layout.getWidth() / 2, Animation.ABSOLUTE, layout.getHeight() / 2);
        scaleAnimation.setDuration(300);
        layout.startAnimation(scaleAnimation);
        // Dismissing in onAnimationEnd keeps the dialog on screen until the shrink has played.
        // Dismissing right after startAnimation would cut the animation off.
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                BannerDialog.this.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    protected void setupViews(){
        // This must come first, because the findViewById calls below look up views inside this
        // content.
        this.setContentView(R.layout.selfview_hots_main_bannar);
        iconView=(ImageView)findViewById(R.id.hots_main_icon);
        closeView=(ImageView)findViewById(R.id.hots_main_close);
        layout=(RelativeLayout)findViewById(R.id.hots_main_layout);

        iconView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        // X stays at 1.0 while Y grows from 0 to 1 around the centre, so the content unfolds
        // vertically over 200 ms.
        ScaleAnimation animation= new ScaleAnimation(1.0f,1.0f,0.0f,1.0f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        layout.startAnimation(animation);

        Window w=getWindow();
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        final WindowManager manager=(WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        // For example, a 1080 px wide display gives (int) 928.8 = 928 px, which is used for both
        // the window and the image width.
        int dialogWidth=(int)(manager.getDefaultDisplay().getWidth()*0.86);
        lp.width = dialogWidth;
        // An empty BitmapDrawable replaces the default dialog background, and dimAmount 0.5
        // darkens whatever lies behind the dialog.
        w.setBackgroundDrawable(new BitmapDrawable());
        lp.dimAmount = 0.5f;
        w.setAttributes(lp);
        // Touches outside do not close the dialog, so only the two images end it.
        setCanceledOnTouchOutside(false);

        //设置图片的显示
        iconView.setLayoutParams(new RelativeLayout.LayoutParams(dialogWidth, RelativeLayout.LayoutParams.WRAP_CONTENT));
        // FIT_XY stretches the picture to fill the view, which is dialogWidth wide with a height
        // that wraps its content.
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);

        // The load runs through the shared ImageLoader instance, so the picture may appear after
        // the dialog is already shown.
        ImageLoader.getInstance().displayImage(imageUrl, iconView, DisplayOptions.getDisplayOptions());
    }

    /**
     * The listener is notified before the dismiss animation starts. Clicks from any other view id
     * are ignored.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.hots_main_close) {
            listener.onCloseClick();
            startDismissAnimation();
        } else if (id == R.id.hots_main_icon) {
            listener.onIconClick();
            startDismissAnimation();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
