/*
 * Model of the login reply: besides status and errmsg, it carries a token string and content, a
 * list of UserMsg records. UserMsg keeps userid and gender as ints and every other field as a
 * string, with getters only.
 */
package com.zalvivio.login;

import com.zalvivio.entity.ResponseState;

import java.util.List;

public class LoginUserEntity extends ResponseState {
	/**
	 * token sits at the top level of the reply, beside content, not inside a UserMsg.
	 */
	private String token;
	private List<UserMsg> content;

	public String getToken() {
		return token;
	}

	public List<UserMsg> getContent() {
		return content;
	}

	public static class UserMsg {
		private int userid;
		private String username;
		private int gender;
		private String truename;
		private String idcard;
		private String face;
		private String qq;
		private String mobile;
		/**
		 * age is a string, so any numeric use must parse it first.
		 */
		private String age;
		private String skin;
		private String email;
		private String address;

		public int getUserid() {
			return userid;
		}

		public String getUsername() {
			return username;
		}

		public int getGender() {
			return gender;
		}

		public String getTruename() {
			return truename;
		}

		public String getIdcard() {
			return idcard;
		}

		public String getFace() {
			return face;
		}

		public String getQq() {
			return qq;
		}

		public String getMobile() {
			return mobile;
		}

		public String getAge() {
			return age;
		}

		public String getSkin() {
			return skin;
		}

		public String getEmail() {
			return email;
		}

		public String getAddress() {
			return address;
		}
	}
}
