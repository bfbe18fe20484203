/*
 * Second step of a password reset: it sends an SMS code to the phone number held by
 * UserInfoManager, takes the code the user types, and asks the server to verify it. Results come
 * back as bus events tagged for success or failure. Success opens PasswordBack3 and closes this
 * screen; failure only shows a toast. A 60-second TimeCount locks the code button between requests
 * and is cancelled either on success or in onDestroy.
 */
package com.coder.fouryear.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.coder.fouryear.R;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.request.GetSMSCodeRequest;
import com.coder.fouryear.net.request.VerifyMobileCode;

import org.simple.eventbus.Subscriber;

public class PasswordBack2 extends BaseActivity {
    /**
     * Countdown that locks the code button. It is set to null once verification succeeds, which is
     * why onDestroy checks for null before cancelling.
     */
    private TimeCount time;
    private EditText codeEdit;
    

    private Button getCodeButton, confirmButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_back2);
        codeEdit = (EditText) findViewById(R.id.code);
        // 60000 ms in total with 1000 ms ticks gives one label update per second until onFinish
        // restores the button.
        time = new TimeCount(60000, 1000);
        getCodeButton = (Button) findViewById(R.id.btn_pass2_getVerificationCode);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown starts whatever the request's outcome, and nothing here stops it
                // on a send failure.
                time.start();
                GetSMSCodeRequest request = new GetSMSCodeRequest();
                request.setMobileNum(UserInfoManager.getInstance().getPhoneNum());
                request.runRequest();
            }
        });

        confirmButton = (Button) findViewById(R.id.btn_pass2_apply);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VerifyMobileCode request = new VerifyMobileCode();
                // The code is sent exactly as typed, empty included, and no local check is made.
                request.setMobile(UserInfoManager.getInstance().getPhoneNum()).
                        setCode(codeEdit.getText().toString()).runRequest();
            }
        });

    }
    @Subscriber(tag = "VerfyMobileCodeSuccess")
    public void onRefyCodeSuccess(String s) {
        Intent intent = new Intent();
        intent.setClass(this, PasswordBack3.class);
        this.startActivity(intent);
        // Cancelling before finish stops further onTick calls on the button. Clearing the field
        // tells onDestroy there is nothing left to cancel.
        time.cancel();
        time = null;
        finish();
    }

    @Override
    protected void onDestroy() {
        // A countdown still running would go on updating this screen's button.
        if (time != null) {
            time.cancel();
        }
        super.onDestroy();
    }
    @Subscriber(tag = "refiCodeFail")
    public void onRefyCodeFail(String s) {
        // Only a toast is shown. A running countdown keeps going, so a new code can't be requested
        // until it ends.
        Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
    }

    /* 定义一个倒计时的内部类 */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }
        @Override
        public void onFinish() {// 计时完毕时触发
            getCodeButton.setText("获取验证码");
            getCodeButton.setClickable(true);
        }
        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
        	// The button is made unclickable on every tick, and onFinish is the only place that
        	// makes it clickable again.
        	getCodeButton.setClickable(false);
            // Integer division drops the fraction, so 59400 ms left shows "59s".
            getCodeButton.setText(millisUntilFinished / 1000 + "s");
        }
    }
    
}
