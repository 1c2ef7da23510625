package com.nordatec.dva.model;

/**
 * This class is used to check the state of the tool.
 */
public class ToolState {

	/**
	 * Until set, toolName and typeName are null, toolType and toolId are 0, and completed is false.
	 */
	private String toolName;
	private int toolType;
	private boolean completed;
	private int toolId;
	private String typeName;

	public void setToolId(int toolId) {
		this.toolId = toolId;
	}

	public void setToolName(String toolName) {
		this.toolName = toolName;
	}

	public void setCompleted(boolean completed) {
		this.completed = completed;
	}

	public boolean isCompleted() {
		return completed;
	}

	public int getToolId() {
		return toolId;
	}

	public void setToolType(int toolType) {
		this.toolType = toolType;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public int getToolType() {
		return this.toolType;
	}

	public String getToolName() {
		return this.toolName;
	}

	public String getTypeName() {
		return this.typeName;
	}
}
