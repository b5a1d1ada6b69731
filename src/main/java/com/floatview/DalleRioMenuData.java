package com.floatview;

/**
 * One entry of the floating menu: its key (GaeaUrlUtils.KEY_*, or the menu id for entries that
 * GaeaUrlUtils has no case for) and the page address the configuration gives for it.
 */
public class DalleRioMenuData {

	private final int key;
	private final String url;

	public DalleRioMenuData(int key, String url) {
		this.key = key;
		this.url = url;
	}

	public int getKey() {
		return key;
	}

	public String getUrl() {
		return url;
	}
}
