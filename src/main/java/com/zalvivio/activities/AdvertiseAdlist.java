/*
 * Holds a response whose content is a list of advertisement records, built on ResponseState; each
 * record is a plain bean of an id, text fields and an integer type, with no checks or conversion
 * in any setter.
 */
package com.zalvivio.activities;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class AdvertiseAdlist extends ResponseState  {
	/**
	 * Stays null until setContent is called; the getter hands back the same list reference it was
	 * given.
	 */
	private List<Adlist> content;

	public List<Adlist> getContent() {
		return content;
	}

	public void setContent(List<Adlist> content) {
		this.content = content;
	}
	
	/**
	 * Static, so records can be created without an outer AdvertiseAdlist instance.
	 */
	static public class Adlist {

		private int id;
		private String ad_title;
		/**
		 * Start and end are kept as raw strings; nothing here parses or compares them.
		 */
		private String ad_start;
		private String ad_end;
		private String ad_memo;
		private String ad_image;
		private String ad_item;
		/**
		 * Ordering value is kept as text, not as a number.
		 */
		private String ad_order;
		private int ad_type;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getAd_title() {
			return ad_title;
		}
		public void setAd_title(String ad_title) {
			this.ad_title = ad_title;
		}
		public String getAd_start() {
			return ad_start;
		}
		public void setAd_start(String ad_start) {
			this.ad_start = ad_start;
		}
		public String getAd_end() {
			return ad_end;
		}
		public void setAd_end(String ad_end) {
			this.ad_end = ad_end;
		}
		public String getAd_memo() {
			return ad_memo;
		}
		public void setAd_memo(String ad_memo) {
			this.ad_memo = ad_memo;
		}
		public String getAd_image() {
			return ad_image;
		}
		public void setAd_image(String ad_image) {
			this.ad_image = ad_image;
		}

		public String getAd_item() {
			return ad_item;
		}
		public void setAd_item(String ad_item) {
			this.ad_item = ad_item;
		}
		public String getAd_order() {
			return ad_order;
		}
		public void setAd_order(String ad_order) {
			this.ad_order = ad_order;
		}
		public int getAd_type() {
			return ad_type;
		}
		public void setAd_type(int ad_type) {
			this.ad_type = ad_type;
		}
	}
}
