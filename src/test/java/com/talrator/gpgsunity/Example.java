package com.talrator.gpgsunity;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example, run with: mvn -q test -Dtest=Example. It plays a Unity game's part under
 * Robolectric, which plays Android's: starts GPGSActivity, calls StartPlay(true), signs in through
 * SubActivity as a player would, makes a few calls, and prints each message that the game receives.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
	@Test
	public void play() throws Exception {
		UnityGame game = new UnityGame("");
		UnityAndroidInterface.StartPlay(true);
		UnityAndroidInterface.BeginUserInitiatedSignIn();
		game.answerSignInScreen("player-1", Activity.RESULT_OK);
		UnityAndroidInterface.UnlockAchievementImmediate("first-win");
		UnityAndroidInterface.SubmitScoreImmediate("high-scores", 1200);
		UnityAndroidInterface.SaveToCloudImmediate(0, "level 4");
		UnityAndroidInterface.StartQuickGame(1, 1);
	}
}
