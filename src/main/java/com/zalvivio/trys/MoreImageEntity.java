/*
 * A reply whose content is a plain array of strings, null when the reply omits it.
 */
package com.zalvivio.trys;

import com.zalvivio.entity.ResponseState;

public class MoreImageEntity extends ResponseState {
	private String[] content;

	public String[] getContent() {
		return content;
	}
}
