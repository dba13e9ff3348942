package com.zalvivio.apply;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class ApplyListEntity extends ResponseState {
	private List<ApplyListData> content;

	public List<ApplyListData> getContent() {
		return content;
	}

	public void setContent(List<ApplyListData> content) {
		this.content = content;
	}

	public static class ApplyListData {
		private String touxiang;
		private String username;
		private String content;
		private String applytime;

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

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getApplytime() {
			return applytime;
		}

		public void setApplytime(String applytime) {
			this.applytime = applytime;
		}
	}
}
