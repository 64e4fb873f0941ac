// Stand-in for Fabric (the crash reporting service is not served here): it starts the kits it
// is given.
package io.fabric.sdk.android;

import android.content.Context;

public class Fabric {

	public static void with(Context context, Kit... kits)
	{
		for (Kit kit : kits) {
			kit.start(context);
		}
	}
}
