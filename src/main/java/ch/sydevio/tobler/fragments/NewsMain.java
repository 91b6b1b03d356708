package ch.sydevio.tobler.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.activities.MainActivity;
import ch.sydevio.tobler.controller.ResponseController;
import ch.sydevio.tobler.data.NewsItem;
import ch.sydevio.tobler.database.DatabaseHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// News main page fragment
public class NewsMain extends Fragment {

    // Database helper
    private DatabaseHelper mDatabaseHelper = null;

    // The fragment view
    private View mView = null;

    // Context variable
    private Context mContext = null;

    // Response contoller variable
    private ResponseController mResponse = null;

    // List holding the news
    private List<NewsItem> mNews = null;

    // The list view for displaying the news
    private ListView mResultDisplay = null;

    // Holds the news adapter
    private SimpleAdapter mResultAdapter = null;

    // Holds the news list content
    public List<Map<String, String>> mListMap = new ArrayList<Map<String,String>>();

    // For the adapter
    public static final String TITLE = "title";
    public static final String LEAD = "lead";
    public static final String DATUM = "datum";

    // Keys
    private String[] mapFrom;
    private int[] mapTo;

    // Init the fragment
    public static NewsMain newInstance(ResponseController responseController, Context context) {

        NewsMain myFragment = new NewsMain();

        // Save the response controller and the context
        myFragment.mResponse = responseController;
        myFragment.mContext = context;

        return myFragment;

    } // method end

    /**
     * setNewsContent and newInstance must run first, because loadNews walks mNews and the adapter
     * needs mContext.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Log.e("News", "Load News");

        // Load the view
        mView = inflater.inflate(R.layout.newsview, container, false);

        // Get the list view and set the divider to null
        mResultDisplay = (ListView) mView.findViewById(R.id.newsView);
        mResultDisplay.setDivider(null);

        // Set the onclick listener
        mResultDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // The rows are reversed. With 5 items, row 0 maps to index 4 and row 4 to index 0.
            // mNews must not change between loadNews and a click, or rows and items drift apart.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Get the news item to display (the list shows the news in reverse order)
                NewsItem currentNews = mNews.get(mNews.size() - 1 - position);

                // Save the news item
                mResponse.setNewsItem(currentNews);

                // Load the detail news site
                mResponse.changeFragment(MainActivity.NEWSDETAIL);

            } // method end

        });

        // Set up the adapter
        mapFrom = new String[] {DATUM, TITLE, LEAD};
        // Keys and view ids pair by position: DATUM to NewsDate, TITLE to NewsTitle, LEAD to
        // NewsShorttext. Both arrays must keep the same length and order.
        mapTo = new int[] {R.id.NewsDate, R.id.NewsTitle, R.id.NewsShorttext};
        // The adapter holds this same mListMap object, so loadNews changes it in place and must
        // never assign a new list.
        mResultAdapter = new SimpleAdapter(mContext, mListMap, R.layout.newsitem, mapFrom, mapTo);

        // Set the adapter to the list view
        mResultDisplay.setAdapter(mResultAdapter);

        // Load news
        loadNews();

        // Return the view
        return mView;

    } // method end

    // Get to know the news which should be displayed
    public void setNewsContent(List<NewsItem> displayNews) {

        // Store the list
        mNews = displayNews;

    } // method end

    // Display the news
    public void loadNews() {

        // Holds a single news item content
        Map<String, String> map;

        // Clear the list
        for (int i = mListMap.size() - 1; i >= 0; i--) {

            // The list is emptied in place for the adapter. Removing from the end avoids shifting
            // the remaining entries.
            mListMap.remove(i);

        } // for end

        // Add the news in reverse order
        for (int i = mNews.size() - 1; i >= 0; i--) {

            // Get the news item
            NewsItem news = mNews.get(i);

            // Create a map to store the data
            map = new HashMap<>();

            // Add the news data to the map
            map.put(DATUM, news.date);
            // These keys must match the entries in mapFrom, or the row fields stay empty.
            map.put(TITLE, news.titel);
            map.put(LEAD, news.lead);

            // Add the item to the list
            mListMap.add(map);

        } // for end

        // notify the adapter
        mResultAdapter.notifyDataSetChanged();

    } // method end

} // class end
