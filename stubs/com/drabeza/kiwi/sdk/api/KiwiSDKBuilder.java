// Stand-in for the Kiwi SDK (analytics, user, subscriptions), which no registry serves: builds
// the SDK for the app's context.
package com.drabeza.kiwi.sdk.api;

import android.content.Context;

public class KiwiSDKBuilder {

	private Context context;

	public static KiwiSDKBuilder create()
	{
		return new KiwiSDKBuilder();
	}

	public KiwiSDKBuilder withContext(Context context)
	{
		this.context = context;
		return this;
	}

	public KiwiSDK build()
	{
		return new KiwiSDK(context.getApplicationContext());
	}
}
