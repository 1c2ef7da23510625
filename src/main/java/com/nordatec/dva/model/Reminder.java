package com.nordatec.dva.model;

/**
 * Row id, title and on/off flag. enabled is false and title is null until set.
 */
public class Reminder {

	private int id;
	private String title;
	private boolean enabled;



	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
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
