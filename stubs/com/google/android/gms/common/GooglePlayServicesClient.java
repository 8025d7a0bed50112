package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stand-in for Google Play services' client interface (a device gets the real one): connect()
 * answers the client's ConnectionCallbacks or its OnConnectionFailedListener.
 */
public interface GooglePlayServicesClient {
	void connect();

	void disconnect();

	boolean isConnected();

	interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);

		void onDisconnected();
	}

	interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}
}
