package com.google.android.gms.games.leaderboard;

/** Stand-in for Google Play game services' score listener (a device gets the real one). */
public interface OnScoreSubmittedListener {
	void onScoreSubmitted(int statusCode, SubmitScoreResult result);
}
