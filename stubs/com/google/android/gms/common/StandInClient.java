package com.google.android.gms.common;

import android.os.Bundle;

/**
 * Stand-in only, with no twin in Google Play services: what the stand-in clients share. The service
 * is in memory on this device; signedInPlayerId stands for the account that the player picks on the
 * service's sign-in screen, and stays empty until a test's or the example's own call names one.
 */
public abstract class StandInClient implements GooglePlayServicesClient {
	public static String signedInPlayerId = "";
	/** What the service hands a client on connecting, such as an invitation under "invitation". */
	public static Bundle connectionHint;

	private final ConnectionCallbacks callbacks;
	private final OnConnectionFailedListener failedListener;
	private boolean connected;

	protected StandInClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		this.callbacks = callbacks;
		this.failedListener = failedListener;
	}

	@Override
	public void connect() {
		if (signedInPlayerId.isEmpty()) {
			failedListener.onConnectionFailed(new ConnectionResult());
			return;
		}
		connected = true;
		callbacks.onConnected(connectionHint);
	}

	@Override
	public void disconnect() {
		connected = false;
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	/** As the service's client does, a call on a client that is not connected throws. */
	protected void checkConnected() {
		if (!connected) {
			throw new IllegalStateException("Not connected. Call connect() and wait for onConnected() to be called.");
		}
	}
}
