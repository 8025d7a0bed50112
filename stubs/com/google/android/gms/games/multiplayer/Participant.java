package com.google.android.gms.games.multiplayer;

import android.net.Uri;

/** Stand-in for Google Play game services' room participant (a device gets the real one). */
public interface Participant {
	String getParticipantId();

	String getDisplayName();

	Uri getHiResImageUri();

	Uri getIconImageUri();

	int getStatus();
}
