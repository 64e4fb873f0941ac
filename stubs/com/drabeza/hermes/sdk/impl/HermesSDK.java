// Stand-in for the Hermes SDK (carrier billing). No carrier can be reached here, so billing
// answers unpaid: every subscription and restore ends in FAILURE. The carrier-billing user is
// kept in SharedPreferences "mypref" under "userId"; findCarrier reads the area code of a
// Brazilian number (country code 55) and serves one carrier, id 1.
package com.drabeza.hermes.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.drabeza.hermes.sdk.IHermesSDK;
import com.drabeza.hermes.sdk.bean.InitObject;
import com.drabeza.hermes.sdk.bean.UserObject;
import com.drabeza.hermes.sdk.bean.request.CarrierSubscriptionCompleteFlowRequest;
import com.drabeza.hermes.sdk.bean.request.SubscribeByPincodeRequest;
import com.drabeza.hermes.sdk.bean.response.CarrierSubscriptionCompleteFlowResponse;
import com.drabeza.hermes.sdk.bean.response.ParsePhoneResponse;
import com.drabeza.hermes.sdk.enums.CarrierBillingCompleteFlowResultEnum;

import java.util.Observable;
import java.util.Observer;
import java.util.UUID;

public class HermesSDK implements IHermesSDK {

	private static final String LOG_TAG = "HermesSDK";
	private static final long CARRIER_ID = 1L;

	private InitObject initObject;

	@Override
	public void init(InitObject initObject)
	{
		this.initObject = initObject;
		Log.i(LOG_TAG, "Initialized for application " + initObject.getHermesApplicationId()
				+ (initObject.isSandbox() ? " (sandbox)" : ""));
	}

	@Override
	public UserObject getUser(Context context)
	{
		if (initObject == null) {
			return null;
		}
		SharedPreferences preferences = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
		String userId = preferences.getString("userId", null);
		if (userId == null) {
			userId = UUID.randomUUID().toString();
			preferences.edit().putString("userId", userId).commit();
		}
		UserObject user = new UserObject();
		user.setId(userId);
		return user;
	}

	@Override
	public void startSession(Activity activity)
	{
		Log.i(LOG_TAG, "Session started: " + activity.getLocalClassName());
	}

	@Override
	public void stopSession(Activity activity)
	{
		Log.i(LOG_TAG, "Session stopped: " + activity.getLocalClassName());
	}

	@Override
	public ParsePhoneResponse findCarrier(String number)
	{
		String digits = number == null ? "" : number.replaceAll("\\D", "");
		if (digits.startsWith("55") && digits.length() >= 12 && digits.length() <= 13) {
			return new ParsePhoneResponse(CARRIER_ID, digits.substring(2, 4));
		}
		return new ParsePhoneResponse(0L, null);
	}

	@Override
	public void carrierSubscriptionCompleteFlow(Activity activity, CarrierSubscriptionCompleteFlowRequest request)
	{
		notify(request.getObserver(), unpaid(request.getPhone(), request.getSku()));
	}

	@Override
	public void restoreCarrierSubscriptionCompleteFlow(Activity activity, Observer observer, String phone, long carrierId, String sku)
	{
		notify(observer, unpaid(phone, sku));
	}

	@Override
	public CarrierSubscriptionCompleteFlowResponse restoreCarrierSubscription(Activity activity, String pincode, String phone, long carrierId, String sku)
	{
		return unpaid(phone, sku);
	}

	@Override
	public CarrierSubscriptionCompleteFlowResponse subscribeByPincode(Activity activity, SubscribeByPincodeRequest request)
	{
		return unpaid(request.getPhone(), request.getSku());
	}

	private static CarrierSubscriptionCompleteFlowResponse unpaid(String phone, String sku)
	{
		Log.i(LOG_TAG, "No carrier charge for " + sku + " on " + phone);
		return new CarrierSubscriptionCompleteFlowResponse(CarrierBillingCompleteFlowResultEnum.FAILURE,
				"NOT_CHARGED", "No carrier subscription for " + sku, null);
	}

	private static void notify(Observer observer, Object response)
	{
		Observable observable = new Observable() {
			@Override
			public void notifyObservers(Object data)
			{
				setChanged();
				super.notifyObservers(data);
			}
		};
		observable.addObserver(observer);
		observable.notifyObservers(response);
	}
}
