package com.nordatec.dva.model;

import com.nordatec.dva.R;

public class PersonalGoal extends Goal {

	private int personalId;
	private String note;
	private String author;
	private int streak;
	private int level;
	private int currentPoints;
	private int maxPointsPerDay;
	private int maxPointsPerInstance;

	/**
	 * The ring is always goal_personal_ring. The Goal constructor's setId call reaches the
	 * override below, so the id lands in personalId and Goal's own id stays 0.
	 */
	public PersonalGoal(int id, String title, String subtitle, int current, int target, int ring)
	{
		super(id, title, subtitle, 0, target, R.drawable.goal_personal_ring);
	}

	public void setNote(String note){
		this.note = note;
	}

	@Override
	public void setId(int personalGoalId){
		this.personalId = personalGoalId;
	}

	public void setAuthor(String author){
		this.author = author;
	}

	@Override
	public int getId(){
		return this.personalId;
	}

	public void setStreak(int streak){
		this.streak = streak;
	}

	public void setLevel(int level){
		this.level = level;
	}

	public int getStreak(){
		return this.streak;
	}

	public String getNote(){
		return this.note;
	}

	public String getAuthor(){
		return this.author;
	}

	public int getLevel(){
		return this.level;
	}

	public void setCurrentPoints(int currentPoints) {
		this.currentPoints = currentPoints;
	}

	public void setMaxPointsPerDay(int maxPointsPerDay) {
		this.maxPointsPerDay = maxPointsPerDay;
	}

	public void setMaxPointsPerInstance(int maxPointsPerInstance) {
		this.maxPointsPerInstance = maxPointsPerInstance;
	}

}
