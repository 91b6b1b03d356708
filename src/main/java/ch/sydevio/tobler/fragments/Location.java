/*
 * Shows the contacts found by a location search, either as a scrollable list or as markers on a
 * Google map, with a pair of buttons that flip a ViewSwitcher between the two. Both views read the
 * same LocationData, which the caller hands in through setLocationData before the view is built.
 * Tapping a list row or a marker's info window passes that contact to the ResponseController and
 * opens the detail screen. On tablets the search controls are also on screen, filled from the
 * stored search and made inert. When the view or fragment goes away, the activity's map fragment
 * is removed so the next view looks up a new map.
 */
package ch.sydevio.tobler.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.activities.MainActivity;
import ch.sydevio.tobler.controller.ResponseController;
import ch.sydevio.tobler.data.ContactItem;
import ch.sydevio.tobler.data.LocationData;
import ch.sydevio.tobler.database.DatabaseHelper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.HashMap;
import java.util.Map;

public class Location extends Fragment {

	private Activity mActivity = null;
	private Context mContext = null;
	private ResponseController mResponse = null;
	private View mView = null;

	private static final String MAP_FRAGMENT_TAG = "map";
	/**
	 * Cached map, null until setUpMapIfNeeded gets one from the map fragment, and set back to null
	 * by killOldMap.
	 */
	private GoogleMap mMap = null;
	private Button mListButton;
	private Button mMapButton;

	/**
	 * Must be set before onCreateView, because the list or map is drawn right there and both paths
	 * read its contact list.
	 */
	private LocationData locationData;

	public Location() {
		// Empty constructor requested by Android OS
	}

	/**
	 * Create a new instance of this, bound to the given controller, activity
	 * and context.
	 */
	public static Location newInstance(ResponseController responseController, Activity activity, Context ctx) {
		// The controller, activity and context are set only here; a Location built through the
		// empty constructor alone would fail in initializeUI, which reads mResponse at once.
		Location myFragment = new Location();
		myFragment.mResponse = responseController;
		myFragment.mActivity = activity;
		myFragment.mContext = ctx;
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// mView has to be assigned before initializeUI, which finds the switcher and both child
		// views through mView rather than through its argument.
		mView = inflater.inflate(R.layout.location, container, false);

		initializeUI(mView);

		mListButton = (Button) mView.findViewById(R.id.listButton);
		mMapButton = (Button) mView.findViewById(R.id.mapButton);

		// performClick runs the listener set up in initializeUI, so this both highlights a button
		// and draws its view; on a fresh layout the selected state comes from the layout file.
		if (mMapButton.isSelected()) {
			mMapButton.performClick();
		} else {
			mListButton.performClick();
		}

		return mView;

	}

