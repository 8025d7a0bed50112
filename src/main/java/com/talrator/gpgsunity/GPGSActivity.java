/*
 * Unity host activity that stores itself in a static field when created, so other code can reach
 * it. It passes each activity result to UnityAndroidInterface after the base class has handled it,
 * and it logs any failure rather than rethrowing it.
 */
package com.talrator.gpgsunity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

public class GPGSActivity extends UnityPlayerActivity  {
	private static GPGSActivity _instance;

	/**
	 * Returns null until onCreate has run.
	 */
	static public GPGSActivity getInstance() {
		Log.d("Unity", "GPGSActivity getInstance");
		return _instance;
	}
	
	@Override
	public void onActivityResult(int request, int response, Intent data) {
		Log.d("Unity", "GPGSActivity - onActivityResult");
		super.onActivityResult(request, response, data);
		try {
			UnityAndroidInterface.getInstance().onActivityResult(request, response, data);
		} catch (Exception e) {
			Log.d("Unity", "GPGSActivity - onActivityResult error: " + e.getLocalizedMessage());
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		_instance = this;
		
    }
	
	
}
