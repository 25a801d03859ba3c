/*
 * ScrollView that forwards each scroll position change to one optional ScrollListener, after the
 * base class has handled it. The three constructors mirror ScrollView's, so the view can be
 * created in code or inflated from XML.
 */
package com.lorredor.keephealth.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollHeaderView extends ScrollView {


    /**
     * Holds a single listener: setting a new one replaces the old, and null turns forwarding off.
     */
    private ScrollListener scrollListener=null;
    public ScrollHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ScrollHeaderView(Context context) {
        super(context);
    }

    public ScrollHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    protected void  onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The listener receives the new offsets first, then the old ones.
        if (scrollListener != null) {
            scrollListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }


    public void setOnScrollChangedListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

}
