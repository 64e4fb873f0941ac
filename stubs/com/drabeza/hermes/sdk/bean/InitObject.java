// Stand-in for the Hermes SDK's start-up settings.
package com.drabeza.hermes.sdk.bean;

import android.content.Context;

public class InitObject {

	private Context context;
	private String hermesApplicationId;
	private boolean sandbox;

	public void setContext(Context context) { this.context = context; }
	public String getHermesApplicationId() { return hermesApplicationId; }
	public void setHermesApplicationId(String hermesApplicationId) { this.hermesApplicationId = hermesApplicationId; }
	public boolean isSandbox() { return sandbox; }
	public void setSandbox(boolean sandbox) { this.sandbox = sandbox; }
}
