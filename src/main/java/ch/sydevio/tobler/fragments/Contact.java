/*
 * Lists contacts read through ContactDataSource, inflating one row per contact with its title and
 * city. Each row is tagged with its list position. A tap stores that contact in the
 * ResponseController and switches to the contact detail fragment. newInstance must be used so the
 * context, controller and database helper are set before onCreateView runs.
 */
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
import ch.sydevio.tobler.data.ContactItem;
import ch.sydevio.tobler.database.ContactDataSource;
import ch.sydevio.tobler.database.DatabaseHelper;

import java.util.List;

public class Contact extends Fragment {
	private View mView = null;
	private Context mContext = null;
	private ResponseController mResponse = null;
	private DatabaseHelper mDatabaseHelper = null;
	
	public static Contact newInstance(ResponseController responseController, final Context ctx){
		Contact myFragment = new Contact();
		myFragment.mContext = ctx;
		myFragment.mResponse = responseController;
		myFragment.mDatabaseHelper = DatabaseHelper.getHelper(myFragment.mContext);
		return myFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.contact, container, false);
		
		LinearLayout  contactsView = (LinearLayout)mView.findViewById(R.id.contactView);
		
		// Final so the click listeners can look up the tapped contact by position.
		final List<ContactItem> contacts = getContacts();
		
		for(int i = 0; i < contacts.size(); i++){
			final ContactItem singleContactItem = contacts.get(i);
			LayoutInflater inflater1 = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    View ContactView = inflater1.inflate(R.layout.contactitem, null);
			
			// The listener reads this tag back to find the contact in the list.
			ContactView.setTag(i);
			
			//set Title
			TextView Title = (TextView)ContactView.findViewById(R.id.ContactRC);
			//set City
			TextView Text = (TextView)ContactView.findViewById(R.id.ContactCity);
			
			Title.setText(singleContactItem.getTitle());
			Text.setText(singleContactItem.getCity());
			
			
			View.OnClickListener contactClicked = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag();
					//Set the selected Contact in the responseController and Change to Detail view
					mResponse.setDetailContact(contacts.get(position));
					mResponse.changeFragment(MainActivity.CONTACTDETAIL);
				}
			};
			ContactView.setOnClickListener(contactClicked);
			//Add Contact View to the listview
			contactsView.addView(ContactView);
		}
		
		return mView;
	}
	
	//Get the Contaktdata from the Database
	public List<ContactItem> getContacts(){
		// The data source is built from the shared helper that newInstance fetched through
		// DatabaseHelper.getHelper.
		ContactDataSource contactDataSource = new ContactDataSource(mDatabaseHelper);
		List<ContactItem> contactData;
		
		// Login state only changes the argument passed to getDisplayContact: the support
		// contacts with a valid login, the regional centres otherwise.
		if(mResponse.hasValidLogin == true){
			contactData = contactDataSource.getDisplayContact(DatabaseHelper.CONTACT_SPECIAL);
		}
		else{
			contactData = contactDataSource.getDisplayContact(DatabaseHelper.CONTACT_REGIONALCENTER);
		}
		 
		return contactData;
	}
}
