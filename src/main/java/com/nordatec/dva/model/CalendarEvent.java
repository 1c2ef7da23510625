package com.nordatec.dva.model;

/**
 * One calendar entry to write: title, description, start and end in epoch milliseconds, and
 * location. CalendarHelper builds it again from the same five values in the same order.
 */
public class CalendarEvent implements java.io.Serializable {

	private String title;
	private String description;
	private long startTime;
	private long endTime;
	private String location;

	public CalendarEvent(String title, String description, long startTime, long endTime, String location) {
		this.title = title;
		this.description = description;
		this.startTime = startTime;
		this.endTime = endTime;
		this.location = location;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public String getLocation() {
		return location;
	}
}
