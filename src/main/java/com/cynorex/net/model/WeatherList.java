package com.cynorex.net.model;

import java.util.List;

/**
 * The weather entries; null until set.
 */
public class WeatherList {
	/**
	 * Stored as given: setList keeps the caller's list and getList returns that same object.
	 */
	private List<WeatherInfo> list;

	public List<WeatherInfo> getList() {
		return list;
	}

	public void setList(List<WeatherInfo> list) {
		this.list = list;
	}
}
