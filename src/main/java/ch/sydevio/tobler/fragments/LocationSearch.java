/*
 * Lets the user pick a centre, a radius of 0 to 50 km and a contact type (installateur or marche),
 * then finds the contacts of that type within the radius. The centre comes from the GPS tracker or
 * from geocoding the typed place name with ", Switzerland" appended, done asynchronously through
 * ReverseGeocoderTask. navigateDetail loads every contact of the chosen type from the database,
 * keeps those closer than the radius, and hands them to the ResponseController as LocationData
 * before asking for the Location screen. The inflated view, radius and coordinates are kept in
 * fields, so coming back to this fragment shows the previous entries. The listeners share those
 * fields, and the search only reads the coordinates that a GPS click or a geocoding result wrote
 * last.
 */
package ch.sydevio.tobler.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.activities.MainActivity;
import ch.sydevio.tobler.controller.ResponseController;
import ch.sydevio.tobler.data.ContactItem;
import ch.sydevio.tobler.data.LocationData;
import ch.sydevio.tobler.database.ContactDataSource;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.task.ReverseGeocoderTask;

import java.util.ArrayList;
import java.util.List;

public class LocationSearch extends Fragment {

	private Activity mActivity = null;
	private ResponseController mResponse = null;
	private Context mContext = null;
	private DatabaseHelper mDatabaseHelper = null;

	private View mView = null;
	private TextView mRadiusText = null;
	private SeekBar mSeekbar = null;
	private TextView mPositionTxt = null;
	/**
	 * Starts at 25 km; it is also the seek bar's first position and the value stored in
	 * LocationData.
	 */
	private int mCurrentRadius = 25; // default radius
	/**
	 * Both stay 0 until a GPS click or a geocoding result fills them.
	 */
	private double mLocationLat = 0;
	private double mLocationLong = 0;
	/**
	 * Text written into the position field after a GPS fix; the search compares the field against
	 * it to decide whether to skip geocoding.
	 */
	private String LOCATION_GPS_DATA_USED = null;

	public LocationSearch() {
		// Empty constructor requested by Android OS
	}

	/**
	 * Create a new instance of this, bound to the given controller, activity
	 * and context.
	 */
	public static LocationSearch newInstance(ResponseController responseController, Activity mActivity, Context mContext) {
		LocationSearch myFragment = new LocationSearch();
		myFragment.mResponse = responseController;
		myFragment.mActivity = mActivity;
		myFragment.mContext = mContext;
		myFragment.mDatabaseHelper = DatabaseHelper.getHelper(mContext);
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The view is inflated only once and then reused, so the installateur button is
		// preselected only the first time and later visits keep what the user chose.
		if (mView == null) {
			mView = inflater.inflate(R.layout.locationsearch, container, false);
			Button instButton = (Button) mView.findViewById(R.id.installateurButton);
			instButton.setSelected(true);
		}

		initializeUI(mView);

		return mView;

	}

