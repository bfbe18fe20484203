/*
 * Holds one lost-and-found posting as a plain bean: an id and type, the publisher's id, nickname
 * and avatar, what the item is, where it is, how to reach the publisher, its pictures and when it
 * was posted. Every field has a getter and setter that read or write it with no checks, so unset
 * text fields stay null and unset numbers stay 0.
 */
package com.coder.fouryear.model.lostfound;

import java.sql.Timestamp;

/**
 * 一条失物招领，字段名即列表回复中每一项的json键
 */
public class LostFoundGoods {
	/**
	 * A long with no null state, so a posting whose id was never set reads as 0.
	 */
	private long lostFoundId;
	// 失物或寻物
	private int lostFoundType;
	// 发布者编号
	private long userId;
	private String nickName;
	private String avatar;
	// 物品名称
	private String goodsName;
	// 描述
	private String lostFoundDesc;
	private String school;
	// 校区
	private String campus;
	/**
	 * Kept as text, so a leading zero or plus sign stays exactly as entered.
	 */
	private String mobilePhoneNum;
	private String mailAccount;
	// 图片名，逗号分隔
	private String picUrls;
	/**
	 * Null until set; java.sql.Timestamp keeps both date and time of day.
	 */
	private Timestamp publishTime;

	public long getLostFoundId() {
		return lostFoundId;
	}
	public void setLostFoundId(long lostFoundId) {
		this.lostFoundId = lostFoundId;
	}
	public int getLostFoundType() {
		return lostFoundType;
	}
	public void setLostFoundType(int lostFoundType) {
		this.lostFoundType = lostFoundType;
	}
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
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getLostFoundDesc() {
		return lostFoundDesc;
	}
	public void setLostFoundDesc(String lostFoundDesc) {
		this.lostFoundDesc = lostFoundDesc;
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
	public String getMobilePhoneNum() {
		return mobilePhoneNum;
	}
	public void setMobilePhoneNum(String mobilePhoneNum) {
		this.mobilePhoneNum = mobilePhoneNum;
	}
	public String getMailAccount() {
		return mailAccount;
	}
	public void setMailAccount(String mailAccount) {
		this.mailAccount = mailAccount;
	}
	public String getPicUrls() {
		return picUrls;
	}
	public void setPicUrls(String picUrls) {
		this.picUrls = picUrls;
	}
	public Timestamp getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(Timestamp publishTime) {
		this.publishTime = publishTime;
	}
}
