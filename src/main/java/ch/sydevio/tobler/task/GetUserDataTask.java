/*
 * Fetches the user's details in the background and then, on the UI thread, rebuilds every
 * CONTACT_SPECIAL entry from them. It stores a personal contact person, a copy of the user's
 * regional center, and front office and back office contacts whose fields are cut out of markup
 * strings. The regional center is found by name among the stored CONTACT_REGIONALCENTER entries,
 * which GetRegionalcenterTask writes, and its address is then reused for both office contacts. The
 * data source is created in the constructor and closed at the end of onPostExecute.
 */
package ch.sydevio.tobler.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.controller.ResponseController;
import ch.sydevio.tobler.data.ContactItem;
import ch.sydevio.tobler.data.UserDetail;
import ch.sydevio.tobler.database.ContactDataSource;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.services.RestSerivces;

public class GetUserDataTask extends AsyncTask<String, Void, UserDetail> {

    protected RestSerivces mRestServices = null;
    protected ResponseController mResponseController = null;
    protected DatabaseHelper mDatabaseHelper = null;
    protected ContactDataSource mContactDataSource = null;
    protected Context mContext = null;

    public GetUserDataTask(RestSerivces service, ResponseController responseController, Context context) {
        super();
        mRestServices = service;
        mResponseController = responseController;
        mContext = context;
        mDatabaseHelper = DatabaseHelper.getHelper(mContext);
        mContactDataSource = new ContactDataSource(mDatabaseHelper);
    }

    @Override
    protected UserDetail doInBackground(String... strings) {

        return mRestServices.getUserdata();
    }

    @Override
    protected void onPostExecute(UserDetail userdata) {
        Log.d("UserDataTask", "Userdata");
        // The special contacts are cleared first so that repeated runs do not pile up copies.
        mContactDataSource.deleteEntriesForContactType(DatabaseHelper.CONTACT_SPECIAL);
        ContactItem personInfo = new ContactItem();
        personInfo.setContactType(DatabaseHelper.CONTACT_SPECIAL);
        personInfo.setTitle(userdata.supportData.contact.name);
        // The localized contact-person label fills both the city and the city-zip field.
        personInfo.setCity(mContext.getString(R.string.contactperson));
        personInfo.setCityZip(personInfo.getCity());
        personInfo.setPhone(userdata.supportData.contact.phone);
        personInfo.setEmail(userdata.supportData.contact.email);
        personInfo.setUrl("http://www.vendor.example");
        mContactDataSource.insertEntry(personInfo);

        //RegionalCenter
        String[] RegionalCenterPieces = userdata.supportData.regionalOfficeName.split("<dd><b>");
        String RegionalCenterName = RegionalCenterPieces[RegionalCenterPieces.length - 1];
        // Keeps the text after the last "<dd><b>", then strips the closing tags and the localized
        // prefixes. For example, "<prefix>Bern</b></dd></dt></dl>" becomes "Bern". Without that
        // marker the whole name is kept.
        RegionalCenterName = RegionalCenterName.replace("</b></dd></dt></dl>", "");
        RegionalCenterName = RegionalCenterName.replace("Tobler Centro regionale ", "");
        RegionalCenterName = RegionalCenterName.replace("Tobler Regionalcenter ", "");
        RegionalCenterName = RegionalCenterName.replace("Tobler Centro r\u00e9gionale ", "");
        // Returns null when no stored regional center matches the cleaned name exactly. In that
        // case no regional center copy is stored, and the office contacts get no address.
        ContactItem RegionalCenter = mContactDataSource.getSingleContactFromName(RegionalCenterName, DatabaseHelper.CONTACT_REGIONALCENTER);


        if (RegionalCenter != null) {
            // The stored entry is retyped to CONTACT_SPECIAL before insertion, so it is listed
            // with the other special contacts.
            RegionalCenter.setContactType(DatabaseHelper.CONTACT_SPECIAL);
            mContactDataSource.insertEntry(RegionalCenter);
        }
        //FrontOffice
        ContactItem frontoffice = new ContactItem();
        String frontofficeString = userdata.supportData.contactSalesStaff;
        // The title starts 11 characters after "<dl><dt><b>", which is that marker's length, and
        // runs to the first ":". The string must contain that marker and a colon after it.
        int i = frontofficeString.indexOf("<dl><dt><b>") + 11;
        int ende = frontofficeString.indexOf(":");
        frontoffice.setTitle(frontofficeString.substring(i, ende));
        frontofficeString = frontofficeString.substring(ende);
        i = frontofficeString.indexOf(": ") + 2;
        // The phone runs from after ": " to the space before the next label, such as "Fax:".
        ende = frontofficeString.lastIndexOf(" ", frontofficeString.indexOf(": ", i));
        frontoffice.setPhone(frontofficeString.substring(i, ende));
        frontofficeString = frontofficeString.substring(ende);
        i = frontofficeString.indexOf(": ") + 2;
        ende = frontofficeString.indexOf("</br>");
        frontoffice.setFax(frontofficeString.substring(i, ende));
        // Adding 5 skips the "</br>" tag itself, which is five characters long.
        ende = ende + 5;
        frontofficeString = frontofficeString.substring(ende);
        // The email starts right after the 15-character "<a href=mailto:" and ends at the first
        // ">" left in the string.
        i = frontofficeString.indexOf("<a href=mailto:") + 15;
        ende = frontofficeString.indexOf(">");
        frontoffice.setEmail(frontofficeString.substring(i, ende));
        frontoffice.setContactType(DatabaseHelper.CONTACT_SPECIAL);
        // The office contact takes street, city, postcode line and URL from the matched regional
        // center.
        if (RegionalCenter != null) {
            frontoffice.setStreet(RegionalCenter.getStreet());
            frontoffice.setCityZip(RegionalCenter.getCityZip());
            frontoffice.setCity(RegionalCenter.getCity());
            frontoffice.setUrl(RegionalCenter.getUrl());
        }
        mContactDataSource.insertEntry(frontoffice);

        //BackOffice
        ContactItem backoffice = new ContactItem();
        // Parsed with the same markers as the front office.
        String backofficeString = userdata.supportData.contactBackOffice;
        i = backofficeString.indexOf("<dl><dt><b>") + 11;
        ende = backofficeString.indexOf(":");
        backoffice.setTitle(backofficeString.substring(i, ende));
        backofficeString = backofficeString.substring(ende);
        i = backofficeString.indexOf(": ") + 2;
        ende = backofficeString.lastIndexOf(" ", backofficeString.indexOf(": ", i));
        backoffice.setPhone(backofficeString.substring(i, ende));
        backofficeString = backofficeString.substring(ende);
        i = backofficeString.indexOf(": ") + 2;
        ende = backofficeString.indexOf("</br>");
        backoffice.setFax(backofficeString.substring(i, ende));
        ende = ende + 5;
        backofficeString = backofficeString.substring(ende);
        i = backofficeString.indexOf("<a href=mailto:") + 15;
        ende = backofficeString.indexOf(">");
        backoffice.setEmail(backofficeString.substring(i, ende));
        backoffice.setContactType(DatabaseHelper.CONTACT_SPECIAL);
        if (RegionalCenter != null) {
            backoffice.setStreet(RegionalCenter.getStreet());
            backoffice.setCityZip(RegionalCenter.getCityZip());
            backoffice.setCity(RegionalCenter.getCity());
            backoffice.setUrl(RegionalCenter.getUrl());
        }
        mContactDataSource.insertEntry(backoffice);
        // Closing comes only after the last insert, since all four writes go through the same data
        // source.
        mContactDataSource.close();
    }
}
