package com.google.android.gms.common;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' failed connection (a device gets the real one). Every failure
 * of the stand-in service is "no player signed in", which the service's sign-in screen resolves.
 */
public final class ConnectionResult {
	public boolean hasResolution() {
		return true;
	}

	/** Starts the sign-in screen for result on the activity; its answer comes back with requestCode. */
	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
		activity.startActivityForResult(new Intent("com.google.android.gms.SIGN_IN"), requestCode);
	}
}
