package ch.sydevio.tobler.task;

import android.content.Context;
import android.os.AsyncTask;

import ch.sydevio.tobler.data.NewsItem;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.database.NewsDataSource;
import ch.sydevio.tobler.handler.ProgressBarHandler;
import ch.sydevio.tobler.services.RestSerivces;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Fetches the news XML for the language in strings[0] and turns each artikel element into a
 * NewsItem. Pictures are downloaded while parsing, and the list is handed to NewsDataSource.
 */
public class GetNewsTask extends AsyncTask<String, Void, List<NewsItem>> {

    protected RestSerivces mRestServices = null;
    protected DatabaseHelper mDatabaseHelper = null;
    protected ProgressBarHandler mProgressBarHandler = null;
    protected Context mContext = null;
    protected DownloadSyncTask mDownloadSyncTask = null;

    /**
     * These fields carry parser state between events. text is the TEXT since the last START_TAG,
     * and newsItem is the artikel being filled.
     */
    private String text;
    private NewsItem newsItem;

    public GetNewsTask(RestSerivces service, DatabaseHelper helper, ProgressBarHandler progressBarHandle, Context ctx) {
        super();
        mDatabaseHelper = helper;
        mRestServices = service;
        mProgressBarHandler = progressBarHandle;
        mContext = ctx;
        mDownloadSyncTask = new DownloadSyncTask(mContext);
    }

    @Override
    protected List<NewsItem> doInBackground(String... strings) {
        InputStream in = null;
        HttpURLConnection urlConnection = null;

        try {
            URL url = new URL(System.getProperty("tobler.news.url", "https://www.vendor.example/zusatzdaten/xml_export/news.html") + "?lang=" + strings[0]);
            urlConnection = (HttpURLConnection) url.openConnection();
            in = new BufferedInputStream(urlConnection.getInputStream());
        } catch (Exception e) {
            System.out.println(e.getMessage());
            // No feed: the task hands on null, and the stored news stay as they are
            return null;
        }

        // Drop useless 3 signs from the BOM header
        try {
            in.skip(3);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // parse runs on the background thread, so the picture downloads it starts also run off the
        // UI thread. Disconnecting closes the stream.
        try {
            return parse(in);
        } finally {
            urlConnection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(List<NewsItem> result) {
        mProgressBarHandler.addProgress(20);
        NewsDataSource newsDB = new NewsDataSource(mDatabaseHelper);
        // deltaWriteNewsData receives the whole parsed list, or null when the feed was not fetched.
        // The data source is closed right afterwards.
        newsDB.deltaWriteNewsData(result);
        newsDB.close();
    }

    /**
     * Returns the items completed so far. An XmlPullParserException or IOException ends parsing
     * without being rethrown, and the items collected before it are kept.
     */
    public List<NewsItem> parse(InputStream is) {
        List<NewsItem> allNews = new ArrayList<>();
        XmlPullParser parser;
        int event;
        String tagname;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            parser = factory.newPullParser();
            // A null encoding lets the parser detect it from the stream.
            parser.setInput(is, null);
            event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // getName is null for TEXT events, so it is only compared in the START_TAG and
                // END_TAG branches.
                tagname = parser.getName();
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (tagname.equalsIgnoreCase("artikel")) {
                            newsItem = new NewsItem();
                        }
                        // An empty element has no TEXT event, so it must not keep older text
                        text = null;
                        break;
                    case XmlPullParser.TEXT:
                        // Each END_TAG takes the text seen since the last START_TAG, which is the
                        // content just before that closing tag, or null for an empty element.
                        text = parser.getText();
                        break;
                    case XmlPullParser.END_TAG:
                        if (tagname.equalsIgnoreCase("artikel")) {
                            allNews.add(newsItem);
                        } else if (tagname.equalsIgnoreCase("titel")) {
                            newsItem.titel = text;
                        } else if (tagname.equalsIgnoreCase("subtitel")) {
                            newsItem.subtitel = text;
                        } else if (tagname.equalsIgnoreCase("sprache")) {
                            newsItem.sprache = text;
                        } else if (tagname.equalsIgnoreCase("text")) {
                            newsItem.text = text;
                        } else if (tagname.equalsIgnoreCase("lead")) {
                            newsItem.lead = text;
                        } else if (tagname.equalsIgnoreCase("datum_des_eintrags")) {
                            // The value must be an integer. A NumberFormatException is not handled
                            // by either catch below. An empty date is left unset.
                            if (text != null) {
                                newsItem.datum_des_eintrags = Integer.parseInt(text);
                            }
                        } else if (tagname.equalsIgnoreCase("text_fuer_weiterfuehrenden_link_1")) {
                            newsItem.text_fuer_weiterfuehrenden_link_1 = text;
                        } else if (tagname.equalsIgnoreCase("text_fuer_weiterfuehrenden_link_2")) {
                            newsItem.text_fuer_weiterfuehrenden_link_2 = text;
                        } else if (tagname.equalsIgnoreCase("text_fuer_weiterfuehrenden_link_3")) {
                            newsItem.text_fuer_weiterfuehrenden_link_3 = text;
                        } else if (tagname.equalsIgnoreCase("ziel_fuer_weiterfuehrenden_link_1")) {
                            newsItem.ziel_fuer_weiterfuehrenden_link_1 = text;
                        } else if (tagname.equalsIgnoreCase("ziel_fuer_weiterfuehrenden_link_2")) {
                            newsItem.ziel_fuer_weiterfuehrenden_link_2 = text;
                        } else if (tagname.equalsIgnoreCase("ziel_fuer_weiterfuehrenden_link_3")) {
                            newsItem.ziel_fuer_weiterfuehrenden_link_3 = text;
                        } else if (tagname.equalsIgnoreCase("detailbild_1")) {
                            // downloadPicture runs synchronously for each detailbild tag, so up to
                            // four fetches happen per item during parsing.
                            newsItem.detailbild_1 = mDownloadSyncTask.downloadPicture(text, false);
                        } else if (tagname.equalsIgnoreCase("detailbild_2")) {
                            newsItem.detailbild_2 = mDownloadSyncTask.downloadPicture(text, false);
                        } else if (tagname.equalsIgnoreCase("detailbild_3")) {
                            newsItem.detailbild_3 = mDownloadSyncTask.downloadPicture(text, false);
                        } else if (tagname.equalsIgnoreCase("detailbild_4")) {
                            newsItem.detailbild_4 = mDownloadSyncTask.downloadPicture(text, false);
                        }
                        break;
                }
                event = parser.next();
            }
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return allNews;
    }
}
