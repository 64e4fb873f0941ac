// Stand-in for the Kiwi SDK's Google Play purchase callback.
package com.drabeza.kiwi.sdk.provider.purchase.google.api.model;

public interface GooglePlaySubscriptionFlowFinishedListener {

	void onSuccess(SubscriptionResult subscriptionResult);

	void onInvalid(SubscriptionResult subscriptionResult);

	void onError();
}
