/*
 * Holds the display and state data for one tool task: ids, name, texts, rating, duration,
 * environment and a selection status that starts at NONE. colorForRate separately maps a numeric
 * rating to one of four color resources.
 */
package com.nordatec.dva.model;

import com.nordatec.dva.R;

/**
 * This class is used to check the progress of the task
 */
public class TaskProgress {

	/**
	 * NONE is the initial value, and SELECTED or COMPLETED only apply after setStatus is called.
	 */
	public enum TaskStatus {
		SELECTED, COMPLETED, NONE
	};

	private int toolType;
	private int toolId;
	private Rating rating;
	private String subtitle;
	private String learnMore;
	private String toolName;
	private TaskStatus status = TaskStatus.NONE;
	private int attempts = 0;
	private String duration;
	private String description;
	private boolean completed = false;
	private String environment;

	public String getEnvironment() {
		return environment;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setStatus(TaskStatus status) {
		this.status = status;
	}

	public void setRating(Rating rating) {
		this.rating = rating;
	}

	public void setToolId(int toolId) {
		this.toolId = toolId;
	}

	public String getDuration() {
		return this.duration;
	}

	public void setEnvironment(String environment) {
		this.environment = environment;
	}

	public void setToolType(int toolType) {
		this.toolType = toolType;
	}

	public TaskStatus getStatus() {
		return this.status;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getToolId() {
		return this.toolId;
	}

	public void setToolName(String toolName) {
		this.toolName = toolName;
	}

	public int getToolType() {
		return this.toolType;
	}

	/**
	 * The parameter named desc sets the subtitle, while getDescription reads a separate field.
	 */
	public void setSubtitle(String desc) {
		this.subtitle = desc;
	}

	public void setLearnMore(String learnMore) {
		this.learnMore = learnMore;
	}

	public String getDescription() {
		return this.description;
	}

	public String getToolName() {
		return this.toolName;
	}

	public Rating getRating() {
		return this.rating;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public String getLearnMore() {
		return this.learnMore;
	}

	/**
	 * Ratings of 3 or below, negatives included, give blue, 4 to 5 dark blue, 6 to 7 purple, and 8
	 * or above dark red. For example, rate 6 fails the second test and passes the third, which
	 * gives purple.
	 */
	public static int colorForRate(int rate) {
		int color;
		if (rate <= 3) {
			color = R.color.rate_progress_blue;
		} else if (rate > 3 && rate < 6) {
			color = R.color.rate_progress_dark_blue;
		} else if (rate > 5 && rate < 8) {
			color = R.color.rate_progress_purple;
		} else {
			color = R.color.rate_progress_dark_red;
		}
		return color;
	}
}
