/*
 * Central helper shared by the phone and tablet activities. It binds to whichever activity it was
 * built with and routes fragment changes, tech-document results, dialogs, progress and GPS access
 * back to that activity, choosing by isTablet. For login, checkLogin hands the credentials and
 * this controller to a CheckLoginTask. saveLogin then takes a login result and session, stores the
 * credentials in shared preferences, records the session and, on success, starts a user-data
 * fetch. The cache of downloaded files is tracked through the file-info database: stored sizes are
 * summed, and files and their records are deleted when the total passes the configured limit.
 */
package ch.sydevio.tobler.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.WindowManager;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.activities.MainActivity;
import ch.sydevio.tobler.activities.NewsActivity;
import ch.sydevio.tobler.data.ContactItem;
import ch.sydevio.tobler.data.Document;
import ch.sydevio.tobler.data.FileInfo;
import ch.sydevio.tobler.data.LocationData;
import ch.sydevio.tobler.data.NewsItem;
import ch.sydevio.tobler.data.catalog;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.database.FileInfoDataSource;
import ch.sydevio.tobler.fragments.Catalog;
import ch.sydevio.tobler.services.GPSTracker;
import ch.sydevio.tobler.services.RestSerivces;
import ch.sydevio.tobler.task.CheckLoginTask;
import ch.sydevio.tobler.task.GetUserDataTask;

import java.io.File;
import java.util.List;

public class ResponseController {

    // Listener
    NewsActivity mNewsActivity = null;
    /**
     * The constructor sets at most one of the two activity fields.
     */
    MainActivity mMainActivity = null;

    // GUI Objects
    AlertDialog.Builder mBuilder = null;

    // Classes
    Context mContext = null;
    /**
     * Created only when the constructor found a context. The same instance is passed to both the
     * login task and the user-data task.
     */
    RestSerivces mRestServices = null;
    DatabaseHelper mDatabaseHelper = null;
    FileInfoDataSource mFileInfoDataSource = null;

    // Contact
    public ContactItem mContactItem;

    // News
    private NewsItem newsItem;

    /**
     * When true, a login check shows a progress dialog and ends with a result message. checkLogin
     * sets it and resetLogin clears it.
     */
    private boolean mFeedback = false;

    // Catalog Objects
    private Catalog mCatalog = null;

    // Progress Dialog
    protected ProgressDialog mProgress = null;

    // DEFINDE IF APP is Launched has Tablet or Phone
    public Boolean isTablet = false;

    // Define Valid Login of User
    public Boolean hasValidLogin = false;
    /**
     * Session from the last login result. It is null, with hasValidLogin false, after a failed or
     * reset login.
     */
    public String mSession = null;

    // Real Shared Preference
    private SharedPreferences mSharedPreferences = null;

    /////////////////////////////////////////
    // CONSTANTS
    /////////////////////////////////////////
    public final String CACHESIZE = "CacheSize";
    /**
     * Preference keys. saveLogin writes the credentials under USERNAME and PASSWORD.
     */
    public final String USERNAME = "Username";
    public final String PASSWORD = "Password";

    /////////////////////////////////////////
    // HAS INTERNET INFO
    /////////////////////////////////////////
    protected ConnectivityManager mConnectivityManager;

    /////////////////////////////////////////
    // LOCATION DATA
    /////////////////////////////////////////
    private LocationData locationData;

    /**
     * Set by checkLogin. On a successful login, saveLogin asks the active activity to reload its
     * web view.
     */
    private boolean mReloadWebview = false;

