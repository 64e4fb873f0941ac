// Stand-in for the Crashlytics kit: no crash reporting service can be had here, so starting it
// only logs that crash reporting started.
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {

	@Override
	protected void start(Context context)
	{
		Log.i("Crashlytics", "Crash reporting started for " + context.getPackageName());
	}
}
