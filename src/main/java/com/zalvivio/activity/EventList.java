/*
 * Read-only model of a reply listing events: ResponseState's status and errmsg, plus content, a
 * list of Event records. Each Event keeps eventid and ispublish as ints and every other field,
 * from eventtitle to eventrule, as a string exactly as received.
 */
package com.zalvivio.activity;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class EventList extends ResponseState {
	private List<Event> content;

	public List<Event> getContent() {
		return content;
	}

	/**
	 * There are no setters, so values come only from reflective mapping such as Gson, which leaves
	 * null strings and 0 ints for absent keys.
	 */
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

		public String getEventtitle() {
			return eventtitle;
		}

		public String getEventimg() {
			return eventimg;
		}

		public String getStarttime() {
			return starttime;
		}

		public String getEndtime() {
			return endtime;
		}

		public String getIsaward() {
			return isaward;
		}

		public String getEventtext() {
			return eventtext;
		}

		public String getEventmethod() {
			return eventmethod;
		}

		public String getEventrule() {
			return eventrule;
		}

		public int getIspublish() {
			return ispublish;
		}
	}
}
