package ch.sydevio.tobler.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.activities.MainActivity;
import ch.sydevio.tobler.controller.ResponseController;
import ch.sydevio.tobler.data.NewsItem;

import java.util.List;

// News overview fragment
public class News extends Fragment {

    // The context variable
    private Context mContext = null;

    // The ResponseController variable
    private ResponseController mResponseController = null;

    // The fragment view
    private View mView = null;

    // List object with the new data
    private List<NewsItem> mNews = null;

    // Init the fragment
    public static News newInstance(ResponseController responseController, Context ctx) {

        News myFragment = new News();

        // Set the context and object variables
        myFragment.mContext = ctx;
        myFragment.mResponseController = responseController;

        return myFragment;

    } // method end

    /**
     * setNewsTableContent must run before the view is created, because setNews walks mNews right
     * away. mContext must be set too, since each row is inflated through it. Each call builds a
     * new table, so rows from an earlier view are not added twice.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Create the view
        mView = inflater.inflate(R.layout.catalog, container, false);

        // Fill the catalog with the news
        setNews();

        // Return the view
        return mView;

    } // method end

    // Get to know the news which should be displayed
    public void setNewsTableContent(List<NewsItem> displayNews) {

        // Store the list
        mNews = displayNews;

    } // method end

    // Set up the news list view and add the data
    public void setNews() {

        // Get the table to which the news should be added
        LinearLayout newsTable = (LinearLayout) mView.findViewById(R.id.catalogView);

        // Holds a single news view
        View NewsView;

        // Holds the single news item
        NewsItem singleNewsItem;

        // Holds the single news title
        TextView Title;

        // Holds the single news short text
        TextView Text;

        // Holds the single news date
        TextView Date;

        // Go through the news list
        for (int i = 0; i < mNews.size(); i++) {

            // Get the news which should be displayed
            singleNewsItem = mNews.get(i);

            // Add a single news view
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // With a null root the item's own layout_ attributes are not applied, so addView gives
            // the row the table's default layout params.
            NewsView = inflater.inflate(R.layout.newsitem, null);

            // Set the id of the single news
            NewsView.setTag(i);

            // Set up the on click listener
            View.OnClickListener newsClick = new View.OnClickListener() {

                // The tag is the row's index into mNews. It is looked up at click time, so if
                // setNewsTableContent swaps the list later, the index points into the new list.
                @Override
                public void onClick(View v) {

                    // Get the news item on which the user has clicked and load the detail site
                    int position = (Integer) v.getTag();

                    // Get the news item to display
                    NewsItem currentNews = mNews.get(position);

                    // The item is handed over before the page change, so it is in place when the
                    // detail page builds its view.
                    mResponseController.setNewsItem(currentNews);

                    // Load the detail news site
                    mResponseController.changeFragment(MainActivity.NEWSDETAIL);

                } // method end

            }; // class end

            // Set the onclick listener
            NewsView.setOnClickListener(newsClick);

            // Get the title, text and date text field of the news item
            Title = (TextView) NewsView.findViewById(R.id.NewsTitle);
            // The same newsitem layout and ids are also used by the adapter in NewsMain.
            Text = (TextView) NewsView.findViewById(R.id.NewsShorttext);
            Date = (TextView) NewsView.findViewById(R.id.NewsDate);

            // Insert the title, text and date
            Title.setText(singleNewsItem.titel);
            Text.setText(singleNewsItem.lead);
            Date.setText(singleNewsItem.date);

            // Add the news item to the table
            newsTable.addView(NewsView);

        } // for end

    } // method end

} // class end
