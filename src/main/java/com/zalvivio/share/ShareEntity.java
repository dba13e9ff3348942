/*
 * Plain mutable holder for a share: text, path, objectid and type, each set through a setter and
 * read back unchanged.
 */
package com.zalvivio.share;

public class ShareEntity {
	private String text;
	private String path;
	private int objectid;
	private int type;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getObjectid() {
		return objectid;
	}

	public void setObjectid(int objectid) {
		this.objectid = objectid;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
