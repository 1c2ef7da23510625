package com.nordatec.dva.model;

/**
 * One emergency contact. Every string stays null until its setter runs, so the getters may
 * return null.
 */
public class ToolInfo {
	
	private int contactId;
	private String name;
	private String description;
	private String number;
	private String type;
	
	public String getName() {
		return this.name;
	}
	public void setContactId(int contactId) {
		this.contactId = contactId;
	}
	public void setName(String name) {
		this.name=name;
	}
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String desc) {
		this.description = desc;
	}
	public String getNumber() {
		return this.number;
	}
	
	public void setNumber(String number) {
		this.number=number;
	}
	public String getType() {
		return this.type;
	}
	
	public void setType(String type) {
		this.type=type;
	}

}
