/*
 * Tracks a loading progress bar for StartActivity and moves to the next activity once the added
 * steps bring the bar to 100.
 */
package ch.sydevio.tobler.handler;

import android.widget.ProgressBar;

import ch.sydevio.tobler.activities.StartActivity;

public class ProgressBarHandler {
	
	protected ProgressBar mProgressBar = null;
	protected StartActivity mActivity = null;
	
	public ProgressBarHandler(StartActivity activity, ProgressBar progressBar) {
		mProgressBar = progressBar;
		mActivity    = activity;
	}
	
	/**
	 * Adds a step to the current progress. A sum of exactly 100 calls nextActivity and leaves the
	 * bar unchanged. Any other sum, including one past 100, is only set on the bar. For example,
	 * 80 + 20 switches activity, but 90 + 20 sets 110.
	 */
	public void addProgress(int addProgress) {
		if(mProgressBar.getProgress()+addProgress == 100) {
			mActivity.nextActivity();
		}
		else {
			mProgressBar.setProgress(mProgressBar.getProgress()+addProgress);
		}
	}
}
