package com.nordatec.dva.model;

import com.nordatec.dva.R;

/**
 * This class is used to check the progress of the task
 */
public class TaskProgress {

	public enum TaskStatus {
		SELECTED, COMPLETED, NONE
	};

	private int count;
	private int step;
	private Rating rating;
	private String subtitle;
	private String description;
	private String footer;
	/**
	 * A new task starts with status NONE, zero attempts and not completed.
	 */
	private TaskStatus status = TaskStatus.NONE;
	private int attempts = 0;
	private String label;
	private String title;
	private boolean completed = false;
	private String hint;

	public String getHint() {
		return hint;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setStatus(TaskStatus status) {
		this.status = status;
	}

	public void setRating(Rating rating) {
		this.rating = rating;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public String getLabel() {
		return this.label;
	}

	public void setHint(String desc) {
		this.hint = desc;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public TaskStatus getStatus() {
		return this.status;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getStep() {
		return this.step;
	}

	public void setFooter(String title) {
		this.footer = title;
	}

	public int getCount() {
		return this.count;
	}

	public void setSubtitle(String desc) {
		this.subtitle = desc;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	public String getTitle() {
		return this.title;
	}

	public String getFooter() {
		return this.footer;
	}

	public Rating getRating() {
		return this.rating;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public String getDescription() {
		return this.description;
	}

	/**
	 * Returns a color resource id, not a resolved color, so callers must look it up through
	 * resources. Bands: 3 or below (negatives included) is blue, 4 to 5 is dark blue, 6 to 7 is
	 * purple, and 8 and above is dark red. Each lower-bound check repeats the exclusion already
	 * made by the branch before it.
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
