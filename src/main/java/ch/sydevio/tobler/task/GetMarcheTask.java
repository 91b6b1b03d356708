/*
 * Loads Marche records from the REST service on the background thread and turns each one into a
 * ContactItem of type CONTACT_MARCHE, including up to three opening-time lines. On the UI thread,
 * onPostExecute replaces every stored entry of that type with the new list and adds 20 to the
 * progress bar. The data source is opened in doInBackground and kept in a field for onPostExecute,
 * which writes to it and then closes it, so the two steps must run in that order.
 */
package ch.sydevio.tobler.task;

import android.content.Context;
import android.os.AsyncTask;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.data.ContactItem;
import ch.sydevio.tobler.data.Marche;
import ch.sydevio.tobler.database.ContactDataSource;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.handler.ProgressBarHandler;
import ch.sydevio.tobler.services.RestSerivces;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class GetMarcheTask extends AsyncTask<String, Void, List<ContactItem>> {

    protected RestSerivces mRestServices = null;
    protected DatabaseHelper mDatabaseHelper = null;
    protected ProgressBarHandler mProgressBarHandler = null;
    protected Context mContext = null;
    protected DownloadSyncTask mDownloadSyncTask = null;
    protected ContactDataSource mContactDataSource = null;

    public GetMarcheTask(RestSerivces service, ProgressBarHandler progressBarHandle, Context ctx) {
        super();
        mRestServices = service;
        mProgressBarHandler = progressBarHandle;
        mContext = ctx;
        mDatabaseHelper = DatabaseHelper.getHelper(mContext);
        mDownloadSyncTask = new DownloadSyncTask(mContext);
    }

    @Override
    protected List<ContactItem> doInBackground(String... strings) {
        List<ContactItem> result = new ArrayList<>();
        mContactDataSource = new ContactDataSource(mDatabaseHelper);
        try {
            mContactDataSource.open();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // The first argument is passed to the service, so at least one string must be given to
        // execute. Each element of the returned marche list becomes one contact, in the same
        // order.
        List<Marche> marcheList = mRestServices.getMarches(strings[0]).marche;

        for (Marche marche : marcheList) {
            ContactItem contactItem = new ContactItem();
            // Every contact gets an empty id, so no Marche contact keeps an identifier from the
            // service.
            contactItem.setContactId("");
            contactItem.setContactType(DatabaseHelper.CONTACT_MARCHE);
            contactItem.setCity(marche.getOrt());
            // Postcode and place are joined with one space, for example "8000" and "Zurich" give
            // "8000 Zurich".
            contactItem.setCityZip(marche.getPlz() + " " + marche.getOrt());
            contactItem.setEmail(marche.getEmail());
            contactItem.setFax(marche.getFax());
            contactItem.setLon(marche.getLongitude());
            contactItem.setLat(marche.getLatitude());
            contactItem.setPhone(marche.getTel());
            contactItem.setStreet(marche.getAdresse());
            contactItem.setTitle(marche.getName());
            contactItem.setUrl(marche.getURL());

            // The first line covers the Monday-to-Thursday label, the second Friday and the third
            // Saturday; only the third can be null.
            contactItem.setOpenTime1(getOpenTime1(marche));
            contactItem.setOpenTime2(getOpenTime2(marche));
            contactItem.setOpenTime3(getOpenTime3(marche));
            result.add(contactItem);
        }

        return result;
    }

    @Override
    protected void onPostExecute(List<ContactItem> result) {
        mProgressBarHandler.addProgress(20);

        // Deleting before inserting makes this a full replace of the type, so an empty result
        // leaves no Marche contacts stored.
        mContactDataSource.deleteEntriesForContactType(DatabaseHelper.CONTACT_MARCHE);
        for (ContactItem item : result) {
            mContactDataSource.insertEntry(item);
        }
        mContactDataSource.close();
    }


    /**
     * Builds "<label>: <morning> / <afternoon>" from the localized label, for example "<label>:
     * 07:00-12:00 / 13:30-17:00"; a missing half is appended as "null".
     */
    private String getOpenTime1(Marche marche) {
        StringBuilder sb = new StringBuilder();
        String mondayToThursday = mContext.getString(R.string.modo);
        mondayToThursday += ": ";
        sb.append(mondayToThursday).append(marche.getOEZ_Mo_Do_Morgen()).append(" / ").append(marche.getOEZ_Mo_Do_Nachmittag());
        return sb.toString();
    }

    private String getOpenTime2(Marche marche) {
        StringBuilder sb = new StringBuilder();
        String friday = mContext.getString(R.string.fr);
        friday += ": ";
        sb.append(friday).append(marche.getOEZ_Fr_Morgen()).append(" / ").append(marche.getOEZ_Fr_Nachmittag());
        return sb.toString();
    }

    /**
     * Returns null when there is no Saturday morning value, so the contact gets no third line.
     * Otherwise only the morning part follows the fixed, non-localized "Sa: " label, with no
     * afternoon part.
     */
    private String getOpenTime3(Marche marche) {
        if (marche.getOEZ_Sa_Morgen() == null || marche.getOEZ_Sa_Morgen().isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String saturday = "Sa";
        saturday += ": ";
        sb.append(saturday).append(marche.getOEZ_Sa_Morgen());
        return sb.toString();
    }
}
