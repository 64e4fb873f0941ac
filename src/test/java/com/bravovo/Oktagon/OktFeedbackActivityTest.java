package com.bravovo.Oktagon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class OktFeedbackActivityTest {

	@Before
	public void setUp()
	{
		PluginTestSupport.reset();
	}

	private static OktFeedbackActivity openFeedback()
	{
		OktagonActivity game = OktagonActivityTest.launch().get();
		OktKiwiAndroid.StartFeedbackActivity();
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(OktFeedbackActivity.class.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(OktFeedbackActivity.class, started).setup().get();
	}

	@Test
	public void backSendsTheTypedFeedback() throws Exception
	{
		OktFeedbackActivity feedback = openFeedback();
		EditText field = (EditText) feedback.feedbackFragment.getView();
		assertTrue(field.isShown());
		field.setText("Great quiz");
		feedback.onBackPressed();
		assertTrue(feedback.isFinishing());
		PluginTestSupport.await(() -> !PluginTestSupport.logged("FeedbackFragment").isEmpty());
		assertEquals(Arrays.asList("Feedback sent: Great quiz [extra info: ]"), PluginTestSupport.logged("FeedbackFragment"));
	}

	@Test
	public void homeItemFinishes()
	{
		OktFeedbackActivity feedback = openFeedback();
		assertFalse(feedback.onOptionsItemClicked(new RoboMenuItem(android.R.id.copy)));
		assertFalse(feedback.isFinishing());
		assertTrue(feedback.onOptionsItemClicked(new RoboMenuItem(android.R.id.home)));
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void nothingOpensBeforeInit()
	{
		OktKiwiAndroid.StartFeedbackActivity();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(Arrays.asList("Can't start feedback, Null Context"), PluginTestSupport.logged("OktDrabeza"));
	}
}
