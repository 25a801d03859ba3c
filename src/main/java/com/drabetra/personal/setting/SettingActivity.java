/*
 * Settings screen that lets the user open password change, toggle the message preference and log
 * out after a confirmation dialog. onCreate inflates the layout, binds views in initViews,
 * attaches listeners, then sends every click through the single onClick, which dispatches on view
 * id. The switchOn field is kept in step with the stored "MessageObrive" boolean: onCreate loads
 * it with its icon, and each toggle writes the flipped value back.
 */
package com.drabetra.personal.setting;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;

import com.jalrira.common.action.MainAction;
import com.jalrira.common.base.BaseActivity;
import com.jalrira.common.util.PreferenceUtil;
import com.google.gson.Gson;
import com.drabetra.personal.R;
import com.drabetra.personal.UserModel;
import com.umeng.analytics.MobclickAgent;
import com.lorredor.keephealth.ui.view.CommonActivityTopView;
import com.lorredor.keephealth.ui.view.CommonModifyView;

public class SettingActivity extends BaseActivity implements View.OnClickListener {

	/** 标题 */
	private CommonActivityTopView topView;

	private CommonModifyView modifyPassView;

	private  ImageButton switchButton;

	private  Button cancelUserButton;

	private  AlertDialog exitDialog;


	/**
	 * 初始化控件
	 */
	private void initViews() {
		// Runs after setContentView in onCreate, so these ids resolve against the inflated
		// settings layout.
		topView = (CommonActivityTopView) findViewById(R.id.id_commonActivityTopView);
		topView.titleView.setText("设置");

		modifyPassView =(CommonModifyView) findViewById(R.id.id_modify_pass);
		modifyPassView.titleView.setText("修改密码");

		switchButton = (ImageButton) findViewById(R.id.id_ibt_switch);

		cancelUserButton  = (Button) findViewById(R.id.id_bt_cancelUser);
	}

	/**
	 * 设置监听
	 */
	private void setListeners() {
		// One listener serves all four controls; onClick tells them apart by view id.
		topView.backButton.setOnClickListener(this);
		modifyPassView.setOnClickListener(this);
		switchButton.setOnClickListener(this);
		cancelUserButton.setOnClickListener(this);
	}
	/**
	 * 退出登录
	 */
	private void logout(){
		MainAction.getInstance().release(this);
	}


	/**
	 * 1 means messages on and 0 means off; it mirrors the stored MessageObrive flag and decides
	 * which way the next tap flips it.
	 */
	int switchOn =1;

	/**
	 * 显示退出
	 */
	public void showExitDialog(){

		// A new dialog is built only when none exists or the previous one is no longer showing, so
		// repeated taps while it is open do nothing.
		if (exitDialog == null || !exitDialog.isShowing()) {
			exitDialog = new AlertDialog.Builder(this).create();
			// Shown before the window content is replaced, so the exit_app layout takes the place
			// of the default alert content.
			exitDialog.show();
			exitDialog.setCanceledOnTouchOutside(false);
			// 获取Dialog的窗口对象
			Window window = exitDialog.getWindow();
			//设置窗口的内容页面
			window.setContentView(R.layout.exit_app);
			// 通过id找到取消按钮
			Button cancelButton = (Button) window.findViewById(R.id.cto_cancle);
			cancelButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					exitDialog.dismiss();
				}
			});
			// 通过id找到确定按钮
			Button sureButton = (Button) window.findViewById(R.id.cto_sure);
			sureButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Dismissed first, then logout hands release to MainAction.
					exitDialog.dismiss();
					logout();
				}
			});
		}


	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.id_ibt_back) {
			finish();
		} else if (id == R.id.id_modify_pass) {
			// The user is read back from the JSON string stored under "usermodel" so its telephone
			// can be passed to ModifyPassActivity as an extra.
			String usermodel =  PreferenceUtil.getString("usermodel", "");
			Gson gson = new Gson();
			UserModel user = gson.fromJson(usermodel, UserModel.class);

			String telephone = user.getTelephone();
			Intent intent = new Intent(this,ModifyPassActivity.class);
			intent.putExtra("telephone",telephone);
			startActivity(intent);
		} else if (id == R.id.id_ibt_switch) {
			// Example: from 1, a tap stores false, shows the off icon and sets 0; the next tap
			// stores true and sets 1.
			if(switchOn ==1){
				PreferenceUtil.saveBoolean("MessageObrive", false);
				switchButton.setBackgroundResource(R.drawable.personal_off_switch);
				switchOn =0;
			}else {
				PreferenceUtil.saveBoolean("MessageObrive", true);
				switchButton.setBackgroundResource(R.drawable.personal_on_switch);
				switchOn = 1;
			}
		} else if (id == R.id.id_bt_cancelUser) {
			showExitDialog();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_activity_setting);
		initViews();
		setListeners();
		// Defaults to true, so messages show as on until the user turns them off.
		boolean messagesOn = PreferenceUtil.getBoolean("MessageObrive",true);
		if(messagesOn){
			switchButton.setBackgroundResource(R.drawable.personal_on_switch);
			switchOn =1;
		}else {
			switchButton.setBackgroundResource(R.drawable.personal_off_switch);
			switchOn = 0;
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Uses the same page name as onPageStart in onResume, so each visible span is closed.
		MobclickAgent.onPageEnd("SettingActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SettingActivity");
		MobclickAgent.onResume(this);
	}



}
