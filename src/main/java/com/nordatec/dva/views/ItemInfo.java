/*
 * Mutable record filled through setters, with int-coded flags turned into booleans on the way in.
 * Several fields, such as the tool id and name, can be set but have no getter, so code outside the
 * package reads back only the id, the time strings, the start and end values and the heart-rate
 * flag.
 */
package com.nordatec.dva.views;

/**
 * One row of CommencedTools. Only heartRate has a getter; finished and toolType are reachable
 * only within the package.
 */
public class ItemInfo {
	private int id;
	private int toolId;
	private String toolName;
	private String startTime;
	private String endTime;
	private int startValue;
	private int endValue;
	boolean finished;
	boolean heartRate;
	int toolType;
	/**
	 * Has no setter here, so it keeps its default false unless package code assigns it.
	 */
	boolean hrmNone;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setToolName(String text) {
		this.toolName = text;
	}

	public String getStartTime() {
		return startTime;
	}

	public void setToolId(int id) {
		this.toolId = id;

	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setStartValue(int value) {
		startValue = value;

	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;

	}

	public int getStartValue() {
		return startValue;
	}

	public void setEndValue(int value) {
		this.endValue = value;
	}

	public int getEndValue() {
		return endValue;
	}

	public void setFinished(int value) {
		// Any value other than 1, whether 0, negative or 2, gives false.
		finished = value == 1;

	}

	/**
	 * Same rule as setFinished: only 1 means true.
	 */
	public void setHeartRate(int value) {
		heartRate = value == 1;

	}

	public boolean isHeartRate() {
		return heartRate;
	}

	public void setToolType(int toolType) {
		this.toolType = toolType;

	}

}
