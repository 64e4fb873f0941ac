// Stand-in for Kiwi subscriptions: the subscriptions the stand-in's store (SharedPreferences
// "kiwi_store", one JSON subscription per sku) holds for the device's user. The stand-in
// answers unpaid: nothing here ever puts a subscription into the store.
package com.drabeza.kiwi.sdk.api;

import android.content.SharedPreferences;

import com.drabeza.kiwi.sdk.api.model.FetchSubscriptionsListener;
import com.drabeza.kiwi.sdk.api.model.Subscription;
import com.google.gson.Gson;

import java.util.HashSet;
import java.util.Set;

public class KiwiSubscriptions {

	static final String STORE = "kiwi_store";

	private final SharedPreferences store;

	KiwiSubscriptions(SharedPreferences store)
	{
		this.store = store;
	}

	public void fetchSubscriptions(FetchSubscriptionsListener listener)
	{
		listener.onSuccess(getLocalSubscriptions());
	}

	public Set<Subscription> getLocalSubscriptions()
	{
		Gson gson = new Gson();
		Set<Subscription> subscriptions = new HashSet<Subscription>();
		for (Object json : store.getAll().values()) {
			subscriptions.add(gson.fromJson((String) json, Subscription.class));
		}
		return subscriptions;
	}
}
