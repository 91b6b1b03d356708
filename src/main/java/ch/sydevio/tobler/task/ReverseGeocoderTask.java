/*
 * Looks up at most one address for a location name on the background thread and passes the outcome
 * to a callback on the UI thread. A non-cancelable progress dialog, built on the controller's
 * activity, is shown from onPreExecute until onPostExecute dismisses it.
 */
package ch.sydevio.tobler.task;

import android.app.ProgressDialog;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.util.Log;

import ch.sydevio.tobler.controller.ResponseController;

import java.io.IOException;
import java.util.List;

public class ReverseGeocoderTask extends AsyncTask<Void, Void, List<Address>> {

    public static interface Callback {
        void onComplete(List<Address> address);
    }

    private static final String TAG = "ReverseGeocoder";

    private Geocoder mGeocoder;
    private String mLocationName;
    private Callback mCallback;
    private ProgressDialog mProgress;
    private ResponseController mResponse;

    public ReverseGeocoderTask(Geocoder geocoder, String locationName, ResponseController responseController, Callback callback) {
        super();
        mGeocoder = geocoder;
        mLocationName = locationName;
        mCallback = callback;
        mResponse = responseController;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mProgress = new ProgressDialog(mResponse.getActivity());
        // The dialog cannot be dismissed by the user; only onPostExecute closes it.
        mProgress.setCancelable(false);
        mProgress.show();
    }

    @Override
    protected List<Address> doInBackground(Void... params) {
        List<Address> addressList = null;
        try {
            // The second argument caps the result list at one address.
            addressList = mGeocoder.getFromLocationName(mLocationName, 1);
        } catch (IOException ex) {
            Log.e(TAG, "Geocoder exception: ", ex);
        } catch (RuntimeException ex) {
            Log.e(TAG, "Geocoder exception: ", ex);
        }

        return addressList;
    }

    @Override
    protected void onPostExecute(List<Address> addressList) {
        // The dialog is dismissed before the callback runs, so the callback works without it on
        // screen.
        mProgress.dismiss();
        mCallback.onComplete(addressList);
    }
}
