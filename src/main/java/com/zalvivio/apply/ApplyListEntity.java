/*
 * Read-only model of a reply whose content lists ApplyListData entries, each four strings:
 * touxiang, username, content and applytime.
 */
package com.zalvivio.apply;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class ApplyListEntity extends ResponseState {
	private List<ApplyListData> content;

	public List<ApplyListData> getContent() {
		return content;
	}

	/**
	 * applytime stays a string, and nothing here parses it.
	 */
	public static class ApplyListData {
		private String touxiang;
		private String username;
		private String content;
		private String applytime;

		public String getTouxiang() {
			return touxiang;
		}

		public String getUsername() {
			return username;
		}

		public String getContent() {
			return content;
		}

		public String getApplytime() {
			return applytime;
		}
	}
}
