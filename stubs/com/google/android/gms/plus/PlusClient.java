package com.google.android.gms.plus;

import android.content.Context;

import com.google.android.gms.common.StandInClient;

/** Stand-in for Google+'s client (a device gets the real one): it only connects. */
public class PlusClient extends StandInClient {
	private PlusClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(callbacks, failedListener);
	}

	public static class Builder {
		private final PlusClient client;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			client = new PlusClient(callbacks, failedListener);
		}

		public PlusClient build() {
			return client;
		}
	}
}
