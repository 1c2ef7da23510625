package com.nordatec.dva.model;

/**
 * A label with a current and a maximum count. Both counts are 0 until set.
 */
public class Progress {

	private String label;
	private int current;
	private int max;

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	public int getCurrent() {
		return this.current;
	}

	public void setMax(int max) {
		this.max = max;
	}
}
