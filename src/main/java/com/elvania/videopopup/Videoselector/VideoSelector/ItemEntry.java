/*
 * Holds either a URL or an arbitrary object, plus a boolean flag; whichever field the constructor
 * doesn't set stays null.
 */
package com.elvania.videopopup.Videoselector.VideoSelector;

public class ItemEntry {
	public String url = null;
	Object object;
	boolean flag;

	public ItemEntry(Object obj, boolean flag) {
		object = obj;
		this.flag = flag;
	}

	public ItemEntry(String url, boolean flag) {
		this.url = url;
		this.flag = flag;
	}

	public ItemEntry(boolean flag) {
		this.flag = flag;

	}

	public boolean getFlag() {
		return flag;
	}

	public Object getObj() {
		return object;
	}
}
