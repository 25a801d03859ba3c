/*
 * Drives a phone-number registration screen that requests an SMS code, counts down on the code
 * button, then checks the code and opens SettingPassActivity with the number. onClick validates
 * input and starts one of two JSON POSTs, and each reply handler parses the body and updates the
 * UI. A Timer thread posts what=291 ticks each second to the shared MessageHandler, which changes
 * views only on the main thread. The same handler is passed to ButtonStateHelper.startTimer, and
 * its what=801 branch refreshes the register button from the two inputs. initViews must run before
 * setListeners, and onDestroy clears the handler and both timers.
 */
package com.drabetra.personal.register;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrira.common.util.ButtonStateHelper;
import com.jalrira.common.util.NetworkUtils;
import com.jalrira.common.util.ToastUtil;
import com.jalrira.common.base.BaseActivity;
import com.jalrira.common.base.AppContext;
import com.jalrira.network.HttpRequests;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabetra.personal.R;
import com.umeng.analytics.MobclickAgent;
import com.lorredor.keephealth.ui.view.CommonActivityTopView;
import com.lorredor.keephealth.ui.view.CommonButton;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册界面
 */

public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Page name passed to MobclickAgent.onPageStart in onResume and onPageEnd in onPause, so the
     * two calls pair up.
     */
    private final String tag = "RegisterActivity";

    // 顶部条
    private CommonActivityTopView topView;
    // 返回按钮
    private ImageButton backButton;
    // 获取验证码
    private Button getCodeButton;
    // 注册按钮
    private CommonButton registerButton;
    // 注册协议点击
    private TextView protocolText;
    // 手机号码输入框
    private EditText phoneInput;
    // 验证码输入框
    private EditText codeInput;
    // 验证码删除按钮
    private ImageButton clearPassButton;
    // 手机号删除按钮
    private ImageButton clearPhoneButton;
    /**
     * Built anew in each startCountdown, because a cancelled java.util.Timer cannot schedule
     * again; resetCodeButton and stopCountdownTask cancel it.
     */
    private Timer timer;
    // 处理倒计时与按钮状态消息
    private MessageHandler mHandler = new MessageHandler(this);
    /**
     * The running tick task; stopCountdownTask cancels it and sets it to null.
     */
    private TimerTask task;

    private void requestSmsCode() {
        try {
            if (!NetworkUtils.isNetworkAvailable(AppContext.getContext())) {
                getCodeButton.setEnabled(true);
            }
            // The body holds one key, UserAccount, with the trimmed phone number.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("UserAccount", phoneInput.getText().toString()
                    .trim());
            HttpRequests.post("https://api.register.example/APIAccount/GetVerificationcode", jsonObject.toString(),
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                        }

                        // onClick disabled the button before this request, and no countdown starts
                        // on failure, so it is enabled again here.
                        @Override
                        public void onFailure(HttpException error,
                                String errorMsg) {
                            Log.i("HttpUtil", "onFailure===" + errorMsg);
                            ToastUtil.showToast("网络获取失败");
                            getCodeButton.setEnabled(true);

                        }

                        @Override
                        public void onLoading(long total, long current,
                                boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> msg) {
                            Log.i("HttpUtil", "onSuccess===" + msg.result.toString());
                            // msg.result is the response body; a MobileExist of false is what
                            // starts the countdown.
                            handleMobileExistResult(msg.result.toString());

                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the trimmed phone under Mobilephone and the trimmed code under code; the reply goes to
     * handleVerifyResult.
     */
    private void requestVerifyCode() {
        try {
            JSONObject jsonRequestVerifyCode = new JSONObject();

            jsonRequestVerifyCode.put("Mobilephone", phoneInput.getText().toString()
                    .trim());
            jsonRequestVerifyCode.put("code", codeInput.getText().toString()
                    .trim());
            HttpRequests.post("https://api.register.example/APIAccount/Verificationphonecode", jsonRequestVerifyCode.toString(),
                    new RequestCallBack<String>() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onFailure(HttpException error,
                                String errorMsg) {
                            Log.i("HttpUtil", "onFailure===" + errorMsg);
                            ToastUtil.showToast("网络获取失败");

                        }

                        @Override
                        public void onLoading(long total, long current,
                                boolean isUploading) {
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> msg) {
                            Log.i("HttpUtil", "onSuccess===" + msg.result.toString());
                            handleVerifyResult(msg.result.toString());

                        }

                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads Data.verificationstatus and compares it with "Success", case-sensitive. Any other
     * value shows a wrong-code toast. A body without Data or that key throws JSONException, which
     * is only logged, with no toast.
     */
    private void handleVerifyResult(String msg) {
        try {
            JSONObject reply = new JSONObject(msg);
            String verifyStatus = reply.getJSONObject("Data").getString(
                    "verificationstatus");
            if (verifyStatus.equals("Success")) {
                Intent intent = new Intent();
                intent.setClass(RegisterActivity.this, SettingPassActivity.class);
                intent.putExtra("telephone", phoneInput.getText().toString().trim());
                // The analytics event is recorded before navigation, and this activity is not
                // finished, so Back from the next screen returns here.
                MobclickAgent.onEvent(RegisterActivity.this, "event_1");
                startActivity(intent);
                
            } else {
                ToastUtil.showToast("验证码错误");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private void handleMobileExistResult(String msg) {
        try {
            JSONObject reply = new JSONObject(msg);
            // Data.MobileExist true means the number is already registered. False means a code was
            // sent and the countdown starts. A reply without these keys counts as a failed request.
            boolean exists = reply.getJSONObject("Data").getBoolean("MobileExist");

            if (exists) {
                ToastUtil.showToast("该用户已存在,请直接登录或选择其他手机号码进行注册。");
                getCodeButton.setEnabled(true);
            } else {
                // onClick already disabled the button; startCountdown keeps it disabled, greys it
                // and schedules the ticks.
                startCountdown();
                ToastUtil.showToast("验证码发送成功，请注意查收。");
            }
        } catch (JSONException e) {
            // Reached for an unparsable body or a missing Data or MobileExist, so the button is
            // enabled again for a retry.
            e.printStackTrace();
            ToastUtil.showToast("网络获取失败");
            getCodeButton.setEnabled(true);
        }

    }

    /**
     * Starts at 61 because tickCountdown decrements before showing, so the first tick shows "60s". The
     * 61st tick reaches 0 and the button is restored at once, so "0s" is replaced in the same
     * message.
     */
    private int time = 61;

    /**
     * Called only from MessageHandler on the main thread, because the TimerTask runs on the
     * Timer's own thread, where views must not be touched.
     */
    private void tickCountdown() {
        getCodeButton.setText(--time + "s");
    }

    /**
     * 倒计时结束，恢复获取验证码按钮
     */
    private void resetCodeButton() {
        // Stops further ticks; time goes back to 61 so the next startCountdown shows "60s" first
        // again.
        timer.cancel();
        time = 61;
        getCodeButton.setEnabled(true);
        getCodeButton.setBackgroundResource(R.drawable.cicle_green);
        getCodeButton.setTextColor(Color.parseColor("#FF00abb0"));
        getCodeButton.setText("重新获取");
    }

    /**
     * Schedules with delay 0 and period 1000 ms, so the first tick arrives at once showing "60s".
     * After 61 ticks, about 60 seconds, time is 0 and the handler calls resetCodeButton.
     */
    public void startCountdown() {
        getCodeButton.setEnabled(false);
        getCodeButton.setBackgroundResource(R.drawable.bt_cicle_gray);
        getCodeButton.setTextColor(Color.parseColor("#ffffffff"));
        task = new TimerTask() {
            @Override
            public void run() {
                // Message.obtain takes a pooled message; 291 marks a countdown tick for
                // MessageHandler.
                Message message = Message.obtain();
                message.what = 291;
                mHandler.sendMessage(message);
            }
        };
        timer = new Timer();
        timer.schedule(task, 0, 1000);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only emptiness and a length of 11 after trimming are checked, not the characters
        // themselves.
        if (id == R.id.id_ibt_yanzhengma) {
            if (phoneInput.getText().toString().trim().equals("")) {
                ToastUtil.showToast("请输入手机号");
            } else if (phoneInput.getText().toString().trim().length() != 11) {
                ToastUtil.showToast("请输入正确的手机号");
            } else {
                // Disabled before the request so repeated taps cannot send several requests. The
                // "mobile exists" reply and a failed request enable it again.
                getCodeButton.setEnabled(false);
                requestSmsCode();
            }
        } else if (id == R.id.id_bt_common) {
            // Here emptiness is tested before trimming: "   " is not "", but its trimmed length 0
            // is not 11, so the user sees the "enter a correct number" toast.
            if (phoneInput.getText().toString().equals("")) {
                ToastUtil.showToast("请输入手机号");
            } else if (phoneInput.getText().toString().trim().length() != 11) {
                ToastUtil.showToast("请输入正确的手机号");
            } else if (codeInput.getText().toString().trim().equals("")) {
                ToastUtil.showToast("请输入验证码");
            } else {
                requestVerifyCode();
            }
        } else if (id == R.id.id_tv_tongyixieyi) {
            Intent intent = new Intent();
            intent.setClass(RegisterActivity.this, RegisterProtocolActivity.class);
            startActivity(intent);
        }

    }

    /**
     * Uses the fields set by initViews, so it must run after it. The register click arrives on
     * registerButton.button, whose id onClick matches as id_bt_common.
     */
    private void setListeners() {
        getCodeButton.setOnClickListener(this);
        registerButton.button.setOnClickListener(this);
        protocolText.setOnClickListener(this);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearPassButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                codeInput.setText("");

            }
        });
        clearPhoneButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phoneInput.setText("");

            }
        });
        // Both watchers show a clear button only while its field has text; INVISIBLE keeps the
        // button's layout space.
        codeInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!codeInput.getText().toString().equals("")) {
                    clearPassButton.setVisibility(View.VISIBLE);
                } else {
                    clearPassButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!phoneInput.getText().toString().equals("")) {
                    clearPhoneButton.setVisibility(View.VISIBLE);
                } else {
                    clearPhoneButton.setVisibility(View.INVISIBLE);
                }

            }
        });

    }

    /**
     * The back button is looked up inside topView, not the whole layout. getCodeButton uses
     * id_ibt_yanzhengma, the id that onClick tests for the code request.
     */
    private void initViews() {
        topView = (CommonActivityTopView) findViewById(R.id.id_CommonActivityTopView);
        topView.setTitle("注册");
        backButton = (ImageButton) topView.findViewById(R.id.id_ibt_back);
        registerButton = (CommonButton) findViewById(R.id.id_bt_register);
        registerButton.setTitle("注 册");
        protocolText = (TextView) findViewById(R.id.id_tv_tongyixieyi);
        phoneInput = (EditText) findViewById(R.id.id_et_telephone);
        codeInput = (EditText) findViewById(R.id.id_et_yanzhengma);
        clearPassButton = (ImageButton) findViewById(R.id.id_ibt_clearPass);
        clearPhoneButton = (ImageButton) findViewById(R.id.id_ibt_clearPhone);
        getCodeButton = (Button) findViewById(R.id.id_ibt_yanzhengma);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_activity_register);
        initViews();
        setListeners();
        // Passes the handler to ButtonStateHelper; the handler's what=801 branch refreshes the
        // register button from the phone and code inputs.
        ButtonStateHelper.startTimer(mHandler);
    }


    /**
     * Pending messages are removed and both timers are stopped before super.onDestroy, so no
     * queued tick or 801 message reaches this activity's views after it is destroyed.
     */
    @Override
    protected void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        stopCountdownTask();
        ButtonStateHelper.stopTimer();
        super.onDestroy();
    }

    /**
     * 停止倒计时任务
     */
    private void stopCountdownTask() {
        // Both checks allow for a countdown that never started, when task and timer are still
        // null.
        if (task != null) {
            task.cancel();
            task = null;
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(tag);
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(tag);
        MobclickAgent.onResume(this);
    }

    /**
     * 静态内部类，以弱引用持有Activity
     */
    public static class MessageHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while timer messages are still queued;
         * once it is gone, handleMessage drops every message.
         */
        private final WeakReference<RegisterActivity> mActivity;

        MessageHandler(RegisterActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            RegisterActivity activity = mActivity.get();
            if (activity != null) {
                if (msg.what == 291) {
                    activity.tickCountdown();
                }
                // This runs after every message, not only 291. It fires once tickCountdown has counted
                // time down to 0, and it stops the timer and restores the button.
                if (activity.time <= 0) {
                    activity.resetCodeButton();
                }
                // Checked on its own, apart from the 291 branch, so both message kinds go through
                // the same time check before this branch runs.
                if (msg.what == 801) {
                    ButtonStateHelper.updateButtonState(new EditText[]{activity.phoneInput, activity.codeInput},
                            activity.registerButton.button);
                }
            }
        }
    }
}
