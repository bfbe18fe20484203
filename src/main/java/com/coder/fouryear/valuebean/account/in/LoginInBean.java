/*
 * Carries the phone number and password that a login request sends, with unchecked getters and
 * setters.
 */
package com.coder.fouryear.valuebean.account.in;

import java.io.Serializable;

/**
 * 功能：登录的输入对象，密码按输入原样发送
 */
public class LoginInBean implements Serializable {

    /**
     * Fixes the version that Java serialization checks when it reads an instance back, so that a
     * change to the fields does not by itself break stored objects.
     */
    private static final long serialVersionUID = 3216549873210654987L;

    private String mobilePhoneNum;

    private String password;

    public String getMobilePhoneNum() {
        return mobilePhoneNum;
    }

    public void setMobilePhoneNum(String mobilePhoneNum) {
        this.mobilePhoneNum = mobilePhoneNum;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
