/*
 * Runs the verification-code step of a password reset for the phone number passed in the
 * "telephone" extra. When the screen opens, the resend button is locked and a Timer counts down
 * from 61, posting each tick to a main-thread Handler that updates the label and unlocks the
 * button at zero. Resending restarts that countdown and asks the server to send a new code.
 * Submitting posts the number and the trimmed input, and handleVerifyResult opens
 * ResetPassActivity only on a "Success" status. The Handler also serves message 801 to refresh the
 * submit button's enabled state.
 */
package com.drabetra.personal.forgetpass;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.jalrira.common.base.BaseActivity;
import com.jalrira.common.util.ButtonStateHelper;
import com.jalrira.common.util.ToastUtil;
import com.jalrira.network.HttpRequests;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabetra.personal.R;
import com.umeng.analytics.MobclickAgent;
import com.lorredor.keephealth.ui.view.CommonActivityTopView;
import com.lorredor.keephealth.ui.view.CommonButton;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class YanZhengMaActivity extends BaseActivity {

    private CommonActivityTopView titleBar;
    private Button resendButton;
    private CommonButton submitButton;
    private EditText codeInput;

    String phoneNumber;
    private TimerTask countdownTask;
    private Timer countdownTimer;
    /**
     * Seconds left on the resend lockout. The first tick fires at once and decrements before
     * display, so 61 shows "60s" first and reaches 0 on the 61st tick, about 60 seconds later.
     */
    private int countdownSeconds = 61;

    /**
     * Built while the activity is constructed, so it is bound to the main looper; Timer ticks
     * arrive here and the view changes run on the UI thread instead of the Timer thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // 291: countdown tick
            if (msg.what == 291) {
                resendButton.setText(--countdownSeconds + "s");
            }
            // This check runs for every message, not only ticks, so once the count is at zero an
            // 801 message also cancels the timer again and re-applies the unlocked look.
            if (countdownSeconds <= 0) {
                countdownTimer.cancel();
                resendButton.setClickable(true);
                resendButton.setBackgroundResource(R.drawable.cicle_green);
                resendButton.setTextColor(Color.parseColor("#FF00abb0"));
                resendButton.setText("重新获取");
            }
            // 801: refresh submit button state from the input
            if (msg.what == 801) {
                ButtonStateHelper.updateButtonState(new EditText[]{codeInput}, submitButton.button);
            }
        };
    };

    /**
     * Expects a body shaped like {"Data":{"verificationstatus":...}}. A missing "Data" or status
     * key throws JSONException and shows the same toast as a network failure. The match against
     * "Success" is case-sensitive, and this activity is not finished, so Back from the reset
     * screen returns here.
     */
    private void handleVerifyResult(String resultData) {
        try{
            JSONObject jsonObject = new JSONObject(resultData);
            JSONObject data = jsonObject.getJSONObject("Data");
            String status = data.getString("verificationstatus");
            if(status.equals("Success")){
                Intent intent = new Intent(this, ResetPassActivity.class);
                intent.putExtra("telephone", phoneNumber);
                YanZhengMaActivity.this.startActivity(intent);
            }else{
                ToastUtil.showToast("验证码错误");
            }
        }catch (JSONException exception){
            exception.printStackTrace();
            ToastUtil.showToast("网络获取失败");
        }
    }

    private void initViews() {
        this.titleBar = (CommonActivityTopView) findViewById(R.id.id_CommonActivityTopView);
        titleBar.setTitle("验证码");
        this.resendButton = (Button) findViewById(R.id.id_bt_chongxinhuoqu);
        submitButton = (CommonButton) findViewById(R.id.id_bt_ok);
        submitButton.button.setText("确 认");
        codeInput = (EditText) findViewById(R.id.id_et_yanzhengma);
    }

    private void setListeners() {
        this.titleBar.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YanZhengMaActivity.this.finish();
            }
        });
        // Resets the count before cancelling and rescheduling, so the new run shows "60s" again.
        // This relies on onCreate's startCountdown having already created countdownTimer.
        this.resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownSeconds = 61;
                countdownTimer.cancel();
                startCountdown();
                requestVerifyCode();
            }
        });
        this.submitButton.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(getClass().getName(), "确认");
                // Whitespace-only input counts as empty, and no request is sent for it.
                if (codeInput.getText().toString().trim().equals("")) {
                    ToastUtil.showToast("请输入验证码");
                } else {
                    submitVerifyCode();
                }
            }
        });
    }

    /**
     * Asks the server to send a new code to phoneNumber. The success toast is shown for any HTTP
     * success, whatever the response body says.
     */
    private void requestVerifyCode(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserAccount", phoneNumber);
            HttpRequests.post("https://api.service.example/APIAccount/Verificationcodeforpassword",
                jsonObject.toString(), new RequestCallBack<String>() {

                @Override
                public void onStart() {

                }

                @Override
                public void onLoading(long total, long current, boolean isUploading) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> response) {
                    Log.i("HttpUtil", "onSuccess===" + response.result.toString());
                    ToastUtil.showToast("验证码发送成功，请注意查收。");
                }

                @Override
                public void onFailure(HttpException error, String msg) {
                    Log.i("HttpUtil", "onFailure===" + msg);
                    ToastUtil.showToast("网络获取失败");
                }
            });
        }catch (JSONException exception){
            exception.printStackTrace();
        }
    }

    /**
     * Sends the phone number with the trimmed code. Only a successful HTTP response reaches
     * handleVerifyResult, and transport errors only show a toast.
     */
    private void submitVerifyCode(){
        JSONObject jsonObject = new JSONObject();
        try{
            jsonObject.put("Mobilephone", phoneNumber);
            jsonObject.put("code", codeInput.getText().toString().trim());
            HttpRequests.post("https://api.service.example/APIAccount/Verificationphonecode",
                    jsonObject.toString(), new RequestCallBack<String>() {

                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onLoading(long total, long current, boolean isUploading) {

                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> response) {
                            Log.i("HttpUtil", "onSuccess===" + response.result.toString());
                            handleVerifyResult(response.result.toString());
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            Log.i("HttpUtil", "onFailure===" + msg);
                            ToastUtil.showToast("网络获取失败");
                        }
                    });
        }catch (JSONException exception){
            exception.printStackTrace();
        }
    }

    /**
     * Greys out and disables the resend button, then schedules a tick every 1000 ms starting at 0
     * ms. Each call creates a new Timer, so an earlier one must be cancelled first, as the resend
     * listener does.
     */
    public void startCountdown() {
        this.resendButton.setClickable(false);
        this.resendButton.setBackgroundResource(R.drawable.personal_gray_fillet);
        this.resendButton.setTextColor(Color.parseColor("#FFffffff"));

        countdownTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = Message.obtain();
                msg.what = 291;
                handler.sendMessage(msg);
            }
        };
        countdownTimer = new Timer();
        countdownTimer.schedule(countdownTask, 0, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_activity_yan_zheng_ma);
        initViews();
        setListeners();
        // The countdown starts before phoneNumber is read, but no request can be made until a
        // click. That happens after onCreate returns, so both requests always see the extra's
        // value.
        startCountdown();
        phoneNumber = getIntent().getStringExtra("telephone");
        // Hands the Handler to ButtonStateHelper, whose messages reach the 801 branch.
        ButtonStateHelper.startTimer(handler);
    }

    @Override
    protected void onDestroy() {
        // Drops queued ticks and 801 messages, then stops the task and timer, so nothing updates
        // these views after the activity is gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page tracking is paired here with the start in onResume, under the same page name.
        MobclickAgent.onPageEnd("YanZhengMaActivity");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("YanZhengMaActivity");
        MobclickAgent.onResume(this);
    }
}
