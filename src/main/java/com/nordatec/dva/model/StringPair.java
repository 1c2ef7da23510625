/*
 * Mutable name/value pair of strings; both start as null, and the fields are visible to the whole
 * package.
 */
package com.nordatec.dva.model;

public class StringPair {
	
	String name;
	String value;
	
	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

}
