/*
 * Stores records of files, keyed by the document name, and lists them by favorite state.
 * getAllFileInfo splits records into favorites and non-favorites by the isFavorite text, and
 * getSingleFileInfo finds one record by name. Update, insert and delete change rows matched on
 * that name. DatabaseHelper maps between FileInfo and rows and supplies mDatabase, which the
 * constructor opens.
 */
package ch.sydevio.tobler.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import ch.sydevio.tobler.data.FileInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FileInfoDataSource {

    private SQLiteDatabase mDatabase;
    private DatabaseHelper mDatabaseHelper;

    public FileInfoDataSource(DatabaseHelper DBHelper) {
        this.mDatabaseHelper = DBHelper;
        try {
            open();
        } catch (Exception e) {
            Log.d("FileInfoDataSource", e.toString());
        }
    }

    public void open() throws SQLException {
        mDatabase = mDatabaseHelper.getWritableDatabase();
    }

    public void close() {}

    /**
     * favorite is unboxed, so null throws; true selects "YES" rows and false "NO" rows, so a row
     * with any other isFavorite value or NULL appears in neither list.
     */
    public List<FileInfo> getAllFileInfo(Boolean favorite){
        List<FileInfo> fileInfos = new ArrayList<FileInfo>();
        Cursor cursor;
        String query = "isFavorite = ?";
        String[] selectionArgs;
        if(favorite) {
            selectionArgs = new String[]{
                    "YES"
            };
        }else{
            selectionArgs = new String[]{
                    "NO"
            };
        }
        cursor = mDatabase.query(DatabaseHelper.TABLE_FILES, DatabaseHelper.ALL_FIELDS, query, selectionArgs, null, null, null, null);

        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            FileInfo fileInfo = mDatabaseHelper.mapFileFromDB(cursor);
            fileInfos.add(fileInfo);
            cursor.moveToNext();
        }
        cursor.close();
        return fileInfos;
    }

    public FileInfo getSingleFileInfo(String fileName){
        String query = "document = ?";
        String[] selectArgs = {fileName};
        FileInfo fileInfo = null;

        // Several rows may share a name, since insert does not check for one; the row with the
        // highest _id is returned.
        Cursor cursor = mDatabase.query(DatabaseHelper.TABLE_FILES, DatabaseHelper.ALL_FIELDS, query, selectArgs, null, null, "_id DESC", "1");

        cursor.moveToFirst();
        if(!cursor.isAfterLast()){
            fileInfo = mDatabaseHelper.mapFileFromDB(cursor);
        }
        cursor.close();
        return fileInfo;
    }

    public void updateFileInfo(FileInfo oldInfo, FileInfo newInfo){
        String query = "document = ?";
        // Matches on the old name but writes newInfo's name into document, so a rename works;
        // every row with the old name is changed, and zero matches are only logged.
        String[] selectArgs = {oldInfo.name};
        int nr = mDatabase.update(DatabaseHelper.TABLE_FILES, mDatabaseHelper.mapFileToDB(newInfo), query, selectArgs);
        if( nr == 0 ){
            Log.d("UpdateDB", "Failed update FileInfo");
        }
    }

    public void insertFileInfo(FileInfo newInfo){
        mDatabase.insert(DatabaseHelper.TABLE_FILES, null, mDatabaseHelper.mapFileToDB(newInfo));
    }

    public void deleteFileInfo(FileInfo fileInfo){
        String query = "document = ?";
        String[] selectArgs = {fileInfo.name};
        // Removes every row with this name, not only the newest.
        mDatabase.delete(DatabaseHelper.TABLE_FILES,query,selectArgs);
    }
}
