/*
 * Serializable goal record with an id, title, subtitle, progress, current and max counts, a target
 * and a ring drawable id.
 */
package com.nordatec.dva.model;

public class Goal implements java.io.Serializable {

	private int id;
	private String title;
	private String subtitle;
	private int progress;
	private int current;
	private int max;
	private int target;
	private int ringDrawable;

	/**
	 * Leaves every field at 0 or null.
	 */
	public Goal(){
		
	}
	/**
	 * Progress and current start at 0 and max stays 0, whatever is passed in. The id goes through
	 * setId, so a subclass override decides where it is stored.
	 */
	public Goal(int id, String title, String subtitle, int current, int target, int ring)
	{
		setId(id);
		this.title = title;
		this.subtitle = subtitle;
		this.progress = 0;
		this.target = target;
		this.ringDrawable = ring;
		setCurrent(0);
		
	}
	
	public int getRingDrawable() {
		return ringDrawable;
	}

	public void setRingDrawable(int ringDrawable) {
		this.ringDrawable = ringDrawable;
	}

	public void setTitle(String title){
		this.title = title;
	}

	public String getTitle(){
		return this.title;
	}

	public void setSubtitle(String subtitle){
		this.subtitle = subtitle;
	}

	public void setTarget(int target){
		this.target = target;
	}

	public String getSubtitle(){
		return this.subtitle;
	}

	public void setProgress(int progress){
		this.progress = progress;
	}

	public int getTarget(){
		return this.target;
	}

	public void setId(int goalId){
		this.id = goalId;
	}

	public int getProgress(){
		return this.progress;
	}

	public void setCurrent(int current){
		this.current = current;
	}

	public int getId(){
		return this.id;
	}

	public void setMax(int max){
		this.max = max;
	}
	
	public int getCurrent(){
		return this.current;
	}

	public int getMax(){
		return this.max;
	}
}
