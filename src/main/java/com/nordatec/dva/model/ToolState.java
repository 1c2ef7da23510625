package com.nordatec.dva.model;

/**
 * This class is used to check the state of the tool.
 */
public class ToolState {

	/**
	 * Until set, label and description are null, total and index are 0, and completed is false.
	 */
	private String label;
	private int total;
	private boolean completed;
	private int index;
	private String description;

	public void setIndex(int index) {
		this.index = index;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isCompleted() {
		return completed;
	}

	public int getIndex() {
		return index;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	public int getTotal() {
		return this.total;
	}

	public String getLabel() {
		return this.label;
	}

	public String getDescription() {
		return this.description;
	}
}
