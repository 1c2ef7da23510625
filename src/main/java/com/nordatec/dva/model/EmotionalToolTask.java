/*
 * Defines the tasks behind tool ids 10, 12 and 13, each with a description array resource and a
 * "top" or "bottom" position. The first holds its image text as a string array that getFirstTask
 * refills from DateUtils.randomCombination. The other two hold an array resource id instead, so
 * their getImageText is null unless set, and the first task's getImageTextRes is 0. Enum constants
 * are shared, so each refill changes the first task for every holder.
 */
package com.nordatec.dva.model;

import com.nordatec.dva.R;
import com.nordatec.dva.helpers.DateUtils;

public enum EmotionalToolTask {

	/**
	 * A null argument selects the String[] constructor, because an int cannot be null, which
	 * leaves imageTextRes at 0.
	 */
	EmotionalToolTask1(10, null, R.array.e1_description, "top"),
	EmotionalToolTask2(12, R.array.e2_image_text, R.array.e2_description, "bottom"),
	EmotionalToolTask3(13, R.array.e3_image_text, R.array.e3_description, "bottom");

	private int toolId;
	private String position;
	private String[] imageText;
	private int imageTextRes;
	private int descriptionRes;

	EmotionalToolTask(int toolId, int imageTextRes, int descriptionRes, String position) {
		this.toolId = toolId;
		this.imageTextRes = imageTextRes;
		this.descriptionRes = descriptionRes;
		this.position = position;
	}

	EmotionalToolTask(int toolId, String[] imageText, int descriptionRes, String position) {
		this.toolId = toolId;
		this.imageText = imageText;
		this.descriptionRes = descriptionRes;
		this.position = position;
	}

	public static EmotionalToolTask getFirstTask() {
		String[] imageText = DateUtils.randomCombination();
		EmotionalToolTask1.loadImageText(imageText);
		return EmotionalToolTask1;
	}

	public static EmotionalToolTask getSecondTask() {
		return EmotionalToolTask2;
	}

	public static EmotionalToolTask getThirdTask() {
		return EmotionalToolTask3;
	}

	public int getToolId() {
		return toolId;
	}

	public void loadImageText(String[] imageText) {
		this.imageText = imageText;
	}

	public String getPosition() {
		return position;
	}

	public void setImageText(String[] imageText) {
		this.imageText = imageText;
	}

	public String[] getImageText() {
		return imageText;
	}

	public int getImageTextRes() {
		return imageTextRes;
	}

	public int getDescriptionRes() {
		return descriptionRes;
	}
}
