/*
 * Registers a user with a mobile number, an SMS code and a password, and keeps a 60-second wait
 * between code requests. A code request first checks the number's format and then looks up the
 * person's info. The failure event is taken to mean the number is not registered, so it sends the
 * SMS code and stores the request time in the account_tag preferences. A success that leaves a
 * known phone number reports the number as already registered. checkCodeGetTime turns the stored
 * time into a countdown on the code button, so the wait still holds when the screen is reopened;
 * isCounting and timer are shared by every path that starts or stops it.
 */
package com.coder.fouryear.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.fouryear.R;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.request.GetPersonInfoRequest;
import com.coder.fouryear.net.request.GetSMSCodeRequest;
import com.coder.fouryear.net.request.RegisterRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.simple.eventbus.Subscriber;

public class RegistActivity extends BaseActivity {

    private TextView codeButton;
    private EditText mobileNum;
    private EditText code;
    private EditText password;
    private CountDownTimer timer;
    /**
     * True while a countdown runs; it blocks new code requests and a second timer.
     */
    private boolean isCounting;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);

        isCounting = false;

        mobileNum = (EditText) findViewById(R.id.register_user_edit);
        code = (EditText) findViewById(R.id.register_passwd_code);
        password = (EditText) findViewById(R.id.register_passwd_edit);
        codeButton = (TextView) findViewById(R.id.textView3);

        // Resumes the countdown from an earlier code request made less than 60 seconds ago.
        checkCodeGetTime();
    }


    public void onOldUserClick(View view) {
            finish();
    }

    public void onRegisterClick(View view)  {

        // getText().toString() never returns null, so these checks come down to all three fields
        // being non-empty.
        if(mobileNum.getText().toString() != null && code.getText().toString() != null && password.getText().toString() != null
           && !mobileNum.getText().toString().equals("") && !code.getText().toString().equals("") && !password.getText().toString().equals(""))
        {
            RegisterRequest rq = new RegisterRequest();
            rq.setPhoneNum(mobileNum.getText().toString()).setCode(code.getText().toString()).setPassword(password.getText().toString());

            // The screen closes whether or not the request could be started; the result events
            // arrive later.
            if(!rq.runRequest()){
                Toast.makeText(this, "请求错误", Toast.LENGTH_SHORT).show();
            }
            finish();
        }else{
            Toast.makeText(this, "注册内容不能有空!", Toast.LENGTH_SHORT).show();
        }

    }

    public void onSendSmsClick(View view) {
        if(isCounting)
            return;

        if(!checkCodeGetTime()) {
            return;
        }


        if (mobileNum == null || mobileNum.getText().toString().equals("")) {
            Toast.makeText(this, "请先填写手机号码", Toast.LENGTH_SHORT).show();
            return;
        }
        String tmpPhone = mobileNum.getText().toString();
        // Accepts exactly 11 digits that start with 13, 14, 15, 17 or 18; any other input clears
        // the field.
        Pattern phoneNum = Pattern.compile("^((14[0-9])|(13[0-9])|(15[0-9])|(18[0-9])|(17[0-9]))\\d{8}$");
        Matcher m = phoneNum.matcher(tmpPhone);
        boolean b = m.matches();
        if (!b) {
            mobileNum.setText("");
            Toast.makeText(this,"请正确填写手机号码",Toast.LENGTH_SHORT).show();
        }
        else {
            // The code itself is not sent here but from getInfoFail.
            new GetPersonInfoRequest()
                    .setMobilePhone(mobileNum.getText().toString())
                    .setRequestType(3)
                    .runRequest();
        }

    }

    /**
     * Returns true when no request time is stored or more than 60 seconds have passed, and cancels
     * any timer in that case. Otherwise it starts a countdown for the seconds left, unless one is
     * already running, and returns false. For example, a request 45 seconds ago gives 60 - 45 = 15
     * and a 15-second timer; at exactly 60 seconds secondsLeft is 0, so a zero-length timer starts
     * and resets the button at once.
     */
    public boolean checkCodeGetTime() {

        SharedPreferences sharedPreferences = getSharedPreferences("account_tag", Context.MODE_PRIVATE);

        long lastTime = sharedPreferences.getLong("last_code_time",0);

        if(lastTime == 0) {
            return true;
        }

        long now = System.currentTimeMillis();

        long secondsLeft = 60 - (now-lastTime)/1000;
        if(secondsLeft < 0) {
            isCounting = false;
            if(timer != null) {
                timer.cancel();
            }
            return true;
        }
        if(isCounting) {
            return false;
        }
        timer = new CountDownTimer(secondsLeft * 1000L,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left, so 14999 ms displays 14.
                setCodeHint(""+millisUntilFinished/1000L);
            }

            @Override
            public void onFinish() {
                resetGetCode();
                isCounting = false;
            }
        };

        timer.start();
        isCounting = true;
        return false;
    }

    private void setCodeHint(String time) {
        codeButton.setBackgroundColor(Color.parseColor("#AAAAAA"));
        codeButton.setTextColor(Color.parseColor("#ffffff"));
        codeButton.setText(time+"s"+"后重新发送");
    }
    private void resetGetCode() {
        codeButton.setTextColor(Color.parseColor("#78E4A9"));
        codeButton.setText("获取短信验证码");
    }

    @Subscriber(tag = "Register_GetCodeSuccess")
    public void onSendSmsOk(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        // When a countdown already runs, such as one started by getInfoFail, only the message is
        // shown; otherwise a full 60-second countdown starts.
        if(isCounting)
            return;
        timer = new CountDownTimer(60000,1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setCodeHint(""+millisUntilFinished/1000);
            }
            @Override
            public void onFinish() {
                resetGetCode();
                isCounting = false;
            }
        };

        timer.start();
        isCounting = true;
    }

    @Subscriber(tag = "Register_GetCodeFail")
    public void onSendSmsFailed(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();

        SharedPreferences sharedPreferences = this.getSharedPreferences("account_tag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();

        // Clearing the time, and stopping a countdown already started, lets the user retry at once.
        editor.putLong("last_code_time", 0L);
        editor.commit();
        if (timer != null) {
            timer.cancel();
        }
        isCounting = false;
        resetGetCode();

        // With the stored time cleared, this returns true at once and starts no timer.
        checkCodeGetTime();
    }

    @Subscriber(tag = "Register_RegisterSuccess")
    public void onRegisterSuccess(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }
    @Subscriber(tag = "Register_RegisterFailed")
    public void onRegisterFailed(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Subscriber(tag = "GetPersonInfoPSW_Success")
    public void getInfoSuccess(String status) {
        // A phone number held by UserInfoManager after the lookup is taken to mean the number is
        // already registered.
        if(UserInfoManager.getInstance().getPhoneNum() != null && !UserInfoManager.getInstance().getPhoneNum().equals(""))
        {
            Toast.makeText(getApplicationContext(), "该手机号已注册", Toast.LENGTH_SHORT).show();
        }
    }
    @Subscriber(tag = "GetPersonInfoPSW_Fail")
    public void getInfoFail(String status) {
        GetSMSCodeRequest request = new GetSMSCodeRequest()
                .setMobileNum(mobileNum.getText().toString());
        request.runRequest();
        Toast.makeText(this, "sendSMS", Toast.LENGTH_SHORT).show();
        SharedPreferences sharedPreferences = this.getSharedPreferences("account_tag", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the request time from which checkCodeGetTime counts the 60 seconds, then starts
        // the countdown.
        editor.putLong("last_code_time", System.currentTimeMillis());
        editor.commit();
        checkCodeGetTime();
    }


}
