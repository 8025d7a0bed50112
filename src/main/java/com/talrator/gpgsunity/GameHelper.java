package com.talrator.gpgsunity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.appstate.AppStateClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.games.GamesClient;
import com.google.android.gms.games.OnSignOutCompleteListener;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.plus.PlusClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Signs the player in to Google Play game services: makes the clients asked for, connects them one
 * at a time and tells its listener how sign-in ended. A failed sign-in that the player started, and
 * that the service can resolve, goes to SubActivity, whose result comes back through onActivityResult.
 */
public class GameHelper implements GooglePlayServicesClient.ConnectionCallbacks,
		GooglePlayServicesClient.OnConnectionFailedListener {
	public interface GameHelperListener {
		void onSignInSucceeded();

		void onSignInFailed();
	}

	public static final int CLIENT_GAMES = 0x01;
	public static final int CLIENT_PLUS = 0x02;
	public static final int CLIENT_APPSTATE = 0x04;
	static boolean mDebugLog = false;
	static String mDebugTag = "GameHelper";

	Activity mActivity;
	GameHelperListener mListener;
	GamesClient mGamesClient;
	PlusClient mPlusClient;
	AppStateClient mAppStateClient;
	/**
	 * The clients that setup made, connected in this order.
	 */
	List<GooglePlayServicesClient> mClients = new ArrayList<GooglePlayServicesClient>();
	GooglePlayServicesClient mCurrentClient;
	/**
	 * The last failed connection, whose resolution SubActivity starts.
	 */
	ConnectionResult mConnectionResult;
	/**
	 * Only a sign-in that the player started may show the service's sign-in screen.
	 */
	boolean mUserInitiatedSignIn = false;
	String mInvitationId;
	String mSigningInMessage = "";
	String mSigningOutMessage = "";
	ProgressDialog mProgressDialog;

	public GameHelper(Activity activity) {
		mActivity = activity;
	}

	public static void EnableDebugLog(boolean enable) {
		mDebugLog = enable;
	}

	static void debugLog(String logString) {
		if (mDebugLog) {
			Log.d(mDebugTag, logString);
		}
	}

	public void setup(GameHelperListener listener, int clientsToUse) {
		mListener = listener;
		if ((clientsToUse & CLIENT_GAMES) != 0) {
			mGamesClient = new GamesClient.Builder(mActivity, this, this).create();
			mClients.add(mGamesClient);
		}
		if ((clientsToUse & CLIENT_PLUS) != 0) {
			mPlusClient = new PlusClient.Builder(mActivity, this, this).build();
			mClients.add(mPlusClient);
		}
		if ((clientsToUse & CLIENT_APPSTATE) != 0) {
			mAppStateClient = new AppStateClient.Builder(mActivity, this, this).create();
			mClients.add(mAppStateClient);
		}
	}

	public GamesClient getGamesClient() {
		return mGamesClient;
	}

	public AppStateClient getAppStateClient() {
		return mAppStateClient;
	}

	public PlusClient getPlusClient() {
		return mPlusClient;
	}

	public void setSigningInMessage(String message) {
		mSigningInMessage = message;
	}

	public void setSigningOutMessage(String message) {
		mSigningOutMessage = message;
	}

	public boolean isSignedIn() {
		for (GooglePlayServicesClient client : mClients) {
			if (!client.isConnected()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The invitation that the games client's connection hint carried, or null.
	 */
	public String getInvitationId() {
		return mInvitationId;
	}

	/**
	 * Signs in silently: a failure ends in onSignInFailed.
	 */
	public void startConnections() {
		debugLog("startConnections");
		mUserInitiatedSignIn = false;
		connectCurrentClient();
	}

	public void beginUserInitiatedSignIn() {
		debugLog("beginUserInitiatedSignIn");
		if (isSignedIn()) {
			mListener.onSignInSucceeded();
			return;
		}
		mUserInitiatedSignIn = true;
		showProgressDialog(mSigningInMessage);
		connectCurrentClient();
	}

	/**
	 * Connects the next client not yet connected; when all are, sign-in has succeeded.
	 */
	void connectCurrentClient() {
		for (GooglePlayServicesClient client : mClients) {
			if (!client.isConnected()) {
				mCurrentClient = client;
				client.connect();
				return;
			}
		}
		dismissProgressDialog();
		mListener.onSignInSucceeded();
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		debugLog("onConnected");
		if (mCurrentClient == mGamesClient) {
			Invitation invitation = connectionHint == null ? null
					: connectionHint.<Invitation> getParcelable("invitation");
			mInvitationId = invitation == null ? null : invitation.getInvitationId();
		}
		connectCurrentClient();
	}

	@Override
	public void onDisconnected() {
		debugLog("onDisconnected");
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		debugLog("onConnectionFailed");
		mConnectionResult = result;
		if (mUserInitiatedSignIn && result.hasResolution()) {
			mActivity.startActivity(new Intent(mActivity, SubActivity.class));
		} else {
			failSignIn();
		}
	}

	/**
	 * Takes the result of SubActivity's resolution; other requests are left alone.
	 */
	public void onActivityResult(int request, int response, Intent data) {
		if (request != SubActivity.RC_RESOLVE) {
			return;
		}
		debugLog("onActivityResult: resolution answered " + response);
		if (response == Activity.RESULT_OK) {
			connectCurrentClient();
		} else {
			failSignIn();
		}
	}

	void failSignIn() {
		dismissProgressDialog();
		mListener.onSignInFailed();
	}

	public void signOut() {
		if (!mGamesClient.isConnected()) {
			onStop();
			return;
		}
		showProgressDialog(mSigningOutMessage);
		mGamesClient.signOut(new OnSignOutCompleteListener() {
			@Override
			public void onSignOutComplete() {
				onStop();
			}
		});
	}

	public void onStop() {
		dismissProgressDialog();
		for (GooglePlayServicesClient client : mClients) {
			client.disconnect();
		}
	}

	void showProgressDialog(String message) {
		dismissProgressDialog();
		mProgressDialog = ProgressDialog.show(mActivity, "", message);
	}

	void dismissProgressDialog() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
	}
}
