package com.talrator.gpgsunity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.android.gms.common.StandInClient;
import com.unity3d.player.UnityPlayer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;

/**
 * Plays the Unity game's part under Robolectric, which plays Android's: a new game starts
 * GPGSActivity, calls the plug-in's static entry points and reads what UnityPlayer.UnitySendMessage
 * received. Each new game starts as a new process would: no room, no messages, no hint.
 */
class UnityGame {
	final GPGSActivity activity;

	/**
	 * @param playerId the player that the service finds signed in, "" for none
	 */
	UnityGame(String playerId) throws Exception {
		UnityPlayer.messages.clear();
		StandInClient.signedInPlayerId = playerId;
		StandInClient.connectionHint = null;
		Field currentRoom = UnityAndroidInterface.class.getDeclaredField("currentRoom");
		currentRoom.setAccessible(true);
		currentRoom.set(null, null);
		UnityAndroidInterface.SetActivity(null);
		activity = Robolectric.buildActivity(GPGSActivity.class).setup().get();
	}

	/**
	 * Plays the player on the sign-in screen that SubActivity shows: picks playerId's account, then
	 * the screen answers response.
	 */
	void answerSignInScreen(String playerId, int response) {
		Intent started = shadowOf(activity).getNextStartedActivity();
		SubActivity subActivity = Robolectric.buildActivity(SubActivity.class, started).setup().get();
		StandInClient.signedInPlayerId = playerId;
		ShadowActivity screen = shadowOf(subActivity);
		screen.callOnActivityResult(screen.getLastIntentSenderRequest().requestCode, response, null);
	}

	/**
	 * The last message that the game received for method, or null.
	 */
	static String last(String method) {
		String message = null;
		for (String[] sent : UnityPlayer.messages) {
			if (sent[1].equals(method)) {
				message = sent[2];
			}
		}
		return message;
	}
}
