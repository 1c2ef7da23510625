/*
 * Callbacks ImageDisplayView fires when its Restart or Done button is pressed.
 */
package com.nordatec.dva.views;

public interface DoneRestartListener {
	public void onRestart();
	public void onDone();
}
