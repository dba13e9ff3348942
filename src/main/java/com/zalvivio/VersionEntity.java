package com.zalvivio;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class VersionEntity extends ResponseState {
	private List<VersionMsg> content;

	public List<VersionMsg> getContent() {
		return content;
	}

	public void setContent(List<VersionMsg> content) {
		this.content = content;
	}

	public static class VersionMsg {
		private String version;
		private String url;

		public String getVersion() {
			return version;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
