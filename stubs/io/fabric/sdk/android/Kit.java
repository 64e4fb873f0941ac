// Stand-in for Fabric's kit base class (the crash reporting service is not served here).
package io.fabric.sdk.android;

import android.content.Context;

public abstract class Kit {

	protected abstract void start(Context context);
}
