/*
 * A goal that adds a personal id, start and end dates, a tool id, a level and point limits. It
 * overrides setId and getId to use personalId, so the id passed to the constructor is stored there
 * and the inherited id stays 0.
 */
package com.nordatec.dva.model;

import com.nordatec.dva.R;

public class PersonalGoal extends Goal {

	private int personalId;
	private String startDate;
	private String endDate;
	private int toolId;
	private int level;
	private int currentPoints;
	private int maxPointsPerDay;
	private int maxPointsPerInstance;

	public PersonalGoal(int id, String title, String subtitle, int current, int target, int ring)
	{
		// Always passes the personal ring drawable and a current of 0, whatever ring and current
		// the caller gives.
		super(id, title, subtitle, 0, target, R.drawable.goal_personal_ring);
	}

	public void setStartDate(String startDate){
		this.startDate = startDate;
	}

	@Override
	public void setId(int personalGoalId){
		this.personalId = personalGoalId;
	}

	public void setEndDate(String endDate){
		this.endDate = endDate;
	}

	@Override
	public int getId(){
		return this.personalId;
	}

	public void setToolId(int toolId){
		this.toolId = toolId;
	}

	public void setLevel(int level){
		this.level = level;
	}

	public int getToolId(){
		return this.toolId;
	}

	public String getStartDate(){
		return this.startDate;
	}

	public String getEndDate(){
		return this.endDate;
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
