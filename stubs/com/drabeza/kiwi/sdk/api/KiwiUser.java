// Stand-in for the Kiwi user: the device's user, kept in the app's SharedPreferences.
package com.drabeza.kiwi.sdk.api;

import android.content.SharedPreferences;

import com.drabeza.kiwi.sdk.api.model.FetchInformationListener;
import com.drabeza.kiwi.sdk.api.model.UserInfo;

import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Future;

public class KiwiUser {

	private static final String USER_ID = "user_id";
	private static final String INSTALLED = "installed";

	private final SharedPreferences preferences;

	KiwiUser(SharedPreferences preferences)
	{
		this.preferences = preferences;
	}

	UserInfo localUser()
	{
		String id = preferences.getString(USER_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			preferences.edit().putString(USER_ID, id).apply();
		}
		return new UserInfo(id);
	}

	void recordInstall()
	{
		preferences.edit().putBoolean(INSTALLED, true).apply();
	}

	public Future<UserInfo> retrieveLocalInformation()
	{
		return CompletableFuture.completedFuture(localUser());
	}

	public void fetchInformation(FetchInformationListener listener)
	{
		if (isInstalled()) {
			listener.onSuccess(localUser());
		} else {
			listener.onError();
		}
	}

	public boolean isInstalled()
	{
		return preferences.getBoolean(INSTALLED, false);
	}
}
