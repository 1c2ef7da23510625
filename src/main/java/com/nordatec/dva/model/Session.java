package com.nordatec.dva.model;

/**
 * One symptom row. symptomId, menuType, toolType and priority start at 0, and active starts false.
 * name and description stay null, and getRating returns null until setRating is called.
 */
public class Session {

	private String name;
	private int symptomId;
	private int menuType;
	private String description;
	private int toolType;
	private int priority;
	private Rating rating;
	private boolean active = false;

	public void setSymptomId(int symptomId) {
		this.symptomId = symptomId;
	}

	public void setRating(Rating rating) {
		this.rating = rating;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	public int getSymptomId() {
		return this.symptomId;
	}

	public void setMenuType(int menuType) {
		this.menuType = menuType;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public String getName(){
		return this.name;
	}

	public void setToolType(int toolType) {
		this.toolType = toolType;
	}

	public String getDescription() {
		return this.description;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getToolType(){
		return this.toolType;
	}

	public Rating getRating() {
		return rating;
	}
}
