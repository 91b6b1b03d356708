/*
 * Fetches the installer list for a language in the background and maps each entry into a
 * ContactItem of the installer contact type. On the UI thread it advances the progress bar by 20,
 * then replaces all stored installer contacts with the new list. The data source opened in
 * doInBackground stays open until onPostExecute closes it.
 */
package ch.sydevio.tobler.task;

import android.content.Context;
import android.os.AsyncTask;

import ch.sydevio.tobler.data.ContactItem;
import ch.sydevio.tobler.data.Installateur;
import ch.sydevio.tobler.database.ContactDataSource;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.handler.ProgressBarHandler;
import ch.sydevio.tobler.services.RestSerivces;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GetInstallateurTask extends AsyncTask<String, Void, List<ContactItem>>{
	
	protected RestSerivces     		  mRestServices        	= null;
	protected DatabaseHelper    	  mDatabaseHelper      	= null;
	protected ProgressBarHandler	  mProgressBarHandler  	= null;
	protected Context           	  mContext				= null;
	protected DownloadSyncTask   	  mDownloadSyncTask    	= null;
	protected ContactDataSource 	  mContactDataSource   	= null;
	
	public GetInstallateurTask(RestSerivces service, ProgressBarHandler progressBarHandle, Context ctx) {
		mRestServices       = service;
		mProgressBarHandler = progressBarHandle;
		mContext            = ctx;
		mDatabaseHelper     = DatabaseHelper.getHelper(mContext);
		mDownloadSyncTask   = new DownloadSyncTask(mContext);
	}
	
	@Override
	protected List<ContactItem> doInBackground(String... strings) {
		List<ContactItem> result = new ArrayList<ContactItem>();
		
		mContactDataSource = new ContactDataSource(mDatabaseHelper);
		try {
			// An open failure is only printed, and the method continues.
			mContactDataSource.open();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		// Uses the service result directly. A failed request returns null from the service.
		List<Installateur> installateurList = mRestServices.getInstallateur(strings[0]).installateur;
		for(Installateur installateur : installateurList) {
			ContactItem contactItem = new ContactItem();
			contactItem.setContactId(installateur.getCmsid());
			contactItem.setContactType(DatabaseHelper.CONTACT_INSTALLATEUR);
			contactItem.setCity(installateur.getStadt());
			// Combines postcode and city with a space, for example "3000 Bern".
			contactItem.setCityZip(installateur.getPlz()+" "+installateur.getStadt());
			contactItem.setEmail(installateur.getMail());
			contactItem.setFax(installateur.getTelefax());
			contactItem.setLon(installateur.getLongitude());
			contactItem.setLat(installateur.getLatitude());
			contactItem.setPhone(installateur.getTelefon());
			contactItem.setStreet(installateur.getStrasse());
			contactItem.setTitle(installateur.getFirmenname());
			contactItem.setUrl(installateur.getWebseite());
			// Installer entries carry no opening hours, so all three slots are cleared.
			contactItem.setOpenTime1(null);
			contactItem.setOpenTime2(null);
			contactItem.setOpenTime3(null);
			
			result.add(contactItem);
		}
		
		
		return result;
	}
	
	@Override
	protected void onPostExecute(List<ContactItem> result) {
		mProgressBarHandler.addProgress(20);
		// Write new Data to the Database
		mContactDataSource.deleteEntriesForContactType(DatabaseHelper.CONTACT_INSTALLATEUR);
		for(ContactItem item : result) {
			mContactDataSource.insertEntry(item);
		}
		mContactDataSource.close();
	}
}
