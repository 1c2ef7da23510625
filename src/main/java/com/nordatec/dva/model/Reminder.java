package com.nordatec.dva.model;

/**
 * Reminder id, title and on/off flag. enabled is false and title is null until set.
 */
public class Reminder {

	private int reminderId;
	private String title;
	private boolean enabled;



	public int getReminderId() {
		return reminderId;
	}
	public void setReminderId(int reminderId) {
		this.reminderId = reminderId;
	}
	public void setTitle(String title){
		this.title =title;
	}

	public void setEnabled(boolean enabled){
		this.enabled = enabled;
	}

	public String getTitle(){
		return this.title;
	}

	public boolean isEnabled(){
		return this.enabled;
	}
}
