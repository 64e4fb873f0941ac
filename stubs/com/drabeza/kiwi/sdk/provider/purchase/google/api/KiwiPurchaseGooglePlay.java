// Stand-in for the Kiwi SDK's Google Play purchase helper, which no registry serves.
package com.drabeza.kiwi.sdk.provider.purchase.google.api;

import android.app.Activity;
import android.content.Intent;

import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlayRestoreSubscriptionListener;
import com.drabeza.kiwi.sdk.provider.purchase.google.api.model.GooglePlaySubscriptionFlowFinishedListener;

public interface KiwiPurchaseGooglePlay {

	void setupBilling(String publicKey);

	boolean isSetupFinished();

	void launchSubscriptionPurchaseFlow(Activity activity, String sku, int requestCode, String payload,
			GooglePlaySubscriptionFlowFinishedListener listener);

	void restoreSubscription(String sku, GooglePlayRestoreSubscriptionListener listener);

	boolean handleActivityResult(int requestCode, int resultCode, Intent data);

	void disposePurchaseFlow();
}
