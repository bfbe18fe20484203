/*
 * Mutable holder for one campus post: who published it, its text, pictures, time and school, plus
 * the answers under it as CampusKnownAnswerBean objects. Accessors only read or assign fields; no
 * method checks a value or derives one from another.
 */
package com.coder.fouryear.model.campusknown;

import java.sql.Timestamp;
import java.util.List;

public class CampusKnownBean {
	private long campusKnownId;
	private long publisherId;
	private String nickName;
	private String avatar;
	private String campusKnownText;
	/**
	 * One String for all picture locations; this class never splits or checks it.
	 */
	private String picUrls;
	/**
	 * A mutable java.sql.Timestamp, stored and returned by reference, so a caller that changes it
	 * changes the bean.
	 */
	private Timestamp publishTime;
	private String publisherSchool;
	
	/**
	 * Returns the stored list itself, so a caller that adds an answer through it changes this
	 * bean.
	 */
	public List<CampusKnownAnswerBean> getCampusKnownAnswerBeanList() {
		return campusKnownAnswerBeanList;
	}
	public void setCampusKnownAnswerBeanList(
			List<CampusKnownAnswerBean> campusKnownAnswerBeanList) {
		this.campusKnownAnswerBeanList = campusKnownAnswerBeanList;
	}
	/**
	 * Null until setCampusKnownAnswerBeanList runs.
	 */
	private List<CampusKnownAnswerBean> campusKnownAnswerBeanList;
	
	public long getCampusKnownId() {
		return campusKnownId;
	}
	public void setCampusKnownId(long campusKnownId) {
		this.campusKnownId = campusKnownId;
	}
	public long getPublisherId() {
		return publisherId;
	}
	public void setPublisherId(long publisherId) {
		this.publisherId = publisherId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getCampusKnownText() {
		return campusKnownText;
	}
	public void setCampusKnownText(String campusKnownText) {
		this.campusKnownText = campusKnownText;
	}
	public Timestamp getPublishTime() {
		return publishTime;
	}
	public void setPublishTime(Timestamp publishTime) {
		this.publishTime = publishTime;
	}
	public String getPublisherSchool() {
		return publisherSchool;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setPublisherSchool(String publisherSchool) {
		this.publisherSchool = publisherSchool;
	}
	public String getPicUrls() {
		return picUrls;
	}
	public void setPicUrls(String picUrls) {
		this.picUrls = picUrls;
	}
}