	private void initializeUI(View view) {

		mListButton = (Button) view.findViewById(R.id.listButton);
		mMapButton = (Button) view.findViewById(R.id.mapButton);

		final ViewSwitcher switcher = (ViewSwitcher) mView.findViewById(R.id.switcher);

		mListButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setListButtonBackground();

				// The child is chosen by looking up its id, so the order of the switcher's
				// children in the layout does not matter.
				switcher.setDisplayedChild(switcher.indexOfChild(mView.findViewById(R.id.scrolllocationView)));

				showContactList();
			}
		});

		mMapButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setMapButtonBackground();

				switcher.setDisplayedChild(switcher.indexOfChild(mView.findViewById(R.id.maplocationView)));

				showGoogleMap();
			}
		});

		// Tablets show the search panel next to the results; here it mirrors the search that
		// produced them and cannot be used.
		if (mResponse.isTablet) {

			final Button instButton = (Button) view.findViewById(R.id.installateurButton);
			final Button marcheButton = (Button) view.findViewById(R.id.marcheButton);
			final Button gpsButton = (Button) view.findViewById(R.id.gpsButton);
			final Button searchButton = (Button) view.findViewById(R.id.searchlocationButton);
			final SeekBar seekBar = (SeekBar) view.findViewById(R.id.radiusSeek);
			final TextView positionTxt = (EditText) view.findViewById(R.id.position);
			final TextView radiusText = (TextView) view.findViewById(R.id.radiusText);

			if (locationData != null) {

				positionTxt.setText(locationData.getPositionTxt());
				seekBar.setProgress(locationData.getCurrentRadius());
				// The range 0 to 50 km matches the seek bar in LocationSearch, and the label
				// repeats the stored radius, for example "25 km".
				seekBar.setMax(50);
				radiusText.setText(locationData.getCurrentRadius() + " km");

				// LocationSearch stores the installateur type when the installateur button is selected.
				if (locationData.getContactType() == DatabaseHelper.CONTACT_INSTALLATEUR) {
					instButton.setBackgroundResource(R.drawable.button_selection_left_on);
					marcheButton.setBackgroundResource(R.drawable.button_selection_right_off);

				} else {
					instButton.setBackgroundResource(R.drawable.button_selection_left_off);
					marcheButton.setBackgroundResource(R.drawable.button_selection_right_on);

				}

			}

			// Every search control is made non-focusable and not activated; the search button and
			// seek bar are also disabled, so only their look remains.
			instButton.setActivated(false);
			instButton.setFocusable(false);
			marcheButton.setActivated(false);
			marcheButton.setFocusable(false);
			gpsButton.setActivated(false);
			gpsButton.setFocusable(false);
			searchButton.setActivated(false);
			searchButton.setFocusable(false);
			searchButton.setEnabled(false);
			searchButton.setSelected(false);
			seekBar.setActivated(false);
			seekBar.setFocusable(false);
			seekBar.setEnabled(false);
			positionTxt.setActivated(false);
			positionTxt.setFocusable(false);
		}

	}

	private void setListButtonBackground() {
		if (mResponse.isTablet) {
			mMapButton.setBackgroundResource(R.drawable.button_map_off);
			mListButton.setBackgroundResource(R.drawable.button_list_on);
		} else {
			// On phones the button shows its pressed look for 100 ms, then its selected look, and
			// the selected flags of both buttons are swapped.
			mListButton.setBackgroundResource(R.drawable.button_selection_left_active);

			// A Handler made here posts to the looper of the calling thread, which is the UI
			// thread when this runs from a click.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					mListButton.setBackgroundResource(R.drawable.button_selection_left_on);
				}
			}, 100);

			mListButton.setSelected(true);
			mMapButton.setSelected(false);
			mMapButton.setBackgroundResource(R.drawable.button_selection_right_off);
		}

	}

	private void setMapButtonBackground() {
		if (mResponse.isTablet) {
			mMapButton.setBackgroundResource(R.drawable.button_map_on);
			mListButton.setBackgroundResource(R.drawable.button_list_off);
		} else {
			mMapButton.setBackgroundResource(R.drawable.button_selection_right_active);

			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					mMapButton.setBackgroundResource(R.drawable.button_selection_right_on);
				}
			}, 100);

			mMapButton.setSelected(true);
			mListButton.setSelected(false);
			mListButton.setBackgroundResource(R.drawable.button_selection_left_off);
		}
	}

	public void showGoogleMap() {

		setUpMapIfNeeded();

		// If no map could be obtained, nothing is drawn; mMap stays null and the next call tries
		// again.
		if (null != mMap) {
			final LatLngBounds.Builder builder = new LatLngBounds.Builder();
			// Each marker's info window opens the contact it was set for.
			final Map<Marker, ContactItem> markerContacts = new HashMap<Marker, ContactItem>();
			// Counts every contact, including those of other types that get no marker, so it is
			// zero exactly when the bounds builder has no points.
			int posCounter = 0;
			mMap.clear();
			for (final ContactItem item : locationData.getContactItemList()) {
				// The stored coordinates are strings; a non-numeric value makes parseDouble throw
				// NumberFormatException.
				final LatLng pos = new LatLng(Double.parseDouble(item.getLat()), Double.parseDouble(item.getLon()));

				String street = "";
				String cityZip = "";

				if (!TextUtils.isEmpty(item.getStreet())) {
					street = item.getStreet() + ", ";
				}
				if (!TextUtils.isEmpty(item.getCityZip())) {
					cityZip = item.getCityZip() + " ";
				}

				// For example, street "Bahnhofstrasse 1" and city "8001 Bern" give the snippet
				// "Bahnhofstrasse 1, 8001 Bern ".
				final String address = street + cityZip;

				builder.include(pos);

				posCounter += 1;
				
				// Installateure use the default marker and marches the flag icon. Any other type is
				// counted in the bounds but gets no marker.
				if (item.getContactType() == DatabaseHelper.CONTACT_INSTALLATEUR) {
					markerContacts.put(mMap.addMarker(new MarkerOptions().position(pos).title(item.getTitle()).snippet(address)), item);
				} else if (item.getContactType() == DatabaseHelper.CONTACT_MARCHE) {
					markerContacts.put(mMap.addMarker(new MarkerOptions().position(pos).title(item.getTitle()).snippet(address)
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_tobler))), item);
				}

				mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick(final Marker m) {
						// The clicked marker is mapped back to its contact through markerContacts.
						mResponse.setDetailContact(markerContacts.get(m));
						mResponse.changeFragment(MainActivity.LOCATIONDETAIL);
					}
				});

			}

			// LatLngBounds.Builder.build throws IllegalStateException when no point was included,
			// so an empty list leaves the camera where it is.
			if (posCounter > 0) {
				final LatLngBounds bounds = builder.build();
				// The camera move waits for the map to load, since fitting bounds needs the map's
				// laid-out size; 60 is the padding in pixels around the bounds.
				mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {

					@Override
					public void onMapLoaded() {

						mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 60));
						mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

					}
				});
			}
		}
	}

	public void showContactList() {

		// The container is emptied first, so calling this again rebuilds the list instead of
		// appending duplicates.
		final View contactlocationView = mView.findViewById(R.id.contactlocationView);

		((LinearLayout) contactlocationView).removeAllViews();

		for (int i = 0; i < locationData.getContactItemList().size(); i++) {

			ContactItem singleContactItem = locationData.getContactItemList().get(i);

			LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View contactView = inflater.inflate(R.layout.contactitem, null);
			// The row index is kept as the tag so the shared listener can find the contact again.
			contactView.setTag(i);

			TextView title = (TextView) contactView.findViewById(R.id.ContactRC);
			TextView text = (TextView) contactView.findViewById(R.id.ContactCity);

			title.setText(singleContactItem.getTitle());
			text.setText(singleContactItem.getCity());

			View.OnClickListener contactClicked = new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					int position = (Integer) v.getTag();

					// The contact is read from the list at click time by the tagged index, so it
					// is whatever list locationData holds then.
					mResponse.setDetailContact(locationData.getContactItemList().get(position));

					mResponse.changeFragment(MainActivity.LOCATIONDETAIL);
				}
			};

			contactView.setOnClickListener(contactClicked);

			((LinearLayout) contactlocationView).addView(contactView);

		}
	}

	public void setLocationData(final LocationData locationData) {
		this.locationData = locationData;
	}

	/**
	 * Sets up the map if it is possible to do so.
	 * */
	private void setUpMapIfNeeded() {
		if (null == mMap) {
			// The map fragment is looked up in the activity's fragment manager; if getMap returns
			// null, mMap stays null and the next call retries.
			mMap = ((MapFragment) mActivity.getFragmentManager().findFragmentById(R.id.map)).getMap();
		}
	}

	/**
	 * Removes the map fragment held by the activity's fragment manager and forgets its map, so the
	 * next view looks up the new one. It is called from both onDestroyView and onDetach, and when no
	 * map fragment is found it removes nothing.
	 */
	private void killOldMap() {
		mMap = null;
		Fragment mapFragment = mActivity.getFragmentManager().findFragmentById(R.id.map);
		if (mapFragment != null) {
			FragmentManager fragMan = getFragmentManager();
			FragmentTransaction fragTransaction = fragMan.beginTransaction();
			fragTransaction.remove(mapFragment);
			// The activity may have saved its state already, when it is being destroyed.
			fragTransaction.commitAllowingStateLoss();
		}
	}
	
	@Override
	public void onDetach() {
	    super.onDetach();
	    killOldMap();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		killOldMap();
	}
}
