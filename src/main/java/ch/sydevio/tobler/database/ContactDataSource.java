/*
 * Reads, inserts and deletes rows of the contact table, grouped by an integer contact type. A
 * type's contacts can be replaced by deleting them with deleteEntriesForContactType and then
 * inserting each one with insertEntry. Reads either list a whole type or return one row, found by
 * row id or by city text. Row mapping is delegated to the shared DatabaseHelper, and all methods
 * use mDatabase, opened in the constructor.
 */
package ch.sydevio.tobler.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import ch.sydevio.tobler.data.ContactItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

//Database Class to manipulate Contact Entries
public class ContactDataSource {

    private SQLiteDatabase mDatabase;
    private DatabaseHelper mDatabaseHelper;

    public ContactDataSource(DatabaseHelper DBHelper) {
        this.mDatabaseHelper = DBHelper;
        // A failure to open is swallowed without logging, leaving mDatabase null.
        try {
            open();
        } catch (Exception e) {
        }
    }

    public void open() throws SQLException {
        mDatabase = mDatabaseHelper.getWritableDatabase();
    }

    public void close() {}

    //Deletes all Db Entries of the given contact type
    public void deleteEntriesForContactType(int contactType){
        String selection = "contactType = ?";
        // The int is bound as text, so 3 becomes "3"; SQLite applies the INT column's affinity in
        // the comparison, so it still matches a stored 3.
        String[] selectionArgs = {contactType+""};
        try {
            mDatabase.delete(DatabaseHelper.TABLE_CONTACT, selection, selectionArgs);
        }catch (SQLiteException e){
            Log.d("Contact", "No Entries for Type: "+contactType );
        }
    }

    public void insertEntry(ContactItem insertContact){
        // No _id is mapped, so each call adds a new row, even for a contactId already stored.
        mDatabase.insert(DatabaseHelper.TABLE_CONTACT, null, mDatabaseHelper.mapContactToDB(insertContact));
    }

    //Get all Contacts of a type in Database Return as List
    public List<ContactItem> getDisplayContact(int contactType){
        String selection = "contactType = ?";
        String[] selectionArgs = {contactType+""};
        List<ContactItem> displayContact = new ArrayList<ContactItem>();
        Cursor cursor;
        cursor = mDatabase.query(DatabaseHelper.TABLE_CONTACT, DatabaseHelper.ALL_FIELDS, selection, selectionArgs, null, null, null,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            ContactItem Contact = mDatabaseHelper.mapContactFromCursor(cursor);
            displayContact.add(Contact);
            cursor.moveToNext();
        }
        cursor.close();
        return displayContact;
    }

    //Get Single Database Contact with row id
    public ContactItem getSingleContactFromID(int id){
        String query = "_id = ?";
        String[] selectionArgs = new String[1];
        selectionArgs[0] = ""+id;
        ContactItem Contact = null;
        // _id is the primary key, so at most one row matches.
        Cursor cursor = mDatabase.query(DatabaseHelper.TABLE_CONTACT, DatabaseHelper.ALL_FIELDS, query, selectionArgs, null, null, "_id DESC","1");
        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            Contact = mDatabaseHelper.mapContactFromCursor(cursor);
        }
        cursor.close();
        return Contact;
    }

    //Get Single Contact with City Name
    public ContactItem getSingleContactFromName(String name, int type) {
        String query = "city LIKE ?" + " AND " + "contactType = ?";
        // Matches the name anywhere in city, so "ber" matches "Oberdorf"; a % or _ inside name
        // also acts as a wildcard.
        String[] selectionArgs = new String[]{
                "%" + name + "%", ""+type
        };

        ContactItem Contact = null;
        // Of several matches within the type, the one with the highest _id is returned.
        Cursor cursor = mDatabase.query(DatabaseHelper.TABLE_CONTACT, DatabaseHelper.ALL_FIELDS, query, selectionArgs, null, null, "_id DESC", "1");

        cursor.moveToFirst();
        if (!cursor.isAfterLast()) {
            Contact = mDatabaseHelper.mapContactFromCursor(cursor);
        }
        cursor.close();
        return Contact;
    }
}
