package com.lanlavo.commons.bean;

import java.io.Serializable;

/**
 * Daylight saving begin or end given by month, week of month, week day and time.
 */
public class DstTimeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String month;

	private String week;

	private String day;

	private String time;

	public String getMonth() {
		return month;
	}

	public void setMonth(String month) {
		this.month = month;
	}

	public String getWeek() {
		return week;
	}

	public void setWeek(String week) {
		this.week = week;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
