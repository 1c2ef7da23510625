/*
 * Builds the fixed six-step list from a text array, numbering the steps 1 to 6, alternating kind 0
 * and 1, and setting every level to 3.
 */
package com.nordatec.dva.model;

import java.util.ArrayList;

public class Step{
	private int level;
	private int number;
	private String text;
	private int kind;
	
	
	private Step(int num, String text, int kind){
		setNumber(num);
		setText(text);
		setKind(kind);
		setLevel(3);
	}
	public int getNumber() {
		return number;
	}
	public void setNumber(int number) {
		this.number = number;
	}
	public void setText(String text) {
		this.text = text;
	}
	public String getText() {
		return text;
	}
	public void setKind(int kind) {
		this.kind = kind;
	}
	public int getKind() {
		return kind;
	}
	public void setLevel(int level) {
		this.level =  level;
	}
	public int getLevel() {
		return this.level;
		
	}
	/**
	 * stepsText needs at least six entries, or ArrayIndexOutOfBoundsException is thrown. Any
	 * entries after the sixth are ignored, and a null array throws NullPointerException.
	 */
	public static ArrayList<Step> createSteps(String[] stepsText){
		ArrayList<Step> steps = new ArrayList<Step>();
		steps.add(new Step(1, stepsText[0],0));
		steps.add(new Step(2, stepsText[1],1));
		steps.add(new Step(3, stepsText[2],0));
		steps.add(new Step(4, stepsText[3],1));
		steps.add(new Step(5, stepsText[4],0));
		steps.add(new Step(6, stepsText[5],1));
		return steps;
		
	}
}
