/*
 * Models the award-winners response: status and error fields come from ResponseState, and content
 * holds one WiningData per record, each keeping its event id, award text and time as strings.
 */
package com.zalvivio.activity;

import com.zalvivio.entity.ResponseState;

import java.util.List;

/**
 * 活动获奖者
 */
public class ActivityWinEntity extends ResponseState {

	private List<WiningData> content;

	public List<WiningData> getContent() {
		return content;
	}

	public void setContent(List<WiningData> content) {
		this.content = content;
	}

	public static class WiningData {
		private String eventid;
		private String awardcontent;
		private String adardtime;

		public String getEventid() {
			return eventid;
		}

		public void setEventid(String eventid) {
			this.eventid = eventid;
		}

		public String getAwardcontent() {
			return awardcontent;
		}

		public void setAwardcontent(String awardcontent) {
			this.awardcontent = awardcontent;
		}

		public String getAdardtime() {
			return adardtime;
		}

		public void setAdardtime(String adardtime) {
			this.adardtime = adardtime;
		}

	}
}
