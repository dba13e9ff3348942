/*
 * Base of the reply models, holding the status and errmsg strings read from each reply;
 * Serializable, so subclasses can be put in a Bundle or Intent.
 */
package com.zalvivio.entity;

import java.io.Serializable;

public class ResponseState implements Serializable {
	private String status;
	private String errmsg;

	public String getStatus() {
		return status;
	}

	public String getErrmsg() {
		return errmsg;
	}
}
