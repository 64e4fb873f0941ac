// Stand-in for the Kiwi SDK: its analytics, user and subscription parts, kept on the device.
package com.drabeza.kiwi.sdk.api;

import android.content.Context;
import android.content.SharedPreferences;

public class KiwiSDK {

	static final String LOG_TAG = "KiwiSDK";

	private final KiwiUser user;
	private final KiwiAnalytics analytics;
	private final KiwiSubscriptions subscriptions;

	KiwiSDK(Context context)
	{
		SharedPreferences preferences = context.getSharedPreferences("kiwi_sdk", Context.MODE_PRIVATE);
		user = new KiwiUser(preferences);
		analytics = new KiwiAnalytics(user);
		subscriptions = new KiwiSubscriptions(context.getSharedPreferences(KiwiSubscriptions.STORE, Context.MODE_PRIVATE));
	}

	public KiwiAnalytics analytics()
	{
		return analytics;
	}

	public KiwiUser user()
	{
		return user;
	}

	public KiwiSubscriptions subscription()
	{
		return subscriptions;
	}
}
