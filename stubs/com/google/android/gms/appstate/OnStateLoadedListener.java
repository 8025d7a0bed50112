package com.google.android.gms.appstate;

/** Stand-in for Google Play services' app state listener (a device gets the real one). */
public interface OnStateLoadedListener {
	void onStateLoaded(int statusCode, int stateKey, byte[] localData);

	void onStateConflict(int stateKey, String resolvedVersion, byte[] localData, byte[] serverData);
}
