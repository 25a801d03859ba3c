/*
 * Shows a list of banner images as an endlessly looping Gallery, with a row of indicator dots and
 * optional automatic advancing. init builds one ImageView per banner and attaches an adapter that
 * reports a virtually unlimited count and maps each index back with a modulo; it then builds the
 * dots and starts a Timer. The Timer thread only posts a message, and GalleryHandler then advances
 * one item. Touching pauses the timer until the finger lifts, and a fling moves exactly one item.
 * A selection change moves the highlighted dot and updates the stored position that is reported to
 * the click listener.
 */
package com.lorredor.keephealth.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.jalrira.common.base.AppContext;
import com.jalrira.common.util.CommonUtil;
import com.jalrira.common.util.DisplayOptions;
import com.jalrira.common.util.Logger;
import com.lorredor.keephealth.R;
import com.lorredor.keephealth.model.ShareItem;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/*
 * @description 广告
 */
public class MyAdGallery extends Gallery implements View.OnTouchListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {
    private Context context;
    List<ShareItem> banners;

    List<ImageView> imageViews;
    private Timer scrollTimer;
    private int scrollInterval;

    private int selectedDotRes, normalDotRes;
    private LinearLayout indicatorLayout;
    /**
     * Holds the real banner index of the current selection, always taken modulo the number of
     * images.
     */
    private int position = 0;
    /**
     * Holds the index of the dot currently highlighted, so the next selection can reset that dot
     * to the normal drawable.
     */
    private int lastPosition = 0;
    private GalleryHandler handler = new GalleryHandler(this);

    public MyAdGallery(Context context) {
        super(context);
    }

    public MyAdGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyAdGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private boolean isSwipeRight(MotionEvent e1, MotionEvent e2) {
        // A fling counts as rightward only when it travels more than 50 pixels to the right;
        // anything else, including a shorter rightward move, is treated as leftward.
        return e2.getX() > e1.getX() + 50;
    }

    private void initImageViews() {
        imageViews = new ArrayList<>();
        for (ShareItem banner : banners) {

            ImageView imgView = new ImageView(AppContext.getInstance());
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            int width = wm.getDefaultDisplay().getWidth();
            Gallery.LayoutParams params = new Gallery.LayoutParams(width, width / 2);
            imgView.setLayoutParams(params);
            // The banner's name is passed to the image loader as the image source; when it is
            // empty, the bundled banner drawable is shown instead.
            if (TextUtils.isEmpty(banner.name)) {
                imgView.setImageResource(R.drawable.banner);
            } else {
                ImageLoader.getInstance().displayImage(banner.name, imgView,
                        DisplayOptions.getDisplayOptions());
            }
            imageViews.add(imgView);
        }
    }

    /**
     * 初始化指示器的dots
     */
    private void initIndicators() {

        if (indicatorLayout != null) {
            indicatorLayout.removeAllViews();
            // Dot size and side margin scale with the height in the indicator layout's params: a
            // height of 40 pixels gives 20-pixel dots with 8 pixels on each side.
            int w = (int) (indicatorLayout.getLayoutParams().height * 0.5);
            int margin = (int) (indicatorLayout.getLayoutParams().height * 0.2);
            LinearLayout.LayoutParams pointLayout = new LinearLayout.LayoutParams(
                    w, w);
            pointLayout.setMargins(margin, 0, margin, 0);

            View indicator;
            for (int i = 0; i < imageViews.size(); i++) {
                indicator = new View(context);
                indicator.setLayoutParams(pointLayout);
                indicator.setBackgroundResource(normalDotRes);
                indicatorLayout.addView(indicator);
            }
            indicator = indicatorLayout.getChildAt(0);
            if (indicator != null) {
                indicator.setBackgroundResource(selectedDotRes);
            }
            lastPosition = 0;

        }
    }