    /**
     * Binds to MainActivity when not on a tablet and one is given, otherwise to NewsActivity if
     * given; dialogs, progress and preferences all use that activity. If neither is bound,
     * mContext stays null and no database, REST or connectivity objects are created, so methods
     * that use them need a bound activity.
     */
    public ResponseController(MainActivity main, NewsActivity news, Boolean IsTablet) {
        isTablet = IsTablet;
        if(!isTablet && main != null) {
            mMainActivity = main;
            mContext = main.getApplicationContext();
            mBuilder = new AlertDialog.Builder(main);
            mProgress = new ProgressDialog(main, AlertDialog.THEME_HOLO_DARK);
            mSharedPreferences = main.getSharedPreferences("ch.sydevio.tobler", Context.MODE_PRIVATE);
        }else if (news != null){
            mNewsActivity = news;
            mContext = news.getApplicationContext();
            mBuilder = new AlertDialog.Builder(news);
            mProgress = new ProgressDialog(news, AlertDialog.THEME_HOLO_DARK);
            mSharedPreferences = news.getSharedPreferences("ch.sydevio.tobler", Context.MODE_PRIVATE);
        }
        if(mContext != null){
            // Check Database
            mDatabaseHelper = DatabaseHelper.getHelper(mContext);
            mFileInfoDataSource = new FileInfoDataSource(mDatabaseHelper);
            mRestServices = new RestSerivces();

            mConnectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    /**
     * Asks whether to download the catalog and appends datasize to the message. Yes calls
     * downloadCatalog on the passed fragment; No just closes the dialog. The fragment is stored in
     * mCatalog, which updatedCatalog also uses, so this method must run before updatedCatalog.
     */
    public void getCatalogQuestion(String datasize, Catalog catalog){
        // A fresh builder from the current activity keeps settings from earlier dialogs out of
        // this one.
        mBuilder = new AlertDialog.Builder(getActivity());
        mCatalog = catalog;
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which){
                    case DialogInterface.BUTTON_POSITIVE:
                        downloadCatalog();
                        break;

                    case DialogInterface.BUTTON_NEGATIVE:
                        //No button clicked
                        break;
                }
            }
        };
        mBuilder.setMessage(mContext.getString(R.string.alerttextdownloadcatalogmessage) + " " + datasize).setPositiveButton(mContext.getString(R.string.alertmessagelogincredentialsyes), dialogClickListener)
                .setNegativeButton(mContext.getString(R.string.alertmessagelogincredentialsno), dialogClickListener).show();
    }

    private void downloadCatalog(){
        mCatalog.downloadCatalog();
    }

    public void updatedCatalog(catalog updatedCatalog, int position){
        mCatalog.updatedCatalog(updatedCatalog, position);
    }

    /**
     * The progress dialog cannot be cancelled by the user, so every startProgress needs a matching
     * stopProgress.
     */
    public void startProgress(String title){
        mProgress.setMessage(title);
        mProgress.setCancelable(false);
        mProgress.show();
    }

    public void stopProgress(){
        mProgress.dismiss();
    }

    /**
     * mContactItem is public, so the stored contact can also be read directly.
     */
    public void setDetailContact(ContactItem detailContact) {
        mContactItem = detailContact;
    }

    /**
     * On a tablet the call goes to NewsActivity, otherwise to MainActivity. setTechDBResult,
     * documentDownloadFinish, setKeyboardHidden and getGPSTracker follow the same rule.
     */
    public void changeFragment(int fragmentKey) {
        if(isTablet){
            mNewsActivity.changeFragment(fragmentKey);
        }else{
            mMainActivity.changeFragment(fragmentKey);
        }
    }

    public void showMessage(String msg){
        // Title and button text come from string resources. The button has no listener, so it only
        // dismisses the dialog.
        mBuilder = new AlertDialog.Builder(getActivity());
        mBuilder.setTitle(mContext.getString(R.string.generalmessagetitel));
        mBuilder.setMessage(msg);
        mBuilder.setPositiveButton(mContext.getString(R.string.generalmessagebutton), null);
        AlertDialog displayMsg = mBuilder.create();
        displayMsg.show();
    }

    public void setTechDBResult(List<Document> documentList){
        if(isTablet){
            mNewsActivity.setTechDBResult(documentList);
        }else{
            mMainActivity.setTechDBResult(documentList);
        }
    }

    public void documentDownloadFinish(String local){
        if(isTablet){
            mNewsActivity.techdbDownloadFinish(local);
        }else{
            mMainActivity.techdbDownloadFinish(local);
        }
    }

    /**
     * A non-null session marks the login valid, optionally reloads the web view and starts a
     * user-data fetch; a null session clears the login state. The credentials are stored either
     * way. With feedback on, the progress dialog started by checkLogin is closed first and a saved
     * or invalid message is shown at the end.
     */
    public void saveLogin(String Username, String Password, String session){
        if(mFeedback) stopProgress();
        if(session != null){
            mSession = session;
            hasValidLogin = true;
            if(mReloadWebview){
                if(isTablet) mNewsActivity.reloadWebview();
                else mMainActivity.reloadWebview();
            }
            getUserData();
        }else{
            mSession = null;
            hasValidLogin = false;
        }
        mSharedPreferences.edit().putString(USERNAME, Username).commit();
        mSharedPreferences.edit().putString(PASSWORD, Password).commit();
        if(mFeedback){
            if(hasValidLogin){
                showMessage(mContext.getString(R.string.msgloginsaved));
            }else{
                showMessage(mContext.getString(R.string.msglogininvalid));
            }
        }
    }

    /**
     * Clearing mFeedback first keeps saveLogin from dismissing a progress dialog or showing a
     * message. The stored empty strings make checkLoginFromSavedData skip the check later.
     */
    public void resetLogin(){
        mFeedback = false;
        saveLogin("", "", null);
    }

    public void checkLogin(String Username,
                           String Password, Boolean Feedback, Boolean reloadWebview){
        // Both flags are set before the task starts because saveLogin reads them.
        mFeedback = Feedback;
        mReloadWebview = reloadWebview;
        if(mFeedback) startProgress(mContext.getString(R.string.btnsave) + "...");
        CheckLoginTask checkLoginTask = new CheckLoginTask(mRestServices, ResponseController.this);
        checkLoginTask.execute(Username, Password);
    }

    public String getUsername(){
        return mSharedPreferences.getString(USERNAME, "");
    }

    public String getPassword(){
        return mSharedPreferences.getString(PASSWORD, "");
    }

    /**
     * Sums the numeric part of each cached file's size string after dropping its last three
     * characters. Unparsable values count as 0 and null sizes are skipped. A non-zero sum is
     * divided by 1024, rounding half up: 1535 gives 1 and 1536 gives 2.
     */
    public int getCacheTotal(){
        int usedTotalSpace = 0;

        List<FileInfo> fileInfos = mFileInfoDataSource.getAllFileInfo(false);
        for (FileInfo file : fileInfos) {
            if(file.size != null){
                Integer fileSize = 0;
                try{
                    fileSize = Integer.parseInt(file.size.substring(0, file.size.length()-3));
                }catch(NumberFormatException e){
                    fileSize = 0;
                }
                usedTotalSpace += fileSize;
            }
        }
        if(usedTotalSpace > 0){
            usedTotalSpace +=512;
            usedTotalSpace /=1024;
        }
        return usedTotalSpace;
    }

    /**
     * Deletes each cached file that still exists on disk, plus its database record, behind a
     * progress dialog. Records whose file is already gone are still removed.
     */
    public void resetCache(){
        startProgress(mContext.getString(R.string.settingsoverviewdeletecache) + "...");
        List<FileInfo> fileInfos = mFileInfoDataSource.getAllFileInfo(false);
        for (FileInfo file : fileInfos) {
            File toDelete = new File(file.local);
            if(toDelete.exists()){
                toDelete.delete();
            }
            mFileInfoDataSource.deleteFileInfo(file);
        }
        stopProgress();
    }

    /**
     * The limit uses the same scale as getCacheTotal; checkForCleanUpCache compares the two.
     */
    public void setCacheSize(int size){
        mSharedPreferences.edit().putInt(
                CACHESIZE,
                size).commit();
    }

    /**
     * Defaults to 550 when no limit has been saved.
     */
    public int getCacheSize(){
        return  mSharedPreferences.getInt(
                CACHESIZE, 550);
    }

    public void setKeyboardHidden(){
        if(isTablet){
            mNewsActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }else{
            mMainActivity.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
    }

    /**
     * Re-checks stored credentials silently only when both are non-empty, then runs the cache
     * cleanup in every case.
     */
    public void checkLoginFromSavedData(boolean reloadWebview){
        String Username = getUsername();
        String Password = getPassword();
        if(!Username.equals("") && !Password.equals("")){
            checkLogin(Username, Password, false, reloadWebview);
        }
        checkForCleanUpCache();
    }

    /**
     * Scales both the rounded total and the limit by 1024, then deletes cached entries in the
     * order getAllFileInfo returns them until the running total is at most the limit. Example:
     * sizes summing to 600000 give a total of 586, so currentCache is 600064 against the default
     * 563200. Entries are then removed, each subtracting its parsed size, until currentCache is no
     * more than 563200.
     */
    public void checkForCleanUpCache(){
        int currentCache = getCacheTotal() * 1024;
        int maxCache = getCacheSize() * 1024;
        if(currentCache > maxCache){
            List<FileInfo> fileInfos = mFileInfoDataSource.getAllFileInfo(false);
            for(int i = 0; currentCache > maxCache && i < fileInfos.size(); i++){
                FileInfo file = fileInfos.get(i);
                // Entries with a null or unparsable size are still deleted but do not lower the
                // running total.
                if(file.size != null){
                    Integer fileSize = 0;
                    try{
                        fileSize = Integer.parseInt(file.size.substring(0, file.size.length()-3));
                    }catch(NumberFormatException e){
                        fileSize = 0;
                    }
                    currentCache -= fileSize;
                }
                File toDelete = new File(file.local);
                if(toDelete.exists()){
                    toDelete.delete();
                }
                mFileInfoDataSource.deleteFileInfo(file);
            }
        }
    }

    public void getUserData() {
        GetUserDataTask getUserDataTask = new GetUserDataTask(mRestServices, ResponseController.this, mContext);
        getUserDataTask.execute();

    }

    /**
     * Dialogs are built on the activity returned here.
     */
    public Activity getActivity() {
        return (isTablet) ? mNewsActivity : mMainActivity;
    }

    /**
     * Keeps the selected news item so getNewsItem can return it later.
     */
    public void setNewsItem(NewsItem detail) {
        this.newsItem = detail;
    }

    public NewsItem getNewsItem() {
        return newsItem;
    }

    /**
     * Returns false when there is no active network or it is not connected.
     */
    public boolean hasInternet() {
        NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Returns the last result passed to setLocationData, or null before any call.
     */
    public LocationData getLocationData() {
        return locationData;
    }

    public void setLocationData(LocationData locationData) {
        this.locationData = locationData;
    }

    public GPSTracker getGPSTracker() {
        return  (isTablet) ? mNewsActivity.getGpsTracker() : mMainActivity.getGpsTracker();
    }
}
