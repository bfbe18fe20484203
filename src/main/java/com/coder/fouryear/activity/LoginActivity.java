/*
 * Checks that both fields are filled, remembers the phone number, shows a loading dialog and sends
 * a LoginRequest. The two tagged login events below close the dialog and then either move on to
 * the main screen or show the server's message. The register and forgot-password links open their
 * own screens on top of this one.
 */
package com.coder.fouryear.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.fouryear.MainActivity;
import com.coder.fouryear.R;
import com.coder.fouryear.data.UserInfoManager;
import com.coder.fouryear.net.request.LoginRequest;
import com.coder.fouryear.view.LoadingDialog;

import org.simple.eventbus.Subscriber;

/**
 * Launcher screen: log in with phone number and password. On success the phone number is kept in
 * UserInfoManager (the main screen loads the rest of the profile with it) and the main screen
 * replaces this one.
 */
public class LoginActivity extends BaseActivity {
    private EditText userEdit;
    private EditText passwordEdit;
    private LoadingDialog loadingDialog;
    /**
     * The phone number of the login request in flight; stored only once the login succeeds.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
        userEdit = (EditText) findViewById(R.id.login_user_edit);
        passwordEdit = (EditText) findViewById(R.id.login_passwd_edit);
        loadingDialog = new LoadingDialog(this);

        Button login = (Button) findViewById(R.id.login_login_btn);
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone number is trimmed, but the password is kept exactly as typed, so
                // leading or trailing spaces in a password count.
                String user = userEdit.getText().toString().trim();
                String password = passwordEdit.getText().toString();
                if (user.equals("") || password.equals("")) {
                    Toast.makeText(getApplicationContext(), "手机号和密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The number is saved here rather than read from the field later, because the
                // field can still be edited while the request runs; onLoginSuccess stores this
                // value.
                phone = user;
                // The dialog stays up until one of the two login events dismisses it.
                loadingDialog.show();
                new LoginRequest()
                        .setUserName(user)
                        .setPassword(password)
                        .runRequest();
            }
        });

        TextView register = (TextView) findViewById(R.id.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, RegistActivity.class));
            }
        });

        TextView forget = (TextView) findViewById(R.id.forget_password);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ForgetPasswordActivity.class));
            }
        });
    }

    @Subscriber(tag = "Login_LoginSuccess")
    public void onLoginSuccess(String message) {
        loadingDialog.dismiss();
        UserInfoManager.getInstance().setPhoneNum(phone);
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        // Finishing after starting the main screen takes the login screen off the back stack, so
        // Back from the main screen does not return here.
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Subscriber(tag = "Login_LoginFailed")
    public void onLoginFailed(String message) {
        // On failure the fields keep their contents, so the user can correct them and try again.
        loadingDialog.dismiss();
        Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
    }
}
