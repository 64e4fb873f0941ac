// Stand-in for the Hermes SDK (carrier billing), which no registry serves: one SDK per process.
package com.drabeza.hermes.sdk;

import com.drabeza.hermes.sdk.impl.HermesSDK;

public class HermesSDKFactory {

	private static IHermesSDK hermesSDK;

	public static synchronized IHermesSDK getHermesSDK()
	{
		if (hermesSDK == null) {
			hermesSDK = new HermesSDK();
		}
		return hermesSDK;
	}
}
