/*
 * Tests the Kiwi side of OktKiwiAndroid: event tracking, local and remote user info, Google Play
 * billing init, purchase and restore, listing active subscriptions, and behaviour after Clear.
 * Each test resets the plug-in state and sets up the game activity, which runs init; some tests
 * then clear state or call Init again on the same activity. A paid store is made by writing the
 * kiwi_store preferences before billing starts.
 */
package com.bravovo.Oktagon.Wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import com.bravovo.Oktagon.OktagonActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OktKiwiAndroidKiwiTest {

	private static final String SKU = "com.drabeza.vivoquiz.weekly";
	/**
	 * The controller is kept so tests can run Init again on the same activity and deliver activity
	 * results to it.
	 */
	private ActivityController<OktagonActivity> game;

	@Before
	public void setUp()
	{
		PluginTestSupport.reset();
		game = Robolectric.buildActivity(OktagonActivity.class).setup();
	}

	/** Makes the store paid; only tests do this. */
	private static void buyInStore()
	{
		// The entry is keyed by SKU and written before InitKiwiBilling, so restore and both
		// listings find it.
		RuntimeEnvironment.getApplication().getSharedPreferences("kiwi_store", Context.MODE_PRIVATE).edit()
				.putString(SKU, "{\"id\":\"s1\",\"sku\":\"" + SKU + "\",\"subscriptionStatus\":\"ACTIVE\",\"price\":2.99,\"expiresAt\":\"2027-01-01\"}")
				.commit();
	}

	@Test
	public void logEventTracksEachValueAsText()
	{
		OktKiwiAndroid.LogEvent("level_up", "{\"level\":3,\"bonus\":{\"x\":1}}");
		// Malformed JSON is not tracked, so only one "Event tracked" line is expected.
		OktKiwiAndroid.LogEvent("broken", "{level");
		List<String> logged = PluginTestSupport.logged("KiwiSDK");
		// Numbers become plain values, while a nested object is kept as its JSON text.
		assertEquals("Event tracked: level_up {level=3, bonus={\"x\":1}}", logged.get(logged.size() - 1));
		assertEquals(1, logged.stream().filter(line -> line.startsWith("Event tracked")).count());
	}

	@Test
	public void localAndRemoteUserInfo() throws Exception
	{
		String user = OktKiwiAndroid.GetLocalUserInfo();
		// The local user id has the 36-character lowercase hex-and-dash form.
		assertTrue(user, user.matches("\\{\"id\":\"[-0-9a-f]{36}\"\\}"));
		OktKiwiAndroid.GetRemoteUserInfo("Store");
		assertEquals(Arrays.asList("Store OnGetKiwiUserInfo " + user), PluginTestSupport.unityMessages());
		assertTrue(OktKiwiAndroid.IsUserInstalled());
	}

	@Test
	public void userBeforeInstallAndWithoutKiwi() throws Exception
	{
		// Clearing kiwi_sdk and running Init again leaves no installed user, so the remote info
		// answers "null".
		RuntimeEnvironment.getApplication().getSharedPreferences("kiwi_sdk", Context.MODE_PRIVATE).edit().clear().commit();
		OktKiwiAndroid.Init(game.get());
		assertFalse(OktKiwiAndroid.IsUserInstalled());
		OktKiwiAndroid.GetRemoteUserInfo("Store");
		OktKiwiAndroid.Clear();
		OktKiwiAndroid.GetRemoteUserInfo("Store");
		// After Clear, the local info is null as well.
		assertNull(OktKiwiAndroid.GetLocalUserInfo());
		assertEquals(Arrays.asList("Store OnGetKiwiUserInfo null", "Store OnGetKiwiUserInfo null"), PluginTestSupport.unityMessages());
	}

	@Test
	public void googlePlayAnswersUnpaid() throws Exception
	{
		assertTrue(OktKiwiAndroid.InitKiwiBilling("KEY", "Store"));
		// A second init returns false; only the first succeeds.
		assertFalse(OktKiwiAndroid.InitKiwiBilling("KEY", "Store"));
		assertTrue(OktKiwiAndroid.IsGoogleBillingAvailable());
		OktKiwiAndroid.StartPurchase(SKU, 1001, "payload", "Store");
		OktKiwiAndroid.RestoreGoogleSubscription(SKU, "Store");
		// The unpaid store answers the purchase with UNKOWN_ERROR and the restore with
		// SUBSCRIPTION_NOT_FOUND and empty data.
		assertEquals(Arrays.asList("Store OnKiwiPurchaseResponse {\"result\":\"0\",\"msg\":\"UNKOWN_ERROR\"}",
				"Store OnSubscriptionRestoreResponse {\"result\":\"0\",\"msg\":\"SUBSCRIPTION_NOT_FOUND\",\"data\":\"\"}"),
				PluginTestSupport.unityMessages());
		assertTrue(OktKiwiAndroid.IsGoogleBillingAvailable());

		OktKiwiAndroid.GetActiveSubscriptions("Store");
		OktKiwiAndroid.GetActiveSubscriptionsLocally("Store");
		// With nothing bought, neither listing sends any message.
		assertEquals(Collections.emptyList(), PluginTestSupport.unityMessages());

		Intent pick = new Intent("pick");
		game.get().startActivityForResult(pick, 7);
		// Result code 0 for request 7 reaches the activity's result handler, which logs under
		// OktDrabeza.
		shadowOf(game.get()).receiveResult(pick, 0, null);
		assertTrue(PluginTestSupport.logged("OktDrabeza").contains(" entroooo handleActivityResult"));
		assertFalse(OktKiwiAndroid.IsCarrierBillingAvailable() || OktKiwiAndroid.IsKiwiSubscriptionAvailable());
	}

	@Test
	public void billingNeedsInitAndAKey() throws Exception
	{
		// After Clear, billing init fails and purchase and restore send nothing.
		OktKiwiAndroid.Clear();
		assertFalse(OktKiwiAndroid.InitKiwiBilling("KEY", "Store"));
		OktKiwiAndroid.StartPurchase(SKU, 1001, "payload", "Store");
		OktKiwiAndroid.RestoreGoogleSubscription(SKU, "Store");
		assertEquals(Collections.emptyList(), PluginTestSupport.unityMessages());
		assertFalse(OktKiwiAndroid.IsGoogleBillingAvailable());
		OktKiwiAndroid.Init(game.get());
		// An empty key still lets init return true, but Google billing stays unavailable.
		assertTrue(OktKiwiAndroid.InitKiwiBilling("", "Store"));
		assertFalse(OktKiwiAndroid.IsGoogleBillingAvailable());
	}

	@Test
	public void paidStoreRestoresAndListsTheSubscription() throws Exception
	{
		buyInStore();
		OktKiwiAndroid.InitKiwiBilling("KEY", "Store");
		OktKiwiAndroid.RestoreGoogleSubscription(SKU, "Store");
		OktKiwiAndroid.GetActiveSubscriptions("Store");
		OktKiwiAndroid.GetActiveSubscriptionsLocally("Store");
		List<String> messages = PluginTestSupport.unityMessages();
		assertEquals(3, messages.size());
		for (String message : messages) {
			JSONObject reply = new JSONObject(message.substring(message.indexOf('{')));
			JSONObject data = new JSONObject(reply.getString("data"));
			// All three replies carry the same stored subscription, with expiresAt also given as
			// expireAt and type "n/a".
			assertEquals("1 SUCCESS s1 " + SKU + " 2027-01-01 2027-01-01 n/a", reply.get("result") + " " + reply.get("msg") + " "
					+ data.get("id") + " " + data.get("sku") + " " + data.get("expireAt") + " " + data.get("expiresAt") + " " + data.get("type"));
		}
		assertTrue(messages.get(0).startsWith("Store OnSubscriptionRestoreResponse "));
		// Restore answers through OnSubscriptionRestoreResponse and both listings through
		// OnGetKiwiSubscriptions.
		assertTrue(messages.get(2).startsWith("Store OnGetKiwiSubscriptions "));
	}

	@Test
	public void subscriptionsWithoutKiwi() throws Exception
	{
		OktKiwiAndroid.Clear();
		OktKiwiAndroid.GetActiveSubscriptions("Store");
		OktKiwiAndroid.GetActiveSubscriptionsLocally("Store");
		// Without Kiwi, both listing calls answer KIWI_UNAVAILABLE with no data.
		String reply = "Store OnGetKiwiSubscriptions {\"result\":\"0\",\"msg\":\"KIWI_UNAVAILABLE\"}";
		assertEquals(Arrays.asList(reply, reply), PluginTestSupport.unityMessages());
	}
}
