/*
 * Bridges Unity scripts to Google Play game services on Android. Unity calls the static entry
 * points, and they delegate to one eager singleton that owns a GameHelper and passes itself as the
 * listener for game, app-state and real-time room callbacks. Results and errors go back to Unity
 * as string messages sent to one GameObject through UnityPlayer.UnitySendMessage, and structured
 * data is first turned into JSON by Gson using the inner holder classes. Call StartPlay before
 * anything that uses mHelper, optionally after SetActivity, and then call StartConnections. The
 * static fields activity, currentRoom and resolveFromServer are state shared between the
 * Unity-facing calls and the later callbacks.
 */
package com.talrator.gpgsunity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.appstate.OnStateLoadedListener;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.achievement.OnAchievementUpdatedListener;
import com.google.android.gms.games.leaderboard.OnScoreSubmittedListener;
import com.google.android.gms.games.leaderboard.SubmitScoreResult;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeReliableMessageSentListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.plus.PlusClient;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing every listener interface lets the singleton pass itself to each GamesClient,
 * AppStateClient and RoomConfig call, so all asynchronous results come back to the callback
 * methods at the end of the class.
 */
public class UnityAndroidInterface
		implements OnStateLoadedListener,
		OnAchievementUpdatedListener,
		OnScoreSubmittedListener,
		OnInvitationReceivedListener,
		RealTimeMessageReceivedListener,
		RealTimeReliableMessageSentListener,
		RoomStatusUpdateListener,
		RoomUpdateListener,
		GameHelper.GameHelperListener {
	/**
	 * Stays null until StartPlay runs, and each later StartPlay replaces it. A static method that
	 * reaches it earlier throws a NullPointerException, which that method catches and reports to
	 * Unity as an OnError message.
	 */
	protected GameHelper mHelper;
	protected int mRequestedClients = CLIENT_GAMES;
	/**
	 * Created eagerly, and the constructor is private, so getInstance always returns this one
	 * object.
	 */
	private static UnityAndroidInterface _instance = new UnityAndroidInterface();
	static final int RC_RESOLVE = 5000;
	static final int RC_UNUSED = 5001;
	/**
	 * These three request codes come back through OnActivityResult and are dispatched in
	 * onActivityResult. RC_UNUSED results only reach mHelper.
	 */
	static final int RC_SELECT_PLAYERS = 10000;
	static final int RC_INVITATION_INBOX = 10001;
	static final int RC_WAITING_ROOM = 10002;
	/**
	 * Set by onJoinedRoom, onRoomConnected and onRoomCreated, and read by ShowRealTimeWaitingRoom.
	 * It is static, so it holds the room from whichever of those callbacks ran last.
	 */
	private static Room currentRoom = null;
	/**
	 * A bit flag that StartPlay ORs with the GameHelper client flags to choose which clients the
	 * helper sets up.
	 */
	public static final int CLIENT_GAMES = 0x01;
	/**
	 * Written by LoadFromCloud and read later by onStateConflict. Because it is a single static
	 * value, the last load request decides how any pending conflict is resolved.
	 */
	private static boolean resolveFromServer = true;
	/**
	 * Supplies runOnUiThread and startActivityForResult for most entry points. It comes from
	 * SetActivity or from the fallback in StartPlay, and while it is null those calls throw and
	 * end up as OnError messages.
	 */
	private static Activity activity = null;
	private static final String TAG = "GPGSUnityPlugin";
	/**
	 * The name of the Unity scene object that must exist to receive every message this class
	 * sends.
	 */
	private static final String UnityGameObjectReceiver = "UnityGameObjectReceiver";
	static boolean mDebugLog = false;
	static String mDebugTag = "UnityAndroidInterface";

	/**
	 * Any exception thrown while logging is swallowed, so turning on debug output can never change
	 * a caller's control flow.
	 */
	static void debugLog(String logString) {
		try {
			if (mDebugLog) {
				Log.d(mDebugTag, logString);
			}
		} catch (Exception e) {
		}
	}

	private UnityAndroidInterface() {
	}

	/**
	 * Unlike most entry points, this runs the join on the caller's thread instead of posting it to
	 * the UI thread.
	 */
	public static void AcceptInviteToRoom(final String invitationId) {
		try {
			getInstance().acceptInviteToRoom(invitationId);
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void BeginUserInitiatedSignIn() {
		try {
			// The outer catch only covers posting the Runnable, for example when activity is null.
			// run() has no try of its own, so a failure inside it is raised later on the UI
			// thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					getInstance().mHelper.beginUserInitiatedSignIn();
				}
			});
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void EnableDebugLog(boolean enable) {
		// Sets both flags so that this class and GameHelper log together.
		mDebugLog = enable;
		GameHelper.EnableDebugLog(enable);
	}

	public static String GetInvitationId() {
		// Stays "" only when the helper call throws, for example before StartPlay. Otherwise the
		// helper's value is returned unchanged.
		String invitationId = "";
		try {
			invitationId = getInstance().mHelper.getInvitationId();
			debugLog("GetInvitationId: " + invitationId);
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
		return invitationId;
	}

	public static void IncrementAchievement(final String id, final int numSteps) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Skips the call while the activity is finishing. This non-immediate
						// variant passes no listener, so Unity gets no result message for it.
						if (!activity.isFinishing()) {
							getInstance().getGamesClient()
									.incrementAchievement(id, numSteps);
						}
					} catch (Exception e) {
						getInstance().SendMessage("OnError",
								e.getLocalizedMessage());
					}
				}
			});
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void IncrementAchievementImmediate(final String id,
			final int numSteps) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!activity.isFinishing()) {
							// Passing the singleton as the listener makes the outcome arrive in
							// onAchievementUpdated, which forwards it to Unity as
							// OnAchievementUpdated JSON.
							getInstance().getGamesClient()
									.incrementAchievementImmediate(
											getInstance(), id, numSteps);
						}
					} catch (Exception e) {
						getInstance().SendMessage("OnError",
								e.getLocalizedMessage());
					}
				}
			});
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static boolean IsSignedIn() {
		// Returns false if mHelper is missing, and in that case an OnError message is also sent.
		// The Show* methods depend on this check.
		boolean signedIn = false;
		try {
			signedIn = getInstance().mHelper.isSignedIn();
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
		return signedIn;
	}

	public static void LeaveRoom(String roomId) {
		try {
			// With the singleton as the room listener, completion is reported through onLeftRoom
			// as OnLeftRoom.
			getInstance().getGamesClient().leaveRoom(getInstance(), roomId);
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void LoadFromCloud(int stateKey, boolean resolveFromServer) {
		try {
			// The flag must be stored before loadState starts, because onStateConflict for this
			// load reads it. The parameter shadows the field, so the class-qualified name is
			// required.
			UnityAndroidInterface.resolveFromServer = resolveFromServer;
			getInstance().getAppStateClient().loadState(getInstance(), stateKey);
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void OnActivityResult(int requestCode, int responseCode,
			Intent intent) {
		try {
			debugLog("onActivityResult." + responseCode);
			// The hosting activity must forward its results here, or none of the request codes
			// started by the Show* methods are handled and GameHelper never sees its own results.
			getInstance().onActivityResult(requestCode, responseCode, intent);
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void ResolveState(int stateKey, String resolvedVersion,
			String localData) {
		try {
			// String.getBytes with no argument uses the platform default charset, which is the
			// same one used where onStateConflict and onStateLoaded decode bytes with new String.
			byte[] resolvedData = localData.getBytes();
			getInstance().getAppStateClient().resolveState(getInstance(),
					stateKey, resolvedVersion, resolvedData);
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void SaveToCloud(int stateKey, String data) {
		try {
			byte[] byteData = data.getBytes();
			// Queues the write with no listener. The Immediate variant below passes the singleton,
			// so its outcome comes back through the OnStateLoadedListener callbacks.
			getInstance().getAppStateClient().updateState(stateKey, byteData);
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void SaveToCloudImmediate(int stateKey, String data) {
		try {
			byte[] byteData = data.getBytes();
			getInstance().getAppStateClient().updateStateImmediate(
					getInstance(), stateKey, byteData);
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void SendReliableRealTimeMessage(String message,
			String roomId, String recipientId) {
		try {
			// The reliable send passes the singleton as listener, so delivery status arrives in
			// onRealTimeMessageSent. The unreliable send below has no such callback.
			getInstance().getGamesClient().sendReliableRealTimeMessage(
					getInstance(), message.getBytes(), roomId, recipientId);
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void SendUnreliableRealTimeMessage(String message,
			String roomId, String recipientId) {
		try {
			// The bytes come from the default charset, which matches how onRealTimeMessageReceived
			// decodes them on the receiving device.
			getInstance().getGamesClient().sendUnreliableRealTimeMessage(
					message.getBytes(), roomId, recipientId);
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void SetActivity(Activity act) {
		// Optional. If it is never called, StartPlay picks an activity itself. It has no try
		// block, so it reports no errors.
		activity = act;
	}

	public static void SetSignInMessages(String signInMessage,
			String signOutMessage) {
		try {
			// Needs StartPlay to have run first, because mHelper is null before then.
			getInstance().mHelper.setSigningInMessage(signInMessage);
			getInstance().mHelper.setSigningOutMessage(signOutMessage);
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void ShowAchievements() {
		try {
			if (!IsSignedIn()) {
				getInstance().SendMessage("OnError", "Not signed in!");
				return;
			}
			// Only the achievements UI is posted to the UI thread after the sign-in check. The
			// other Show* methods call startActivityForResult directly on the caller's thread.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!activity.isFinishing()) {
							activity.startActivityForResult(getInstance()
									.getGamesClient().getAchievementsIntent(),
									RC_UNUSED);
						}
					} catch (Exception e) {
						getInstance().SendMessage("OnError",
								e.getLocalizedMessage());
					}
				}
			});
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void ShowInvitationInbox() {
		try {
			if (!IsSignedIn()) {
				getInstance().SendMessage("OnError", "Not signed in!");
			} else {
				// The selected invitation comes back as RC_INVITATION_INBOX, and
				// handleInvitationInboxResult then joins that room.
				activity.startActivityForResult(getInstance().getGamesClient()
						.getInvitationInboxIntent(), RC_INVITATION_INBOX);
			}
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	/**
	 * Shows the "invite players" UI.
	 */
	public static void ShowInvitePlayers(int minAutoMatchPlayers,
			int maxAutoMatchPlayers) {
		try {
			if (!IsSignedIn()) {
				getInstance().SendMessage("OnError", "Not signed in!");
			} else {
				// The chosen players come back as RC_SELECT_PLAYERS, and handleSelectPlayersResult
				// builds and creates a room from them.
				activity.startActivityForResult(getInstance().getGamesClient()
						.getSelectPlayersIntent(minAutoMatchPlayers,
								maxAutoMatchPlayers), RC_SELECT_PLAYERS);

			}
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void ShowLeaderboard(String leaderboardId) {
		try {
			if (!IsSignedIn()) {
				getInstance().SendMessage("OnError", "Not signed in!");
			} else {
				// RC_UNUSED means the result is only forwarded to mHelper, and nothing is sent to
				// Unity when the UI closes.
				activity.startActivityForResult(getInstance().getGamesClient()
						.getLeaderboardIntent(leaderboardId), RC_UNUSED);
			}
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void ShowLeaderboards() {
		try {
			if (!IsSignedIn()) {
				getInstance().SendMessage("OnError", "Not signed in!");
			} else {
				activity.startActivityForResult(getInstance().getGamesClient()
						.getAllLeaderboardsIntent(), RC_UNUSED);
			}
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	/**
	 * Shows the "waiting room" UI for players to ready up.
	 */
	public static void ShowRealTimeWaitingRoom(int minPlayersToStart) {
		try {
			if (!IsSignedIn()) {
				getInstance().SendMessage("OnError", "Not signed in!");
			} else if (currentRoom == null) {
				getInstance().SendMessage("OnError", "No current room!");
			} else {
				activity.startActivityForResult(getInstance().getGamesClient()
						.getRealTimeWaitingRoomIntent(currentRoom,
								minPlayersToStart), RC_WAITING_ROOM);
			}
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void SignOut() {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Like the other helper calls posted here, this needs StartPlay first, and an
					// exception inside run() is not caught by the outer try.
					getInstance().mHelper.signOut();
				}
			});
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void StartConnections() {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Starts the helper's connection. Sign-in results arrive later in
					// onSignInSucceeded or onSignInFailed.
					getInstance().mHelper.startConnections();
				}
			});
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	// Starts the game helper
	public static void StartPlay(boolean isIncludePlusClient) {
		debugLog("StartPlay");
		try {
			// Order of fallbacks is an explicit SetActivity value, then GPGSActivity's instance,
			// then Unity's current activity. Once chosen, it is kept for later calls.
			if (activity == null) {
				activity = GPGSActivity.getInstance();
				if (activity == null) {
					debugLog("GPGSActivity is null, use UnityPlayer");
					activity = UnityPlayer.currentActivity;
				}
			}
			getInstance().mHelper = new GameHelper(activity);

			// With Plus the helper gets CLIENT_GAMES | CLIENT_PLUS | CLIENT_APPSTATE. Without it,
			// only games and app state are set up, so getPlusClient is meant for the first case.
			if (isIncludePlusClient) {
				getInstance().mHelper.setup(getInstance(), CLIENT_GAMES
						| GameHelper.CLIENT_PLUS | GameHelper.CLIENT_APPSTATE);
			} else {
				getInstance().mHelper.setup(getInstance(),
						CLIENT_GAMES | GameHelper.CLIENT_APPSTATE);
			}
		} catch (Exception e) {
			// The prefix is joined straight to the exception text, with no separator.
			getInstance().SendMessage("OnError",
					"StartPlay" + e.getLocalizedMessage());
		}
	}

	/**
	 * Starts a quick auto game with the minimum and maximum player counts
	 * specified.
	 */
	public static void StartQuickGame(int minPlayers, int maxPlayers) {
		try {
			// Auto-match only, with no explicit invitees. The last argument is 0, the same value
			// handleSelectPlayersResult passes.
			Bundle am = RoomConfig.createAutoMatchCriteria(minPlayers,
					maxPlayers, 0);
			// build the room config:
			RoomConfig.Builder roomConfigBuilder = RoomConfig
					.builder(getInstance());
			// The builder was already given the singleton as its RoomUpdateListener. These two
			// lines add message and status delivery, so every room event reaches the callbacks
			// below.
			roomConfigBuilder.setMessageReceivedListener(getInstance());
			roomConfigBuilder.setRoomStatusUpdateListener(getInstance());
			roomConfigBuilder.setAutoMatchCriteria(am);
			RoomConfig roomConfig = roomConfigBuilder.build();
			// create room:
			getInstance().getGamesClient().createRoom(roomConfig);
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	// Stops the game helper
	public static void StopPlay() {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Lets GameHelper disconnect its clients. A later StartConnections is needed
					// to reconnect.
					getInstance().mHelper.onStop();
				}
			});
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void SubmitScore(final String id, final long score) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						// Does nothing if the activity is finishing. The plain submit has no
						// listener, so only SubmitScoreImmediate produces an OnScoreSubmitted
						// message.
						if (!activity.isFinishing()) {
							getInstance().getGamesClient()
									.submitScore(id, score);
						}
					} catch (Exception e) {
						getInstance().SendMessage("OnError",
								e.getLocalizedMessage());
					}
				}
			});
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void SubmitScoreImmediate(final String id, final long score) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!activity.isFinishing()) {
							// The singleton receives the result in onScoreSubmitted.
							getInstance().getGamesClient()
									.submitScoreImmediate(getInstance(), id,
											score);
						}
					} catch (Exception e) {
						getInstance().SendMessage("OnError",
								e.getLocalizedMessage());
					}
				}
			});
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void UnlockAchievement(final String id) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!activity.isFinishing()) {
							// A fire-and-forget unlock. The Immediate variant below reports its
							// outcome through onAchievementUpdated.
							getInstance().getGamesClient().unlockAchievement(id);
						}
					} catch (Exception e) {
						getInstance().SendMessage("OnError",
								e.getLocalizedMessage());
					}
				}
			});
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static void UnlockAchievementImmediate(final String id) {
		try {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						if (!activity.isFinishing()) {
							getInstance().getGamesClient()
									.unlockAchievementImmediate(getInstance(),
											id);
						}
					} catch (Exception e) {
						getInstance().SendMessage("OnError",
								e.getLocalizedMessage());
					}
				}
			});
		} catch (Exception e) {
			getInstance().SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	public static UnityAndroidInterface getInstance() {
		return _instance;
	}

	// Helper functions
	private void handleInvitationInboxResult(int responseCode, Intent intent) {
		// Any non-OK result, including the user backing out, is only logged, and nothing is sent
		// to Unity.
		if (responseCode != Activity.RESULT_OK) {
			Log.w(TAG,
					"*** invitation inbox UI cancelled, " + responseCode);
			return;
		}

		debugLog("Invitation inbox UI succeeded.");
		// Assumes the extras and the invitation are present. If either is missing, the exception
		// leaves onActivityResult before mHelper.onActivityResult runs, and the static wrapper
		// reports it as OnError.
		Invitation inv = intent.getExtras().getParcelable("invitation");

		// accept invitation
		acceptInviteToRoom(inv.getInvitationId());
	}

	private void handleSelectPlayersResult(int responseCode, Intent intent) {
		if (responseCode != Activity.RESULT_OK) {
			Log.w(TAG,
					"*** select players UI cancelled, " + responseCode);
			return;
		}

		debugLog("Select players UI succeeded.");

		// get the invitee list
		final ArrayList<String> invitees = intent
				.getStringArrayListExtra("players");
		try {
			debugLog("Invitee count: " + invitees.size());
		} catch (Exception e) {
		}

		// get the automatch criteria
		Bundle autoMatchCriteria = null;
		int minAutoMatchPlayers = intent.getIntExtra(
				"min_automatch_players", 0);
		int maxAutoMatchPlayers = intent.getIntExtra(
				"max_automatch_players", 0);
		// Auto-match criteria are only added when the UI asked for extra random players. For
		// example, min 1 and max 1 adds one auto-matched opponent, while 0 and 0 creates a room
		// for the invitees alone.
		if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
			autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
					minAutoMatchPlayers, maxAutoMatchPlayers, 0);
		}

		// create the room
		debugLog("Creating room...");
		// Passing this as the RoomUpdateListener means the outcome arrives in onRoomCreated, which
		// stores currentRoom and notifies Unity.
		RoomConfig.Builder rtmConfigBuilder = RoomConfig.builder(this);
		rtmConfigBuilder.addPlayersToInvite(invitees);
		rtmConfigBuilder.setMessageReceivedListener(this);
		rtmConfigBuilder.setRoomStatusUpdateListener(this);
		if (autoMatchCriteria != null) {
			rtmConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
		}
		RoomConfig rtmConfig = rtmConfigBuilder.build();
		getGamesClient().createRoom(rtmConfig);
		debugLog("Room created, waiting for it to be ready...");
	}

	/**
	 * Gson uses each field name as the JSON key that the Unity side parses, so renaming a field in
	 * any of these holder classes changes the message format.
	 */
	public class ConflictInfo {
		public String localData;
		public String serverData;
	}

	public class ParticipantInfo {
		public String participantId;
		public String displayName;
		public String hiResImageUri;
		public String iconImageUri;
		public int statusCode;
	}

	public class RoomInfo {
		public int statusCode;
		public String roomId;
		public String myId;
		/**
		 * Package-private fields are serialized too. Gson leaves out null fields by default, so
		 * participantIds only appears for the peer callbacks that pass a list.
		 */
		List<String> participantIds;
		List<ParticipantInfo> participants;
	}

	public class StateLoadedInfo {
		/**
		 * Gson includes these package-private fields, so OnStateLoaded JSON carries statusCode,
		 * stateKey and localData.
		 */
		int statusCode;
		int stateKey;
		String localData;
	}

	public class RTMInfo {
		/**
		 * Copies Parcelable.describeContents from the received message.
		 */
		public int describeContents;
		public boolean isReliable;
		public String messageData;
		public String senderParticipantId;
	}

	public class RTMSInfo {
		public String recipientParticipantId;
		public int statusCode;
		public int tokenId;
	}

	class AchievementResultInfo {
		String achievementId;
		int statusCode;
	}

	class SubmitScoreResultInfo {
		String leaderboardId;
		String playerId;
		int statusCode;
	}

	// Converts room to JSON
	public String RoomToJson(Room room) {
		return RoomToJson(room, 0);
	}

	// Converts room to JSON
	public String RoomToJson(Room room, int statusCode) {
		return RoomToJson(room, statusCode, null);
	}

	// Converts room to JSON
	public String RoomToJson(Room room, int statusCode, List<String> participantIds) {
		// Any failure, such as no games client or a null room, is only logged, and the caller then
		// sends Unity an empty string.
		String s = "";
		try {
			Gson gson = new Gson();
			RoomInfo roomInfo = new RoomInfo();
			roomInfo.roomId = room.getRoomId();
			// Maps the signed-in player's id to that player's participant id inside this room.
			roomInfo.myId = room.getParticipantId(getGamesClient()
					.getCurrentPlayerId());
			List<Participant> participants = room.getParticipants();
			List<ParticipantInfo> pInfo = new ArrayList<ParticipantInfo>();
			for (Participant participant : participants) {
				ParticipantInfo pi = new ParticipantInfo();
				pi.participantId = participant.getParticipantId();
				pi.displayName = participant.getDisplayName();
				// The image URIs can be null. In that case the fields stay null and are left out
				// of the JSON.
				if (participant.getHiResImageUri() != null) {
					pi.hiResImageUri = participant.getHiResImageUri().toString();
				}
				if (participant.getIconImageUri() != null) {
					pi.iconImageUri = participant.getIconImageUri().toString();
				}
				pi.statusCode = participant.getStatus();
				pInfo.add(pi);
			}
			if (participantIds != null) {
				roomInfo.participantIds = participantIds;
			}
			roomInfo.participants = pInfo;
			roomInfo.statusCode = statusCode;

			s = gson.toJson(roomInfo, RoomInfo.class);
		} catch (Exception e) {
			debugLog(e.getLocalizedMessage());
		}
		return s;
	}

	// Converts room to JSON
	public String RoomToJson(Room room, List<String> participantIds) {
		return RoomToJson(room, 0, participantIds);
	}

	// Sends a Message to a GameObject
	void SendMessage(String methodName, String message) {
		try {
			debugLog(methodName + " : " + message);
			// Messages are dropped when Unity has no current activity. UnitySendMessage only
			// carries strings, which is why data is passed as JSON.
			if (UnityPlayer.currentActivity != null) {
				UnityPlayer.UnitySendMessage(UnityGameObjectReceiver, methodName, message);
			}
		} catch (Exception e) {
			debugLog(e.getLocalizedMessage());
		}
	}


	void acceptInviteToRoom(String invitationId) {
		try {
			debugLog("Accepting invitation: " + invitationId);
			// Joining with this builder routes the result to onJoinedRoom, and later room events
			// go to this object's listeners.
			RoomConfig.Builder roomConfigBuilder = RoomConfig.builder(this);
			roomConfigBuilder.setInvitationIdToAccept(invitationId)
					.setMessageReceivedListener(this)
					.setRoomStatusUpdateListener(this);
			getGamesClient().joinRoom(roomConfigBuilder.build());
		} catch (Exception e) {
			SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	protected AppStateClient getAppStateClient() {
		// These getters use mHelper without checks, so calling them before StartPlay throws a
		// NullPointerException that the calling method has to catch.
		return mHelper.getAppStateClient();
	}

	protected GamesClient getGamesClient() {
		return mHelper.getGamesClient();
	}

	protected PlusClient getPlusClient() {
		return mHelper.getPlusClient();
	}

	@Override
	public void onAchievementUpdated(int statusCode, String achievementId) {
		try {
			// Sends JSON with achievementId and statusCode, for example an id of "a1" with status
			// 0.
			Gson gson = new Gson();
			AchievementResultInfo result = new AchievementResultInfo();
			result.statusCode = statusCode;
			result.achievementId = achievementId;
			SendMessage("OnAchievementUpdated", gson.toJson(result,
					AchievementResultInfo.class));
		} catch (Exception e) {
			SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	// Unity3D Delegates
	public void onActivityResult(int request, int response, Intent data) {
		debugLog("onActivityResult. requestCode: " + request
				+ "responseCode: " + response);
		// Only the three multiplayer request codes are handled here. Every request code, handled
		// or not, is then passed on to mHelper so it can process its own results.
		switch (request) {
			case RC_SELECT_PLAYERS:
				// we got the result from the "select players" UI -- ready to
				// create the room
				handleSelectPlayersResult(response, data);
				break;
			case RC_INVITATION_INBOX:
				// we got the result from the "select invitation" UI (invitation
				// inbox). We're
				// ready to accept the selected invitation:
				handleInvitationInboxResult(response, data);
				break;
			// Only RESULT_OK, 10005 and RESULT_CANCELED produce an OnRealTimeWaitingRoomDismissed
			// message. Any other response code sends nothing.
			case RC_WAITING_ROOM:
				// we got the result from the "waiting room" UI.
				if (response == Activity.RESULT_OK) {
					// ready to start playing
					SendMessage("OnRealTimeWaitingRoomDismissed", "RESULT_OK");
				} else if (response == 10005) {
					// the player left the room from the waiting room UI
					SendMessage("OnRealTimeWaitingRoomDismissed",
							"RESULT_LEFT_ROOM");
				} else if (response == Activity.RESULT_CANCELED) {
					// the waiting room was dismissed
					SendMessage("OnRealTimeWaitingRoomDismissed",
							"RESULT_CANCELED");

				}
				break;
		}
		mHelper.onActivityResult(request, response, data);
	}

	// Callback when a connection to a room is made
	@Override
	public void onConnectedToRoom(Room room) {
		// Status-less room callbacks serialize the room with statusCode 0.
		SendMessage("OnConnectedToRoom", RoomToJson(room));
	}

	// Callback when a user is disconnected from a room
	@Override
	public void onDisconnectedFromRoom(Room room) {
		SendMessage("OnDisconnectedFromRoom", RoomToJson(room));
	}

	// Callback when an invitation has been received from a player
	@Override
	public void onInvitationReceived(Invitation invitation) {
		SendMessage("OnInvitationReceived", invitation.getInvitationId());
	}

	// Callback on joining a room
	@Override
	public void onJoinedRoom(int statusCode, Room room) {
		// The room is stored whatever statusCode says, before Unity is told.
		UnityAndroidInterface.currentRoom = room;
		SendMessage("OnJoinedRoom", RoomToJson(room, statusCode));
	}

	// Callback on leaving a room
	@Override
	public void onLeftRoom(int statusCode, String roomId) {
		// Only roomId and statusCode are set, so the other RoomInfo fields are null and left out
		// of the JSON.
		Gson gson = new Gson();
		RoomInfo roomInfo = new RoomInfo();
		roomInfo.roomId = roomId;
		roomInfo.statusCode = statusCode;
		SendMessage("OnLeftRoom", gson.toJson(roomInfo, RoomInfo.class));
	}

	/**
	 * These peer-to-peer callbacks are not forwarded to Unity.
	 */
	@Override
	public void onP2PConnected(String participantId) {
	}

	@Override
	public void onP2PDisconnected(String participantId) {
	}

	// Callback when a peer has declined an invitation
	@Override
	public void onPeerDeclined(Room room, List<String> participantIds) {
		SendMessage("OnPeerDeclined", RoomToJson(room, participantIds));
	}

	// Callback for any peers being invited to the room
	@Override
	public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
		SendMessage("OnPeerInvitedToRoom", RoomToJson(room, participantIds));
	}

	// Callback when a user has joined the room
	@Override
	public void onPeerJoined(Room room, List<String> participantIds) {
		SendMessage("OnPeerJoined", RoomToJson(room, participantIds));
	}

	/**
	 * Called when a peer has left
	 */
	@Override
	public void onPeerLeft(Room room, List<String> peersWhoLeft) {
		// The ids of the peers who left are placed in the participantIds JSON field.
		SendMessage("OnPeerLeft", RoomToJson(room, peersWhoLeft));
	}

	// Callback when a peer connection is established
	@Override
	public void onPeersConnected(Room room, List<String> peers) {
		SendMessage("OnPeersConnected", RoomToJson(room, peers));
	}

	@Override
	public void onPeersDisconnected(Room room, List<String> peers) {
		SendMessage("OnPeersDisconnected", RoomToJson(room, peers));
	}

	// Callback when a real time message has been received
	@Override
	public void onRealTimeMessageReceived(RealTimeMessage message) {
		try {
			Gson gson = new Gson();
			RTMInfo rtmInfo = new RTMInfo();
			rtmInfo.describeContents = message.describeContents();
			rtmInfo.isReliable = message.isReliable();
			// Decodes with the default charset, which matches the getBytes used by both send
			// methods.
			rtmInfo.messageData = new String(message.getMessageData());
			rtmInfo.senderParticipantId = message.getSenderParticipantId();
			SendMessage("OnRealTimeMessageReceived",
					gson.toJson(rtmInfo, RTMInfo.class));
		} catch (Exception e) {
			SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	@Override
	public void onRealTimeMessageSent(int statusCode, int tokenId,
			String recipientParticipantId) {
		// Fills the holder with statusCode, tokenId and recipientParticipantId and sends it to
		// Unity as OnRealTimeMessageSent JSON.
		Gson gson = new Gson();
		RTMSInfo rtmsInfo = new RTMSInfo();
		rtmsInfo.statusCode = statusCode;
		rtmsInfo.tokenId = tokenId;
		rtmsInfo.recipientParticipantId = recipientParticipantId;
		SendMessage("OnRealTimeMessageSent",
				gson.toJson(rtmsInfo, RTMSInfo.class));
	}

	// Callback when the auto matching for the room is made
	@Override
	public void onRoomAutoMatching(Room room) {
		SendMessage("OnRoomAutoMatching", RoomToJson(room));
	}

	// Callback when a room connection is established
	@Override
	public void onRoomConnected(int statusCode, Room room) {
		// Overwrites currentRoom so that the waiting-room UI uses the connected room's state.
		UnityAndroidInterface.currentRoom = room;
		SendMessage("OnRoomConnected", RoomToJson(room, statusCode));
	}

	// Callback when a room connection is being established
	@Override
	public void onRoomConnecting(Room room) {
		SendMessage("OnRoomConnecting", RoomToJson(room));
	}

	// Callback when a Room is created (active or not)
	@Override
	public void onRoomCreated(int statusCode, Room room) {
		// Stores the room so that ShowRealTimeWaitingRoom can be used right after creation.
		UnityAndroidInterface.currentRoom = room;
		SendMessage("OnRoomCreated", RoomToJson(room, statusCode));
	}

	// Callback on a score being submitted
	@Override
	public void onScoreSubmitted(int statusCode, SubmitScoreResult result) {
		try {
			Gson gson = new Gson();
			SubmitScoreResultInfo scoreResult = new SubmitScoreResultInfo();
			scoreResult.statusCode = statusCode;
			// If result is null, the NullPointerException is caught and reported as OnError
			// instead of OnScoreSubmitted.
			scoreResult.leaderboardId = result.getLeaderboardId();
			scoreResult.playerId = result.getPlayerId();
			SendMessage("OnScoreSubmitted", gson.toJson(scoreResult,
					SubmitScoreResultInfo.class));
		} catch (Exception e) {
			SendMessage("OnError", e.getLocalizedMessage());
		}
	}

	@Override
	public void onSignInFailed() {
		debugLog("SignInFailed.");
		SendMessage("OnSignInFailed", "Sign In Failed.");
	}

	// GameHelper Delegates
	@Override
	public void onSignInSucceeded() {
		debugLog("SignInSucceeded!");
		SendMessage("OnSignInSucceeded", "Sign In Successful.");
		// Registering here means invitations only reach onInvitationReceived after sign-in. If the
		// helper holds an invitation id, that room is joined automatically.
		getGamesClient().registerInvitationListener(this);
		if (mHelper.getInvitationId() != null) {
			acceptInviteToRoom(mHelper.getInvitationId());
		}
	}

	@Override
	public void onStateConflict(int stateKey, String resolvedVersion,
			byte[] localData, byte[] serverData) {
		// When the server wins, Unity receives the plain string "ResolveFromServer" instead of
		// JSON, and the server bytes are written back. Otherwise both versions are sent as JSON
		// and resolution is left to the Unity side.
		if (resolveFromServer) {
			SendMessage("OnStateConflict", "ResolveFromServer");
			getAppStateClient().resolveState(this, stateKey, resolvedVersion,
					serverData);
		} else {
			Gson gson = new Gson();
			ConflictInfo conflict = new ConflictInfo();
			conflict.localData = new String(localData);
			conflict.serverData = new String(serverData);
			SendMessage("OnStateConflict",
					gson.toJson(conflict, ConflictInfo.class));
		}
	}

	@Override
	public void onStateLoaded(int statusCode, int stateKey, byte[] localData) {
		String sLocal = "";
		try {
			// A null localData makes the String constructor throw. The exception is swallowed, so
			// sLocal stays "" and the message is still sent.
			sLocal = new String(localData);
		} catch (Exception e) {
		}
		Gson gson = new Gson();
		StateLoadedInfo stateLoadedInfo = new StateLoadedInfo();
		stateLoadedInfo.statusCode = statusCode;
		stateLoadedInfo.stateKey = stateKey;
		stateLoadedInfo.localData = sLocal;
		SendMessage("OnStateLoaded",
				gson.toJson(stateLoadedInfo, StateLoadedInfo.class));
	}
}
