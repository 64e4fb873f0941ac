// Stand-in for the Kiwi SDK's Google Play restore callback.
package com.drabeza.kiwi.sdk.provider.purchase.google.api.model;

public interface GooglePlayRestoreSubscriptionListener {

	void onSuccess(SubscriptionResult subscriptionResult);

	void onInvalid(SubscriptionResult subscriptionResult);

	void onError();
}
