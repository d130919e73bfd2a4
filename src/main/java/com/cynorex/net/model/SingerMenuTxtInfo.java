package com.cynorex.net.model;

import java.util.List;

/**
 * Singer menu lines read from the local database, with the exec id of the request.
 */
public class SingerMenuTxtInfo {
	private int execId;
	/**
	 * Null until set; the list is kept as given, not copied.
	 */
	private List<String> list;

	public int getExecId() {
		return execId;
	}

	public void setExecId(int execId) {
		this.execId = execId;
	}

	public List<String> getList() {
		return list;
	}

	public void setList(List<String> list) {
		this.list = list;
	}
}
