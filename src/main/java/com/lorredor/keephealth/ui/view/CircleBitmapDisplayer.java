/*
 * Acts as a Universal Image Loader BitmapDisplayer: each loaded bitmap is wrapped in a
 * CircleDrawable with the configured border width and set on the target view.
 */
package com.lorredor.keephealth.ui.view;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

public class CircleBitmapDisplayer implements BitmapDisplayer {

    protected final int borderWidth;

    /**
     * With a border width of 0, the circle's radius is the full half of the shorter side.
     */
    public CircleBitmapDisplayer() {
        this(0);
    }
    public CircleBitmapDisplayer(int borderWidth) {
        this.borderWidth=borderWidth;
    }


    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        // Only ImageView targets are accepted; any other ImageAware makes the call throw instead
        // of drawing.
        if(!(imageAware instanceof ImageViewAware)) {
            throw new IllegalArgumentException("ImageAware should wrap ImageView. ImageViewAware is expected.");
        }
        CircleDrawable drawable = new CircleDrawable(bitmap, borderWidth);
        imageAware.setImageDrawable(drawable);
    }
}
