/*
 * Acts as splash screen and first-run guide. onCreate posts a delayed message to GuideHandler,
 * which after two seconds either opens MainActivity or, on first launch, hides the launcher view
 * and builds a three-page ViewPager with matching indicator dots. The "isfirstcome_new_3"
 * preference picks the path and is set to "NO" once the guide is built. startMainActivity is the
 * shared exit for the home path and the start button.
 */
package com.lorredor.keephealth.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jalrira.common.base.BaseActivity;
import com.jalrira.common.util.PreferenceUtil;
import com.umeng.analytics.MobclickAgent;
import com.lorredor.keephealth.R;
import com.lorredor.keephealth.adapter.ImageAdapter;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 引导页，加载3张图片
 */
public class GuideActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

	/**
	 * Message codes GuideHandler dispatches on; any other code is ignored.
	 */
	private static final int GO_HOME = 1;
	private static final int GO_GUIDE = 2;

	private ViewPager viewPager;
	private List<View> pages;
	private View page1, page2, page3;
	private ImageView[] dots; // 小点点
	private int currentPage = 0;
	private Button startButton;
	private GuideHandler handler = new GuideHandler(this);
	private RelativeLayout launcher;

	/**
	 * 初始化指示点
	 */
	private void initDots() {
		// Expects the dot container to hold at least three ImageView children, one per page, in
		// page order.
		LinearLayout ll = (LinearLayout) findViewById(R.id.ll);

		dots = new ImageView[3];

		for (int i = 0; i < dots.length; i++) {
			dots[i] = (ImageView) ll.getChildAt(i);
			dots[i].setOnClickListener(this);
			// The tag holds the page index that onClick passes to setCurrentItem.
			dots[i].setTag(i);
		}
		currentPage = 0;
		dots[currentPage].setEnabled(false); // 不可点击
	}

	@Override
	protected void onDestroy() {
		if (handler != null) {
			// Drops the pending delayed message so the handler cannot open MainActivity or build
			// the guide after the activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();

	}

	/**
	 * 初始化ViewPager
	 */
	private void initPages() {
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		pages = new ArrayList<View>();
		page1 = View.inflate(this, R.layout.view1, null);
		page2 = View.inflate(this, R.layout.view2, null);
		page3 = View.inflate(this, R.layout.view3, null);
		// 从第三页选项卡里面找到开始体验的按钮
		startButton = (Button) page3.findViewById(R.id.startbutton);
		// 设置按钮的点击事件
		startButton.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				startMainActivity();
			}
		});
		pages.add(page1);
		pages.add(page2);
		pages.add(page3);

		ImageAdapter adapter = new ImageAdapter(pages);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}

	public void startMainActivity() {
		// 跳转到主界面
		Intent intent = new Intent(GuideActivity.this, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Forwards the "MYRECEIVER" bundle, when the launching intent carries one, so MainActivity
		// receives it.
		if (getIntent().getBundleExtra("MYRECEIVER") != null) {
			intent.putExtra("MYRECEIVER", getIntent().getBundleExtra("MYRECEIVER"));
		}
		startActivity(intent);
		finish();
	}
    @Override
    public void onClick(View view) {
        viewPager.setCurrentItem((Integer) view.getTag());
    }

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PreferenceUtil.saveBoolean("checkisupdate", true);
		String isFirstCome = PreferenceUtil.getString("isfirstcome_new_3",
				"YES");
		setSwipeBackEnable(false);
		setContentView(R.layout.activity_guide);
		launcher = (RelativeLayout) findViewById(R.id.launcher);
		// Both paths wait 2000 ms, and the launcher layout stays on screen until the handler runs.
		if (isFirstCome.equals("YES")) {
			handler.sendEmptyMessageDelayed(GO_GUIDE, 2000);
		} else {
			handler.sendEmptyMessageDelayed(GO_HOME, 2000);

		}

	}

	/**
	 * 监听页面滑动
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
	}

	/**
	 * 监听页面滑动
	 */
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * 监听页面切换
	 */
	@Override
	public void onPageSelected(int position) {
		// The disabled dot marks the current page; moving from page 0 to 2 disables dots[2],
		// re-enables dots[0] and sets currentPage to 2.
		dots[position].setEnabled(false);
		dots[currentPage].setEnabled(true);
		currentPage = position;
	}

	// 停留指定的时间再进入主界面或引导页
	public static class GuideHandler extends Handler {
		/**
		 * Held weakly so a pending message does not keep a closed activity alive; a cleared
		 * reference makes the message a no-op.
		 */
		private final WeakReference<GuideActivity> activityRef;

		GuideHandler(GuideActivity activity) {
			activityRef = new WeakReference<GuideActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			GuideActivity activity = activityRef.get();
			if (activity != null) {
				if (msg.what == GO_HOME) {
					activity.startMainActivity();
				} else if (msg.what == GO_GUIDE) {
					activity.launcher.setVisibility(View.GONE);
					activity.initPages();
					activity.initDots();
					// Saved only after the guide is built, so closing the app during the
					// two-second wait leaves the guide to show on the next launch.
					PreferenceUtil.saveString("isfirstcome_new_3", "NO");
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GuideActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and end calls are paired across onResume and onPause.
		MobclickAgent.onPageStart("GuideActivity"); // 统计页面
		MobclickAgent.onResume(this);

	}

}
