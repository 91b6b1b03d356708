/*
 * Runs the login check off the UI thread with a username and password. It then hands both
 * credentials and the resulting session URL to the response controller. That URL is null when the
 * login failed.
 */
package ch.sydevio.tobler.task;

import android.os.AsyncTask;

import ch.sydevio.tobler.controller.ResponseController;
import ch.sydevio.tobler.services.RestSerivces;

public class CheckLoginTask extends AsyncTask<String, Void, String>{
	
	protected RestSerivces     mRestServices      = null;
	protected ResponseController mResponseController = null;
	
	protected String 			 mUsername = null;
	protected String 			 mPassword = null;
	
	public CheckLoginTask (RestSerivces service, ResponseController responseController) {
		mRestServices      = service;
		mResponseController = responseController;
	}
	
	@Override
	protected String doInBackground(String... strings) {
		// Expects exactly the username at index 0 and the password at index 1. Both are kept in
		// fields because onPostExecute needs them.
		mUsername = strings[0];
		mPassword = strings[1];
		return mRestServices.checkLogin(mUsername, mPassword);
	}
	
	@Override
	protected void onPostExecute(String session) {
		mResponseController.saveLogin(mUsername, mPassword, session);
	}
}
