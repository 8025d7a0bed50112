/*
 * Checks the sign-in paths through GameHelper: a player-started sign-in through SubActivity, a
 * silent start, sign-out and stop, and an invitation handed over on connecting.
 */
package com.talrator.gpgsunity;

import static com.talrator.gpgsunity.UnityGame.last;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.google.android.gms.common.StandInClient;
import com.google.android.gms.games.multiplayer.Invitation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Test
	public void userInitiatedSignInGoesThroughSubActivity() throws Exception {
		UnityGame game = new UnityGame("");
		UnityAndroidInterface.StartPlay(true);
		UnityAndroidInterface.BeginUserInitiatedSignIn();
		game.answerSignInScreen("player-1", Activity.RESULT_OK);
		assertNotNull(last("OnSignInSucceeded"));
		assertTrue(UnityAndroidInterface.IsSignedIn());

		game = new UnityGame("");
		UnityAndroidInterface.StartPlay(true);
		UnityAndroidInterface.BeginUserInitiatedSignIn();
		// Cancelling the screen with no account picked ends in OnSignInFailed and no client
		// connected.
		game.answerSignInScreen("", Activity.RESULT_CANCELED);
		assertNotNull(last("OnSignInFailed"));
		assertNull(last("OnSignInSucceeded"));
		assertFalse(UnityAndroidInterface.IsSignedIn());

		// The screen can't be sent: SubActivity closes, and the reconnect's failure opens it again.
		game = new UnityGame("");
		UnityAndroidInterface.StartPlay(true);
		UnityAndroidInterface.BeginUserInitiatedSignIn();
		ActivityController<SubActivity> unsent = Robolectric.buildActivity(SubActivity.class,
				shadowOf(game.activity).getNextStartedActivity());
		// Makes sending the sign-in screen's intent throw, so SubActivity cannot show it.
		shadowOf(unsent.get()).setThrowIntentSenderException(true);
		assertTrue(unsent.setup().get().isFinishing());
		// Answers the SubActivity opened again by the reconnect's failure.
		game.answerSignInScreen("player-1", Activity.RESULT_OK);
		assertNotNull(last("OnSignInSucceeded"));
	}

	@Test
	public void startPlayMakesTheHelperOnTheGamesActivityAndShowsTheSignInMessage() throws Exception {
		UnityGame game = new UnityGame("player-1");
		UnityAndroidInterface.EnableDebugLog(true);
		UnityAndroidInterface.StartPlay(false);
		assertSame(game.activity, UnityAndroidInterface.getInstance().mHelper.mActivity);
		// StartPlay(false) asks for the app state client but not the plus client.
		assertNotNull(UnityAndroidInterface.getInstance().getAppStateClient());
		assertNull(UnityAndroidInterface.getInstance().mHelper.getPlusClient());

		UnityAndroidInterface.SetSignInMessages("Signing in", "Signing out");
		UnityAndroidInterface.BeginUserInitiatedSignIn();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Signing in", shadowOf(dialog).getMessage());
		// player-1 connects at once, so the dialog showing the sign-in message is already
		// dismissed.
		assertFalse(dialog.isShowing());
		assertNotNull(last("OnSignInSucceeded"));
	}

	@Test
	public void silentStartSignOutAndStop() throws Exception {
		new UnityGame("");
		UnityAndroidInterface.StartPlay(true);
		UnityAndroidInterface.StartConnections();
		// A silent start with no player fails without opening SubActivity.
		assertNotNull(last("OnSignInFailed"));
		assertFalse(UnityAndroidInterface.IsSignedIn());

		new UnityGame("player-1");
		UnityAndroidInterface.StartPlay(true);
		UnityAndroidInterface.StartConnections();
		assertNotNull(last("OnSignInSucceeded"));
		UnityAndroidInterface.StopPlay();
		assertFalse(UnityAndroidInterface.IsSignedIn());
		// StopPlay only disconnects; the player is still signed in, so a silent start connects
		// again.
		UnityAndroidInterface.StartConnections();
		assertTrue(UnityAndroidInterface.IsSignedIn());

		UnityAndroidInterface.SignOut();
		assertFalse(UnityAndroidInterface.IsSignedIn());
		UnityAndroidInterface.StartConnections();
		assertEquals("Sign In Failed.", last("OnSignInFailed"));
	}

	@Test
	public void invitationInTheConnectionHintIsAcceptedOnSignIn() throws Exception {
		new UnityGame("player-1");
		// The hint must be set before StartConnections, as each client is handed it on connecting.
		StandInClient.connectionHint = new Bundle();
		StandInClient.connectionHint.putParcelable("invitation", new Invitation.StandIn("inv-1"));
		UnityAndroidInterface.StartPlay(false);
		UnityAndroidInterface.StartConnections();
		assertEquals("inv-1", UnityAndroidInterface.GetInvitationId());
		// The invitation from the hint is accepted, joining the room named after it.
		assertTrue(last("OnJoinedRoom").contains("\"roomId\":\"room-inv-1\""));
	}
}
