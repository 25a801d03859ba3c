package com.yuntongxun.kitsdk.ui.voip;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yuntongxun.eckitsdk.R;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.voip.video.ECCaptureView;
import com.yuntongxun.kitsdk.utils.LogUtil;
import com.yuntongxun.kitsdk.util.StringUtil;

/**
 * Outgoing video call screen. It places the call in onCreate and switches from the before-call
 * layout to the connected layout, which has the remote video and timer, once the call starts.
 */
public class VideoActivity extends ECVoIPBaseActivity implements View.OnClickListener {

	private Chronometer durationTimer;
	private TextView nameText;
	private TextView numberText;
	private TextView noticeText;
	private ImageView iconView;

	public ECCaptureView localVideoView;
	private SurfaceView remoteVideoView;

	private View cameraSwitchButton;
	private ImageButton videoSwitchButton;
	private FrameLayout beforeCallLayout;
	private FrameLayout lateCallLayout;
	private RelativeLayout localViewBefore;
	private ImageButton muteButton;

	private ImageButton switchCameraButton;

	private ImageButton handUpBeforeButton;
	private ImageButton handUpLateButton;
	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cleared so the next video call can open its own screen.
		CallController.videoCallShowing = false;
	}

	boolean isCallConnected = false;
	private long elapsedTime = 0;


	@Override
	public void onCallError(ECError error, String form,
			String feature) {
	}

	@Override
	public void onCallEnded(String callId, int reason) {
		// Events for other call ids are ignored.
		if (callId != null && callId.equals(this.callId)) {
			showEndedState(reason);
		}
	}

	protected void hangUp() {
		LogUtil.d("VideoActivity","[VideoActivity] onClick: Voip talk hand up, CurrentCallId "+callId);
		try {
			if(null != callId) {
				CallController.releaseCall(callId);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Once connected, the screen is not closed here. It closes when onCallEnded or
		// onCallFinished arrives for this call.
		if (!isCallConnected) {
			finish();
		}
	}
	private void showEndedState(int reason) {

		beforeCallLayout.setVisibility(View.VISIBLE);
		handUpBeforeButton.setVisibility(View.GONE);
		noticeText.setText(CallStatusText.getReasonText(reason));

		localVideoView.setVisibility(View.GONE);
		switchCameraButton.setVisibility(View.GONE);
		if (isCallConnected) {
			// Read before stop(), so it covers the time up to the end of the call.
			elapsedTime = SystemClock.elapsedRealtime()
					- durationTimer.getBase();
			durationTimer.stop();
			lateCallLayout.setVisibility(View.GONE);
		}
		isCallConnected = false;
		// Releases the call even when the end was reported by CallController.
		CallController.releaseCall(callId);

		// For reason 175603 the screen stays open showing the reason text. Other reasons close it
		// after the delay in finish().
		if(reason != 175603) {
			finish();
		}
	}

	private void initViews() {

		beforeCallLayout = (FrameLayout) findViewById(R.id.Video_layout_before);
		nameText = (TextView) findViewById(R.id.tv_name);
		numberText= (TextView) findViewById(R.id.tv_phone);
		iconView = (ImageView) findViewById(R.id.video_icon);
		noticeText = (TextView) findViewById(R.id.notice_tips);
		handUpBeforeButton = (ImageButton) findViewById(R.id.hand_up_before);
		handUpBeforeButton.setOnClickListener(this);

		localViewBefore = (RelativeLayout) findViewById(R.id.localvideo_view_before);

		switchCameraButton = (ImageButton) findViewById(R.id.camera_switch_before);


		lateCallLayout = (FrameLayout) findViewById(R.id.Video_layout_late);
		remoteVideoView = (SurfaceView) findViewById(R.id.video_view);
		localVideoView = (ECCaptureView) findViewById(R.id.localvideo_view_late);
		// Keeps the local preview drawn above the remote video surface.
		localVideoView.setZOrderMediaOverlay(true);

		cameraSwitchButton = findViewById(R.id.camera_switch);
		cameraSwitchButton.setOnClickListener(this);

		videoSwitchButton = (ImageButton) findViewById(R.id.video_switch);
		videoSwitchButton.setOnClickListener(this);

		handUpLateButton = (ImageButton) findViewById(R.id.hand_up_late);
		handUpLateButton.setOnClickListener(this);


		muteButton = (ImageButton) findViewById(R.id.mute);
		muteButton.setOnClickListener(this);

	    // The remote surface buffer is fixed at 240x320, whatever the view size.
	    remoteVideoView.getHolder().setFixedSize(240, 320);

	}

	private void startCallTimer () {
		isCallConnected = true;
		beforeCallLayout.setVisibility(View.GONE);
		lateCallLayout.setVisibility(View.VISIBLE);
		// Looked up only here, so durationTimer is null until the call starts. The end handlers
		// touch it only when isCallConnected is true.
		durationTimer = (Chronometer) findViewById(R.id.chronometer);
		durationTimer.setBase(SystemClock.elapsedRealtime());
		durationTimer.setVisibility(View.VISIBLE);
		durationTimer.start();
		localVideoView.setVisibility(View.VISIBLE);
	}

	private void showFinished() {
		beforeCallLayout.setVisibility(View.VISIBLE);
		switchCameraButton.setVisibility(View.GONE);
		handUpBeforeButton.setVisibility(View.GONE);
		noticeText.setText(R.string.ec_voip_calling_finish);
		if (isCallConnected) {
			elapsedTime = SystemClock.elapsedRealtime()
					- durationTimer.getBase();
			durationTimer.stop();
			lateCallLayout.setVisibility(View.GONE);
			localVideoView.setVisibility(View.GONE);
		}
		// finish() only schedules the close, so the flag reset below still runs before the screen
		// goes away.
		finish();
		isCallConnected = false;
	}
	 int callState;

	@Override
	protected int getLayoutId() {
		return R.layout.ec_video_call_out;
	}

	@Override
	public void onCallConnected(String callId) {
		if(callId != null && callId.equals(this.callId)) {
			noticeText.setText(getString(R.string.ec_voip_call_connect));
		}
	}

	@Override
	public void onCallWaiting(String callId) {
		if(callId != null && callId.equals(this.callId)) {
			noticeText.setText(getString(R.string.str_tips_wait_invited));
		}
	}

	@Override
	public void onCallStarted(String callId) {
		if(callId != null && callId.equals(this.callId)) {
			// A repeated start event does not reset the running timer.
			if (!isCallConnected) {
				startCallTimer();
			}
		}
	}

	@Override
	public void onCallFinished(String callId) {
		if(callId != null && callId.equals(this.callId)) {
			showFinished();
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.hand_up_before) {
			hangUp();
		} else if (v.getId() == R.id.hand_up_late) {
			hangUp();
		}  else if (v.getId() == R.id.camera_switch) {
			if (callState == 1) {
				return ;
			}
			// Disabled for the duration of the camera switch.
			cameraSwitchButton.setEnabled(false);
			localVideoView.switchCamera();
			cameraSwitchButton.setEnabled(true);
		} else if(v.getId() == R.id.mute) {
			CallController.toggleMute();
			boolean enable = CallController.isMute();
			muteButton.setImageResource(enable ? R.drawable.mute_icon_on : R.drawable.mute_selector);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// These extras replace any nickname taken from the remote party list in the base onCreate.
		callerNickname = getIntent().getStringExtra("con.yuntongxun.ecdemo.VoIP_CALL_NAME");
		callNumber = getIntent().getStringExtra("con.yuntongxun.ecdemo.VoIP_CALL_NUMBER");
		callFrom = getIntent().getStringExtra("con.yuntongxun.ecdemo.VoIP_CALL_FROM");
		initViews();
		if(!StringUtil.isEmpty(callerNickname)) {
			nameText.setText(callerNickname);
		}
		if(!StringUtil.isEmpty(callNumber)) {
			numberText.setText(callNumber);
		}
		// Views are handed to the SDK before the call is placed.
		ECDevice.getECVoIPSetupManager().setVideoView(remoteVideoView, localVideoView);
		// callType was set by the base onCreate (VOICE if missing). Every callback compares
		// against the id stored here.
		callId = CallController.makeCall(callType, callNumber);
	}


}
