package com.zalvivio.activity;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class EventList extends ResponseState {
	private List<Event> content;

	public List<Event> getContent() {
		return content;
	}

	public void setContent(List<Event> content) {
		this.content = content;
	}

	public static class Event {
		private int eventid;
		private String eventtitle;
		private String eventimg;
		private String starttime;
		private String endtime;
		private String isaward;
		private String eventtext;
		private String eventmethod;
		private String eventrule;
		private int ispublish;

		public int getEventid() {
			return eventid;
		}

		public void setEventid(int eventid) {
			this.eventid = eventid;
		}

		public String getEventtitle() {
			return eventtitle;
		}

		public void setEventtitle(String eventtitle) {
			this.eventtitle = eventtitle;
		}

		public String getEventimg() {
			return eventimg;
		}

		public void setEventimg(String eventimg) {
			this.eventimg = eventimg;
		}

		public String getStarttime() {
			return starttime;
		}

		public void setStarttime(String starttime) {
			this.starttime = starttime;
		}

		public String getEndtime() {
			return endtime;
		}

		public void setEndtime(String endtime) {
			this.endtime = endtime;
		}

		public String getIsaward() {
			return isaward;
		}

		public void setIsaward(String isaward) {
			this.isaward = isaward;
		}

		public String getEventtext() {
			return eventtext;
		}

		public void setEventtext(String eventtext) {
			this.eventtext = eventtext;
		}

		public String getEventmethod() {
			return eventmethod;
		}

		public void setEventmethod(String eventmethod) {
			this.eventmethod = eventmethod;
		}

		public String getEventrule() {
			return eventrule;
		}

		public void setEventrule(String eventrule) {
			this.eventrule = eventrule;
		}

		public int getIspublish() {
			return ispublish;
		}

		public void setIspublish(int ispublish) {
			this.ispublish = ispublish;
		}
	}
}
