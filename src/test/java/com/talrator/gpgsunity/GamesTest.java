/*
 * Checks that each feature the game calls after sign-in reaches the in-memory games and app state
 * clients, and that each answer comes back as the text or JSON that UnityGame.last reads. Every
 * test starts from a new UnityGame, which clears messages, room and hint, so no test depends on
 * another. Screens are read and answered through Robolectric's shadow of GPGSActivity, in the
 * order the plug-in opened them.
 */
package com.talrator.gpgsunity;

import static com.talrator.gpgsunity.UnityGame.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.Room;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;

/**
 * Achievements, leaderboards, cloud save and rooms after sign-in, each through the plug-in's static
 * entry points as the game calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class GamesTest {
	/**
	 * Set by each test before screen or answerScreen is used, since both read its activity.
	 */
	private UnityGame game;

	/** A game whose player is signed in silently, with the plus client when withPlus. */
	private void signedIn(boolean withPlus) throws Exception {
		game = new UnityGame("player-1");
		UnityAndroidInterface.StartPlay(withPlus);
		UnityAndroidInterface.StartConnections();
	}

	/** The screen that the plug-in opened last. */
	private Intent screen() {
		// Each call takes the oldest screen still waiting from Robolectric's queue, so one call
		// matches one Show call.
		return shadowOf(game.activity).getNextStartedActivityForResult().intent;
	}

	/** Answers the screen that the plug-in opened last, through GPGSActivity.onActivityResult. */
	private void answerScreen(int response, Intent data) {
		ShadowActivity activity = shadowOf(game.activity);
		// receiveResult answers with the request code the screen was started with, so the result
		// reaches GPGSActivity.onActivityResult as a real one would.
		activity.receiveResult(activity.getNextStartedActivityForResult().intent, response, data);
	}

	@Test
	public void achievements() throws Exception {
		game = new UnityGame("player-1");
		UnityAndroidInterface.StartPlay(false);
		UnityAndroidInterface.ShowAchievements();
		assertEquals("Not signed in!", last("OnError"));
		UnityAndroidInterface.UnlockAchievement("a1");
		assertTrue(last("OnError").startsWith("Not connected."));

		UnityAndroidInterface.StartConnections();
		UnityAndroidInterface.UnlockAchievement("a1");
		UnityAndroidInterface.IncrementAchievement("a2", 3);
		UnityAndroidInterface.UnlockAchievementImmediate("a3");
		assertEquals("{\"achievementId\":\"a3\",\"statusCode\":0}", last("OnAchievementUpdated"));
		UnityAndroidInterface.IncrementAchievementImmediate("a2", 2);
		assertEquals("{\"achievementId\":\"a2\",\"statusCode\":0}", last("OnAchievementUpdated"));
		GamesClient games = UnityAndroidInterface.getInstance().getGamesClient();
		// a2 was only incremented, never unlocked, so only a1 and a3 are in the set.
		assertEquals(Set.of("a1", "a3"), games.unlockedAchievements);
		assertEquals(5, (int) games.achievementSteps.get("a2"));

		UnityAndroidInterface.ShowAchievements();
		assertEquals("com.google.android.gms.games.SHOW_ACHIEVEMENTS", screen().getAction());
	}

	@Test
	public void leaderboards() throws Exception {
		signedIn(false);
		UnityAndroidInterface.SubmitScore("lb1", 100);
		assertEquals(100L, (long) UnityAndroidInterface.getInstance().getGamesClient().scores.get("lb1"));
		UnityAndroidInterface.SubmitScoreImmediate("lb2", 200);
		assertEquals("{\"leaderboardId\":\"lb2\",\"playerId\":\"player-1\",\"statusCode\":0}",
				last("OnScoreSubmitted"));

		UnityAndroidInterface.ShowLeaderboard("lb2");
		assertEquals("lb2", screen().getStringExtra("leaderboardId"));
		UnityAndroidInterface.ShowLeaderboards();
		assertEquals("com.google.android.gms.games.SHOW_LEADERBOARDS", screen().getAction());
	}

	@Test
	public void cloudSave() throws Exception {
		signedIn(false);
		UnityAndroidInterface.SaveToCloud(1, "level 3");
		UnityAndroidInterface.LoadFromCloud(1, true);
		// The bytes saved under key 1 come back as the text "level 3".
		assertEquals("{\"statusCode\":0,\"stateKey\":1,\"localData\":\"level 3\"}", last("OnStateLoaded"));
		UnityAndroidInterface.SaveToCloudImmediate(2, "gold");
		assertEquals("{\"statusCode\":0,\"stateKey\":2,\"localData\":\"gold\"}", last("OnStateLoaded"));
		// No OnError message means none of the cloud calls threw.
		assertNull(last("OnError"));
	}

	@Test
	public void cloudSaveConflicts() throws Exception {
		// With the plus client too, so conflicts are checked with all three clients connected.
		signedIn(true);
		UnityAndroidInterface.LoadFromCloud(1, true);
		UnityAndroidInterface.getInstance().onStateConflict(1, "v1", "local".getBytes(), "server".getBytes());
		// With LoadFromCloud's second argument true, the game is told the conflict was resolved
		// from the server and receives the server's bytes.
		assertEquals("ResolveFromServer", last("OnStateConflict"));
		assertEquals("{\"statusCode\":0,\"stateKey\":1,\"localData\":\"server\"}", last("OnStateLoaded"));

		UnityAndroidInterface.LoadFromCloud(1, false);
		UnityAndroidInterface.getInstance().onStateConflict(1, "v2", "mine".getBytes(), "theirs".getBytes());
		// With false, both versions go to the game and nothing is loaded until ResolveState names
		// the data to keep.
		assertEquals("{\"localData\":\"mine\",\"serverData\":\"theirs\"}", last("OnStateConflict"));
		UnityAndroidInterface.ResolveState(1, "v2", "mine");
		assertEquals("{\"statusCode\":0,\"stateKey\":1,\"localData\":\"mine\"}", last("OnStateLoaded"));
	}

	@Test
	public void rooms() throws Exception {
		signedIn(false);
		UnityAndroidInterface.StartQuickGame(1, 3);
		// room-1 because a fresh client's counter starts at 0; a quick game invites no one, so
		// only the signed-in player is listed.
		assertEquals("{\"statusCode\":0,\"roomId\":\"room-1\",\"myId\":\"p_player-1\",\"participants\":"
				+ "[{\"participantId\":\"p_player-1\",\"displayName\":\"player-1\",\"statusCode\":2}]}",
				last("OnRoomCreated"));

		UnityAndroidInterface.ShowInvitePlayers(1, 3);
		// Answering the select-players screen with two ids creates the next room, room-2, with
		// those players in it.
		answerScreen(Activity.RESULT_OK, new Intent().putStringArrayListExtra("players",
				new ArrayList<String>(Arrays.asList("player-2", "player-3"))));
		String created = last("OnRoomCreated");
		assertTrue(created.contains("\"roomId\":\"room-2\""));
		assertTrue(created.contains("\"participantId\":\"p_player-3\""));

		UnityAndroidInterface.ShowInvitationInbox();
		// An inbox answer carrying an invitation joins the room that joinRoom names after it.
		answerScreen(Activity.RESULT_OK, new Intent().putExtra("invitation", new Invitation.StandIn("inv-7")));
		assertTrue(last("OnJoinedRoom").contains("\"roomId\":\"room-inv-7\""));
		UnityAndroidInterface.AcceptInviteToRoom("inv-8");
		assertTrue(last("OnJoinedRoom").contains("\"roomId\":\"room-inv-8\""));

		UnityAndroidInterface.getInstance().onInvitationReceived(new Invitation.StandIn("inv-9"));
		assertEquals("inv-9", last("OnInvitationReceived"));
		Room room = new Room.StandIn("room-9", "player-2", Arrays.asList("player-1"));
		UnityAndroidInterface.getInstance().onPeerJoined(room, Arrays.asList("p_player-1"));
		assertTrue(last("OnPeerJoined").startsWith(
				"{\"statusCode\":0,\"roomId\":\"room-9\",\"myId\":\"p_player-1\",\"participantIds\":[\"p_player-1\"]"));

		UnityAndroidInterface.LeaveRoom("room-9");
		assertEquals("{\"statusCode\":0,\"roomId\":\"room-9\"}", last("OnLeftRoom"));
	}

	@Test
	public void waitingRoom() throws Exception {
		signedIn(false);
		UnityAndroidInterface.ShowRealTimeWaitingRoom(2);
		assertEquals("No current room!", last("OnError"));

		UnityAndroidInterface.StartQuickGame(1, 1);
		// Each response, 10005 included, must reach the game as the name at the same index of
		// answers.
		int[] responses = { Activity.RESULT_OK, 10005, Activity.RESULT_CANCELED };
		String[] answers = { "RESULT_OK", "RESULT_LEFT_ROOM", "RESULT_CANCELED" };
		for (int i = 0; i < responses.length; i++) {
			// A new waiting room screen each time, so answerScreen answers this one.
			UnityAndroidInterface.ShowRealTimeWaitingRoom(2);
			answerScreen(responses[i], null);
			assertEquals(answers[i], last("OnRealTimeWaitingRoomDismissed"));
		}
	}

	@Test
	public void messages() throws Exception {
		signedIn(false);
		UnityAndroidInterface.SendReliableRealTimeMessage("hi", "room-1", "p_player-2");
		// Token 1 because this test made no room, so the shared counter is first used here.
		assertEquals("{\"recipientParticipantId\":\"p_player-2\",\"statusCode\":0,\"tokenId\":1}",
				last("OnRealTimeMessageSent"));
		UnityAndroidInterface.SendUnreliableRealTimeMessage("hi", "room-1", "p_player-2");
		// An unreliable send has no callback; only the absence of an error is checked.
		assertNull(last("OnError"));

		UnityAndroidInterface.getInstance().onRealTimeMessageReceived(
				new RealTimeMessage("p_player-2", "hello".getBytes(), true));
		// The message's bytes reach the game as text, with its fields in name order.
		assertEquals("{\"describeContents\":0,\"isReliable\":true,\"messageData\":\"hello\","
				+ "\"senderParticipantId\":\"p_player-2\"}", last("OnRealTimeMessageReceived"));
	}

	@Test
	public void resultsReachGameHelperThroughTheActivityAndTheStaticEntry() throws Exception {
		game = new UnityGame("player-1");
		UnityAndroidInterface.StartPlay(false);
		// A resolution answered OK through the activity reconnects, and player-1 is already signed
		// in, so sign-in succeeds without BeginUserInitiatedSignIn.
		game.activity.onActivityResult(SubActivity.RC_RESOLVE, Activity.RESULT_OK, null);
		assertNotNull(last("OnSignInSucceeded"));

		game = new UnityGame("");
		UnityAndroidInterface.StartPlay(false);
		// A cancelled resolution through the static entry ends in failSignIn.
		UnityAndroidInterface.OnActivityResult(SubActivity.RC_RESOLVE, Activity.RESULT_CANCELED, null);
		assertNotNull(last("OnSignInFailed"));
	}
}
