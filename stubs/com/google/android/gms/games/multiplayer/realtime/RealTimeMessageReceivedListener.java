package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for Google Play game services' message listener (a device gets the real one). */
public interface RealTimeMessageReceivedListener {
	void onRealTimeMessageReceived(RealTimeMessage message);
}
