/*
 * Shows a login form prefilled with the username and password held by the ResponseController. One
 * click listener serves two buttons and tells them apart by the tag string each carries. Save
 * hides the keyboard and calls checkLogin only when both fields are filled and the device is
 * online; otherwise it shows a message. Reset empties both fields and calls resetLogin on the
 * controller.
 */
package ch.sydevio.tobler.fragments;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.controller.ResponseController;

public class Login extends Fragment {

	private ResponseController mResponseController = null;

	private Context mContext = null;

	private View mView = null;

	/**
	 * Tag values that tell the shared click listener which button was pressed.
	 */
	public final String SAVE = "SAVE";
	public final String RESET = "RESET";

	private TextView mUsername = null;
	private TextView mPassword = null;

	// It needs to exist a blank constructor as said on Android API Documentation
	public Login() {

	}

	/**
	 * Create a new instance of this, bound to the given controller and
	 * context.
	 */
	public static Login newInstance(ResponseController responseController, Context ctx) {
		Login myFragment = new Login();
		myFragment.mContext = ctx;
		myFragment.mResponseController = responseController;
		return myFragment;
	}

	// Create the Login Layout
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mView = inflater.inflate(R.layout.login, container, false);

		mUsername = (EditText) mView.findViewById(R.id.inputName);
		mPassword = (EditText) mView.findViewById(R.id.inputPassword);
		// The fields start with whatever credentials the controller currently holds.
		mUsername.setText(mResponseController.getUsername());
		mPassword.setText(mResponseController.getPassword());

		View.OnClickListener onButtonClick = new View.OnClickListener() {
			@Override
			public void onClick(final View v) {

				String task = (String) v.getTag();

				// The tag is the same SAVE or RESET string object set on the buttons below, so
				// comparing references picks the button.
				if (task == SAVE) {

					mResponseController.setKeyboardHidden();

					// If either field is empty, a message asks for both and no login is attempted.
					if (mPassword.getText().toString().equals("") || mUsername.getText().toString().equals("")) {
						mResponseController.showMessage(mContext.getString(R.string.msgsetlogincredentials));
					} else {
						
						if (mResponseController.hasInternet()) {
							mResponseController.checkLogin(mUsername.getText().toString(), mPassword.getText().toString(), true, true);
						} else {
							mResponseController.showMessage(mContext.getString(R.string.noInternet));
						}
					}

				} else if (task == RESET) {
					mUsername.setText("");
					mPassword.setText("");
					// Clears the fields on screen and then the controller's stored login.
					mResponseController.resetLogin();
				}
			}
		};

		Button save = (Button) mView.findViewById(R.id.save);
		save.setTag(SAVE);
		save.setOnClickListener(onButtonClick);

		Button reset = (Button) mView.findViewById(R.id.reset);
		reset.setTag(RESET);
		reset.setOnClickListener(onButtonClick);

		return mView;

	}

}
