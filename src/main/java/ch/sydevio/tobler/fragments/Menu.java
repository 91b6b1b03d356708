/*
 * Shows a menu with login and cache rows. Each row's tag holds a MainActivity screen id, and one
 * shared listener passes the tag of the clicked row to MainActivity.changeFragment.
 */
package ch.sydevio.tobler.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableRow;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.activities.MainActivity;

public class Menu extends Fragment {

	private MainActivity mActivity = null;
	
	private View mView = null;

	/**
	 * The activity is set only here, and the click listener calls it, so a Menu must come from
	 * newInstance.
	 */
	public static Menu newInstance(MainActivity activity) {
		Menu myFragment = new Menu();
		myFragment.mActivity = activity;

		return myFragment;
	}

	// Create the Menu Layout
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.menu, container, false);

		View.OnClickListener onButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				// The cast depends on both rows having Integer tags, set further down before the
				// listeners are attached.
				int segment = (Integer) v.getTag();

				mActivity.changeFragment(segment);

			}
		};

		TableRow login = (TableRow) mView.findViewById(R.id.LoginRow);
		TableRow cache = (TableRow) mView.findViewById(R.id.CacheRow);

		// These ids go to MainActivity.changeFragment as the target screen.
		login.setTag(MainActivity.LOGIN);
		cache.setTag(MainActivity.CACHE);

		login.setOnClickListener(onButtonClick);
		cache.setOnClickListener(onButtonClick);

		return mView;

	}

}
