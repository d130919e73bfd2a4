/*
 * Holds a menu's id and name as strings; both start empty, so getters return null only after a
 * setter is given null.
 */
package com.cynorex.net.model;

public class MenuInfo {
	private String m_MenuID = "";
	private String m_MenuName = "";

	public void setMenuID(String menuid) {
		m_MenuID = menuid;
	}

	public void setMenuName(String menuname) {
		m_MenuName = menuname;
	}

	public String getMenuID() {
		return m_MenuID;
	}

	public String getMenuName() {
		return m_MenuName;
	}
}
