package ch.sydevio.tobler.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.data.NewsItem;

import java.io.File;

// News detail fragment
public class NewsDetail extends Fragment {

    // The main activity variable
    private Activity mActivity = null;

    // The fragment view
    private View mView = null;

    // Holds the news item to display
    public NewsItem singleNewsItem = null;

    // Init the fragment
    public static NewsDetail newInstance(Activity activity) {

        // Only the activity is stored here. The item to show is passed later through
        // setNewsDetail.
        NewsDetail myFragment = new NewsDetail();

        // Set the main activity
        myFragment.mActivity = activity;

        return myFragment;

    } // method end

    /**
     * Fields are filled only if setNewsDetail ran before the view was created; otherwise the
     * layout keeps its defaults. Setting an item afterwards does not refresh a view that already
     * exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Create the view
        mView = inflater.inflate(R.layout.newsdetail, container, false);

        // Check wether news item was set and then display it
        if (singleNewsItem != null) {

            // Fill the views
            getFillTextFields();

        } // if end

        // Return the view
        return mView;

    } // method end

    // Set the news item to display
    public void setNewsDetail(NewsItem NewsItem) {

        // The item is only stored here. The views pick it up on the next onCreateView.
        singleNewsItem = NewsItem;

    } // method end

    // Display the news details
    public void getFillTextFields() {

        // Get the date text field
        TextView date = (TextView) mView.findViewById(R.id.NewsDetailDate);
        date.setText(singleNewsItem.date);

        // Get the title text field
        TextView title = (TextView) mView.findViewById(R.id.NewsDetailTitle);
        title.setText(singleNewsItem.titel);

        // Get the lead text field
        TextView lead = (TextView) mView.findViewById(R.id.NewsDetailLead);
        lead.setText(singleNewsItem.lead);

        // Get the text text field
        TextView text = (TextView) mView.findViewById(R.id.NewsDetailText);
        text.setText(singleNewsItem.text);

        // Check wether the first news image exists and display it
        if (singleNewsItem.detailbild_1 != null) {

            // Path to the image
            File imgFile =  new  File(singleNewsItem.detailbild_1);

            // If the image exists display it
            if (imgFile.exists()) {

                // decodeFile returns null if the file cannot be decoded, and setImageBitmap(null)
                // then leaves the view empty.
                Bitmap Image = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                // Each image has its own view. A null path or a missing file leaves that view as
                // the layout defines it.
                ImageView detailImage1 = (ImageView) mView.findViewById(R.id.NewsDetailImage1);
                detailImage1.setImageBitmap(Image);

            } // if end

        } // if end

        // Check wether the second news image exists and display it
        if (singleNewsItem.detailbild_2 != null) {

            // Path to the image
            File imgFile =  new  File(singleNewsItem.detailbild_2);

            // If the image exists display it
            if (imgFile.exists()) {

                Bitmap Image = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                ImageView detailImage2 = (ImageView) mView.findViewById(R.id.NewsDetailImage2);
                detailImage2.setImageBitmap(Image);

            } // if end

        } // if end

        // Check wether the third news image exists and display it
        if (singleNewsItem.detailbild_3 != null) {

            // Path to the image
            File imgFile =  new  File(singleNewsItem.detailbild_3);

            // If the image exists display it
            if (imgFile.exists()) {

                Bitmap Image = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

                ImageView detailImage3 = (ImageView) mView.findViewById(R.id.NewsDetailImage3);
                detailImage3.setImageBitmap(Image);

            } // if end

        } // if end

        // Check wether link text is set then fill the text field and display the text
        if (singleNewsItem.text_fuer_weiterfuehrenden_link_1 != null) {

            // Get the link text field
            TextView link1 = (TextView) mView.findViewById(R.id.NewsDetailLink1);

            // Underline the text
            SpannableString content = new SpannableString(singleNewsItem.text_fuer_weiterfuehrenden_link_1);
            // The span runs from 0 to the full length, so the whole link text is underlined.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            link1.setText(content);

            // Open the target when the user presses the text
            link1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Open the target
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(singleNewsItem.ziel_fuer_weiterfuehrenden_link_1));
                    // The target is read when the user clicks, from whatever item singleNewsItem
                    // holds then. startActivity throws ActivityNotFoundException if no app can
                    // open the URI.
                    startActivity(browser);

                } // method end

            }); // class end

        } // if end

        // Check wether link text is set then fill the text field and display the text
        if (singleNewsItem.text_fuer_weiterfuehrenden_link_2 != null) {

            // Get the link text field
            TextView link2 = (TextView) mView.findViewById(R.id.NewsDetailLink2);

            // Underline the text
            SpannableString content = new SpannableString(singleNewsItem.text_fuer_weiterfuehrenden_link_2);
            // A link whose text is null keeps the layout's text and gets no click listener.
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            link2.setText(content);

            // Open the target when the user presses the text
            link2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Open the target
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(singleNewsItem.ziel_fuer_weiterfuehrenden_link_2));
                    startActivity(browser);

                } // method end

            }); // class end

        } // if end

        // Check wether link text is set then fill the text field and display the text
        if (singleNewsItem.text_fuer_weiterfuehrenden_link_3 != null) {

            // Get the link text field
            TextView link3 = (TextView) mView.findViewById(R.id.NewsDetailLink3);

            // Underline the text
            SpannableString content = new SpannableString(singleNewsItem.text_fuer_weiterfuehrenden_link_3);
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            link3.setText(content);

            // Open the target when the user presses the text
            link3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Open the target
                    Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse(singleNewsItem.ziel_fuer_weiterfuehrenden_link_3));
                    startActivity(browser);

                } // method end

            }); // class end

        } // if end

    } // method end

} // class end
