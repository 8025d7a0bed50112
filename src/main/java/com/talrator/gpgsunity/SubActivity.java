/*
 * Separate activity that resolves a connection failure. onCreate starts the resolution intent from
 * the helper's stored connection result, and the returned result is passed to
 * UnityAndroidInterface before the activity closes itself.
 */
package com.talrator.gpgsunity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

public class SubActivity extends Activity
    {
		/**
		 * Request code for the resolution, which comes back as the request argument of
		 * onActivityResult.
		 */
		final static int RC_RESOLVE = 9001;
		
		public void ResolveConnection()
		{
			Log.d("Unity", "ResolveConnection");
		       
		    try {
		    	UnityAndroidInterface.getInstance().mHelper.mConnectionResult.startResolutionForResult(this, RC_RESOLVE);
		    } catch (IntentSender.SendIntentException e) {
		    	Log.d("Unity", "SendIntentException");
		    	// When the intent cannot be sent, a plain connect is tried instead and the
		    	// activity closes, since no result will come back to finish it.
		    	try {
		    		UnityAndroidInterface.getInstance().mHelper.connectCurrentClient();
		    	} catch (Exception ex) {
		    		Log.d("Unity", "connectCurrentClient failed");
		    	}
		    	finish();
		    }
		}	
			
		@Override
        protected void onActivityResult(int request, int response, Intent data) {
			Log.d("Unity", "SubActivity - onActivityResult");
            super.onActivityResult(request, response, data);
            try {
            	UnityAndroidInterface.getInstance().onActivityResult(request, response, data);
            } catch (Exception e) {
            	Log.d("Unity", "SubActivity onActivityResult error: " + e.getLocalizedMessage());
            }
            finish();
        }
			
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	Log.d("Unity", "onCreate");
	    	super.onCreate(savedInstanceState);
	    	ResolveConnection();
	    }
    }
