/*
 * Owns the app's single SQLite database: it creates the news, catalog, contact and files tables,
 * rebuilds them on a version change, and converts between data objects and rows. Each to-DB mapper
 * builds ContentValues whose keys must match the column names in onCreate. Each from-cursor mapper
 * reads those columns back by name, so a column rename has to be made in onCreate and in both
 * mappers of its table. The data source classes receive the instance from getHelper and call these
 * mappers around their own queries, inserts and updates.
 */
package ch.sydevio.tobler.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import ch.sydevio.tobler.data.ContactItem;
import ch.sydevio.tobler.data.FileInfo;
import ch.sydevio.tobler.data.NewsItem;
import ch.sydevio.tobler.data.catalog;

import java.text.SimpleDateFormat;
import java.util.Date;

//Helper class for creating the Database Tables, and Database update
public class DatabaseHelper extends SQLiteOpenHelper {

    //Return all Fields on Query
    public static final String[] ALL_FIELDS = null;

    //Table Variable String for accessing the Tables
    public static final String DATABASE_NAME = "Tobler.db";
    /**
     * These table names are used by the CREATE and DROP statements here and by the data sources'
     * queries, so all of them must stay in step.
     */
    public static final String TABLE_NEWS = "news";
    public static final String TABLE_CATALOG = "catalog";
    public static final String TABLE_CONTACT = "contact";
    public static final String TABLE_FILES = "files";

    //Single Database instance on whole App
    private static DatabaseHelper instance;

    /**
     * Lazily builds the one instance; synchronized so two threads calling for the first time
     * together cannot create two helpers, and every caller shares the same database.
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        if (instance == null)
            instance = new DatabaseHelper(context);
        return instance;
    }

    //Private constructor
    private DatabaseHelper(Context context) {
        // SQLiteOpenHelper compares DATABASE_VERSION with the version stored in the file, and a
        // lower stored version leads to onUpgrade.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //Create Database
    @Override
    public void onCreate(SQLiteDatabase db) {
        // SQLiteOpenHelper runs onCreate only while the stored version is 0; existing installs get
        // schema changes only through onUpgrade.
        String CREATE_NEWS_TABLE = "CREATE TABLE " + TABLE_NEWS + " (" +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " newsId TEXT," +
                " date TEXT," +
                " titleText TEXT," +
                " shortText TEXT," +
                " longText TEXT," +
                " linktext1 TEXT," +
                " linktext2 TEXT," +
                " linktext3 TEXT," +
                " link1 TEXT," +
                " link2 TEXT," +
                " link3 TEXT," +
                " picture1 TEXT," +
                " picture2 TEXT," +
                " picture3 TEXT," +
                " picture4 TEXT);";
        db.execSQL(CREATE_NEWS_TABLE);

        // There is no unique constraint on catalogId, so uniqueness depends on CatalogDataSource
        // looking a row up before inserting.
        String CREATE_CATALOG_TABLE = "CREATE TABLE " + TABLE_CATALOG + " (" +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " catalogId TEXT," +
                " date TEXT," +
                " downloadLink TEXT," +
                " size TEXT," +
                " lang TEXT," +
                " name TEXT," +
                " imageNew TEXT," +
                " imageDownloaded TEXT," +
                " version TEXT," +
                " isDownloaded TEXT," +
                " localLink TEXT);";
        db.execSQL(CREATE_CATALOG_TABLE);

        // contactType is INT, so type filters compare numerically; long and lat are TEXT, so
        // coordinates come back as strings.
        String CREATE_CONTACT_TABLE = "CREATE TABLE " + TABLE_CONTACT + " (" +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " contactId TEXT," +
                " contactType INT," +
                " title TEXT," +
                " city TEXT," +
                " cityZip TEXT," +
                " street TEXT," +
                " phone TEXT," +
                " fax TEXT," +
                " mail TEXT," +
                " url TEXT," +
                " imageLink TEXT," +
                " long TEXT," +
                " lat TEXT," +
                " open1 TEXT," +
                " open2 TEXT," +
                " open3 TEXT);";
        db.execSQL(CREATE_CONTACT_TABLE);

        // document holds the file's name and is the key that every FileInfoDataSource lookup,
        // update and delete uses.
        String CREATE_FILES_TABLE = "CREATE TABLE " + TABLE_FILES + " (" +
                " _id INTEGER PRIMARY KEY AUTOINCREMENT," +
                " document TEXT," +
                " name TEXT," +
                " main TEXT," +
                " info TEXT," +
                " size TEXT," +
                " url TEXT," +
                " localFile TEXT," +
                " isFavorite TEXT," +
                " timestamp INT);";
        db.execSQL(CREATE_FILES_TABLE);
    }

    /**
     * Fixed int codes; the value 2 is not assigned.
     */
    public static final int CONTACT_MARCHE = 0;
    public static final int CONTACT_INSTALLATEUR = 1;
    public static final int CONTACT_REGIONALCENTER = 3;
    public static final int CONTACT_SPECIAL = 4;

