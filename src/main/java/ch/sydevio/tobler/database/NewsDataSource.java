package ch.sydevio.tobler.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import ch.sydevio.tobler.data.NewsItem;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads and writes rows of the "news" table through the writable database of the given helper.
 */
public class NewsDataSource {
	private SQLiteDatabase mDatabase =null;
	private DatabaseHelper mDatabaseHelper=null;
	
	/**
	 * Opens the database at once. If opening fails, the error is dropped and mDatabase stays null.
	 */
	public NewsDataSource(DatabaseHelper dbHelper){
		this.mDatabaseHelper = dbHelper;
		try {
			open();
		}
		catch (Exception ex) {
        }
	}
	
	public void open() throws SQLException {
		mDatabase = this.mDatabaseHelper.getWritableDatabase();
	}
	
	public void close() {
    }
	
	//Writes all downloaded data into the Database
	public void deltaWriteNewsData(List<NewsItem> newsData){
		
		// A null list writes nothing. Each item is inserted as a new row, so existing rows are
		// never updated or replaced.
		if(newsData != null){
			for(NewsItem singleNews: newsData){
					//insert Data
					mDatabase.insert(DatabaseHelper.TABLE_NEWS, null, this.mDatabaseHelper.mapNewsToDB(singleNews));
			}
		}
	}
	
	//Function to get the Newsdata from the Database
	public List<NewsItem> getDisplayNews(){
		List<NewsItem> displayNews = new ArrayList<NewsItem>();
		// Gives the five highest _id values, newest first. There are fewer if the table is
		// smaller, and the list is empty if the table is empty.
		String limit = "5";
		
		Cursor cursor = this.mDatabase.query(DatabaseHelper.TABLE_NEWS, null, null, null, null, null, "_id DESC", limit);
		
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			NewsItem news = this.mDatabaseHelper.mapNewsFromCursor(cursor);
		    displayNews.add(news);
		    cursor.moveToNext();
		}
		// Make sure to close the cursor
		cursor.close();
		
		return displayNews;
	}
	
	//Function to get a single news from the Database
	public NewsItem getSingleNewsFromID(int newsID){
		NewsItem news = null;
		String limit = "1";
		String whereClause = "_id = ?";
		// The id is passed as a bound string argument for the "?" in the where clause.
		String where= "" + newsID;
		String[] whereArgs = { where };
		
		Cursor cursor = this.mDatabase.query(DatabaseHelper.TABLE_NEWS, null, whereClause, whereArgs, null, null, 
				"_id DESC", limit);
		
		cursor.moveToFirst();
		// Returns null when no row has that id.
		if (!cursor.isAfterLast()) {
			news = this.mDatabaseHelper.mapNewsFromCursor(cursor);
		}
		// Make sure to close the cursor
		cursor.close();
		
		return news;
	}
}
