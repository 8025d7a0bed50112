package com.google.android.gms.games.leaderboard;

/** Stand-in for Google Play game services' submitted score (a device gets the real one). */
public final class SubmitScoreResult {
	private final String leaderboardId;
	private final String playerId;

	public SubmitScoreResult(String leaderboardId, String playerId) {
		this.leaderboardId = leaderboardId;
		this.playerId = playerId;
	}

	public String getLeaderboardId() {
		return leaderboardId;
	}

	public String getPlayerId() {
		return playerId;
	}
}
