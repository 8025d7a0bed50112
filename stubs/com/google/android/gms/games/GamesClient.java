package com.google.android.gms.games;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.StandInClient;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play game services' games client, in memory (a device gets the real one):
 * achievements and scores kept per id, rooms made here with the signed-in player in them, and each
 * screen an intent that carries what it was given. Every answer has status 0.
 */
public final class GamesClient extends StandInClient {
	public final Set<String> unlockedAchievements = new HashSet<String>();
	public final Map<String, Integer> achievementSteps = new HashMap<String, Integer>();
	public final Map<String, Long> scores = new HashMap<String, Long>();
	private int lastId;

	private GamesClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(callbacks, failedListener);
	}

	public String getCurrentPlayerId() {
		checkConnected();
		return signedInPlayerId;
	}

	public void signOut(OnSignOutCompleteListener listener) {
		checkConnected();
		signedInPlayerId = "";
		listener.onSignOutComplete();
	}

	/**
	 * The listener is dropped in this stub, so no invitation ever arrives through it; the real
	 * client calls it when one comes.
	 */
	public void registerInvitationListener(OnInvitationReceivedListener listener) {
		checkConnected();
	}

	public void unlockAchievement(String id) {
		checkConnected();
		unlockedAchievements.add(id);
	}

	public void unlockAchievementImmediate(OnAchievementUpdatedListener listener, String id) {
		unlockAchievement(id);
		// The listener is called at once, before this returns; the real client calls it later,
		// when the service answers.
		listener.onAchievementUpdated(0, id);
	}

	public void incrementAchievement(String id, int numSteps) {
		checkConnected();
		achievementSteps.merge(id, numSteps, Integer::sum);
	}

	public void incrementAchievementImmediate(OnAchievementUpdatedListener listener, String id, int numSteps) {
		incrementAchievement(id, numSteps);
		listener.onAchievementUpdated(0, id);
	}

	public void submitScore(String leaderboardId, long score) {
		checkConnected();
		scores.put(leaderboardId, score);
	}

	public void submitScoreImmediate(OnScoreSubmittedListener listener, String leaderboardId, long score) {
		submitScore(leaderboardId, score);
		listener.onScoreSubmitted(0, new SubmitScoreResult(leaderboardId, signedInPlayerId));
	}

	public void createRoom(RoomConfig config) {
		checkConnected();
		config.getRoomUpdateListener().onRoomCreated(0,
				new Room.StandIn("room-" + ++lastId, signedInPlayerId, config.getInvitedPlayerIds()));
	}

	/** Joins the room of the invitation to accept, which is named after it. */
	public void joinRoom(RoomConfig config) {
		checkConnected();
		config.getRoomUpdateListener().onJoinedRoom(0,
				new Room.StandIn("room-" + config.getInvitationId(), signedInPlayerId, config.getInvitedPlayerIds()));
	}

	public void leaveRoom(RoomUpdateListener listener, String roomId) {
		checkConnected();
		listener.onLeftRoom(0, roomId);
	}

	public int sendReliableRealTimeMessage(RealTimeReliableMessageSentListener listener, byte[] messageData,
			String roomId, String recipientParticipantId) {
		checkConnected();
		// Tokens come from the same counter as room ids.
		int tokenId = ++lastId;
		listener.onRealTimeMessageSent(0, tokenId, recipientParticipantId);
		return tokenId;
	}

	public int sendUnreliableRealTimeMessage(byte[] messageData, String roomId, String recipientParticipantId) {
		checkConnected();
		return 0;
	}

	public Intent getAchievementsIntent() {
		return screen("ACHIEVEMENTS");
	}

	public Intent getLeaderboardIntent(String leaderboardId) {
		return screen("LEADERBOARD").putExtra("leaderboardId", leaderboardId);
	}

	public Intent getAllLeaderboardsIntent() {
		return screen("LEADERBOARDS");
	}

	public Intent getSelectPlayersIntent(int minPlayers, int maxPlayers) {
		return screen("SELECT_PLAYERS").putExtra("min_players", minPlayers).putExtra("max_players", maxPlayers);
	}

	public Intent getInvitationInboxIntent() {
		return screen("INVITATION_INBOX");
	}

	public Intent getRealTimeWaitingRoomIntent(Room room, int minParticipantsToStart) {
		return screen("WAITING_ROOM").putExtra("roomId", room.getRoomId())
				.putExtra("min_participants_to_start", minParticipantsToStart);
	}

	private Intent screen(String name) {
		checkConnected();
		return new Intent("com.google.android.gms.games.SHOW_" + name);
	}

	public static final class Builder {
		private final GamesClient client;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			client = new GamesClient(callbacks, failedListener);
		}

		public GamesClient create() {
			return client;
		}
	}
}
