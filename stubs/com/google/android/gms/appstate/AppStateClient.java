package com.google.android.gms.appstate;

import android.content.Context;

import com.google.android.gms.common.StandInClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' app state (cloud save) client, in memory (a device gets the
 * real one): bytes per state key; loads, immediate updates and resolutions answer onStateLoaded with
 * what is stored. A conflict is the service's own call, which a test or the example plays.
 */
public final class AppStateClient extends StandInClient {
	private final Map<Integer, byte[]> states = new HashMap<Integer, byte[]>();

	private AppStateClient(ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		super(callbacks, failedListener);
	}

	public void loadState(OnStateLoadedListener listener, int stateKey) {
		checkConnected();
		listener.onStateLoaded(0, stateKey, states.get(stateKey));
	}

	public void updateState(int stateKey, byte[] data) {
		checkConnected();
		states.put(stateKey, data);
	}

	public void updateStateImmediate(OnStateLoadedListener listener, int stateKey, byte[] data) {
		updateState(stateKey, data);
		loadState(listener, stateKey);
	}

	public void resolveState(OnStateLoadedListener listener, int stateKey, String resolvedVersion,
			byte[] resolvedData) {
		updateStateImmediate(listener, stateKey, resolvedData);
	}

	public static final class Builder {
		private final AppStateClient client;

		public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
			client = new AppStateClient(callbacks, failedListener);
		}

		public AppStateClient create() {
			return client;
		}
	}
}
