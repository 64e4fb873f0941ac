// Stand-in for the Hermes SDK's interface (carrier billing), with the calls the game makes.
package com.drabeza.hermes.sdk;

import android.app.Activity;
import android.content.Context;

import com.drabeza.hermes.sdk.bean.InitObject;
import com.drabeza.hermes.sdk.bean.UserObject;
import com.drabeza.hermes.sdk.bean.request.CarrierSubscriptionCompleteFlowRequest;
import com.drabeza.hermes.sdk.bean.request.SubscribeByPincodeRequest;
import com.drabeza.hermes.sdk.bean.response.CarrierSubscriptionCompleteFlowResponse;
import com.drabeza.hermes.sdk.bean.response.ParsePhoneResponse;

import java.util.Observer;

public interface IHermesSDK {

	void init(InitObject initObject);

	UserObject getUser(Context context);

	void startSession(Activity activity);

	void stopSession(Activity activity);

	ParsePhoneResponse findCarrier(String number);

	void carrierSubscriptionCompleteFlow(Activity activity, CarrierSubscriptionCompleteFlowRequest request);

	void restoreCarrierSubscriptionCompleteFlow(Activity activity, Observer observer, String phone, long carrierId, String sku);

	CarrierSubscriptionCompleteFlowResponse restoreCarrierSubscription(Activity activity, String pincode, String phone, long carrierId, String sku);

	CarrierSubscriptionCompleteFlowResponse subscribeByPincode(Activity activity, SubscribeByPincodeRequest request);
}
