/*
 * Holds the profile details kept for a publisher: display name, avatar, mail account, province and
 * city codes, school and major. Getters and setters store and return values with no checks or
 * conversion, so any field that was never set is null.
 */
package com.coder.fouryear.valuebean.account.out;

import java.io.Serializable;

/**
 * 功能：获取发布者个人信息的输出对象
 */
public class GetPublisherInfoOutBean implements Serializable {

    /**
     * Fixes the version that Java serialization checks, so stored instances stay readable after
     * edits.
     */
    private static final long serialVersionUID = 8843615520719384026L;

    private String nickName;

    /**
     * Held as text.
     */
    private String avatar;

    private String mailAccount;

    // 省编码
    private String province;

    // 市编码
    private String city;

    private String school;

    /**
     * Plain text like school, with no code or lookup.
     */
    private String major;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMailAccount() {
        return mailAccount;
    }

    public void setMailAccount(String mailAccount) {
        this.mailAccount = mailAccount;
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

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }
}
