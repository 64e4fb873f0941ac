// Stand-in for the feedback library's FeedbackFragment, which no registry serves. Its server
// can't be had, so the written feedback goes to the log, off the main thread, in its place.
package com.drabeza.android.feedback_controller_android.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

public class FeedbackFragment extends Fragment {

	private static final String LOG_TAG = "FeedbackFragment";

	private EditText feedbackText;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		feedbackText = new EditText(getActivity());
		feedbackText.setHint("Write your feedback");
		return feedbackText;
	}

	public void sendFeedbackInBackgroundWithExtraInfo(final String extraInfo)
	{
		final String feedback = feedbackText.getText().toString().trim();
		if (feedback.isEmpty()) {
			Log.i(LOG_TAG, "Empty feedback is not sent");
			return;
		}
		new Thread(new Runnable() {
			public void run()
			{
				Log.i(LOG_TAG, "Feedback sent: " + feedback + " [extra info: " + extraInfo + "]");
			}
		}).start();
	}
}
