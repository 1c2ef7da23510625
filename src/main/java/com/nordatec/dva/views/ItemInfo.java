package com.nordatec.dva.views;

/**
 * Plain data holder. Only flagB has a getter; flagA and count are reachable only within the
 * package.
 */
public class ItemInfo {
	private int id;
	private int typeId;
	private String description;
	private String name;
	private String note;
	private int startValue;
	private int endValue;
	boolean flagA;
	boolean flagB;
	int count;
	boolean hrmNone;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setDescription(String text) {
		this.description = text;
	}

	public String getName() {
		return name;
	}

	public void setTypeId(int id) {
		this.typeId = id;

	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setStartValue(int value) {
		startValue = value;

	}

	public void setNote(String note) {
		this.note = note;

	}

	public int getStartValue() {
		return startValue;
	}

	public void setEndValue(int value) {
		this.endValue = value;
	}

	public int getEndValue() {
		return endValue;
	}

	/**
	 * Only 1 sets the flag. Any other value, such as 0, 2 or -1, clears it.
	 */
	public void setFlagA(int int1) {
		flagA = int1 == 1 ? true : false;

	}

	/**
	 * Same rule as setFlagA: only 1 means true.
	 */
	public void setFlagB(int int1) {
		flagB = int1 == 1 ? true : false;

	}

	public boolean isFlagB() {
		return flagB;
	}

	public void setCount(int int1) {
		count = int1;

	}

}
