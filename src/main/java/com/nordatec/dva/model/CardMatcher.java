/*
 * Holds a shuffled deck of sixteen letter cards, eight faces each appearing twice, for a
 * pair-matching game, and decides when all pairs are found.
 */
package com.nordatec.dva.model;

import android.util.Log;

import com.nordatec.dva.helpers.DateUtils;

public class CardMatcher 
{
	
	private String[] cards; 	// the shuffled cards
	private int matchCount; 	// current count of matched cards
	
	static String[] cardFaces = {"A", "A", "S", "S", "R", "R", "T", "T", "N", "N", "E", "E", "W", "W", "B", "B"};
	
	public CardMatcher()
	{
		
		setMatchCount( 0 );
		setCards (DateUtils.shuffle (cardFaces)  );
		
	}

	public void setMatchCount(int matchCount) {
		this.matchCount = matchCount;
	}


	public void setCards(String[] cards) {
		this.cards = cards;
	}


	/**
	 * Compares without regard to case, and a null first argument throws NullPointerException.
	 */
	public boolean checkMatch( String first, String second ){
		boolean result = false;
		if (first.equalsIgnoreCase(second)){
			
			setMatchCount(matchCount++);
			System.out.println("MATCH");
			result = true;
		}
		
		return result;
	}
	
	public String[] getCards(){
		return this.cards;
	}
	
	public boolean isFinished(){
		Log.w("myApp", matchCount+"");
		// Each call raises the count by one and reports finished when it reaches 8, half the deck
		// size, so finishing takes eight calls.
		matchCount++;
		return (matchCount == cardFaces.length/2);
	}
	
}
