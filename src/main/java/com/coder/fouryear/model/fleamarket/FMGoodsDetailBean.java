/*
 * Mutable detail record of one flea-market item: name, type code, description, prices, owner id,
 * school and campus, status, publish time, picture and two contact strings. Each accessor only
 * reads or writes its field, with no checks and no derived values.
 */
package com.coder.fouryear.model.fleamarket;

import java.sql.Timestamp;

public class FMGoodsDetailBean {
	private long fMGoodsId;
	private String fMGoodsName;
	private int fMGoodsType;
	private String fMGoodsDesc;
	/**
	 * Both prices are Strings, so no arithmetic or ordering happens here, and whatever text the
	 * sender supplies is kept as is.
	 */
	private String fMGoodsPrice;
	private String fMGoodsOriPrice;
	private long owenerId;
	private String school;
	private String campus;
	/**
	 * Holds the zero char until setStatus runs; this class gives its values no meaning.
	 */
	private char status;
	private Timestamp publishTime;
	/**
	 * A single String, unlike the picUrls field in the post beans.
	 */
	private String picUrl;
	private String messageTo;
	private String mailTo;
	
	/**
	 * Accessor names keep the field's lowercase f (getfMGoodsId, not getFMGoodsId), so code that
	 * looks properties up by name must use this spelling.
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
	public int getfMGoodsType() {
		return fMGoodsType;
	}
	public void setfMGoodsType(int fMGoodsType) {
		this.fMGoodsType = fMGoodsType;
	}
	public String getfMGoodsDesc() {
		return fMGoodsDesc;
	}
	public void setfMGoodsDesc(String fMGoodsDesc) {
		this.fMGoodsDesc = fMGoodsDesc;
	}
	public String getfMGoodsPrice() {
		return fMGoodsPrice;
	}
	public void setfMGoodsPrice(String fMGoodsPrice) {
		this.fMGoodsPrice = fMGoodsPrice;
	}
	public String getfMGoodsOriPrice() {
		return fMGoodsOriPrice;
	}
	public void setfMGoodsOriPrice(String fMGoodsOriPrice) {
		this.fMGoodsOriPrice = fMGoodsOriPrice;
	}
	public long getOwenerId() {
		return owenerId;
	}
	public void setOwenerId(long owenerId) {
		this.owenerId = owenerId;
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
	
	public String getMessageTo() {
		return messageTo;
	}
	
	public void setMessageTo(String messageTo) {
		this.messageTo = messageTo;
	}
	
	public String getMailTo() {
		return mailTo;
	}
	
	public void setMailTo(String mailTo) {
		this.mailTo = mailTo;
	}
	
	public char getStatus() {
		return status;
	}
	
	public void setStatus(char status) {
		this.status = status;
	}
}
