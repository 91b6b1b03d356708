package ch.sydevio.tobler.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * Gives the device's last known position from the GPS or, failing that, the network provider.
 */
public class GPSTracker {

	protected LocationManager mLocationManager = null;
	protected Location        mLocation        = null;

	public GPSTracker(Context context) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	// Reads the position anew on each call; false when no enabled provider knows one.
	public boolean canGetLocation() {
		mLocation = null;
		for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			if (mLocation == null && mLocationManager.isProviderEnabled(provider)) {
				mLocation = mLocationManager.getLastKnownLocation(provider);
			}
		}
		return mLocation != null;
	}

	public double getLatitude() {
		return mLocation.getLatitude();
	}

	public double getLongitude() {
		return mLocation.getLongitude();
	}
}
