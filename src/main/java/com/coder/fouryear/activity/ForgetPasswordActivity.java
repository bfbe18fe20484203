/*
 * First step of password recovery: the user enters a phone number, and a GetPersonInfoRequest is
 * sent for it. The answer arrives as tagged events. On success the activity moves on to
 * PasswordBack2 only if UserInfoManager now holds a phone number, and otherwise reports that the
 * number is not registered.
 */
package com.coder.fouryear.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.coder.fouryear.R;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.request.GetPersonInfoRequest;

import org.simple.eventbus.Subscriber;

/**
 * 忘记密码第一个界面
 */
public class ForgetPasswordActivity extends BaseActivity {
    EditText phoneEdit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.password_back1);
        phoneEdit = (EditText)findViewById(R.id.editText);
        Button nextButton = (Button) findViewById(R.id.btn_pass1_passwordBack);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only an exactly empty string is rejected; input made of spaces still sends a
                // request.
                if(phoneEdit.getText().toString().equals("")){
                    Toast.makeText(getApplicationContext(),"不能为空",Toast.LENGTH_SHORT).show();
                }
                else{
                    // Nothing is returned here; the outcome comes only through the two subscriber
                    // methods below.
                    new GetPersonInfoRequest()
                            .setMobilePhone(phoneEdit.getText().toString())
                            .setRequestType(3)
                            .runRequest();
                }
            }
        });
    }


    @Subscriber(tag = "GetPersonInfoPSW_Success")
    public void getInfoSuccess(String status){
        // Decides from the phone number stored in UserInfoManager, not from the status string; a
        // null or empty number counts as unregistered.
        if(UserInfoManager.getInstance().getPhoneNum() != null && !UserInfoManager.getInstance().getPhoneNum().equals("")){
            Intent intent = new Intent();
            intent.setClass(this,PasswordBack2.class);
            startActivity(intent);
            // finish removes this screen, so going back from PasswordBack2 does not return to it.
            finish();
        }else {
            Toast.makeText(getApplicationContext(),"该手机号未注册",Toast.LENGTH_SHORT).show();
        }
    }

    @Subscriber(tag = "GetPersonInfoPSW_Fail")
    public void getInfoFail(String status){
        // The status string from the failure event is shown as it is.
        Toast.makeText(getApplicationContext(),status,Toast.LENGTH_SHORT).show();
    }
}
