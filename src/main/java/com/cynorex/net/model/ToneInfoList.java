/*
 * Wraps a list of ToneInfo entries; the list is null until setList is called.
 */
package com.cynorex.net.model;

import java.util.List;

public class ToneInfoList {
	private List<ToneInfo> list;

	public List<ToneInfo> getList() {
		return list;
	}

	public void setList(List<ToneInfo> list) {
		this.list = list;
	}
	
}
