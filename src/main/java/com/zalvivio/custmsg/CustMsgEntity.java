/*
 * Model of a reply listing CustMsgInfo messages. Each entry has setters as well as getters, so
 * code can build or edit a message locally as well as read one from a reply.
 */
package com.zalvivio.custmsg;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class CustMsgEntity extends ResponseState {
	private List<CustMsgInfo> content;

	public List<CustMsgInfo> getContent() {
		return content;
	}

	/**
	 * id and source default to 0 when never set or when the reply omits them.
	 */
	public static class CustMsgInfo {
		private int id;
		private String content;
		private String datetime;
		private int source;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getDatetime() {
			return datetime;
		}

		public void setDatetime(String datetime) {
			this.datetime = datetime;
		}

		public int getSource() {
			return source;
		}

		public void setSource(int source) {
			this.source = source;
		}
	}
}
