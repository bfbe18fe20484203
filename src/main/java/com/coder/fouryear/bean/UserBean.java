/*
 * Plain holder for another user's profile. Each field is set through its setter, nothing is
 * checked or derived, and fields stay zero or null until they are filled.
 */
package com.coder.fouryear.bean;

/**
 * 其他用户的个人信息，由NormalGetPersonInfoResponse填充
 */
public class UserBean {
    // 用户编号
    private long userId;
    // 昵称
    private String userName;
    // 学校
    private String campus;
    // 电子邮箱
    private String email;
    // 省编码
    private String province;
    // 市编码
    private String city;
    // 头像
    private String avatar;

    /**
     * The id is a long, the same type NormalUserInfo and the post lists use for user ids.
     */
    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCampus() {
        return campus;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
