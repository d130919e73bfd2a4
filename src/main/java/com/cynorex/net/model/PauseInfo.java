/*
 * Plain holder for a pause notice. Nothing parses startTime, endTime or publishTime, so a caller
 * must parse the text before ordering or comparing them. All five fields are null until set.
 */
package com.cynorex.net.model;

/**
 * A service pause notice, every field as text.
 */
public class PauseInfo {
	private String startTime;
	private String endTime;
	private String title;
	private String content;
	private String publishTime;

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}
}
