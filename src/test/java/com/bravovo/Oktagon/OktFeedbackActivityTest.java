/*
 * Robolectric tests for the feedback screen that the game opens through OktKiwiAndroid. Each test
 * except the last launches the game activity with OktagonActivityTest.launch, asks for feedback,
 * takes the intent that was started, and builds it into an OktFeedbackActivity. The tests check
 * that Back sends the typed text, that a rotation keeps a single field, that the home item
 * finishes the screen, and that nothing opens before init.
 */
package com.bravovo.Oktagon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.bravovo.Oktagon.Wrappers.OktKiwiAndroid;
import com.bravovo.Oktagon.Wrappers.PluginTestSupport;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class OktFeedbackActivityTest {

	@Before
	public void setUp()
	{
		// Plug-in state is static and is shared by every test, so it is reset here; otherwise logs
		// and fields from an earlier test would leak into the next one.
		PluginTestSupport.reset();
	}

	private static ActivityController<OktFeedbackActivity> openFeedback()
	{
		// The game has to run first: without it StartFeedbackActivity only logs "Can't start
		// feedback, Null Context", as nothingOpensBeforeInit shows.
		OktagonActivity game = OktagonActivityTest.launch().get();
		OktKiwiAndroid.StartFeedbackActivity();
		// The start is only recorded on the game's shadow, so the screen is built from that same
		// intent below, which keeps its extras.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(OktFeedbackActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(OktFeedbackActivity.class, started).setup();
	}

	@Test
	public void backSendsTheTypedFeedback() throws Exception
	{
		OktFeedbackActivity feedback = openFeedback().get();
		EditText field = (EditText) feedback.feedbackFragment.getView();
		assertTrue(field.isShown());
		field.setText("Great quiz");
		feedback.onBackPressed();
		assertTrue(feedback.isFinishing());
		// The send is logged from other work, so the test waits for the line before comparing; no
		// extra info was given, so the brackets are empty.
		PluginTestSupport.await(() -> !PluginTestSupport.logged("FeedbackFragment").isEmpty());
		assertEquals(Arrays.asList("Feedback sent: Great quiz [extra info: ]"), PluginTestSupport.logged("FeedbackFragment"));
	}

	@Test
	public void rotationKeepsOneFeedbackField()
	{
		ActivityController<OktFeedbackActivity> controller = openFeedback();
		// The sibling count is taken before recreate; an equal count afterwards shows the
		// fragment's view was not added a second time.
		int shown = ((ViewGroup) controller.get().feedbackFragment.getView().getParent()).getChildCount();
		View field = controller.recreate().get().feedbackFragment.getView();
		assertTrue(field.isShown());
		assertEquals(shown, ((ViewGroup) field.getParent()).getChildCount());
	}

	@Test
	public void homeItemFinishes()
	{
		OktFeedbackActivity feedback = openFeedback().get();
		// An item the screen does not handle returns false and leaves the activity running.
		assertFalse(shadowOf(feedback).clickMenuItem(android.R.id.copy));
		assertFalse(feedback.isFinishing());
		assertTrue(shadowOf(feedback).clickMenuItem(android.R.id.home));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void nothingOpensBeforeInit()
	{
		OktKiwiAndroid.StartFeedbackActivity();
		// Neither a started screen nor a crash, only the log line.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(Arrays.asList("Can't start feedback, Null Context"), PluginTestSupport.logged("OktDrabeza"));
	}
}
