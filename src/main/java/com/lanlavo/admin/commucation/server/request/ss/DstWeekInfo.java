/*
 * Carries a daylight saving rule for both ends of the period, each given as year, month, week of
 * month, week day and time of day, plus two separate begin and end time fields. Every value is
 * kept as a String, and nothing here parses, validates or fills one from another.
 */
package com.lanlavo.admin.commucation.server.request.ss;

/**
 * Daylight saving time given by week (year, month, week of month, week day, time) sent to the SS.
 */
public class DstWeekInfo {

	/**
	 * The five start fields together describe when daylight saving begins. Their formats are
	 * whatever the caller supplies.
	 */
	private String startYear;

	private String startMonth;

	private String startWeek;

	private String startWeekDay;

	private String startTime;

	/**
	 * The five end fields mirror the start fields for when daylight saving ends.
	 */
	private String endYear;

	private String endMonth;

	private String endWeek;

	private String endWeekDay;

	private String endTime;

	/**
	 * These two are set apart from the week-based fields above, and no code here keeps them
	 * consistent with those fields.
	 */
	private String dstBeginTime;

	private String dstEndTime;

	public String getStartYear() {
		return startYear;
	}

	/**
	 * Each setter only stores its value, so a partly filled rule stays partly filled until every
	 * field is set.
	 */
	public void setStartYear(String startYear) {
		this.startYear = startYear;
	}

	public String getStartMonth() {
		return startMonth;
	}

	public void setStartMonth(String startMonth) {
		this.startMonth = startMonth;
	}

	public String getStartWeek() {
		return startWeek;
	}

	public void setStartWeek(String startWeek) {
		this.startWeek = startWeek;
	}

	public String getStartWeekDay() {
		return startWeekDay;
	}

	public void setStartWeekDay(String startWeekDay) {
		this.startWeekDay = startWeekDay;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndYear() {
		return endYear;
	}

	public void setEndYear(String endYear) {
		this.endYear = endYear;
	}

	public String getEndMonth() {
		return endMonth;
	}

	public void setEndMonth(String endMonth) {
		this.endMonth = endMonth;
	}

	public String getEndWeek() {
		return endWeek;
	}

	public void setEndWeek(String endWeek) {
		this.endWeek = endWeek;
	}

	public String getEndWeekDay() {
		return endWeekDay;
	}

	public void setEndWeekDay(String endWeekDay) {
		this.endWeekDay = endWeekDay;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getDstBeginTime() {
		return dstBeginTime;
	}

	public void setDstBeginTime(String dstBeginTime) {
		this.dstBeginTime = dstBeginTime;
	}

	public String getDstEndTime() {
		return dstEndTime;
	}

	public void setDstEndTime(String dstEndTime) {
		this.dstEndTime = dstEndTime;
	}
}
