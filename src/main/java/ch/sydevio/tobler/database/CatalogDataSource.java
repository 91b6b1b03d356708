/*
 * Keeps the catalog table in step with catalog lists passed in, and answers lookups on it.
 * deltaWriteCatalogData looks each entry up by catalogId through getSingleCatalog, then either
 * inserts it as not downloaded or hands it to updateCatalog. updateCatalog uses the version to
 * decide whether the stored download state is kept or the local file is deleted. All methods share
 * mDatabase, opened once in the constructor from the shared DatabaseHelper, which also maps
 * between catalog objects and rows.
 */
package ch.sydevio.tobler.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ch.sydevio.tobler.data.catalog;

import java.io.File;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

//Database Class to manipulate Catalog Entries
public class CatalogDataSource {

    /**
     * Set by open(); if opening fails in the constructor, the exception is only logged and this
     * stays null.
     */
    private SQLiteDatabase mDatabase;
    private DatabaseHelper mDatabaseHelper;

    public CatalogDataSource(DatabaseHelper DBHelper) {
        this.mDatabaseHelper = DBHelper;
        try {
            open();
        } catch (Exception e) {
            Log.d("CatalogDataSource", e.toString());
        }
    }

    public void open() throws SQLException {
        mDatabase = mDatabaseHelper.getWritableDatabase();
    }

    public void close() {}

    //Takes List of new Catalogs and matches with current DB contents.
    public void deltaWriteCatalogData(List<catalog> catalogData)
    {
        if(catalogData != null) {
            for (catalog singleCatalog : catalogData) {
                // One lookup per entry, so a catalogId repeated in the list is inserted the first
                // time and then updated by its later copies.
                catalog oldCatalog = getSingleCatalog(singleCatalog.catalogId);
                //Put not Existing Catalogs into Database
                if (oldCatalog == null) {
                    // Written onto the caller's object, so a new entry always starts as not
                    // downloaded, whatever the incoming value.
                    singleCatalog.isDownloaded = "NO";
                    mDatabase.insert(DatabaseHelper.TABLE_CATALOG, null, mDatabaseHelper.mapCatalogToDB(singleCatalog));
                } else {
                    //Update existing Catalog
                    updateCatalog(singleCatalog, oldCatalog);
                }
            }
        }
    }

    //Get all Catalogs in Database Return as List
    public List<catalog> getCatalog() {
        List<catalog> displayCatalogs = new ArrayList<catalog>();
        Cursor cursor = mDatabase.query(DatabaseHelper.TABLE_CATALOG, DatabaseHelper.ALL_FIELDS, null, null, null, null, null, null);
        // On an empty table moveToFirst fails and isAfterLast is already true, so an empty list is
        // returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            catalog singleCatalog = mDatabaseHelper.mapCatalogFromCursor(cursor);
            displayCatalogs.add(singleCatalog);
            cursor.moveToNext();
        }
        cursor.close();
        return displayCatalogs;
    }

    //Get Single Catalog from SQLite Database with the CatalogID as Parameter
    public catalog getSingleCatalog(String CatalogID) {
        catalog catalog = null;
        String query = "catalogId = ?";
        String[] id = new String[1];
        id[0] = CatalogID;

        // If several rows share the catalogId, descending _id with limit 1 returns the newest:
        // rows with _id 3 and 7 give row 7.
        Cursor cursor = mDatabase.query(DatabaseHelper.TABLE_CATALOG, DatabaseHelper.ALL_FIELDS, query, id, null, null, "_id DESC", "1");

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            catalog = mDatabaseHelper.mapCatalogFromCursor(cursor);
        }
        cursor.close();
        return catalog;
    }

    //Updates Catalog witch the current Version
    public void updateCatalog(catalog updatingCatalog, catalog oldCatalog) {
        String query = "catalogId = ?";
        // oldCatalog.version must be non-null, as equals is called on it.
        if(!oldCatalog.version.equals(updatingCatalog.version)) {
            // Only an entry marked YES loses its file; on a version change for any other entry,
            // the incoming isDownloaded, downloadLink and localLink are written as given.
            if("YES".equals(oldCatalog.isDownloaded)){
                //Delete old File if version changed
                File catalogFile = new File(oldCatalog.localLink);
                if (catalogFile.exists() && catalogFile != null) {
                    catalogFile.delete();
                }
                updatingCatalog.isDownloaded = "NO";
            }
        }else{
            //Keep isDownloaded, DownloadLink, LocalLink
            updatingCatalog.isDownloaded = oldCatalog.isDownloaded;
            updatingCatalog.downloadLink = oldCatalog.downloadLink;
            updatingCatalog.localLink = oldCatalog.localLink;
        }
        String[] id = new String[1];
        id[0] = updatingCatalog.catalogId;
        // Rewrites every row with this catalogId, not only the one getSingleCatalog returned.
        mDatabase.update(DatabaseHelper.TABLE_CATALOG, mDatabaseHelper.mapCatalogToDB(updatingCatalog), query, id);
    }

    //Checks version change between new catalog and current db entry
    public boolean changedVersion(catalog newCatalog){
        // Example: stored version "2" and new "3" give true; both "3" give false.
        Boolean hasChanged = false;
        catalog old = getSingleCatalog(newCatalog.catalogId);
        //No stored entry counts as changed
        if(old != null) {
            if (!old.version.equals(newCatalog.version)) {
                hasChanged = true;
            }
        }else{
            hasChanged = true;
        }
        return hasChanged;
    }
}
