package com.nordatec.dva.model;

/**
 * This class is for storing the rating of the task execution
 */
public class Rating {

	/**
	 * Public fields can be written without the setters. id starts at 0, and label and note
	 * start as null.
	 */
	public int id;
	public String label;
	public String note;

	public int getId() {
		return this.id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getNote() {
		return note;
	}
}
