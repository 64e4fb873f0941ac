// Stand-in for the outcome of a Kiwi Google Play purchase or restore.
package com.drabeza.kiwi.sdk.provider.purchase.google.api.model;

import com.drabeza.kiwi.sdk.api.model.Subscription;

public class SubscriptionResult {

	private final Subscription subscription;
	private final boolean restored;
	private final boolean registered;

	public SubscriptionResult(Subscription subscription, boolean restored, boolean registered)
	{
		this.subscription = subscription;
		this.restored = restored;
		this.registered = registered;
	}

	public Subscription getSubscription() { return subscription; }
	public boolean isRestored() { return restored; }
	public boolean isRegistered() { return registered; }

	@Override
	public String toString()
	{
		return "SubscriptionResult[subscription=" + (subscription != null ? subscription.getSku() : null)
				+ ", restored=" + restored + ", registered=" + registered + "]";
	}
}
