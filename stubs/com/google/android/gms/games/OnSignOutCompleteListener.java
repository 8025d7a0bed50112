package com.google.android.gms.games;

/** Stand-in for Google Play game services' sign-out listener (a device gets the real one). */
public interface OnSignOutCompleteListener {
	void onSignOutComplete();
}
