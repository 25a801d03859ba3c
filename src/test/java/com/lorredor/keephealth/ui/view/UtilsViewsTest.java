/*
 * Robolectric tests for the app's custom views, dialogs, circular image drawable and chat photo
 * viewer. Each test builds a fresh resumed Activity, creates the widget with a null or built
 * AttributeSet, and drives it through main-looper tasks or real sleeps before checking child
 * views, drawables and listener calls. Two helpers run queued work in different ways: idle runs
 * everything already due, while drain runs one task at a time and moves the clock 10 ms after
 * each. The gallery helper needs a content view tagged "root" to attach the gallery and its dot
 * row to.
 */
package com.lorredor.keephealth.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetra.selfview.R;
import com.lorredor.keephealth.model.ShareItem;
import com.lorredor.keephealth.ui.ChatPhotoViewerActivity;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsViewsTest {

    /**
     * setup() takes the Activity through create, start and resume, so views can be attached and
     * dialogs shown on it.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs what is due, moving the clock by hand: a gallery's fling re-posts itself at the same instant. */
    private static void drain() {
        // The 300-task cap bounds drain at about 3 seconds of simulated time (300 × 10 ms), so
        // work that keeps posting itself cannot hang the test.
        for (int i = 0; i < 300 && !shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            ShadowSystemClock.advanceBy(Duration.ofMillis(10));
        }
    }

    @Test
    public void rowsAndBarsInflateTheirViews() {
        Activity a = activity();
        // A null AttributeSet shows that each widget inflates its layout and binds its fields
        // without any XML attributes.
        CommonActivityTopView top = new CommonActivityTopView(a, null);
        top.setTitle("个人资料");
        assertSame(top.backButton, top.findViewById(R.id.id_ibt_back));
        assertSame(top.saveButton, top.findViewById(R.id.id_bt_save));
        assertEquals("个人资料", ((TextView) top.findViewById(R.id.id_tv_title)).getText().toString());
        // Alpha is lowered first so that reading 1 afterwards proves setback restored full
        // opacity, rather than the value simply staying at its default.
        top.setAlpha(0.3f);
        top.setback();
        assertEquals(1f, top.getAlpha(), 0f);
        assertNotNull(top.getBackground());

        CommonButton button = new CommonButton(a, null);
        button.setTitle("注册");
        assertSame(button.button, button.findViewById(R.id.id_bt_common));
        assertEquals("注册", button.button.getText().toString());

        CommonModifyView modify = new CommonModifyView(a, null);
        assertSame(modify.titleView, modify.findViewById(R.id.id_tv_title));
        assertSame(modify.descView, modify.findViewById(R.id.id_tv_desc));

        PersonalDataItem_2View item = new PersonalDataItem_2View(a, null);
        assertSame(item.titleView, item.findViewById(R.id.id_tv_title));
        assertSame(item.avatarView, item.findViewById(R.id.id_iv_touxiang));
        assertEquals(ViewGroup.FOCUS_BLOCK_DESCENDANTS, item.getDescendantFocusability());
    }

    @Test
    public void loadingAndBannerDialogs() {
        Activity a = activity();
        LoadingDialog loading = new LoadingDialog(a);
        loading.show();
        TextView message = (TextView) loading.findViewById(R.id.message);
        // The message line starts hidden, and an empty message keeps it hidden; only non-empty
        // text makes it visible.
        assertEquals(View.GONE, message.getVisibility());
        loading.setMessage("");
        assertEquals(View.GONE, message.getVisibility());
        loading.setMessage("正在加载");
        assertEquals(View.VISIBLE, message.getVisibility());
        assertEquals("正在加载", message.getText().toString());
        // onWindowFocusChanged is called by hand, and the spinner's AnimationDrawable is then
        // expected to be running.
        loading.onWindowFocusChanged(true);
        ImageView spinner = (ImageView) loading.findViewById(R.id.spinnerImageView);
        assertTrue(((AnimationDrawable) spinner.getBackground()).isRunning());
        loading.dismiss();

        final List<String> clicks = new ArrayList<>();
        BannerDialog.ClickListener listener = new BannerDialog.ClickListener() {
            @Override
            public void onCloseClick() {
                clicks.add("close");
            }

            @Override
            public void onIconClick() {
                clicks.add("icon");
            }
        };
        BannerDialog banner = new BannerDialog(a, "", listener);
        banner.show();
        // Work posted during show() is run before the click, so the dialog's views are ready when
        // the click is delivered.
        idle();
        banner.findViewById(R.id.hots_main_icon).performClick();
        // The icon click reaches the listener at once, but the dialog still shows; it is closed
        // only after one second of looper time.
        assertEquals(Arrays.asList("icon"), clicks);
        assertTrue(banner.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(banner.isShowing());

        BannerDialog second = new BannerDialog(a, "", listener);
        second.show();
        idle();
        // The close button follows the same delayed dismissal; the shared listener collects clicks
        // from both dialogs, giving icon then close.
        second.findViewById(R.id.hots_main_close).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("icon", "close"), clicks);
        assertFalse(second.isShowing());
    }

    /**
     * Builds a gallery 100 px tall with a dot row 20 px tall under it, fills it with `banners`
     * items that each have a distinct URL, passes the green and gray dot drawables with the
     * interval to init, and drains posted work. The caller must already have set a content view
     * holding a LinearLayout tagged "root"; without it, findViewWithTag returns null and addView
     * fails.
     */
    private static MyAdGallery gallery(Activity a, LinearLayout dots, int banners, int interval) {
        MyAdGallery gallery = new MyAdGallery(a);
        LinearLayout root = (LinearLayout) a.findViewById(android.R.id.content).findViewWithTag("root");
        root.addView(gallery, new LinearLayout.LayoutParams(-1, 100));
        root.addView(dots, new LinearLayout.LayoutParams(-1, 20));
        List<ShareItem> items = new ArrayList<>();
        for (int i = 0; i < banners; i++) {
            items.add(new ShareItem("", "http://clinics.example/ad" + i, null, null));
        }
        gallery.init(a, items, interval, dots, R.drawable.cicle_green, R.drawable.bt_cicle_gray);
        drain();
        return gallery;
    }

    private static int dotRes(LinearLayout dots, int i) {
        // The shadow records which drawable resource a dot's background was created from, so the
        // test can tell the selected dot from the others.
        return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
    }

    @Test
    public void adGalleryDotsAutoScrollAndClicks() throws Exception {
        Activity a = activity();
        LinearLayout root = new LinearLayout(a);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setTag("root");
        a.setContentView(root);
        LinearLayout dots = new LinearLayout(a);
        MyAdGallery gallery = gallery(a, dots, 3, 0);
        assertEquals(3, dots.getChildCount());
        // One dot is created per banner, each 10 px wide, and dot 0 starts green.
        assertEquals(10, dots.getChildAt(0).getLayoutParams().width);
        assertEquals(R.drawable.cicle_green, dotRes(dots, 0));
        int start = gallery.getSelectedItemPosition();
        // The start position is a multiple of the banner count, so it maps to banner 0; for
        // example, start + 2 maps to banner 2, which turns dot 2 green and dot 0 gray.
        assertEquals(0, start % 3);
        gallery.setSelection(start + 2);
        idle();
        assertEquals(R.drawable.bt_cicle_gray, dotRes(dots, 0));
        assertEquals(R.drawable.cicle_green, dotRes(dots, 2));

        final List<Integer> clicked = new ArrayList<>();
        gallery.setMyOnItemClickListener(new MyAdGallery.ItemClickListener() {
            @Override
            public void onItemClicked(int position) {
                clicked.add(position);
            }
        });
        // The clicks follow real wall-clock time: the first click, made after 1001 ms, is
        // reported, and the second, 10 ms later, is dropped. The one reported position is banner
        // index 2, not the raw adapter position start + 2.
        Thread.sleep(1001);
        gallery.performItemClick(gallery.getSelectedView(), start + 2, start + 2);
        Thread.sleep(10);
        gallery.performItemClick(gallery.getSelectedView(), start + 2, start + 2);
        assertEquals(Arrays.asList(2), clicked);

        // one banner: no timer, nothing arrives; two banners: the timer moves to the next one
        MyAdGallery single = gallery(a, new LinearLayout(a), 1, 300);
        // With one banner and a 300 ms interval, half a second of real time posts nothing to the
        // main looper.
        Thread.sleep(500);
        assertTrue(shadowOf(Looper.getMainLooper()).isIdle());
        MyAdGallery moving = gallery(a, new LinearLayout(a), 2, 300);
        int movingStart = moving.getSelectedItemPosition();
        try {
            long end = System.currentTimeMillis() + 5000;
            // The two-banner gallery's timer runs on real time, so the test polls for up to 5
            // seconds until its move arrives on the main looper, then drains it.
            while (shadowOf(Looper.getMainLooper()).isIdle() && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
            assertFalse(shadowOf(Looper.getMainLooper()).isIdle());
            drain();
            assertTrue(moving.getSelectedItemPosition() > movingStart);
            assertEquals(0, single.getSelectedItemPosition());
        } finally {
            // Both timers are stopped in finally so they do not keep posting after the test ends.
            moving.stopAutoScroll();
            single.stopAutoScroll();
        }
    }

    @Test
    public void scrollViewsForwardScrollsAndWebViewDropsQuickTouches() throws Exception {
        Activity a = activity();
        final List<String> scrolls = new ArrayList<>();
        ScrollHeaderView header = new ScrollHeaderView(a);
        View content = new View(a);
        // Content 2000 px tall inside a header 300 px tall gives the header room to scroll; idle()
        // lets the layout pass run first.
        content.setMinimumHeight(2000);
        header.addView(content);
        a.setContentView(header, new ViewGroup.LayoutParams(-1, 300));
        header.setOnScrollChangedListener(new ScrollListener() {
            @Override
            public void onScrollChanged(ScrollHeaderView who, int l, int t, int oldl, int oldt) {
                scrolls.add("header " + t + " " + oldt);
            }
        });
        idle();
        header.scrollTo(0, 40);

        MyWebView web = new MyWebView(a);
        web.setOnScrollChangedCallback(new MyWebView.ScrollChangedCallback() {
            @Override
            public void onScrolled(int l, int t, int oldl, int oldt) {
                scrolls.add("web " + t + " " + oldt);
            }
        });
        web.scrollTo(0, 25);
        // Both views report new and old vertical offsets to their listeners; since they share one
        // list, the test also checks the order of the calls.
        assertEquals(Arrays.asList("header 40 0", "web 25 0"), scrolls);

        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        // The first down event returns false, while the same event repeated at once returns true.
        // After 310 ms of real time, the same event returns the first result again.
        boolean first = web.onTouchEvent(down);
        assertTrue(web.onTouchEvent(down));
        Thread.sleep(310);
        assertEquals(first, web.onTouchEvent(down));
        assertFalse(first);
    }

    @Test
    public void progressBarReadsAttributesAndMeasures() {
        Activity a = activity();
        // Dimensions are given in px so the values read back equal the pixel numbers, with no
        // density scaling.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.progress_text_color, "#ff112233")
                .addAttribute(R.attr.progress_text_size, "12px")
                .addAttribute(R.attr.progress_reached_bar_height, "6px")
                .addAttribute(R.attr.progress_unreached_bar_height, "30px")
                .addAttribute(R.attr.progress_text_offset, "8px")
                .build();
        HorizontalProgressBarWithNumber bar = new HorizontalProgressBarWithNumber(a, attrs);
        assertEquals(0xff112233, bar.textColor);
        // No reached-color attribute is set, and the reached color comes out equal to the text
        // color.
        assertEquals(0xff112233, bar.reachedColor);
        assertEquals(12, bar.textSize);
        assertEquals(8, bar.textOffset);
        bar.setPadding(0, 3, 0, 4);
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // With an unspecified height, the 30 px unreached bar is taller than the 6 px reached bar
        // and the 12 px text, so the measured height is 30 plus the vertical padding of 3 + 4,
        // which is 37.
        assertEquals(37, bar.getMeasuredHeight());
        bar.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
        // An exact height spec overrides the content-based height.
        assertEquals(50, bar.getMeasuredHeight());
        bar.layout(0, 0, 200, 50);
        // With no horizontal padding, the whole 200 px layout width is used for progress.
        assertEquals(200, bar.progressWidth);
    }

    @Test
    public void circleDrawableAndDisplayer() {
        CircleDrawable drawable = new CircleDrawable(Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888), 5);
        drawable.setBounds(0, 0, 100, 80);
        // Bounds of 100 × 80 give a radius of 35, which is half the smaller side (40) less the
        // margin of 5.
        assertEquals(35f, drawable.radius, 0f);
        Matrix matrix = new Matrix();
        drawable.shader.getLocalMatrix(matrix);
        float[] values = new float[9];
        matrix.getValues(values);
        // The shader scales the 200 px bitmap by 0.5, which is 100 / 200 and fits the bitmap to
        // the bound width.
        assertEquals(0.5f, values[Matrix.MSCALE_X], 0.001f);

        CircleBitmapDisplayer displayer = new CircleBitmapDisplayer();
        ImageView view = new ImageView(activity());
        displayer.display(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888), new ImageViewAware(view), LoadedFrom.NETWORK);
        assertTrue(view.getDrawable() instanceof CircleDrawable);
        // The displayer works only with an ImageViewAware; a NonViewAware target makes it throw
        // IllegalArgumentException.
        try {
            displayer.display(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888),
                    new NonViewAware(new ImageSize(10, 10), ViewScaleType.FIT_INSIDE), LoadedFrom.NETWORK);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void chatPhotoViewerLoadsFileUrlAndCloses() throws Exception {
        // A 30 × 20 PNG is written to the cache directory, and its file URI is passed in the
        // "fileUrl" extra.
        File png = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "chat.png");
        Bitmap picture = Bitmap.createBitmap(30, 20, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(png);
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        Intent intent = new Intent().putExtra("fileUrl", Uri.fromFile(png).toString());
        ActivityController<ChatPhotoViewerActivity> controller =
                Robolectric.buildActivity(ChatPhotoViewerActivity.class, intent).setup();
        ChatPhotoViewerActivity viewer = controller.get();
        ImageView photo = (ImageView) viewer.findViewById(com.lorredor.keephealth.R.id.chat_iv);
        long end = System.currentTimeMillis() + 5000;
        // The image is set asynchronously, so the loop polls for up to 5 seconds of real time,
        // idling the looper each time to run posted results.
        while (photo.getDrawable() == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        // The decoded drawable keeps the file's 30 × 20 size.
        assertEquals(30, photo.getDrawable().getIntrinsicWidth());
        assertEquals(20, photo.getDrawable().getIntrinsicHeight());
        viewer.findViewById(com.lorredor.keephealth.R.id.id_iv_close).performClick();
        assertTrue(viewer.isFinishing());
    }
}
