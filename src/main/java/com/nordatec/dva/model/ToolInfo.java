package com.nordatec.dva.model;

/**
 * Text shown for one tool. Every string stays null until its setter runs, so the getters may
 * return null.
 */
public class ToolInfo {
	
	private int toolId;
	private String title;
	private String description;
	private String learnMore;
	private String startText;
	
	public String getTitle() {
		return this.title;
	}
	public void setToolId(int tool_id) {
		this.toolId = tool_id;
	}
	public void setTitle(String text) {
		this.title=text;
	}
	public String getDescription() {
		return this.description;
	}
	public void setDescription(String desc) {
		this.description = desc;
	}
	public String getLearnMore() {
		return this.learnMore;
	}
	
	public void setLearnMore(String learnMore) {
		this.learnMore=learnMore;
	}
	public String getStartText() {
		return this.startText;
	}
	
	public void setStartText(String startText) {
		this.startText=startText;
	}

}
