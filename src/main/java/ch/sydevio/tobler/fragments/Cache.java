/*
 * Shows how much cache is in use against a maximum, both read from ResponseController when the
 * view is built, and lets the user change the maximum or clear the cache. The seek bar stands for
 * the maximum with a 100 MB offset. Dragging only updates the label; the new maximum goes to the
 * controller when the drag ends. The reset button clears the cache through the controller.
 * newInstance must be used so the controller is set before onCreateView runs.
 */
package ch.sydevio.tobler.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.controller.ResponseController;

public class Cache extends Fragment {
	private ResponseController mResponseController = null;
	private View mView = null;
	private SeekBar mSeekbar = null;
	public final String RESET = "RESET";
	private int mCurrentCache = 0;
	/**
	 * Holds the maximum in MB; onCreateView replaces the start value with the controller's size
	 * before anything reads it.
	 */
	private int mMaxChache = 550;

	public static Cache newInstance(ResponseController responseController) {
		Cache myFragment = new Cache();
		myFragment.mResponseController = responseController;
		return myFragment;
	}

	private TextView mCacheDisplay = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mMaxChache = mResponseController.getCacheSize();
		mCurrentCache = mResponseController.getCacheTotal();
		
		mView = inflater.inflate(R.layout.cache, container, false);
		mCacheDisplay = (TextView)mView.findViewById(R.id.CacheDisplay);
		mCacheDisplay.setText(this.mCurrentCache + " MB / " + mMaxChache + " MB");
		// Seekbar for the maximum cache size, offset by 100 MB
		this.mSeekbar = (SeekBar)mView.findViewById(R.id.cacheSize);
		// A maximum of 550 MB gives progress 450, so the lowest bar position stands for 100 MB.
		this.mSeekbar.setProgress(mMaxChache-100);
		this.mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

		           @Override
		           public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		        	   // Undoes the offset: progress 0 gives 100 MB, progress 450 gives 550 MB.
		        	   Cache.this.mMaxChache = progress + 100;
		        	   mCacheDisplay.setText(mCurrentCache + " MB / "+ Cache.this.mMaxChache + " MB");
		           }

		           @Override
		           public void onStartTrackingTouch(SeekBar seekBar) {
		           }

		           @Override
		           public void onStopTrackingTouch(SeekBar seekBar) {
		        	   // Runs once, when the finger lifts, so the controller gets only the final
		        	   // value of a drag.
		        	   mResponseController.setCacheSize(Cache.this.mMaxChache);
		           }	
		});
		
		// Function of the cache Reset Button
		View.OnClickListener onButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The tag set on the reset button before the listener is attached tells which
				// button was pressed.
				String resetID = (String)v.getTag();
				// RESET Button. Clean the Cache and update the values
				if(resetID == RESET){
					// Shows zero use right away, without reading the size back from the
					// controller.
					mCurrentCache = 0;
					mCacheDisplay.setText(mCurrentCache + " MB / "+ mMaxChache + " MB");
					mResponseController.resetCache();
				}				
			}
		};
		//set Up the Button
		Button reset = (Button) mView.findViewById(R.id.resetCache);
		reset.setTag(RESET);
		reset.setOnClickListener(onButtonClick);
		
		return mView;
	}
}
