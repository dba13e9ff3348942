/*
 * Holds a reply whose content is a list of VersionMsg entries, each a version string paired with a
 * url string.
 */
package com.zalvivio;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class VersionEntity extends ResponseState {
	private List<VersionMsg> content;

	public List<VersionMsg> getContent() {
		return content;
	}

	public static class VersionMsg {
		private String version;
		private String url;

		public String getVersion() {
			return version;
		}

		public String getUrl() {
			return url;
		}
	}
}
