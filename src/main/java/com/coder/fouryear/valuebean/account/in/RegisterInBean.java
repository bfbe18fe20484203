/*
 * Carries a registration request: the phone number, the code sent to it, the random string and the
 * password.
 */
package com.coder.fouryear.valuebean.account.in;

import java.io.Serializable;

/**
 * 功能：注册的输入对象，password是用randomStr加密后的密码
 */
public class RegisterInBean implements Serializable {

    /**
     * Fixes the version that Java serialization checks when it reads an instance back.
     */
    private static final long serialVersionUID = -4127853960129475318L;

    private String mobilePhoneNum;

    // 短信验证码
    private String verifyCode;

    /**
     * Travels in the same object as password, which the class comment says was encrypted with it,
     * so the two must come from the same step.
     */
    private String randomStr;

    private String password;

    public String getMobilePhoneNum() {
        return mobilePhoneNum;
    }

    public void setMobilePhoneNum(String mobilePhoneNum) {
        this.mobilePhoneNum = mobilePhoneNum;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getRandomStr() {
        return randomStr;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
