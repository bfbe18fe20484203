package com.coder.fouryear;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.coder.fouryear.activity.ForgetPasswordActivity;
import com.coder.fouryear.activity.LoginActivity;
import com.coder.fouryear.activity.PasswordBack2;
import com.coder.fouryear.activity.PasswordBack3;
import com.coder.fouryear.activity.PasswordModify;
import com.coder.fouryear.activity.PersonalInfoSettingActivity;
import com.coder.fouryear.activity.RegistActivity;
import com.coder.fouryear.activity.SettingRootActivity;
import com.coder.fouryear.data.UserInfoManager;

import org.junit.Test;

import java.time.Duration;

public class AccountJobsTest extends AppTest {

    @Test
    public void logInOpensTheMainScreen() {
        // The account is created through the app's own requests, so password secret1 exists before
        // the login screen opens.
        register("13800000001", "secret1");
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.login_user_edit, "13800000001");
        type(login, R.id.login_passwd_edit, "secret1");
        click(login, R.id.login_login_btn);
        // The login reply comes from a network thread, so the test idles the looper until the
        // screen finishes itself.
        waitUntil("main screen", () -> login.isFinishing());
        MainActivity main = follow(login, MainActivity.class);
        // UserInfoManager already holds the phone number here, before the profile request that
        // follows has been answered.
        assertEquals("13800000001", UserInfoManager.getInstance().getPhoneNum());
        // the profile request fills in the user; the profile is still empty, so it must be completed
        waitUntil("profile screen", () -> shadowOf(main).peekNextStartedActivity() != null);
        follow(main, PersonalInfoSettingActivity.class);
        assertEquals(1, UserInfoManager.getInstance().getNormalUserInfo().getUserId());
    }

    @Test
    public void logInRefusesWrongPasswordAndEmptyFields() {
        register("13800000001", "secret1");
        LoginActivity login = open(LoginActivity.class);
        // An empty password is the first refused case, and the same screen is reused for the
        // wrong-password attempt.
        logIn(login, "13800000001", "");
        waitForToast("手机号和密码不能为空");
        logIn(login, "13800000001", "wrong1");
        waitForToast("密码错误");
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerWithSmsCodeThenLogIn() {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.register);
        RegistActivity reg = follow(login, RegistActivity.class);
        type(reg, R.id.register_user_edit, "13800000002");
        // The SMS and register buttons are found by their text because clickText looks them up
        // that way.
        clickText(reg, "获取短信验证码");
        waitForToast("发送成功");
        type(reg, R.id.register_passwd_code, smsCode("13800000002"));
        type(reg, R.id.register_passwd_edit, "secret2");
        clickText(reg, "注册");
        waitForToast("注册成功");
        assertTrue(reg.isFinishing());
        // The login screen opened at the start is still alive after registration finishes, so it
        // is reused.
        logIn(login, "13800000002", "secret2");
        waitUntil("main screen", () -> login.isFinishing());
    }

    @Test
    public void registerRefusesRegisteredPhoneAndWrongCode() {
        register("13800000001", "secret1");
        RegistActivity reg = open(RegistActivity.class);
        type(reg, R.id.register_user_edit, "13800000001");
        clickText(reg, "获取短信验证码");
        waitForToast("该手机号已注册");
        // A fresh screen gives the second case empty fields.
        reg = open(RegistActivity.class);
        type(reg, R.id.register_user_edit, "13800000003");
        // No code was ever sent to this number, so this code is refused.
        type(reg, R.id.register_passwd_code, "000000");
        type(reg, R.id.register_passwd_edit, "secret3");
        clickText(reg, "注册");
        waitForToast("验证码错误");
    }

    @Test
    public void recoverPasswordBySmsCode() {
        register("13800000001", "secret1");
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.forget_password);
        ForgetPasswordActivity forget = follow(login, ForgetPasswordActivity.class);
        type(forget, R.id.editText, "13800000001");
        click(forget, R.id.btn_pass1_passwordBack);
        waitUntil("code screen", () -> forget.isFinishing());
        PasswordBack2 back2 = follow(forget, PasswordBack2.class);
        // The code already sent is remembered, so the wait below proves the button sent a new one.
        String used = smsCode("13800000001");
        click(back2, R.id.btn_pass2_getVerificationCode);
        waitUntil("new code", () -> !smsCode("13800000001").equals(used));
        // A wrong code must be refused before the real one is accepted on the same screen.
        type(back2, R.id.code, "000000");
        click(back2, R.id.btn_pass2_apply);
        waitForToast("验证码错误");
        type(back2, R.id.code, smsCode("13800000001"));
        click(back2, R.id.btn_pass2_apply);
        waitUntil("new password screen", () -> back2.isFinishing());
        PasswordBack3 back3 = follow(back2, PasswordBack3.class);
        type(back3, R.id.psw, "secret9");
        type(back3, R.id.pswAgain, "secret9");
        click(back3, R.id.sure);
        waitForToast("密码重置成功");
        // After the reset, the old password must fail and the new one must succeed.
        logIn(login, "13800000001", "secret1");
        waitForToast("密码错误");
        logIn(login, "13800000001", "secret9");
        waitUntil("main screen", () -> login.isFinishing());
    }

    @Test
    public void changePasswordInSettings() {
        // signedIn registers with secret1, which is why secret1 is the old password here.
        signedIn("13800000001", "小明");
        SettingRootActivity settings = open(SettingRootActivity.class);
        clickSettingsRow(settings, "修改密码");
        PasswordModify modify = follow(settings, PasswordModify.class);
        type(modify, R.id.et_pwdOld, "secret1");
        type(modify, R.id.et_pwdNew, "secret2");
        type(modify, R.id.et_pwdNewRep, "secret3");
        click(modify, R.id.bt_pwdMdfSure);
        waitForToast("两次输入密码不同！");
        // A mismatch clears the new-password field, so both fields are typed again.
        assertEquals("", text(modify, R.id.et_pwdNew));
        type(modify, R.id.et_pwdNew, "secret1");
        type(modify, R.id.et_pwdNewRep, "secret1");
        click(modify, R.id.bt_pwdMdfSure);
        waitForToast("新旧密码相同！");
        type(modify, R.id.et_pwdNew, "secret2");
        type(modify, R.id.et_pwdNewRep, "secret2");
        click(modify, R.id.bt_pwdMdfSure);
        waitForToast("修改密码成功");
        assertTrue(modify.isFinishing());
        // A fresh login with the new password shows that the server changed it.
        LoginActivity login = open(LoginActivity.class);
        logIn(login, "13800000001", "secret2");
        waitUntil("main screen", () -> login.isFinishing());
    }

    @Test
    public void logOutFromSettings() {
        signedIn("13800000001", "小明");
        // The main screen is opened first so the test can check that logging out finishes it too,
        // not only the settings screen.
        MainActivity main = open(MainActivity.class);
        SettingRootActivity settings = open(SettingRootActivity.class);
        clickSettingsRow(settings, "退出登录");
        follow(settings, LoginActivity.class);
        // Idling runs the finishes posted after the row click before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.isFinishing() && main.isFinishing());
        assertNull(UserInfoManager.getInstance().getPhoneNum());
    }

    @Test
    public void doubleBackOnMainScreenExits() {
        MainActivity main = open(MainActivity.class);
        // A second open screen checks that the exiting back press finishes every screen, not only
        // the main one.
        Activity other = open(LoginActivity.class);
        back(main);
        waitForToast("再按一次返回键，退出软件！");
        // Two idle seconds let the exit window lapse, so the next press counts as a first press
        // again; the press after that falls inside the window and exits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        back(main);
        assertFalse(main.isFinishing());
        back(main);
        assertTrue(main.isFinishing() && other.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // resets the static window
    }

    /**
     * Types both fields and clicks, without waiting; callers wait for a toast or for the screen to
     * finish.
     */
    private static void logIn(LoginActivity login, String phone, String password) {
        type(login, R.id.login_user_edit, phone);
        type(login, R.id.login_passwd_edit, password);
        click(login, R.id.login_login_btn);
    }

    /**
     * Only a key-down event is dispatched, and that is all the screens react to here.
     */
    private static void back(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    /** Clicks the clickable view showing text (for views the layout gives no id). */
    private static void clickText(Activity a, String text) {
        // If performClick returns false, the assertion fails with the text as its message; if no
        // view matches, find returns null and the call throws.
        assertTrue(text, find(a.getWindow().getDecorView(), text).performClick());
    }

    /**
     * A depth-first search that returns the first clickable TextView whose whole text equals text,
     * in child order; buttons count because they are TextViews.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && v.isClickable()
                && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
