// Stand-in for the Kiwi SDK's Google Play purchase helper. Google Play billing can't be had
// here, so it answers unpaid: a purchase buys nothing and ends in onError, and a restore finds
// only what the stand-in's subscription store holds.
package com.drabeza.kiwi.sdk.provider.purchase.google.api.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.drabeza.kiwi.sdk.api.KiwiSDK;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.KiwiPurchaseGooglePlay;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlayRestoreSubscriptionListener;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlaySubscriptionFlowFinishedListener;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.SubscriptionResult;

public class KiwiPurchaseGooglePlayImpl implements KiwiPurchaseGooglePlay {

	private static final String LOG_TAG = "KiwiPurchase";

	private final KiwiSDK kiwiSDK;
	private boolean setupFinished = false;

	private KiwiPurchaseGooglePlayImpl(KiwiSDK kiwiSDK)
	{
		this.kiwiSDK = kiwiSDK;
	}

	public static KiwiPurchaseGooglePlay getInstance(Context context, KiwiSDK kiwiSDK)
	{
		return new KiwiPurchaseGooglePlayImpl(kiwiSDK);
	}

	@Override
	public void setupBilling(String publicKey)
	{
		setupFinished = publicKey != null && !publicKey.isEmpty();
		Log.i(LOG_TAG, "Billing setup " + (setupFinished ? "finished" : "failed: no public key"));
	}

	@Override
	public boolean isSetupFinished()
	{
		return setupFinished;
	}

	@Override
	public void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, String payload,
			GooglePlaySubscriptionFlowFinishedListener listener)
	{
		Log.i(LOG_TAG, "No Google Play store here: " + sku + " is not bought");
		listener.onError();
	}

	@Override
	public void restoreSubscription(String sku, GooglePlayRestoreSubscriptionListener listener)
	{
		if (!setupFinished) {
			listener.onError();
			return;
		}
		Subscription found = null;
		for (Subscription subscription : kiwiSDK.subscription().getLocalSubscriptions()) {
			if (sku.equals(subscription.getSku())) {
				found = subscription;
			}
		}
		listener.onSuccess(new SubscriptionResult(found, found != null, found != null));
	}

	@Override
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data)
	{
		return false;
	}

	@Override
	public void disposePurchaseFlow()
	{
		setupFinished = false;
	}
}
