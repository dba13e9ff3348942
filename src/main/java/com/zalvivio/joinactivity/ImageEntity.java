/*
 * Holds a list of image strings behind a plain getter and setter.
 */
package com.zalvivio.joinactivity;

import java.util.List;

public class ImageEntity {
	
	private List<String> imagestrs;

	public List<String> getImagestrs() {
		return imagestrs;
	}

	public void setImagestrs(List<String> imagestrs) {
		this.imagestrs = imagestrs;
	}

}
