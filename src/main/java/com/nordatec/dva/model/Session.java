package com.nordatec.dva.model;

/**
 * count, duration, position and goal start at 0, and active starts false. name and note stay null,
 * and getRating returns null until setRating is called.
 */
public class Session {

	private String name;
	private int count;
	private int duration;
	private String note;
	private int position;
	private int goal;
	private Rating rating;
	private boolean active = false;

	public void setCount(int count) {
		this.count = count;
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

	public int getCount() {
		return this.count;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public void setNote(String note){
		this.note = note;
	}

	public String getName(){
		return this.name;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getNote() {
		return this.note;
	}

	public void setGoal(int goal) {
		this.goal = goal;
	}

	public int getPosition(){
		return this.position;
	}

	public Rating getRating() {
		return rating;
	}
}
