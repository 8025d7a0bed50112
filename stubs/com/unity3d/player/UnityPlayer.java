package com.unity3d.player;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Unity engine's player, which a device gets from Unity. UnitySendMessage stands
 * for the game's scripts: it prints each message and keeps it, as {gameObject, method, message},
 * in messages, which the example and the tests read.
 */
public class UnityPlayer {
	public static Activity currentActivity;
	public static final List<String[]> messages = new ArrayList<String[]>();

	public static void UnitySendMessage(String gameObject, String method, String message) {
		System.out.println(gameObject + "." + method + ": " + message);
		messages.add(new String[] { gameObject, method, message });
	}
}
