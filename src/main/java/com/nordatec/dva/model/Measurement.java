package com.nordatec.dva.model;

/**
 * One resilience survey: completion time, score and row id. Each stays null or 0 until its setter
 * runs.
 */
public class Measurement {
	
	private String completedTime;
	private int id;
	private double score;
	
	public double getScore() {
		return this.score;
	}
	public void setScore(double score) {
		this.score=score;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setCompletedTime(String completedTime) {
		this.completedTime = completedTime;
	}
	public String getCompletedTime() {
		return this.completedTime;
	}
	public int getId() {
		return this.id;
	}

}
