/*
 * Model of a reply whose content lists WiningMsg entries of two strings, touxiang and username,
 * read through getters only.
 */
package com.zalvivio.wining;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class WiningEntity extends ResponseState {
	private List<WiningMsg> content;

	public List<WiningMsg> getContent() {
		return content;
	}

	public static class WiningMsg {
		private String touxiang;
		private String username;

		public String getTouxiang() {
			return touxiang;
		}

		public String getUsername() {
			return username;
		}
	}
}
