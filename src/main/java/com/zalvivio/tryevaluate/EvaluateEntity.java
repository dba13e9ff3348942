/*
 * Carries a server response listing evaluation comments for a try item: ResponseState supplies the
 * status that TryEvaluateActivity compares with "0", and content supplies the EvalutaMsg rows its
 * adapter shows.
 */
package com.zalvivio.tryevaluate;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class EvaluateEntity extends ResponseState{
	/**
	 * Read by TryEvaluateActivity through getContent().size() once the status is "0", so a null
	 * list in that case sends the load into that activity's catch block.
	 */
	private List<EvalutaMsg> content;

	public List<EvalutaMsg> getContent() {
		return content;
	}

	public void setContent(List<EvalutaMsg> content) {
		this.content = content;
	}

	/**
	 * Plain record; the int ids default to 0 when not set, while the string fields default to
	 * null.
	 */
	public static class EvalutaMsg{
		private int id;
		private String username;
		private String trycomment;
		private String commenttime;
		private String userimg;
		private int tryid;
		private int userid;
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getTrycomment() {
			return trycomment;
		}
		public void setTrycomment(String trycomment) {
			this.trycomment = trycomment;
		}
		public String getCommenttime() {
			return commenttime;
		}
		public void setCommenttime(String commenttime) {
			this.commenttime = commenttime;
		}
		public String getUserimg() {
			return userimg;
		}
		public void setUserimg(String userimg) {
			this.userimg = userimg;
		}
		public int getTryid() {
			return tryid;
		}
		public void setTryid(int tryid) {
			this.tryid = tryid;
		}
		public int getUserid() {
			return userid;
		}
		public void setUserid(int userid) {
			this.userid = userid;
		}
	}
}
