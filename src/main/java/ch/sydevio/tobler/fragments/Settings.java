package ch.sydevio.tobler.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.controller.ResponseController;

// Settings page
public class Settings extends Fragment {

    // The response controller which is used for exchange data between the fragments
    private ResponseController mResponseController = null;

    // The context of the activity
    private Context mContext = null;

    // The fragment view
    private View mView = null;

    // Button function tags
    public final String SAVE = "SAVE";
    /**
     * These tags are for the login buttons. The cache reset button reuses RESET but has its own
     * listener.
     */
    public final String RESET = "RESET";

    // The username text field
    private TextView mUsername = null;

    // The password text field
    private TextView mPassword = null;

    // The seekbar setting the cache size
    private SeekBar mSeekbar = null;

    // The current cach in MB
    private int mCurrentCache = 0;

    // The maximum cache size
    private int mMaxChache = 550;

    // The text field displaying the cache size
    private TextView mCacheDisplay = null;

    // Init the fragment
    public static Settings newInstance(ResponseController responseController, Context ctx) {

        // The controller and the context are passed in. onCreateView calls the controller straight
        // away and the login messages read the context, so both must be set here.
        Settings myFragment = new Settings();

        // Save the response controller and the context
        myFragment.mResponseController = responseController;
        myFragment.mContext = ctx;

        return myFragment;

    } // method end

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Create the view
        mView = inflater.inflate(R.layout.settings, container, false);

        // Get the username and the password text fields
        mUsername = (EditText) mView.findViewById(R.id.inputNameTablet);
        mPassword = (EditText) mView.findViewById(R.id.inputPasswordTablet);

        // Display the username and password
        mUsername.setText(mResponseController.getUsername());
        // The fields start with the stored credentials. Edits take effect only through the save
        // button.
        mPassword.setText(mResponseController.getPassword());

        // Determine what happens when a button with a specific function is pressed
        View.OnClickListener onButtonClick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {    // Holds the button function

                // The tags are the SAVE and RESET fields set on the buttons below. The checks use
                // ==, so they match only that same String instance, not an equal copy.
                String task = (String) v.getTag();

                // Determine the function of the button
                if (task == SAVE) {

                    // Hide the keyboard
                    mResponseController.setKeyboardHidden();

                    // Check first wether a password and a username are set
                    if (!mPassword.getText().toString().equals("") && !mUsername.getText().toString().equals("")) {

                        // Check wether an internet connection is avaliable
                        if (mResponseController.hasInternet()) {

                            // Check the login credentials
                            mResponseController.checkLogin(mUsername.getText().toString(), mPassword.getText().toString(), true, true);

                        // If no internet connection is avaliable then show the user an error
                        } else {

                            mResponseController.showMessage(mContext.getString(R.string.noInternet));

                        }   // if end

                    // If no password and the username are set
                    } else {

                        // Display an error
                        mResponseController.showMessage(mContext.getString(R.string.msgsetlogincredentials));

                    } // if end

                // Reset login credentials
                } else if (task == RESET) {

                    // Reset username and password text fields
                    mUsername.setText("");
                    // With both fields cleared, a later save shows the credentials message instead
                    // of trying a login.
                    mPassword.setText("");

                    // Reset the stored login
                    mResponseController.resetLogin();

                    } // if end

                } // method end

        };  //  class end

        // Get the save button
        Button save = (Button) mView.findViewById(R.id.saveTablet);

        // Set the function of the button
        save.setTag(SAVE);
        // Both login buttons share one listener and are told apart by their tag.
        save.setOnClickListener(onButtonClick);

        // Get the reset button
        Button reset = (Button) mView.findViewById(R.id.resetTablet);

        // Set the function of the button
        reset.setTag(RESET);
        reset.setOnClickListener(onButtonClick);

        // Get the maximum cache size
        mMaxChache = mResponseController.getCacheSize();

        // Get the current cache size
        mCurrentCache = mResponseController.getCacheTotal();

        // Get the cache display text field
        mCacheDisplay = (TextView) mView.findViewById(R.id.CacheDisplayTablet);

        // Display the cache size
        mCacheDisplay.setText(mCurrentCache + " MB / " + mMaxChache + " MB");

        // Get the cache size changer seekbar
        mSeekbar = (SeekBar) mView.findViewById(R.id.cacheSizeTablet);

        // Set the current value (the seekbar starts at 100 MB)
        mSeekbar.setProgress(mMaxChache - 100);

        // Set the progress change listener
        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            // The size is saved only when the thumb is released. By then onProgressChanged has
            // already set mMaxChache to progress + 100.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Save the new cache size
                mResponseController.setCacheSize(mMaxChache);

            } // method end

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

                // not used but needed by the api

            } // method end

            // Progress 0 means 100 MB, so a stored size of 300 MB shows as progress 200. The
            // initial setProgress runs before this listener is attached, so it does not trigger
            // this method.
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Set the max cache size, at least 100 MB
                mMaxChache = progress + 100;

                // Display the cache size
                mCacheDisplay.setText(mCurrentCache + " MB / " + mMaxChache + " MB");

            } // method end

        }); // class end

        // Determine what happens when a button with a specific function is pressed
        View.OnClickListener onButtonClickCache = new View.OnClickListener() {

            // Only the RESET tag does anything here; any other tag is ignored.
            @Override
            public void onClick(View v) {

                // Holds the button function
                String task = (String) v.getTag();

                // Determine wether the button with the eventlistener is reset button of the cache
                if (task == RESET) {

                    // Reset the cache size
                    mCurrentCache = 0;

                    // Display the cache size
                    mCacheDisplay.setText(mCurrentCache + " MB / " + mMaxChache + " MB");

                    // Reset the cache
                    mResponseController.resetCache();

                } // if end

            } // method end

        };  //  class end

        // Get the reset cache button
        Button resetcache = (Button) mView.findViewById(R.id.resetCacheTablet);
        // This is the same RESET tag as the login reset button, but onButtonClickCache clears only
        // the cache, never the login.
        resetcache.setTag(RESET);
        resetcache.setOnClickListener(onButtonClickCache);

        return mView;

    } // method end

} // class end
