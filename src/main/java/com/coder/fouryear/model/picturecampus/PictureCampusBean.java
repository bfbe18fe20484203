/*
 * Mutable holder for one picture post: publisher id, nickname and avatar, text, pictures, praise
 * count, comments as PictureCampusCommentBean objects, publish time and school. Unlike
 * CampusKnownBean, the post itself carries a praise count. Accessors only read or assign fields
 * and derive nothing.
 */
package com.coder.fouryear.model.picturecampus;

import java.sql.Timestamp;
import java.util.List;

public class PictureCampusBean {
	private long picCampusId;
	private long publisherId;
	private String nickName;
	private String avatar;
	private String pictureCampusText;
	/**
	 * One String for all picture locations, never split or checked here.
	 */
	private String picUrls;
	/**
	 * Set from outside; nothing here increments it or bounds it.
	 */
	private int praiseCount;
	/**
	 * Null until setPictureCampusCommentBeanList runs. The getter returns this same list, so
	 * changes a caller makes to it show up in the bean.
	 */
	private List<PictureCampusCommentBean> pictureCampusCommentBeanList;
	/**
	 * Mutable Timestamp stored and returned by reference.
	 */
	private Timestamp publishTime;
	private String publisherSchool;
	
	public long getPicCampusId() {
		return picCampusId;
	}
	public void setPicCampusId(long picCampusId) {
		this.picCampusId = picCampusId;
	}
	public long getPublisherId() {
		return publisherId;
	}
	public void setPublisherId(long publisherId) {
		this.publisherId = publisherId;
	}
	public String getPictureCampusText() {
		return pictureCampusText;
	}
	public void setPictureCampusText(String pictureCampusText) {
		this.pictureCampusText = pictureCampusText;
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
	public void setPublisherSchool(String publisherSchool) {
		this.publisherSchool = publisherSchool;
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
	public String getPicUrls() {
		return picUrls;
	}
	public void setPicUrls(String picUrls) {
		this.picUrls = picUrls;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public List<PictureCampusCommentBean> getPictureCampusCommentBeanList() {
		return pictureCampusCommentBeanList;
	}
	public void setPictureCampusCommentBeanList(
			List<PictureCampusCommentBean> pictureCampusCommentBeanList) {
		this.pictureCampusCommentBeanList = pictureCampusCommentBeanList;
	}
}
