/*
 * Holds one idle item as shown in the flea-market list: its id, name and price, the owner's id,
 * nickname and avatar, the school and campus, the time it was posted and one picture name.
 * Accessors read and write the fields with no checks, so unset text is null and unset ids are 0.
 */
package com.coder.fouryear.valuebean.fleamarket.out;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * 功能：跳蚤市场列表中的一件闲置物品
 */
public class FMGoodsOutBean implements Serializable {

    /**
     * Fixes the version that Java serialization checks when it reads an instance back.
     */
    private static final long serialVersionUID = -2290164852187903316L;

    /**
     * A long, so an item whose id was never set reads as 0.
     */
    private long fMGoodsId;

    private String fMGoodsName;

    /**
     * Kept as text, as in the publish and detail beans.
     */
    private String fMGoodsPrice;

    // 发布者编号
    private long owenerId;

    // 发布者昵称
    private String nickName;

    // 发布者头像
    private String avatar;

    private String school;

    // 校区
    private String campus;

    /**
     * Null until set; java.sql.Timestamp carries both date and time of day.
     */
    private Timestamp publishTime;

    // 图片名
    private String picUrl;

    /**
     * The accessor names keep the lowercase f right after get and set, the same as the field
     * names.
     */
    public long getfMGoodsId() {
        return fMGoodsId;
    }

    public void setfMGoodsId(long fMGoodsId) {
        this.fMGoodsId = fMGoodsId;
    }

    public String getfMGoodsName() {
        return fMGoodsName;
    }

    public void setfMGoodsName(String fMGoodsName) {
        this.fMGoodsName = fMGoodsName;
    }

    /**
     * Returns the text as stored, so "12.50" stays "12.50" and does not become the number 12.5.
     */
    public String getfMGoodsPrice() {
        return fMGoodsPrice;
    }

    public void setfMGoodsPrice(String fMGoodsPrice) {
        this.fMGoodsPrice = fMGoodsPrice;
    }

    public long getOwenerId() {
        return owenerId;
    }

    public void setOwenerId(long owenerId) {
        this.owenerId = owenerId;
    }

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

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getCampus() {
        return campus;
    }

    public void setCampus(String campus) {
        this.campus = campus;
    }

    public Timestamp getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(Timestamp publishTime) {
        this.publishTime = publishTime;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }
}
