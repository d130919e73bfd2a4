/*
 * Holds fourteen text fields for one city's weather, each with a getter and setter. No field is
 * parsed, converted or checked, so values that look numeric, such as the temperatures, stay
 * strings, and anyone who needs numbers must parse them. Unset fields read null.
 */
package com.cynorex.net.model;

/**
 * Weather of a city as WeatherInfoXMLHandler reads it; every field is text.
 */
public class WeatherInfo {
	private String city;
	/**
	 * Fields ending in 1 and 2 come in pairs (direction, figure, power, status, temperature); each
	 * member of a pair is stored separately, and the two are linked only by name.
	 */
	private String direction1;
	private String direction2;
	private String figure1;
	private String figure2;
	/**
	 * num is a String like the rest, so no count or range applies to it here.
	 */
	private String num;
	private String power1;
	private String power2;
	/**
	 * saveDate and saveWeek are stored as received; nothing checks that the week matches the date.
	 */
	private String saveDate;
	private String saveWeek;
	private String status1;
	private String status2;
	private String temperature1;
	private String temperature2;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDirection1() {
		return direction1;
	}

	public void setDirection1(String direction1) {
		this.direction1 = direction1;
	}

	public String getDirection2() {
		return direction2;
	}

	public void setDirection2(String direction2) {
		this.direction2 = direction2;
	}

	public String getFigure1() {
		return figure1;
	}

	public void setFigure1(String figure1) {
		this.figure1 = figure1;
	}

	public String getFigure2() {
		return figure2;
	}

	public void setFigure2(String figure2) {
		this.figure2 = figure2;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getPower1() {
		return power1;
	}

	public void setPower1(String power1) {
		this.power1 = power1;
	}

	public String getPower2() {
		return power2;
	}

	public void setPower2(String power2) {
		this.power2 = power2;
	}

	public String getSaveDate() {
		return saveDate;
	}

	public void setSaveDate(String saveDate) {
		this.saveDate = saveDate;
	}

	public String getSaveWeek() {
		return saveWeek;
	}

	public void setSaveWeek(String saveWeek) {
		this.saveWeek = saveWeek;
	}

	public String getStatus1() {
		return status1;
	}

	public void setStatus1(String status1) {
		this.status1 = status1;
	}

	public String getStatus2() {
		return status2;
	}

	public void setStatus2(String status2) {
		this.status2 = status2;
	}

	public String getTemperature1() {
		return temperature1;
	}

	public void setTemperature1(String temperature1) {
		this.temperature1 = temperature1;
	}

	public String getTemperature2() {
		return temperature2;
	}

	public void setTemperature2(String temperature2) {
		this.temperature2 = temperature2;
	}
}
