// Stand-in for Kiwi analytics: the analytics server can't be had, so sessions and events go to
// the log. The first session start records the install.
package com.drabeza.kiwi.sdk.api;

import android.app.Activity;
import android.util.Log;

import com.drabeza.kiwi.sdk.api.model.Event;

public class KiwiAnalytics {

	private final KiwiUser user;

	KiwiAnalytics(KiwiUser user)
	{
		this.user = user;
	}

	public void startSession(Activity activity)
	{
		if (!user.isInstalled()) {
			user.recordInstall();
			Log.i(KiwiSDK.LOG_TAG, "Install recorded for user " + user.localUser().getId());
		}
		Log.i(KiwiSDK.LOG_TAG, "Session started: " + activity.getLocalClassName());
	}

	public void stopSession(Activity activity)
	{
		Log.i(KiwiSDK.LOG_TAG, "Session stopped: " + activity.getLocalClassName());
	}

	public void track(Event event)
	{
		Log.i(KiwiSDK.LOG_TAG, "Event tracked: " + event);
	}
}
