/*
 * Hosts a feedback fragment in a full-screen frame. Pressing back asks the fragment to send the
 * feedback in the background, while the action-bar home button only closes the screen.
 */
package com.bravovo.Oktagon;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.drabeza.android.feedback_controller_android.fragments.FeedbackFragment;

public class OktFeedbackActivity extends ActionBarActivity {
	public FeedbackFragment feedbackFragment;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FrameLayout frame = new FrameLayout(this);
		// Giving the frame the content id lets findFragmentById find a fragment the system
		// restored after recreation, so a second fragment is not added on top of it.
		frame.setId(android.R.id.content);

		setContentView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		feedbackFragment = (FeedbackFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (feedbackFragment == null) {
			feedbackFragment = new FeedbackFragment();

			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(android.R.id.content, feedbackFragment).commit();
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed and passes an empty string as the extra info.
		feedbackFragment.sendFeedbackInBackgroundWithExtraInfo("");
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem) {

		switch (menuItem.getItemId()) {
		// finish() here does not go through onBackPressed, so leaving by the home button sends no
		// feedback.
		case android.R.id.home:
			finish();
			return true;
		}

		return super.onOptionsItemSelected(menuItem);
	}
}
