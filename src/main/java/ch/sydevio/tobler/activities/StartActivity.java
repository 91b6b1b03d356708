package ch.sydevio.tobler.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.database.NewsDataSource;
import ch.sydevio.tobler.handler.ProgressBarHandler;
import ch.sydevio.tobler.services.RestSerivces;
import ch.sydevio.tobler.task.GetCatalogTask;
import ch.sydevio.tobler.task.GetInstallateurTask;
import ch.sydevio.tobler.task.GetMarcheTask;
import ch.sydevio.tobler.task.GetNewsTask;
import ch.sydevio.tobler.task.GetRegionalcenterTask;

import java.util.Locale;

public class StartActivity extends Activity {
	public static Activity mThis = null;
	public static String mLocal = null;

	protected DatabaseHelper mDatabaseHelper = null;
	protected RestSerivces mRestServices = null;
	protected Context mContext = null;
	protected ProgressBarHandler mProgressBarHandler = null;

	public boolean isTablet = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.start);

		mThis = this;
		mContext = getApplicationContext();
		// setToShortLocal returns "it" or "fr" only for the exact names "Italian" and "French", so the
		// name is asked for in English. Any other name falls back to "de", so mLocal is never null.
		mLocal = setToShortLocal(Locale.getDefault().getDisplayLanguage(Locale.ENGLISH));
		mRestServices = new RestSerivces();
		mDatabaseHelper = DatabaseHelper.getHelper(mContext);

		ProgressBar progressBar = (ProgressBar) this.findViewById(R.id.progressBar);
		mProgressBarHandler = new ProgressBarHandler(this, progressBar);

		Configuration configuration = getResources().getConfiguration();
		// Only the size bits of screenLayout are compared. An XLARGE layout or a smallest width of at
		// least 600dp counts as a tablet and is locked to landscape, whichever way the device is held.
		// For example, 600dp is landscape and 599dp on a non-XLARGE screen is portrait.
		int screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		int screenWithDP = configuration.smallestScreenWidthDp;
		if ((screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
				|| (screenWithDP >= 600)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			isTablet = true;
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isTablet = false;
		}
		startSync();
	}

	private void startSync() {
		ConnectivityManager cm = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE); 
		NetworkInfo nInfo = cm.getActiveNetworkInfo();
		// All five download tasks start only when a connected network exists. Each task receives
		// the same language code and the shared progress handler.
		if (nInfo != null && nInfo.isConnected()){
			getNewsData();
			getCatalogData();
			getMarcheData();
			getInstallateurData();
			getRegionalcenterData();
		}else {
			NewsDataSource dataSource = new NewsDataSource(mDatabaseHelper);
			// When offline, an empty list from getDisplayNews means there is no stored news to
			// show, so the user gets a message and stays here. If stored news exists, 100 is
			// passed to the progress handler.
			if(dataSource.getDisplayNews().isEmpty()){
				showMessage(mContext.getString(R.string.msgnointernetconnectionfirststart));
			}else{
				mProgressBarHandler.addProgress(100);
			}
		}
	}

	private void getNewsData() {
		GetNewsTask getNewsTask = new GetNewsTask(mRestServices,mDatabaseHelper,mProgressBarHandler, mContext);
		getNewsTask.execute(mLocal);
	}
	private void getCatalogData() {
		Log.d("Lang:", mLocal);
		GetCatalogTask getCatalogTask = new GetCatalogTask(mRestServices, mProgressBarHandler, mContext);
		getCatalogTask.execute(mLocal);
	}

	private void getMarcheData() {
		Log.d("Lang:", mLocal);
		GetMarcheTask getMarcheTask = new GetMarcheTask(mRestServices, mProgressBarHandler, mContext);
		getMarcheTask.execute(mLocal);
	}
	private void getRegionalcenterData() {
		Log.d("Lang:", mLocal);
		GetRegionalcenterTask getRegionalcenterTask = new GetRegionalcenterTask(mRestServices, mProgressBarHandler, mContext);
		getRegionalcenterTask.execute(mLocal);
	}
	private void getInstallateurData() {
		Log.d("Lang:", mLocal);
		GetInstallateurTask getInstallateurTask = new GetInstallateurTask(mRestServices, mProgressBarHandler, mContext);
		getInstallateurTask.execute(mLocal);
	}


	/**
	 * CLEAR_TOP together with finish() keeps this screen out of the back stack, so Back from the
	 * news screen does not return here.
	 */
	public void nextActivity() {
		Intent newsIntent = new Intent(this, NewsActivity.class);
		newsIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(newsIntent);
		finish();
	}

	private String setToShortLocal(String Lang) {
		if("Italian".equals(Lang)){
			return "it";
		}else if("French".equals(Lang)){
			return "fr";
		}else {
			return "de";
		}
	}

	public void showMessage(String msg) {
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		mBuilder.setTitle(mContext.getString(R.string.generalmessagetitel));
		mBuilder.setMessage(msg);
		// A null listener makes the button simply dismiss the dialog.
		mBuilder.setPositiveButton(mContext.getString(R.string.generalmessagebutton), null);
		AlertDialog displayMsg = mBuilder.create();
		displayMsg.show();
	}

	/**
	 * mThis is null until onCreate has run, so calling this earlier throws a NullPointerException.
	 * It always finishes the most recently created instance.
	 */
	public static void finishActivity(){
		mThis.finish();
	}

}
