/*
 * Carries a password change for one user: the user's id, the current password and the replacement.
 */
package com.coder.fouryear.valuebean.account.in;

import java.io.Serializable;

/**
 * 功能：修改密码的输入对象，两个密码都是用用户的randomStr加密后的
 */
public class NewPasswordInBean implements Serializable {

    /**
     * Fixes the version that Java serialization checks, so stored instances stay readable across
     * edits.
     */
    private static final long serialVersionUID = 6502318847741953260L;

    /**
     * A long, so a user who was never set reads as 0, not null.
     */
    private long userId;

    // 旧密码
    private String password;

    private String newPassword;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getNewPassword() {
        return newPassword;
    }

    public void setNewPassword(String newPassword) {
        this.newPassword = newPassword;
    }
}
