/*
 * Response model for feedback: the ResponseState fields plus a list of FeelMsg entries, each
 * holding text, an id and a date-time string.
 */
package com.zalvivio.feelback;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class FeelBackEntity extends ResponseState {
	
	private List<FeelMsg> content;

	public List<FeelMsg> getContent() {
		return content;
	}

	public void setContent(List<FeelMsg> content) {
		this.content = content;
	}



	public static class FeelMsg {
		public String content;
		public int id;
		public String datetime;
		
	}
}
