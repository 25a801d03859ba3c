// Stand-in for the PhotoView library (uk.co.senab.photoview), which no registry serves (see the class comment).
package uk.co.senab.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for the PhotoView library's zoomable ImageView (uk.co.senab.photoview.PhotoView).
 * It shows the image as a plain ImageView; pinch zoom is not part of it.
 */
public class PhotoView extends ImageView {

    /**
     * Only this two-argument constructor exists here, while the library's PhotoView can also be
     * built from a Context alone or with a default style attribute.
     */
    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
