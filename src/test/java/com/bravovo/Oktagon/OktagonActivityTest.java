/*
 * Tests the game's main activity and offers launch, which the other test classes reuse to start
 * the game from the manifest's launcher intent. The lifecycle test follows one activity from setup
 * through a new intent, stop and destroy, checking what the SDKs log and what Unity is told. Other
 * tests read manifest metadata and check that UnityPlayerActivity is declared and starts.
 */
package com.bravovo.Oktagon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.bravovo.Oktagon.Wrappers.OktKiwiAndroid;
import com.bravovo.Oktagon.Wrappers.PluginTestSupport;
import com.drabeza.vivoquiz.UnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.util.Arrays;

import org.apache.commons.lang3.StringUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OktagonActivityTest {

	@Before
	public void setUp()
	{
		PluginTestSupport.reset();
	}

	static ActivityController<OktagonActivity> launch()
	{
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// This fails if the manifest's launcher entry stops pointing at OktagonActivity.
		assertEquals(OktagonActivity.class.getName(), launch.getComponent().getClassName());
		// setup runs create, start and resume; passing the intent makes it what the activity's
		// getIntent first returns.
		return Robolectric.buildActivity(OktagonActivity.class, launch).setup();
	}

	@Test
	public void lifeCycleRunsTheSdksAndTellsUnity() throws Exception
	{
		ActivityController<OktagonActivity> game = launch();
		OktagonActivity activity = game.get();
		assertSame(activity, OktagonActivity.GetInstance());
		assertSame(activity, UnityPlayer.currentActivity);
		assertEquals(Arrays.asList("Crash reporting started for com.drabeza.vivoquiz"), PluginTestSupport.logged("Crashlytics"));
		assertTrue(OktKiwiAndroid.IsUserInstalled());
		assertEquals("Initialized for application 100", PluginTestSupport.logged("HermesSDK").get(0));
		// The Kiwi user is created in the background, so the test waits for it before reading its
		// id.
		PluginTestSupport.await(() -> OktKiwiAndroid.m_pUser != null);
		assertTrue(StringUtils.isNotEmpty(OktKiwiAndroid.m_pUser.getId()));

		Intent next = new Intent("next");
		// A new intent replaces the one that getIntent returns.
		game.newIntent(next);
		assertSame(next, activity.getIntent());

		// StartUtil is called here so that the stop message goes to Bridge; debug stays off.
		OktUtilWrapper.StartUtil("Bridge", "Tag", "Msg", false);
		game.pause().stop();
		// Only one message arrives across pause and stop: OnActivityStop with an empty argument.
		assertEquals(Arrays.asList("Bridge OnActivityStop "), PluginTestSupport.unityMessages());
		assertTrue(PluginTestSupport.logged("KiwiSDK").contains("Session stopped: com.bravovo.Oktagon.OktagonActivity"));
		game.destroy();
		// Destroying the activity clears the installed user that setup made.
		assertFalse(OktKiwiAndroid.IsUserInstalled());
	}

	@Test
	public void metadataComesFromTheManifest()
	{
		OktagonActivity activity = launch().get();
		// The value comes from the manifest's meta-data; an unknown key gives null.
		assertEquals("placeholder-sender-id", activity.GetMetadataValue("com.drabeza.kiwi.sdk.applicationSenderId"));
		assertNull(activity.GetMetadataValue("missing"));
	}

	@Test
	public void unityPlayerActivityStarts() throws Exception
	{
		Context app = RuntimeEnvironment.getApplication();
		// getActivityInfo throws if the activity is not declared in the manifest, so this line is
		// the declaration check.
		app.getPackageManager().getActivityInfo(new ComponentName(app, UnityPlayerActivity.class), 0);
		UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
		assertSame(activity, UnityPlayer.currentActivity);
	}
}
