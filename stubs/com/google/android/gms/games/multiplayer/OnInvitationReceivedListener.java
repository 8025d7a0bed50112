package com.google.android.gms.games.multiplayer;

/** Stand-in for Google Play game services' invitation listener (a device gets the real one). */
public interface OnInvitationReceivedListener {
	void onInvitationReceived(Invitation invitation);
}
