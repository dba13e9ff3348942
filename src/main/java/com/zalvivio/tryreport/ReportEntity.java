/*
 * Holds one try-report list response: the status fields inherited from ResponseState and a list of
 * ReportMsg rows. Each ReportMsg has a cover image, user name, date, id, title, a comma-separated
 * list of image paths and HTML content. Both classes are Serializable, so a single ReportMsg can
 * be passed whole as an Intent extra.
 */
package com.zalvivio.tryreport;

import com.zalvivio.entity.ResponseState;

import java.io.Serializable;
import java.util.List;

public class ReportEntity extends ResponseState implements Serializable {
	private List<ReportMsg> content;

	public List<ReportMsg> getContent() {
		return content;
	}

	public void setContent(List<ReportMsg> content) {
		this.content = content;
	}

	public static class ReportMsg implements Serializable{
		private String cover;
		public String getCover() {
			return cover;
		}
		public void setCover(String cover) {
			this.cover = cover;
		}
		private String username;
		private String reportdate;
		private int id;
		private String reporttitle;
		/**
		 * Comma-separated image paths; the list screen splits this on "," to decide between a
		 * one-image view and a scrolling grid.
		 */
		private String imagestrs;
		/**
		 * HTML markup, rendered with Html.fromHtml by the list adapter.
		 */
		private String reportcontent;
		public String getUsername() {
			return username;
		}
		public void setUsername(String username) {
			this.username = username;
		}
		public String getReportdate() {
			return reportdate;
		}
		public void setReportdate(String reportdate) {
			this.reportdate = reportdate;
		}
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getReporttitle() {
			return reporttitle;
		}
		public void setReporttitle(String reporttitle) {
			this.reporttitle = reporttitle;
		}
		public String getImagestrs() {
			return imagestrs;
		}
		public void setImagestrs(String imagestrs) {
			this.imagestrs = imagestrs;
		}
		public String getReportcontent() {
			return reportcontent;
		}
		public void setReportcontent(String reportcontent) {
			this.reportcontent = reportcontent;
		}
	}
}
