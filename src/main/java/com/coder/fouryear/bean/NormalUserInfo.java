/*
 * Plain holder for a user's id and nickname; UserInfoManager keeps one for the logged-in user, and
 * new comments take both from it.
 */
package com.coder.fouryear.bean;

/**
 * 用户的编号和昵称
 */
public class NormalUserInfo {
    // 用户编号
    private long userId;
    // 昵称
    private String nickName;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
