/*
 * Fetches regional centers from the REST service on the background thread and stores them as
 * CONTACT_REGIONALCENTER contacts. Unlike the Marche task, the conversion to ContactItem and the
 * writes both happen in onPostExecute on the UI thread. The data source is opened in
 * doInBackground and closed at the end of onPostExecute, so it is shared through the field across
 * the two steps.
 */
package ch.sydevio.tobler.task;

import android.content.Context;
import android.os.AsyncTask;

import ch.sydevio.tobler.data.ContactItem;
import ch.sydevio.tobler.data.Regionalcenter;
import ch.sydevio.tobler.database.ContactDataSource;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.handler.ProgressBarHandler;
import ch.sydevio.tobler.services.RestSerivces;

import java.sql.SQLException;
import java.util.List;

public class GetRegionalcenterTask extends AsyncTask<String, Void, List<Regionalcenter>> {

    protected RestSerivces mRestServices = null;
    protected DatabaseHelper mDatabaseHelper = null;
    protected ProgressBarHandler mProgressBarHandler = null;
    protected Context mContext = null;
    protected DownloadSyncTask mDownloadSyncTask = null;
    protected ContactDataSource mContactDataSource = null;

    public GetRegionalcenterTask(RestSerivces service, ProgressBarHandler progressBarHandle, Context ctx) {
        super();
        mRestServices = service;
        mProgressBarHandler = progressBarHandle;
        mContext = ctx;
        mDatabaseHelper = DatabaseHelper.getHelper(mContext);
        mDownloadSyncTask = new DownloadSyncTask(mContext);
    }

    @Override
    protected List<Regionalcenter> doInBackground(String... strings) {
        mContactDataSource = new ContactDataSource(mDatabaseHelper);
        try {
            mContactDataSource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The list is returned as the service delivers it; the first argument is required.
        return mRestServices.getRegionalcenter(strings[0]).regionalcenter;
    }

    @Override
    protected void onPostExecute(List<Regionalcenter> result) {
        mProgressBarHandler.addProgress(20);

        // All earlier regional centers are removed first, so the stored set matches only this
        // response.
        mContactDataSource.deleteEntriesForContactType(DatabaseHelper.CONTACT_REGIONALCENTER);
        for (Regionalcenter regionalcenter : result) {
            ContactItem contactItem = new ContactItem();
            contactItem.setContactType(DatabaseHelper.CONTACT_REGIONALCENTER);
            contactItem.setCity(regionalcenter.getOrt());
            // Joins postcode and place with a space, as in "3000 Bern".
            contactItem.setCityZip(regionalcenter.getPlz() + " " + regionalcenter.getOrt());
            contactItem.setEmail(regionalcenter.getEmail());
            contactItem.setFax(regionalcenter.getFax());
            contactItem.setLon(regionalcenter.getLongitude());
            contactItem.setLat(regionalcenter.getLatitude());
            contactItem.setPhone(regionalcenter.getTel());
            contactItem.setStreet(regionalcenter.getAdresse());
            contactItem.setTitle(regionalcenter.getName());
            contactItem.setUrl(regionalcenter.getURL());

            // Regional centers carry no opening hours here, so all three lines are stored as null.
            contactItem.setOpenTime1(null);
            contactItem.setOpenTime2(null);
            contactItem.setOpenTime3(null);
            mContactDataSource.insertEntry(contactItem);
        }
        mContactDataSource.close();
    }
}
