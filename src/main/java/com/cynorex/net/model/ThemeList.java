/*
 * Wraps a list of ThemeInfo entries; it starts as an empty ArrayList until setList replaces it.
 */
package com.cynorex.net.model;

import java.util.ArrayList;
import java.util.List;

public class ThemeList {
	
	private List<ThemeInfo> list;
	
	public ThemeList(){
		list = new ArrayList<ThemeInfo>();
	}

	public List<ThemeInfo> getList() {
		return list;
	}

	public void setList(List<ThemeInfo> list) {
		this.list = list;
	}
	
}
