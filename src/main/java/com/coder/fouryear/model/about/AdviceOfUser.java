/*
 * Mutable record of one piece of user feedback: its own id, the id of the user who sent it, and
 * the text. Accessors pass values through unchanged, and toString prints all three fields.
 */
package com.coder.fouryear.model.about;

public class AdviceOfUser {
	private long adviceId;
	private long userId;
	private String adviceContent;
	
	public long getAdviceId() {
		return adviceId;
	}
	public void setAdviceId(long adviceId) {
		this.adviceId = adviceId;
	}
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getAdviceContent() {
		return adviceContent;
	}
	public void setAdviceContent(String adviceContent) {
		this.adviceContent = adviceContent;
	}
	@Override
	public String toString() {
		return "AdviceOfUser [adviceId=" + adviceId + ", userId=" + userId
				+ ", adviceContent=" + adviceContent + "]";
	}
}
