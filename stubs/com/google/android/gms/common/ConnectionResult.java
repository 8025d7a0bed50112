package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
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

	/**
	 * Sends the sign-in screen's pending intent for result on the activity; its answer comes back
	 * with requestCode. Throws when the intent can't be sent.
	 */
	public void startResolutionForResult(Activity activity, int requestCode)
			throws IntentSender.SendIntentException {
		PendingIntent resolution = PendingIntent.getActivity(activity, 0,
				new Intent("com.google.android.gms.SIGN_IN"), PendingIntent.FLAG_IMMUTABLE);
		activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
	}
}
