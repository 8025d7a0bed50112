package com.google.android.gms.games.multiplayer.realtime;

/** Stand-in for Google Play game services' reliable message listener (a device gets the real one). */
public interface RealTimeReliableMessageSentListener {
	void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
}
