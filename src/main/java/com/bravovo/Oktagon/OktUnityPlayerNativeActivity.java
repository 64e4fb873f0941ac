/*
 * Base Unity activity that starts Crashlytics through Fabric and passes lifecycle events to
 * OktKiwiAndroid: Init on create, Start and Stop with visibility, and Clear before destruction.
 * Activity results are offered to the Kiwi purchase handler first.
 */
package com.bravovo.Oktagon;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.bravovo.Oktagon.Wrappers.OktKiwiAndroid;
import com.unity3d.player.UnityPlayerNativeActivity;

import io.fabric.sdk.android.Fabric;

public class OktUnityPlayerNativeActivity extends UnityPlayerNativeActivity {
	/**
	 * Set to true or false by onCreate, depending on whether Fabric.with threw.
	 */
	boolean m_bCrashlyticsStarted = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A failure to start Crashlytics is logged and swallowed, so OktKiwiAndroid.Init still
		// runs.
		try {
			Fabric.with(this, new Crashlytics());
			m_bCrashlyticsStarted = true;
		} catch(Exception e) {
			m_bCrashlyticsStarted = false;
			Log.e("OktCrashlytics", "Unable to start crashlytics");
			e.printStackTrace();
		}
		OktKiwiAndroid.Init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		OktKiwiAndroid.Start(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		OktKiwiAndroid.Stop(this);
	}

	@Override
	protected void onDestroy() {
		// Clear runs before super.onDestroy, while the activity is still alive.
		OktKiwiAndroid.Clear();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		OktUtilWrapper.Log("OktDrabeza", "OktActivity handleActivityResult");
		// Only results the purchase handler does not claim (it returns false) fall through to the
		// default handling.
		if (!OktKiwiAndroid.m_pKiwiPurchase.handleActivityResult(requestCode, resultCode, data)) {
			OktUtilWrapper.Log("OktDrabeza", " entroooo handleActivityResult");
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls see the newest one, not the
		// launching one.
		setIntent(intent);
	}

}
