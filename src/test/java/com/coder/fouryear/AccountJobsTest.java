package com.coder.fouryear;

import static org.junit.Assert.assertEquals;

import com.coder.fouryear.activity.LoginActivity;
import com.coder.fouryear.data.UserInfoManager;

import org.junit.Test;

public class AccountJobsTest extends AppTest {

    @Test
    public void logInOpensTheMainScreen() {
        register("13800000001", "secret1");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_user_edit, "13800000001");
        type(login, R.id.login_passwd_edit, "secret1");
        click(login, R.id.login_login_btn);
        waitUntil("main screen", () -> login.isFinishing());
        follow(login, MainActivity.class);
        assertEquals("13800000001", UserInfoManager.getInstance().getPhoneNum());
    }
}
