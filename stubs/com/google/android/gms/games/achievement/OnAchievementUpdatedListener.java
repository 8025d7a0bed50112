package com.google.android.gms.games.achievement;

/** Stand-in for Google Play game services' achievement listener (a device gets the real one). */
public interface OnAchievementUpdatedListener {
	void onAchievementUpdated(int statusCode, String achievementId);
}