    public void stopAutoScroll() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
    }

    public void init(Context c, List<ShareItem> ad, int interval, LinearLayout indicator,
                     int selectedDotRes, int normalDotRes) {
        // Does nothing for a null context. The order matters because the adapter, the centring
        // selection and the dots all read the imageViews list built first.
        if (c != null) {
            context = c;
            this.banners = ad;
            this.scrollInterval = interval;
            this.indicatorLayout = indicator;
            this.selectedDotRes = selectedDotRes;
            this.normalDotRes = normalDotRes;
            initImageViews();
            setAdapter(new GalleryAdapter());
            setOnItemClickListener(this);
            setOnTouchListener(this);
            setOnItemSelectedListener(this);
            setSoundEffectsEnabled(false);
            setAnimationDuration(700);
            // 未选中的图片保持不透明
            setUnselectedAlpha(1.0f);
            // 这个方法，控制图片左右滑动两侧的间隔
            setSpacing(0);
            // 这个方法，设置居中位置
            try {
                // Starts near the middle of the virtual range, at a multiple of the image count,
                // so the first image shows and scrolling works in both directions. With 3 images,
                // Integer.MAX_VALUE / 2 / 3 * 3 is 1073741823, which is 0 modulo 3. An empty list
                // throws division by zero here, and the catch ignores it.
                setSelection((getCount() / 2 / imageViews.size())
                        * imageViews.size());
            } catch (Exception e) {
            }
            setFocusableInTouchMode(true);
            initIndicators();
            startAutoScroll();
        }
    }

    public void startAutoScroll() {

        // Starts a timer only when none is running, more than one image exists and the interval is
        // positive. The first tick comes after one interval, then one follows each interval.
        if (imageViews != null && scrollTimer == null) {
            if (imageViews.size() > 1 && scrollInterval > 0) {
                scrollTimer = new Timer();
                scrollTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        handler.sendMessage(handler.obtainMessage(1));
                    }
                }, scrollInterval, scrollInterval);
            }
        }

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        int keyCode;
        // Turns a fling into a single-item step through the D-pad key handling, so the gallery
        // never coasts over several images; returning true marks the fling as consumed.
        if (isSwipeRight(e1, e2)) {
            keyCode = KeyEvent.KEYCODE_DPAD_LEFT;
        } else {
            keyCode = KeyEvent.KEYCODE_DPAD_RIGHT;
        }
        onKeyDown(keyCode, null);
        return true;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int adapterPosition, long id) {
        try {
            if (!CommonUtil.isRapidRepeat()) {
                Logger.debug("wpc","onItemClick---1");
                if (itemClickListener != null && imageViews.size() != 0) {
                    Logger.debug("wpc","onItemClick---2");
                    // Reports the stored real index rather than the adapter's virtual position,
                    // and only when the tap is not a rapid repeat and at least one image exists.
                    itemClickListener.onItemClicked(position);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position,
                               long id) {
        // Maps the virtual adapter position onto a real image index; for example, 1073741825 with
        // 3 images gives 2.
        this.position = position % imageViews.size();


        if (indicatorLayout != null && imageViews.size() > 1) {
            indicatorLayout.getChildAt(lastPosition).setBackgroundResource(
                    normalDotRes);
            indicatorLayout.getChildAt(this.position).setBackgroundResource(
                    selectedDotRes);
            lastPosition = this.position;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch other than a lift or cancel stops the timer, and a lift or cancel restarts it.
        // Returning false leaves the event to the gallery's own handling.
        if (MotionEvent.ACTION_UP == event.getAction()
                || MotionEvent.ACTION_CANCEL == event.getAction()) {
            startAutoScroll();
        } else {
            stopAutoScroll();
        }
        return false;
    }

    class GalleryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With fewer than two images, the real count is reported so no looping happens.
            // Otherwise the count is Integer.MAX_VALUE, which lets the gallery scroll without end.
            return imageViews.size() < 2 ? imageViews.size() : Integer.MAX_VALUE;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView,
                            ViewGroup container) {
            // Returns the same prebuilt ImageView for every index with the same remainder and
            // ignores convertView.
            return imageViews.get(position % imageViews.size());
        }

    }

    private ItemClickListener itemClickListener;

    public interface ItemClickListener {
        void onItemClicked(int position);
    }

    public void setMyOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public static class GalleryHandler extends Handler {
        /**
         * Holds the gallery through a weak reference, so pending timer messages do not keep it
         * alive.
         */
        private final WeakReference<MyAdGallery> galleryRef;

        GalleryHandler(MyAdGallery gallery) {
            galleryRef = new WeakReference<MyAdGallery>(gallery);
        }

        @Override
        public void handleMessage(Message msg) {
            MyAdGallery gallery = galleryRef.get();
            // Advances one item to the right, the same step a rightward key press makes.
            gallery.onScroll(null, null, 1, 0);
            gallery.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
        }
    }
}