	private void initializeUI(final View view) {

		final Button instButton = (Button) view.findViewById(R.id.installateurButton);
		final Button marcheButton = (Button) view.findViewById(R.id.marcheButton);
		final Button gpsButton = (Button) view.findViewById(R.id.gpsButton);
		final Button searchButton = (Button) view.findViewById(R.id.searchlocationButton);
		mPositionTxt = (EditText) view.findViewById(R.id.position);
		mPositionTxt.setSingleLine();

		LOCATION_GPS_DATA_USED = mContext.getString(R.string.mylocationstring);

		mRadiusText = (TextView) mView.findViewById(R.id.radiusText);
		mRadiusText.setText(mCurrentRadius + " km");

		mSeekbar = (SeekBar) mView.findViewById(R.id.radiusSeek);
		// Shows the radius kept from an earlier visit, or 25 on the first one.
		mSeekbar.setProgress(mCurrentRadius);
		mSeekbar.setMax(50);

		mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

				// The progress is taken directly as kilometres, for example 10 gives "10 km" and a
				// filter distance of 10000 m.
				mCurrentRadius = progress;
				mRadiusText.setText(mCurrentRadius + " km");
			}
		});

		instButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The selected state is what navigateDetail reads to choose the contact type; the
				// background only shows it, pressed for 100 ms and then selected.
				instButton.setSelected(true);

				instButton.setBackgroundResource(R.drawable.button_selection_left_active);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						instButton.setBackgroundResource(R.drawable.button_selection_left_on);
					}
				}, 100);

				marcheButton.setBackgroundResource(R.drawable.button_selection_right_off);
				marcheButton.setSelected(false);
			}
		});

		marcheButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				marcheButton.setSelected(true);

				marcheButton.setBackgroundResource(R.drawable.button_selection_right_active);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						marcheButton.setBackgroundResource(R.drawable.button_selection_right_on);
					}
				}, 100);

				instButton.setBackgroundResource(R.drawable.button_selection_left_off);
				instButton.setSelected(false);
			}
		});

		gpsButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				gpsButton.setBackgroundResource(R.drawable.button_locator_active);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						gpsButton.setBackgroundResource(R.drawable.button_locator);
					}
				}, 100);

				if (mResponse.getGPSTracker().canGetLocation() && mResponse.getGPSTracker() != null) {
					// A GPS fix overwrites the centre and puts the marker text into the field, so
					// the next search uses these coordinates directly.
					mLocationLong = mResponse.getGPSTracker().getLongitude();
					mLocationLat = mResponse.getGPSTracker().getLatitude();
					mPositionTxt.setText(LOCATION_GPS_DATA_USED);
				} else {
					mResponse.showMessage(mContext.getString(R.string.locationgpsnopositionfound));
				}

			}
		});

		searchButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {

				searchButton.setBackgroundResource(R.drawable.button_suchestarten_active);

				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					public void run() {
						searchButton.setBackgroundResource(R.drawable.button_suchestarten);
					}
				}, 100);

				// Text that is only whitespace counts as empty and shows an error instead of
				// searching.
				if (mPositionTxt.getText().toString().trim().isEmpty()) {
					mResponse.showMessage(mContext.getString(R.string.locationnoinputerrormessage));
				} else {

					// Hide the keyboard before searching
					closeKeyboard(getActivity().getApplicationContext(), mPositionTxt.getWindowToken());

					// When the field still holds the GPS marker text, the stored coordinates are
					// used and no geocoding or internet is needed.
					if (mPositionTxt.getText().toString().trim().equals(LOCATION_GPS_DATA_USED)) {
						navigateDetail(view);
					} else {
						if (mResponse.hasInternet()) {

							// Typing "Bern" geocodes "Bern, Switzerland", so a bare place name is
							// looked up within Switzerland.
							final String locationName = (mPositionTxt.getText().toString().trim()) + ", Switzerland";

							ReverseGeocoderTask task = new ReverseGeocoderTask(new Geocoder(mContext), locationName, mResponse,
									new ReverseGeocoderTask.Callback() {

										@Override
										public void onComplete(List<Address> addressList) {
											// No result, or a null list, shows an error and leaves
											// the earlier coordinates unchanged.
											if (addressList == null || addressList.isEmpty()) {
												mResponse.showMessage(mContext.getString(R.string.locationgeocodeerrormessage));
											} else {
												// Only the first address is used as the centre.
												mLocationLat = addressList.get(0).getLatitude();
												mLocationLong = addressList.get(0).getLongitude();

												navigateDetail(view);
											}

										}

									});
							// The geocoding runs in the background; navigation happens later in
							// onComplete, not after this line.
							task.execute();

						} else {
							mResponse.showMessage(mContext.getString(R.string.noInternet));
						}
					}
				}
			}

		});

	}

	// goto detail window
	private void navigateDetail(final View view) {

		final Button instButton = (Button) view.findViewById(R.id.installateurButton);

		// Installateur contacts when that button is selected, marches otherwise, matching the
		// types Location checks.
		int contactType = DatabaseHelper.CONTACT_MARCHE;

		if (instButton.isSelected()) {
			contactType = DatabaseHelper.CONTACT_INSTALLATEUR;
		}

		// getContacts takes longitude before latitude, the reverse of the order that
		// distanceBetween uses.
		final List<ContactItem> contactList = getContacts(mLocationLong, mLocationLat, contactType, mCurrentRadius);

		// An empty result shows a message and the screen stays as it is.
		if (contactList != null && !contactList.isEmpty()) {

			final LocationData locationData = new LocationData();
			locationData.setPositionTxt(mPositionTxt.getText().toString());
			locationData.setCurrentRadius(mCurrentRadius);
			locationData.setContactItemList(contactList);
			// The contact type is stored so Location can highlight the matching button on tablets.
			locationData.setContactType(contactType);

			// The data is handed to the controller before the screen change is requested.
			mResponse.setLocationData(locationData);
			mResponse.changeFragment(MainActivity.LOCATION);

		} else {
			mResponse.showMessage(mContext.getString(R.string.msglocationnotfound));
		}
	}

	private List<ContactItem> getContacts(double centerLongitude, double centerLatitude, int contactType, int contactRadius) {
		final List<ContactItem> result = new ArrayList<ContactItem>();

		// All contacts of the type are loaded and filtered in memory, one distance calculation per
		// contact.
		List<ContactItem> contactList = getAllContacts(contactType);

		for (ContactItem item : contactList) {
			float[] results = new float[1];
			// distanceBetween takes latitude before longitude and writes the distance in metres to
			// results[0]; the stored coordinates are strings parsed here.
			android.location.Location.distanceBetween(centerLatitude, centerLongitude, Double.valueOf(item.getLat()), Double.valueOf(item.getLon()), results);

			float distanceInMeters = results[0];

			// The bound is strict: with radius 25, a contact 24.9 km away is kept, one exactly 25
			// km away is dropped, and radius 0 keeps nothing.
			if (distanceInMeters < (contactRadius * 1000)) {// distance in
															// meter
				result.add(item);
			}

		}

		return result;

	}

	private List<ContactItem> getAllContacts(int contactType) {
		ContactDataSource contactDataSource = new ContactDataSource(mDatabaseHelper);
		return contactDataSource.getDisplayContact(contactType);
	}

	// close keyboard
	private void closeKeyboard(Context c, IBinder windowToken) {
		InputMethodManager mgr = (InputMethodManager) c.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Flags 0 hide the soft keyboard of the field's window without extra conditions.
		mgr.hideSoftInputFromWindow(windowToken, 0);
	}

}
