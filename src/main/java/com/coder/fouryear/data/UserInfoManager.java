/*
 * Holds the logged-in user's profile as one shared object reached through getInstance. The login
 * screen stores only the phone number, the avatar screen stores the new avatar name after the
 * server accepts it, and the post list reads the user's id and nickname for praise and comments.
 * The fields are plain with no checks, and they stay null or zero until set.
 */
package com.coder.fouryear.data;

import com.coder.fouryear.bean.NormalUserInfo;

/**
 * 当前登录用户的信息，所有界面共用。
 * Filled by GetPersonInfoResponse and by the profile editor; destroy() drops everything on logout,
 * so the next getInstance starts empty.
 */
public class UserInfoManager {
    private static UserInfoManager instance;

    // 用户编号和昵称，从不为null
    private NormalUserInfo normalUserInfo = new NormalUserInfo();
    // 手机号
    private String phoneNum;
    // 头像（OSS上headPhoto/下的文件名）
    private String avatar;
    // 电子邮箱
    private String e_mail;
    // 学校
    private String school;
    // 校区
    private String partOfSchool;
    // 入学年份
    private String attendanceYear;
    // 专业
    private String major;
    // 性别，0为男
    private int sex;
    // 省编码
    private String province;
    // 市编码
    private String city;
    // 加密密码用的随机串
    private String randomStr;

    private UserInfoManager() {
    }

    /**
     * Synchronized so two threads calling at the same time cannot create two instances; the
     * getters and setters themselves are not synchronized.
     */
    public static synchronized UserInfoManager getInstance() {
        if (instance == null) {
            instance = new UserInfoManager();
        }
        return instance;
    }

    /**
     * 退出登录时清空用户信息
     */
    public void destroy() {
        // Only the static reference is dropped. Anything still holding the old object keeps seeing
        // the old values, so callers should call getInstance again after logout.
        synchronized (UserInfoManager.class) {
            instance = null;
        }
    }

    public NormalUserInfo getNormalUserInfo() {
        return normalUserInfo;
    }

    /**
     * Pass a non-null value: callers read getNormalUserInfo() fields straight away with no null
     * check.
     */
    public void setNormalUserInfo(NormalUserInfo normalUserInfo) {
        this.normalUserInfo = normalUserInfo;
    }

    public String getPhoneNum() {
        return phoneNum;
    }

    public void setPhoneNum(String phoneNum) {
        this.phoneNum = phoneNum;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getE_mail() {
        return e_mail;
    }

    public void setE_mail(String e_mail) {
        this.e_mail = e_mail;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getPartOfSchool() {
        return partOfSchool;
    }

    public void setPartOfSchool(String partOfSchool) {
        this.partOfSchool = partOfSchool;
    }

    public String getAttendanceYear() {
        return attendanceYear;
    }

    public void setAttendanceYear(String attendanceYear) {
        this.attendanceYear = attendanceYear;
    }

    public String getMajor() {
        return major;
    }

    public void setMajor(String major) {
        this.major = major;
    }

    /**
     * A fresh instance reads 0 here, which looks the same as a stored male value.
     */
    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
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

    public String getRandomStr() {
        return randomStr;
    }

    public void setRandomStr(String randomStr) {
        this.randomStr = randomStr;
    }
}
