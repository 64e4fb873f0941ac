/*
 * Tests the carrier billing calls of OktKiwiAndroid (purchase, pincode subscribe, restore, restore
 * by pin), carrier lookup and the fake replies. Setup builds the game activity and waits for the
 * Kiwi user, because the calls read it. Each call answers Unity with a message of the form "Object
 * Method {json}" from another thread, so messages() takes one reply for each call in order,
 * reply() reduces it to prefix, result and msg, and data() opens the nested data string.
 * ChargedHermes takes the place of m_pHermesSDK when a test needs a paid or timed-out answer;
 * otherwise the default SDK answers unpaid.
 */
package com.bravovo.Oktagon.Wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.bravovo.Oktagon.OktagonActivity;
import com.drabeza.hermes.sdk.bean.request.CarrierSubscriptionCompleteFlowRequest;
import com.drabeza.hermes.sdk.bean.request.SubscribeByPincodeRequest;
import com.drabeza.hermes.sdk.bean.response.CarrierSubscriptionCompleteFlowResponse;
import com.drabeza.hermes.sdk.bean.response.CarrierSubscriptionInformation;
import com.drabeza.hermes.sdk.enums.CarrierBillingCompleteFlowResultEnum;
import com.drabeza.hermes.sdk.impl.HermesSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OktKiwiAndroidHermesTest {

	private static final String SKU = "com.drabeza.vivoquiz.weekly";
	private static final String PHONE = "5511987654321";

	/** Carrier billing made paid (or timed out) by the test alone. */
	static class ChargedHermes extends HermesSDK {
		/**
		 * One response is built once and returned by all four overrides, so every flow sees the
		 * same subscription.
		 */
		final CarrierSubscriptionCompleteFlowResponse response;

		ChargedHermes(CarrierBillingCompleteFlowResultEnum result)
		{
			CarrierSubscriptionInformation subscription = new CarrierSubscriptionInformation();
			subscription.setExternalProductId(SKU);
			subscription.setActivatedDate("2026-12-01T10:00Z");
			// Unlike the activation date, this one carries seconds; paidCarrierBillingSucceeds
			// relies on that difference.
			subscription.setExpirationDate("2026-12-08T10:00:30Z");
			subscription.setSubscriptionStatus("ACTIVE");
			response = new CarrierSubscriptionCompleteFlowResponse(result, null, null, subscription);
		}

		@Override
		public void carrierSubscriptionCompleteFlow(Activity activity, CarrierSubscriptionCompleteFlowRequest request)
		{
			// It answers at once on the caller's thread through the request's own observer, with
			// the fixed response.
			request.getObserver().update(new Observable(), response);
		}

		@Override
		public void restoreCarrierSubscriptionCompleteFlow(Activity activity, Observer observer, String phone, long carrierId, String sku)
		{
			// The restore flow gets the same response, through the observer that is passed in.
			observer.update(new Observable(), response);
		}

		@Override
		public CarrierSubscriptionCompleteFlowResponse restoreCarrierSubscription(Activity activity, String pin, String phone, long carrierId, String sku)
		{
			// The pin-based calls return the response directly instead of going through an
			// observer.
			return response;
		}

		@Override
		public CarrierSubscriptionCompleteFlowResponse subscribeByPincode(Activity activity, SubscribeByPincodeRequest request)
		{
			return response;
		}
	}

	@Before
	public void setUp() throws Exception
	{
		PluginTestSupport.reset();
		// Building and setting up the activity runs the plug-in's init, which the calls below
		// depend on.
		Robolectric.buildActivity(OktagonActivity.class).setup();
		PluginTestSupport.await(() -> OktKiwiAndroid.m_pUser != null);
	}

	/** The Unity messages of each call in turn; the calls answer from other threads. */
	private static List<String> messages(Runnable... calls) throws Exception
	{
		List<String> messages = new ArrayList<String>();
		for (Runnable call : calls) {
			call.run();
			// One message is taken for each call before the next call runs, so the list keeps call
			// order even though replies come from other threads.
			messages.addAll(PluginTestSupport.unityMessages(1));
		}
		return messages;
	}

	private static List<String> replies(List<String> messages) throws Exception
	{
		List<String> replies = new ArrayList<String>();
		for (String message : messages) {
			replies.add(reply(message));
		}
		return replies;
	}

	private static String reply(String message) throws Exception
	{
		// Everything from the first brace on is the JSON, and the prefix keeps its trailing space;
		// for example "Store OnHermesPurchaseResponse {result 1, msg SUCCESS}" becomes "Store
		// OnHermesPurchaseResponse 1 SUCCESS".
		JSONObject reply = new JSONObject(message.substring(message.indexOf('{')));
		return message.substring(0, message.indexOf('{')) + reply.get("result") + " " + reply.get("msg");
	}

	private static JSONObject data(String message) throws Exception
	{
		// The data field holds JSON encoded as a string, so it is parsed a second time.
		return new JSONObject(new JSONObject(message.substring(message.indexOf('{'))).getString("data"));
	}

	@Test
	public void carrierBillingAnswersUnpaid() throws Exception
	{
		List<String> messages = messages(
				() -> OktKiwiAndroid.StartHermesPurchase(SKU, PHONE, 7, 1, "Store"),
				() -> OktKiwiAndroid.SubscribeHermesByPincode("1234", SKU, PHONE, 7, 1, "Store"),
				() -> OktKiwiAndroid.RestoreSubscription(SKU, PHONE, 1, "Store"),
				() -> OktKiwiAndroid.RestoreSubscriptionByPinCode("1234", SKU, PHONE, 1, "Store"));
		assertEquals("Store OnHermesPurchaseResponse 0 UNKOWN_ERROR", reply(messages.get(0)));
		// Even when unpaid, data still carries the SDK's own result and reason.
		assertEquals("FAILURE NOT_CHARGED", data(messages.get(0)).get("result") + " " + data(messages.get(0)).get("reason"));
		assertEquals("Store OnConfirmPincodeResponse 0 UNKOWN_ERROR", reply(messages.get(1)));
		assertEquals("Store OnSubscriptionRestoreResponse 0 UNKOWN_ERROR", reply(messages.get(2)));
		assertEquals("Store OnSubscriptionRestoreResponse 0 UNKOWN_ERROR", reply(messages.get(3)));
	}

	@Test
	public void paidCarrierBillingSucceeds() throws Exception
	{
		// The SDK is a static field, so every later call in this test uses this answer.
		OktKiwiAndroid.m_pHermesSDK = new ChargedHermes(CarrierBillingCompleteFlowResultEnum.SUCCESS);
		List<String> messages = messages(
				() -> OktKiwiAndroid.StartHermesPurchase(SKU, PHONE, 7, 1, "Store"),
				() -> OktKiwiAndroid.SubscribeHermesByPincode("1234", SKU, PHONE, 7, 1, "Store"),
				() -> OktKiwiAndroid.RestoreSubscription(SKU, PHONE, 1, "Store"),
				() -> OktKiwiAndroid.RestoreSubscriptionByPinCode("1234", SKU, PHONE, 1, "Store"));
		assertEquals(Arrays.asList("Store OnHermesPurchaseResponse 1 SUCCESS", "Store OnConfirmPincodeResponse 1 SUCCESS",
				"Store OnSubscriptionRestoreResponse 1 SUCCESS", "Store OnSubscriptionRestoreResponse 1 SUCCESS"),
				replies(messages));
		// Dates parse to the minute; one with seconds stays 0.
		JSONObject purchased = data(messages.get(0));
		// The expected value is parsed with the same minute pattern in the default time zone and
		// then divided by 1000 to give seconds.
		long activated = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'").parse("2026-12-01T10:00Z").getTime() / 1000;
		assertEquals(activated + " 0 " + SKU, purchased.get("activatedAt") + " " + purchased.get("expiresAt") + " " + purchased.get("sku"));
		// Restore by pin keeps the raw activation text and the status, while the purchase data
		// above holds seconds.
		assertEquals("2026-12-01T10:00Z ACTIVE", data(messages.get(3)).get("activatedAt") + " " + data(messages.get(3)).get("status"));
	}

	@Test
	public void timeoutAndMissingPieces() throws Exception
	{
		OktKiwiAndroid.m_pHermesSDK = new ChargedHermes(CarrierBillingCompleteFlowResultEnum.TIMEOUT);
		List<String> messages = messages(
				() -> OktKiwiAndroid.StartHermesPurchase(SKU, PHONE, 7, 1, "Store"),
				() -> OktKiwiAndroid.RestoreSubscription(SKU, PHONE, 1, "Store"),
				() -> OktKiwiAndroid.SubscribeHermesByPincode("", SKU, PHONE, 7, 1, "Store"),
				() -> OktKiwiAndroid.RestoreSubscriptionByPinCode("", SKU, PHONE, 1, "Store"));
		// With an empty user id the purchase answers NO_USER_ID, while the restore answers
		// HERMES_UNAVAILABLE.
		OktKiwiAndroid.m_pUser.setId("");
		messages.addAll(messages(
				() -> OktKiwiAndroid.StartHermesPurchase(SKU, PHONE, 7, 1, "Store"),
				() -> OktKiwiAndroid.RestoreSubscription(SKU, PHONE, 1, "Store")));
		OktKiwiAndroid.m_pHermesSDK = null;
		messages.addAll(messages(
				() -> OktKiwiAndroid.StartHermesPurchase(SKU, PHONE, 7, 1, "Store"),
				() -> OktKiwiAndroid.SubscribeHermesByPincode("1234", SKU, PHONE, 7, 1, "Store"),
				() -> OktKiwiAndroid.RestoreSubscriptionByPinCode("1234", SKU, PHONE, 1, "Store")));
		// Entries follow call order: four calls to the timeout SDK, where empty pins answer
		// INVALID_PIN instead of the SDK's TIMEOUT, then two with an empty user id, then three
		// with no SDK.
		assertEquals(Arrays.asList("Store OnHermesPurchaseResponse -1 TIMEOUT", "Store OnSubscriptionRestoreResponse -1 TIMEOUT",
				"Store OnConfirmPincodeResponse 0 INVALID_PIN", "Store OnSubscriptionRestoreResponse 0 INVALID_PIN",
				"Store OnHermesPurchaseResponse 0 NO_USER_ID", "Store OnSubscriptionRestoreResponse 0 HERMES_UNAVAILABLE",
				"Store OnHermesPurchaseResponse 0 HERMES_UNAVAILABLE", "Store OnConfirmPincodeResponse 0 ",
				"Store OnSubscriptionRestoreResponse 0 HERMES_UNAVAILABLE"), replies(messages));
	}

	@Test
	public void pincodeNeedsTheStoredUser() throws Exception
	{
		OktKiwiAndroid.m_pHermesSDK = new ChargedHermes(CarrierBillingCompleteFlowResultEnum.SUCCESS);
		// The SDK here would succeed, yet clearing the mypref store makes the pincode call answer
		// UNKOWN_ERROR.
		OktKiwiAndroid.m_pContext.getSharedPreferences("mypref", Context.MODE_PRIVATE).edit().clear().commit();
		OktKiwiAndroid.SubscribeHermesByPincode("1234", SKU, PHONE, 7, 1, "Store");
		assertEquals("Store OnConfirmPincodeResponse 0 UNKOWN_ERROR", reply(PluginTestSupport.unityMessages(1).get(0)));
	}

	@Test
	public void findCarrierInfo() throws Exception
	{
		// With true the reply is JSON with the area code and carrier id ("11" and 1 for PHONE);
		// with false only the id is sent; the five-digit number gets carrier id 0.
		assertEquals(Arrays.asList("Store OnFindCarrierInfo {\"areaCode\":\"11\",\"carrierId\":1}", "Store OnFindCarrierInfo 1",
				"Store OnFindCarrierInfo {\"carrierId\":0}"), messages(
				() -> OktKiwiAndroid.FindCarrierInfo("Store", PHONE, true),
				() -> OktKiwiAndroid.FindCarrierInfo("Store", "5521976543210", false),
				() -> OktKiwiAndroid.FindCarrierInfo("Store", "12345", true)));
	}

	@Test
	public void fakeRepliesAreTheCodesOwn() throws Exception
	{
		// The fake calls are read with the unityMessages call that takes no count, unlike the
		// threaded calls above.
		OktKiwiAndroid.StartFakeHermesRestore(true, "Store");
		OktKiwiAndroid.StartFakeHermesRestore(false, "Store");
		OktKiwiAndroid.StartFakeHermesPurchase(true, "Store");
		OktKiwiAndroid.StartFakeHermesPurchase(false, "Store");
		List<String> messages = PluginTestSupport.unityMessages();
		assertEquals(Arrays.asList("Store OnSubscriptionRestoreResponse 1 SUCCESS", "Store OnSubscriptionRestoreResponse 0 UNKOWN_ERROR",
				"Store OnHermesPurchaseResponse 1 SUCCESS", "Store OnHermesPurchaseResponse 0 UNKOWN_ERROR"),
				replies(messages));
		JSONObject fake = data(messages.get(2));
		// The fake subscription spans exactly seven days: 7 × 24 × 3600 = 604800 seconds.
		assertEquals(7 * 24 * 3600, fake.getLong("expiresAt") - fake.getLong("activatedAt"));
		assertTrue(fake.getString("sku").startsWith(SKU));
	}

	@Test
	public void carrierObserverTakesOnlyResponses()
	{
		// A CarrierSubscriptionCompleteFlowResponse is accepted; any other argument fails with
		// ClassCastException.
		new CarrierObserver().update(new Observable(), new ChargedHermes(CarrierBillingCompleteFlowResultEnum.SUCCESS).response);
		assertThrows(ClassCastException.class, () -> new CarrierObserver().update(new Observable(), "SUCCESS"));
	}
}
