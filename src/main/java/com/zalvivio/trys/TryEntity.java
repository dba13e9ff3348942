/*
 * Model of a reply listing TryMsg entries: an int id plus title, cover, apply, number, mb, size,
 * hits and enddate, all kept as strings.
 */
package com.zalvivio.trys;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class TryEntity extends ResponseState {
	private List<TryMsg> content;

	public List<TryMsg> getContent() {
		return content;
	}

	/**
	 * apply, number, hits and size are strings, so arithmetic on them needs parsing first.
	 */
	public static class TryMsg {
		private int id;
		private String title;
		private String cover;
		private String apply;
		private String number;
		private String mb;
		private String size;
		private String hits;
		private String enddate;

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public String getCover() {
			return cover;
		}

		public String getApply() {
			return apply;
		}

		public String getNumber() {
			return number;
		}

		public String getMb() {
			return mb;
		}

		public String getSize() {
			return size;
		}

		public String getHits() {
			return hits;
		}

		public String getEnddate() {
			return enddate;
		}
	}
}
