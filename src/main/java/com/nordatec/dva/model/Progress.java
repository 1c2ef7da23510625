package com.nordatec.dva.model;

/**
 * One favourite: the tool's name and id, and the favourite's row id. Both ids are 0 until set.
 */
public class Progress {

	private String toolName;
	private int toolId;
	private int favouriteId;

	public String getToolName() {
		return this.toolName;
	}

	public void setToolName(String toolName) {
		this.toolName = toolName;
	}

	public void setToolId(int toolId) {
		this.toolId = toolId;
	}

	public int getToolId() {
		return this.toolId;
	}

	public void setFavouriteId(int favouriteId) {
		this.favouriteId = favouriteId;
	}
}
