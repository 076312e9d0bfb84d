package com.sylavel.sdk.callback;

/**
 * The game's listener for the exit dialog: true when the player chose to leave the game.
 */
public interface ExitCallback {
	/**
	 * RetryResponder's exit button leads here with true; continue sends nothing.
	 */
	void onExit(boolean exit);
}
