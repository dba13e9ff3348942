/*
 * Holds a server response that, on top of the state fields inherited from ResponseState, carries a
 * list of TryDatailMsg records describing try items. Every record field is kept as a String, so
 * any numeric, date or status interpretation is left to the code that reads them. Both the outer
 * class and the nested record implement Serializable, which Java serialization needs for the whole
 * object graph, including each list element, to be written.
 */
package com.zalvivio.trydatail;

import com.zalvivio.entity.ResponseState;

import java.io.Serializable;
import java.util.List;

public class TryDatailEntity  extends ResponseState implements Serializable{
	/**
	 * Null until setContent is called; the setter stores the caller's list reference as is, so
	 * later changes to that list are visible through getContent.
	 */
	private List<TryDatailMsg> content;
	
	public List<TryDatailMsg> getContent() {
		return content;
	}
	public void setContent(List<TryDatailMsg> content) {
		this.content = content;
	}


	/**
	 * Static nested, so records can be created without an outer instance; its getters and setters
	 * map one to one onto the private fields with no checks, so every field stays null until set.
	 */
	public static class TryDatailMsg implements Serializable{
		private String try_img;
		private String try_apply;
		private String try_applystatus;
		private String try_buy;
		private String try_mpoints;
		private String try_type;
		private String try_desc;
		private String try_startdate;
		private String try_enddate;
		private String try_awardstatus;
		private String ispublish;
		private String try_title;
		private String try_nums;
		private String try_reportstatus;
		
		public String getTry_reportstatus() {
			return try_reportstatus;
		}
		public void setTry_reportstatus(String try_reportstatus) {
			this.try_reportstatus = try_reportstatus;
		}
		public String getIspublish() {
			return ispublish;
		}
		public void setIspublish(String ispublish) {
			this.ispublish = ispublish;
		}
		public String getTry_awardstatus() {
			return try_awardstatus;
		}
		public void setTry_awardstatus(String try_awardstatus) {
			this.try_awardstatus = try_awardstatus;
		}
		public String getTry_title() {
			return try_title;
		}
		public void setTry_title(String try_title) {
			this.try_title = try_title;
		}
		public String getTry_apply() {
			return try_apply;
		}
		public void setTry_apply(String try_apply) {
			this.try_apply = try_apply;
		}
		public String getTry_nums() {
			return try_nums;
		}
		public void setTry_nums(String try_nums) {
			this.try_nums = try_nums;
		}
		public String getTry_img() {
			return try_img;
		}
		public void setTry_img(String try_img) {
			this.try_img = try_img;
		}
		public String getTry_applystatus() {
			return try_applystatus;
		}
		public void setTry_applystatus(String try_applystatus) {
			this.try_applystatus = try_applystatus;
		}
		public String getTry_buy() {
			return try_buy;
		}
		public void setTry_buy(String try_buy) {
			this.try_buy = try_buy;
		}
		public String getTry_mpoints() {
			return try_mpoints;
		}
		public void setTry_mpoints(String try_mpoints) {
			this.try_mpoints = try_mpoints;
		}
		public String getTry_type() {
			return try_type;
		}
		public void setTry_type(String try_type) {
			this.try_type = try_type;
		}
		public String getTry_desc() {
			return try_desc;
		}
		public void setTry_desc(String try_desc) {
			this.try_desc = try_desc;
		}
		public String getTry_startdate() {
			return try_startdate;
		}
		public void setTry_startdate(String try_startdate) {
			this.try_startdate = try_startdate;
		}
		public String getTry_enddate() {
			return try_enddate;
		}
		public void setTry_enddate(String try_enddate) {
			this.try_enddate = try_enddate;
		}
	}
	
}
