/*
 * Holds one comment on a picture post: the post it belongs to, who wrote it, their nickname and
 * the text, read and written through unchecked getters and setters.
 */
package com.coder.fouryear.model.picturecampus;

/**
 * 图说校园的一条评论，是PictureCampusBean评论列表的元素
 */
public class PictureCampusCommentBean {
	// 所评论的图说编号
	private long picCampusId;
	// 评论者编号
	private long commenterId;
	// 评论者昵称
	private String nickName;
	// 评论内容
	private String commentText;

	/**
	 * Both ids are longs, so an unset one reads as 0.
	 */
	public long getPicCampusId() {
		return picCampusId;
	}
	public void setPicCampusId(long picCampusId) {
		this.picCampusId = picCampusId;
	}
	public long getCommenterId() {
		return commenterId;
	}
	public void setCommenterId(long commenterId) {
		this.commenterId = commenterId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getCommentText() {
		return commentText;
	}
	public void setCommentText(String commentText) {
		this.commentText = commentText;
	}
}
