package com.zalvivio.more;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class EventMessage extends ResponseState {
	private List<EventMsg> content;

	public List<EventMsg> getContent() {
		return content;
	}

	public void setContent(List<EventMsg> content) {
		this.content = content;
	}

	public static class EventMsg {
		private int id;
		private String touxiang;
		private String username;
		private String eventreply;
		private String replytime;
		private String imagestrs;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getTouxiang() {
			return touxiang;
		}

		public void setTouxiang(String touxiang) {
			this.touxiang = touxiang;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getEventreply() {
			return eventreply;
		}

		public void setEventreply(String eventreply) {
			this.eventreply = eventreply;
		}

		public String getReplytime() {
			return replytime;
		}

		public void setReplytime(String replytime) {
			this.replytime = replytime;
		}

		public String getImagestrs() {
			return imagestrs;
		}

		public void setImagestrs(String imagestrs) {
			this.imagestrs = imagestrs;
		}
	}
}
