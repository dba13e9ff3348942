/*
 * A ResponseState reply whose content is a single string.
 */
package com.zalvivio.activities;

import com.zalvivio.entity.ResponseState;

public class SigninEntity extends ResponseState {
	private String content;

	public String getContent() {
		return content;
	}
}
