/*
 * Shows one image full-screen in a zoomable PhotoView, loaded through the shared ImageLoader from
 * the "fileUrl" intent extra, with a close button that finishes the activity.
 */
package com.lorredor.keephealth.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.jalrira.common.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorredor.keephealth.R;

import uk.co.senab.photoview.PhotoView;

@SuppressLint("ResourceAsColor")
public class ChatPhotoViewerActivity extends BaseActivity {
    private PhotoView photoView;
    private String fileUrl;
    private ImageView closeButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_imageview);

        closeButton = (ImageView) this.findViewById(R.id.id_iv_close);

        photoView = (PhotoView) findViewById(R.id.chat_iv);
        // FIT_CENTER with adjusted bounds scales the whole image to fit inside the view while
        // keeping its aspect ratio.
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setAdjustViewBounds(true);
        photoView.setBackgroundColor(getResources().getColor(R.color.transparent2));

        // The image is requested only when an intent is present; the URL is kept in fileUrl.
        if (getIntent() != null) {
            fileUrl = getIntent().getStringExtra("fileUrl");
            ImageLoader.getInstance().displayImage(fileUrl,photoView);
        }



        // Closing just finishes the activity; no result is set for the caller.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }




}
