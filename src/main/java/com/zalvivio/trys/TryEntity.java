package com.zalvivio.trys;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class TryEntity extends ResponseState {
	private List<TryMsg> content;

	public List<TryMsg> getContent() {
		return content;
	}

	public void setContent(List<TryMsg> content) {
		this.content = content;
	}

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

		public void setId(int id) {
			this.id = id;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCover() {
			return cover;
		}

		public void setCover(String cover) {
			this.cover = cover;
		}

		public String getApply() {
			return apply;
		}

		public void setApply(String apply) {
			this.apply = apply;
		}

		public String getNumber() {
			return number;
		}

		public void setNumber(String number) {
			this.number = number;
		}

		public String getMb() {
			return mb;
		}

		public void setMb(String mb) {
			this.mb = mb;
		}

		public String getSize() {
			return size;
		}

		public void setSize(String size) {
			this.size = size;
		}

		public String getHits() {
			return hits;
		}

		public void setHits(String hits) {
			this.hits = hits;
		}

		public String getEnddate() {
			return enddate;
		}

		public void setEnddate(String enddate) {
			this.enddate = enddate;
		}
	}
}