    //Current Database Version
    protected static final int DATABASE_VERSION = 2;

    //On Updating Database version delete all old Tabels and create new ones
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Cached content is not migrated: every table is dropped and rebuilt empty, so news,
        // catalogs, contacts and file records, including favorites and download state, must be
        // fetched or set again.
        Log.w(this.getClass().getName(), "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // The drops and creates run in one transaction, so a failure in any statement rolls back
        // to the old tables instead of leaving only some of them dropped.
        db.beginTransaction();
        try {
            //Delete Previous Tables
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NEWS);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CATALOG);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_CONTACT);
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILES);
            //Create new Tables
            onCreate(db);
            db.setVersion(newVersion);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Pattern for date-time text with a literal T and a time zone name after the seconds.
     */
    public static final SimpleDateFormat catalogDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssz");
    /**
     * Both formats use the default locale and time zone; three y letters still print the full
     * year, as SimpleDateFormat does for any count other than two.
     */
    public static final SimpleDateFormat outputDate = new SimpleDateFormat("dd.MM.yyy");

    //Maps News Items to Database and converts the timestamp in seconds to a formatted date
    public ContentValues mapNewsToDB(NewsItem singleNewsItem) {
        // datum_des_eintrags is in seconds; the 1000L makes the multiplication long, so 86400
        // seconds becomes 86400000 ms without int overflow.
        long longTime = singleNewsItem.datum_des_eintrags * 1000L;
        Date date = new Date(longTime);

        ContentValues values = new ContentValues();
        // Only the formatted day text is stored, so the time of day and the raw seconds are not
        // kept.
        values.put("date", outputDate.format(date));
        values.put("titleText", singleNewsItem.titel);
        values.put("shortText", singleNewsItem.lead);
        values.put("longText", singleNewsItem.text);
        values.put("linktext1", singleNewsItem.text_fuer_weiterfuehrenden_link_1);
        values.put("linktext2", singleNewsItem.text_fuer_weiterfuehrenden_link_2);
        values.put("linktext3", singleNewsItem.text_fuer_weiterfuehrenden_link_3);
        values.put("link1", singleNewsItem.ziel_fuer_weiterfuehrenden_link_1);
        values.put("link2", singleNewsItem.ziel_fuer_weiterfuehrenden_link_2);
        values.put("link3", singleNewsItem.ziel_fuer_weiterfuehrenden_link_3);
        values.put("picture1", singleNewsItem.detailbild_1);
        values.put("picture2", singleNewsItem.detailbild_2);
        values.put("picture3", singleNewsItem.detailbild_3);
        values.put("picture4", singleNewsItem.detailbild_4);

        return values;
    }

    //Maps News Database to NewsItem Object
    public NewsItem mapNewsFromCursor(Cursor cursor) {
        NewsItem singleNewsItem = new NewsItem();

        // _id is read as text and parsed; as an INTEGER primary key it holds only digits.
        singleNewsItem.id = Integer.parseInt(cursor.getString(cursor.getColumnIndex("_id")));
        // The cursor must include every column read here; queries with ALL_FIELDS return them all.
        singleNewsItem.date = cursor.getString(cursor.getColumnIndex("date"));
        singleNewsItem.titel = cursor.getString(cursor.getColumnIndex("titleText"));
        singleNewsItem.lead = cursor.getString(cursor.getColumnIndex("shortText"));
        singleNewsItem.text = cursor.getString(cursor.getColumnIndex("longText"));
        singleNewsItem.text_fuer_weiterfuehrenden_link_1 = cursor.getString(cursor.getColumnIndex("linktext1"));
        singleNewsItem.text_fuer_weiterfuehrenden_link_2 = cursor.getString(cursor.getColumnIndex("linktext2"));
        singleNewsItem.text_fuer_weiterfuehrenden_link_3 = cursor.getString(cursor.getColumnIndex("linktext3"));
        singleNewsItem.ziel_fuer_weiterfuehrenden_link_1 = cursor.getString(cursor.getColumnIndex("link1"));
        singleNewsItem.ziel_fuer_weiterfuehrenden_link_2 = cursor.getString(cursor.getColumnIndex("link2"));
        singleNewsItem.ziel_fuer_weiterfuehrenden_link_3 = cursor.getString(cursor.getColumnIndex("link3"));
        singleNewsItem.detailbild_1 = cursor.getString(cursor.getColumnIndex("picture1"));
        singleNewsItem.detailbild_2 = cursor.getString(cursor.getColumnIndex("picture2"));
        singleNewsItem.detailbild_3 = cursor.getString(cursor.getColumnIndex("picture3"));
        singleNewsItem.detailbild_4 = cursor.getString(cursor.getColumnIndex("picture4"));

        return singleNewsItem;
    }

    //Maps Catalog Items to Database
    public ContentValues mapCatalogToDB(catalog catalog) {
        ContentValues values = new ContentValues();
        // _id is not set, so insert assigns a new one and update leaves the existing one.
        values.put("catalogId", catalog.catalogId);
        // Field and column names differ here: releaseDate goes to date, language to lang, datasize
        // to size, and the two preview links to imageNew and imageDownloaded; mapCatalogFromCursor
        // must use the same pairing.
        values.put("date", catalog.releaseDate);
        values.put("downloadLink", catalog.downloadLink);
        values.put("lang", catalog.language);
        values.put("size", catalog.datasize);
        values.put("name", catalog.name);
        values.put("imageNew", catalog.previewImageRetinaNewLink);
        values.put("imageDownloaded", catalog.previewImageRetinaLink);
        values.put("version", catalog.version);
        // isDownloaded is stored as text and compared with "YES" and "NO" in CatalogDataSource; a
        // null field stores NULL.
        values.put("isDownloaded", catalog.isDownloaded);
        values.put("localLink", catalog.localLink);

        return values;
    }

    //Map Catalog Database to A Catalog Item
    public catalog mapCatalogFromCursor(Cursor cursor) {
        catalog catalog = new catalog();
        catalog.catalogId = cursor.getString(cursor.getColumnIndex("catalogId"));
        catalog.releaseDate = cursor.getString(cursor.getColumnIndex("date"));
        catalog.downloadLink = cursor.getString(cursor.getColumnIndex("downloadLink"));
        catalog.datasize = cursor.getString(cursor.getColumnIndex("size"));
        catalog.language = cursor.getString(cursor.getColumnIndex("lang"));
        catalog.name = cursor.getString(cursor.getColumnIndex("name"));
        catalog.previewImageRetinaLink = cursor.getString(cursor.getColumnIndex("imageDownloaded"));
        catalog.previewImageRetinaNewLink = cursor.getString(cursor.getColumnIndex("imageNew"));
        catalog.version = cursor.getString(cursor.getColumnIndex("version"));
        catalog.isDownloaded = cursor.getString(cursor.getColumnIndex("isDownloaded"));
        catalog.localLink = cursor.getString(cursor.getColumnIndex("localLink"));
        return catalog;
    }

    //Maps Contact Items to Database
    public ContentValues mapContactToDB(ContactItem contact) {
        ContentValues values = new ContentValues();

        // Only the columns named here are written; any column left out, such as imageLink, stays
        // NULL on insert.
        values.put("contactId", contact.getContactId());
        values.put("contactType", contact.getContactType());
        values.put("title", contact.getTitle());
        values.put("city", contact.getCity());
        values.put("cityZip", contact.getCityZip());
        values.put("street", contact.getStreet());
        values.put("phone", contact.getPhone());
        values.put("fax", contact.getFax());
        values.put("mail", contact.getEmail());
        values.put("url", contact.getUrl());
        values.put("long", contact.getLon());
        values.put("lat", contact.getLat());
        values.put("open1", contact.getOpenTime1());
        values.put("open2", contact.getOpenTime2());
        values.put("open3", contact.getOpenTime3());
        return values;
    }

    //Map Contact Database to Contact Item
    public ContactItem mapContactFromCursor(Cursor cursor) {
        ContactItem contact = new ContactItem();
        // Unlike news, _id is read with getInt and kept on the item, which is the value
        // getSingleContactFromID looks up.
        contact.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        contact.setContactId(cursor.getString(cursor.getColumnIndex("contactId")));
        contact.setContactType(cursor.getInt(cursor.getColumnIndex("contactType")));
        contact.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        contact.setCity(cursor.getString(cursor.getColumnIndex("city")));
        contact.setCityZip(cursor.getString(cursor.getColumnIndex("cityZip")));
        contact.setStreet(cursor.getString(cursor.getColumnIndex("street")));
        contact.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        contact.setFax(cursor.getString(cursor.getColumnIndex("fax")));
        contact.setEmail(cursor.getString(cursor.getColumnIndex("mail")));
        contact.setUrl(cursor.getString(cursor.getColumnIndex("url")));
        contact.setLon(cursor.getString(cursor.getColumnIndex("long")));
        contact.setLat(cursor.getString(cursor.getColumnIndex("lat")));
        contact.setOpenTime1(cursor.getString(cursor.getColumnIndex("open1")));
        contact.setOpenTime2(cursor.getString(cursor.getColumnIndex("open2")));
        contact.setOpenTime3(cursor.getString(cursor.getColumnIndex("open3")));

        return contact;
    }

    //Maps File Item to Database
    public ContentValues mapFileToDB(FileInfo fileInfo) {
        ContentValues values = new ContentValues();
        // The FileInfo name goes to the document column, the key FileInfoDataSource matches on;
        // the name column is not written.
        values.put("document", fileInfo.name);
        values.put("main", fileInfo.main);
        values.put("info", fileInfo.info);
        values.put("size", fileInfo.size);
        values.put("url", fileInfo.url);
        values.put("localFile", fileInfo.local);
        values.put("isFavorite", fileInfo.isFavorite);
        // timestamp goes into an INT column and is read back with getInt in mapFileFromDB.
        values.put("timestamp", fileInfo.timestamp);

        return values;
    }

    //Maps File Info from Database
    public FileInfo mapFileFromDB(Cursor cursor){
        FileInfo fileInfo = new FileInfo();
        fileInfo.name = cursor.getString(cursor.getColumnIndex("document"));
        fileInfo.main = cursor.getString(cursor.getColumnIndex("main"));
        fileInfo.info = cursor.getString(cursor.getColumnIndex("info"));
        fileInfo.size = cursor.getString(cursor.getColumnIndex("size"));
        fileInfo.url = cursor.getString(cursor.getColumnIndex("url"));
        fileInfo.local = cursor.getString(cursor.getColumnIndex("localFile"));
        // isFavorite comes back as text, the "YES" or "NO" value that getAllFileInfo filters on.
        fileInfo.isFavorite = cursor.getString(cursor.getColumnIndex("isFavorite"));
        fileInfo.timestamp = cursor.getInt(cursor.getColumnIndex("timestamp"));

        return fileInfo;
    }
}
