/*
 * Model of a reply whose content lists EventMsg entries: an int id plus touxiang, username,
 * eventreply, replytime and imagestrs as strings.
 */
package com.zalvivio.more;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class EventMessage extends ResponseState {
	private List<EventMsg> content;

	public List<EventMsg> getContent() {
		return content;
	}

	public static class EventMsg {
		private int id;
		private String touxiang;
		private String username;
		private String eventreply;
		private String replytime;
		/**
		 * imagestrs is one string per entry, and nothing here splits it.
		 */
		private String imagestrs;

		public int getId() {
			return id;
		}

		public String getTouxiang() {
			return touxiang;
		}

		public String getUsername() {
			return username;
		}

		public String getEventreply() {
			return eventreply;
		}

		public String getReplytime() {
			return replytime;
		}

		public String getImagestrs() {
			return imagestrs;
		}
	}
}
