package com.nordatec.dva.model;

/**
 * Label, double value and integer unit. Each stays null or 0 until its setter runs.
 */
public class Measurement {
	
	private String label;
	private int unit;
	private double value;
	
	public double getValue() {
		return this.value;
	}
	public void setValue(double value) {
		this.value=value;
	}
	public void setUnit(int string) {
		this.unit = string;
	}
	public void setLabel(String string) {
		this.label = string;
	}
	public String getLabel() {
		return this.label;
	}
	public int getUnit() {
		return this.unit;
	}

}
