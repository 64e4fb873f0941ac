/*
 * Tests the static helpers of OktUtilWrapper: sending messages to Unity, logging that depends on
 * debug, opening links, building JSON, converting dates and looking up app resources. StartUtil
 * sets the state that later calls read: the default target object, the two log tags and the debug
 * flag. Each test resets the shared plug-in state first, so one test's StartUtil does not carry
 * over into the next.
 */
package com.bravovo.Oktagon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;

import com.bravovo.Oktagon.Wrappers.PluginTestSupport;
import com.drabeza.vivoquiz.R;

import java.util.Arrays;
import java.util.Date;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class OktUtilWrapperTest {

	@Before
	public void setUp()
	{
		PluginTestSupport.reset();
	}

	@Test
	public void messagesGoToTheConnectorOrTheNamedObject() throws Exception
	{
		// Before StartUtil, a message with no argument goes to the object "Connector" with an
		// empty argument, as the first expected entry shows.
		OktUtilWrapper.SendMessage("OnDefault");
		// This sets "Bridge" as the default target, "Tag" and "Msg" as log tags, and turns debug
		// on, so the next one-argument-target sends go to Bridge.
		OktUtilWrapper.StartUtil("Bridge", "Tag", "Msg", true);
		OktUtilWrapper.SendMessage("OnScore", "10");
		OktUtilWrapper.SendJsonMessage("OnJson", new JSONObject("{\"a\":1}"));
		OktUtilWrapper.SendMessageToObj("Store", "OnBuy", "sku");
		assertEquals(Arrays.asList("Connector OnDefault ", "Bridge OnScore 10", "Bridge OnJson {\"a\":1}", "Store OnBuy sku"),
				PluginTestSupport.unityMessages());
		assertEquals("java: OktUtilWrapper.StartUtil(Bridge, Tag, Msg, true)", PluginTestSupport.logged("Tag").get(0));
		// The third line logged under Msg belongs to SendMessageToObj, so the earlier sends log
		// there too.
		assertEquals(">> SendMessage to:StoreMethod: OnBuy  Messagesku", PluginTestSupport.logged("Msg").get(2));
	}

	@Test
	public void debugLogsOnlyWhenDebugIsOn()
	{
		OktUtilWrapper.StartUtil("Bridge", "Tag", "Msg", false);
		OktUtilWrapper.Warn("w");
		OktUtilWrapper.Message("m");
		OktUtilWrapper.Log("Other", "o");
		// With debug off, none of these write anything, not even the two-argument Log under its
		// own tag.
		assertTrue(ShadowLog.getLogs().isEmpty());
		OktUtilWrapper.bDebug = true;
		OktUtilWrapper.Warn("w");
		OktUtilWrapper.Error("e");
		OktUtilWrapper.Info("i");
		OktUtilWrapper.Log("l");
		OktUtilWrapper.Message("m");
		OktUtilWrapper.Log("Other", "o");
		// Warn, Error, Info and Log all write under Tag with a "java: " prefix, Message writes its
		// text as is under Msg, and the two-argument Log uses the tag it is given.
		assertEquals(Arrays.asList("java: w", "java: e", "java: i", "java: l"), PluginTestSupport.logged("Tag"));
		assertEquals(Arrays.asList("m"), PluginTestSupport.logged("Msg"));
		assertEquals(Arrays.asList("o"), PluginTestSupport.logged("Other"));
	}

	@Test
	public void openLinkInBrowserStartsAViewForResult()
	{
		OktagonActivity activity = OktagonActivityTest.launch().get();
		OktUtilWrapper.OpenLinkInBrowser("http://localhost/x");
		ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_VIEW, started.intent.getAction());
		assertEquals("http://localhost/x", started.intent.getDataString());
		// The link is opened for a result with request code 0.
		assertEquals(0, started.requestCode);
	}

	@Test
	public void jsonObjectsFromPairsAndInfo() throws Exception
	{
		// Arguments come in value-then-key pairs; the odd last value "dropped" has no key and does
		// not appear.
		assertEquals("{\"name\":\"Bob\",\"age\":\"7\"}", OktUtilWrapper.MakeJsonObj("Bob", "name", "7", "age", "dropped").toString());
		// A key given twice collects its values into an array in call order.
		assertEquals("{\"tag\":[\"a\",\"b\"]}", OktUtilWrapper.MakeJsonObj("a", "tag", "b", "tag").toString());
		JSONObject info = OktUtilWrapper.InfoToJsonObject("Ana", "http://localhost/a.png", "u1", 42);
		// org.json escapes the slashes in toString; sfid stays a number while id stays a string.
		assertEquals("{\"name\":\"Ana\",\"avatarUrl\":\"http:\\/\\/localhost\\/a.png\",\"id\":\"u1\",\"sfid\":42}", info.toString());
	}

	@Test
	public void datesToTicksAndUnixTime()
	{
		// Ticks count 100 ns units from year one: 1000 ms is 10,000,000 ticks, which added to the
		// Unix epoch's 621355968000000000 gives 621355968010000000.
		assertEquals(621355968010000000L, OktUtilWrapper.DateToTicks(new Date(1000)));
		// Unix time is in whole seconds, so the 999 ms are dropped.
		assertEquals(1700000000L, OktUtilWrapper.DateToUnixTime(new Date(1700000000999L)));
		// Division truncates toward zero, so -1500 ms gives -1, not -2.
		assertEquals(-1L, OktUtilWrapper.DateToUnixTime(new Date(-1500)));
	}

	@Test
	public void resourcesOfTheApp()
	{
		OktagonActivityTest.launch();
		// A launched activity is needed so the wrapper has a context to read resources from.
		assertEquals(R.string.app_name, OktUtilWrapper.GetRIndex("string", "app_name"));
		assertEquals("VivoQuiz", OktUtilWrapper.GetRString("string", "app_name"));
		// An unknown name gives index 0, while reading its string throws instead of returning
		// null.
		assertEquals(0, OktUtilWrapper.GetRIndex("string", "missing"));
		assertThrows(Resources.NotFoundException.class, () -> OktUtilWrapper.GetRString("string", "missing"));
	}
}
