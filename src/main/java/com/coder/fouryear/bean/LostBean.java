/*
 * Holds one lost-and-found post as public fields, with its details, image URL and path arrays,
 * phone and mail, and the publisher's nickname and avatar.
 */
package com.coder.fouryear.bean;

public class LostBean {
    public long lostId;
    public String school;
    public String partSchool;
    public String mail;
    public int type;
    public String title;
    public int zanNum;
    public String pic;
    public long picsTime;
    public String[] ppicUrls;
    public String[] picPaths;
    public String content;
    public long publishTime;
    public String phone;
    public int publisherId;

    public String avatar;
    public String nickName;
    public String avatarUrl;
    public long avatarTime;
}
