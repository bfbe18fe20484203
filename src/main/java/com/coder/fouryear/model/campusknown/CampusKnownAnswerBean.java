/*
 * Mutable holder for one answer to a campus post, filled through setters and collected in
 * CampusKnownBean's answer list. It has no toString, so logging it prints only the default object
 * identity.
 */
package com.coder.fouryear.model.campusknown;

public class CampusKnownAnswerBean {
	private long answerId;
	private long campusKnownId;
	private long answerUserId;
	private String nickName;
	/**
	 * Set from outside as a whole number; nothing here increments it or keeps it from going
	 * negative.
	 */
	private int praiseCount;
	private String answerText;
	
	public long getAnswerId() {
		return answerId;
	}
	public void setAnswerId(long answerId) {
		this.answerId = answerId;
	}
	public long getCampusKnownId() {
		return campusKnownId;
	}
	public void setCampusKnownId(long campusKnownId) {
		this.campusKnownId = campusKnownId;
	}
	public long getAnswerUserId() {
		return answerUserId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setAnswerUserId(long answerUserId) {
		this.answerUserId = answerUserId;
	}
	public String getAnswerText() {
		return answerText;
	}
	public void setAnswerText(String answerText) {
		this.answerText = answerText;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
}
