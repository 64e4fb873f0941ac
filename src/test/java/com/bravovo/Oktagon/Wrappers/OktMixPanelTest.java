/*
 * Robolectric tests for the OktMixPanel wrapper, run against a local HTTP server. The server
 * Base64-decodes the data field of each request the wrapper posts and queues the resulting text,
 * so a test can wait for a batch and read its JSON. The tests cover super properties and batching
 * while online, that an offline flush sends no event, and the log line each call writes before
 * Init.
 */
package com.bravovo.Oktagon.Wrappers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Base64;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OktMixPanelTest {

	private HttpServer server;
	/**
	 * The server's handler thread fills this queue and the test thread drains it, one decoded
	 * request body per entry.
	 */
	private final BlockingQueue<String> sent = new LinkedBlockingQueue<String>();

	/** Takes the place of Mixpanel's server, at the endpoint the manifest names on this machine. */
	@Before
	public void setUp() throws Exception
	{
		PluginTestSupport.reset();
		// The port is fixed at 8089, and tearDown frees it so the next test's setUp can bind it
		// again.
		server = HttpServer.create(new InetSocketAddress("localhost", 8089), 0);
		server.createContext("/", exchange -> {
			InputStream body = exchange.getRequestBody();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			body.transferTo(bytes);
			// The body is a URL-encoded form. After decoding, the leading data= is cut and
			// everything from the first & on is dropped, so data=X&k=v leaves X.
			String data = URLDecoder.decode(bytes.toString("UTF-8"), "UTF-8").replaceFirst("^data=", "").replaceAll("&.*", "");
			sent.add(new String(Base64.getMimeDecoder().decode(data), "UTF-8"));
			// The declared length of 1 matches the single byte written next.
			exchange.sendResponseHeaders(200, 1);
			exchange.getResponseBody().write('1');
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown()
	{
		server.stop(0);
	}

	@Test
	public void eventsCarrySuperPropertiesAndFlushWhenOnline() throws Exception
	{
		OktMixPanel.Init("token-online", RuntimeEnvironment.getApplication());
		OktMixPanel.RegisterSuperProperties("{\"plan\":\"free\"}");
		OktMixPanel.RegisterSuperPropertiesOnce("{\"plan\":\"paid\",\"lang\":\"pt\"}");
		// The Once call keeps the plan that is already set and only adds lang.
		assertEquals("{\"plan\":\"free\",\"lang\":\"pt\"}", OktMixPanel.m_pManager.getSuperProperties().toString());

		OktMixPanel.LogEvent("quiz_started", "{\"round\":1}");
		OktMixPanel.LogEvent("malformed", "{round");
		OktMixPanel.LogEvent("quiz_ended");
		OktMixPanel.FlushMixpanel();
		String events = "";
		// This loop waits for the batch that holds quiz_started. A poll that times out gives null,
		// which ends the loop and makes the asserts below throw.
		while (events != null && !events.contains("quiz_started")) {
			events = sent.poll(10, TimeUnit.SECONDS);
		}
		assertTrue(events, events.contains("\"event\":\"quiz_started\"") && events.contains("\"round\":1"));
		assertTrue(events, events.contains("\"event\":\"quiz_ended\"") && events.contains("\"plan\":\"free\""));
		assertFalse(events, events.contains("malformed"));

		OktMixPanel.ClearSuperProperties();
		assertEquals(0, OktMixPanel.m_pManager.getSuperProperties().length());
	}

	@Test
	public void noFlushWhileOffline() throws Exception
	{
		Context context = RuntimeEnvironment.getApplication();
		// No active network is set before Init and the flush.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		OktMixPanel.Init("token-offline", context);
		OktMixPanel.LogEvent("offline_event");
		OktMixPanel.FlushMixpanel();
		// Requests are drained until none arrives for two seconds, and none of them may hold the
		// offline event.
		for (String events; (events = sent.poll(2, TimeUnit.SECONDS)) != null; ) {
			assertFalse(events, events.contains("offline_event"));
		}
	}

	@Test
	public void callsBeforeInitOnlyLog()
	{
		OktMixPanel.LogEvent("a");
		OktMixPanel.LogEvent("a", "{}");
		OktMixPanel.RegisterSuperProperties("{}");
		OktMixPanel.RegisterSuperPropertiesOnce("{}");
		OktMixPanel.ClearSuperProperties();
		OktMixPanel.FlushMixpanel();
		// setUp cleared the manager, so each of the six calls logs this line once.
		assertEquals(6, PluginTestSupport.logged("OktMixPanel").stream().filter("Manager not initialized"::equals).count());
	}
}
