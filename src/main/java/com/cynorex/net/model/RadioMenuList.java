/*
 * Wraps a list of RadioMenuInfo entries; it starts as an empty ArrayList until setList replaces
 * it.
 */
package com.cynorex.net.model;

import java.util.ArrayList;
import java.util.List;

public class RadioMenuList {
	private List<RadioMenuInfo> list;
	
	public RadioMenuList(){
		list = new ArrayList<RadioMenuInfo>();
	}
	
	public List<RadioMenuInfo> getList() {
		return list;
	}
	public void setList(List<RadioMenuInfo> list) {
		this.list = list;
	}
}
