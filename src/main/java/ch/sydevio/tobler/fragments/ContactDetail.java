/*
 * Shows one contact's title, address, phone, fax, e-mail, web address and opening times, and on
 * tablets also places the contact on a map. The contact is stored by setContactDetail, and
 * fillTextFields copies it into the inflated layout, hides empty rows and attaches click handlers
 * that open dial, mail, browser or map apps through a chooser. On tablets, when the contact has
 * coordinates, fillTextFields calls showGoogleMap, which takes the map from a MapFragment reached
 * through the ResponseController's activity and shows a single marker. mContext and
 * mResponseController come from newInstance and must be set before fillTextFields runs.
 */
package ch.sydevio.tobler.fragments;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.controller.ResponseController;
import ch.sydevio.tobler.data.ContactItem;
import ch.sydevio.tobler.database.DatabaseHelper;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

/*
 * This class is used to show a more detailed view of contacts (Address, Phone, Location, e-Mail).
 * This will be used on smartphones and tablets.
 */
public class ContactDetail extends Fragment {

	/**
	 * Used only to read the phone and fax label strings.
	 */
	private Context 			mContext = null;
	/**
	 * Kept across onCreateView calls, so when inflation fails the earlier inflated view is
	 * returned and refilled.
	 */
	private View				mView = null;

	/**
	 * Cached by setUpMapIfNeeded; while it stays null, showGoogleMap draws nothing.
	 */
	private GoogleMap			mMap;
	
	/**
	 * The location and web handlers read this field at click time, while the phone and mail
	 * handlers use the tag stored when the view was filled.
	 */
	public ContactItem			singleContactItem = null;  /* Contains the whole contact information */

	/**
	 * Supplies isTablet, which decides whether the map is drawn, and the activity whose fragment
	 * manager holds the map.
	 */
	private ResponseController	mResponseController = null;
	
	/**
	 * Both dependencies are assigned directly on the new instance rather than passed as fragment
	 * arguments.
	 */
	public static ContactDetail newInstance(Context ctx, ResponseController responseController) {
		ContactDetail myFragment = new ContactDetail();
		myFragment.mContext = ctx;
		myFragment.mResponseController = responseController;
		
		return myFragment;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		try{
		    // The layout holds the map fragment, and inflating it again can throw; mView is then
		    // left unchanged.
		    mView = inflater.inflate(R.layout.contactdetail, container, false);
		}catch (InflateException ex) {
		    /* map is already there, just return view as it is */
			Log.d(this.getClass().getName(), "InflateException : Probably because of GoogleMaps.");
		}

		// Fields are filled only when setContactDetail ran before the view was created; otherwise
		// fillTextFields must be called after the contact is set.
		if(singleContactItem != null)
			fillTextFields();
		
		return mView;
	}

	/* 
	 * The contact detail has to be set manually before the view is filled.
	 */
	public void setContactDetail(ContactItem ContactItem) {
		// Only stores the reference; the view changes only when fillTextFields runs.
		singleContactItem = ContactItem;
	}

	/*
	 * This method is used to fill all detail field with the given input
	 */	
	public void fillTextFields(){
		
    	TextView rc;
    	rc = (TextView) mView.findViewById(R.id.ContactRegionalCenter);
		rc.setText(singleContactItem.getTitle());
		
		TextView street;
		street = (TextView) mView.findViewById(R.id.ContactStreet);
		street.setText(singleContactItem.getStreet());

		TextView cityZip;
		cityZip = (TextView) mView.findViewById(R.id.ContactCityZip);
		cityZip.setText(singleContactItem.getCityZip());		

		TextView phone;
		TextView fax;
		phone = (TextView) mView.findViewById(R.id.ContactPhone);
		fax = (TextView) mView.findViewById(R.id.ContactFax);
		
		// When either phone or fax is missing, its row is hidden and the other row is centered
		// vertically so it fills the space alone.
		if(singleContactItem.getPhone() != null && !singleContactItem.getPhone().isEmpty()){
			phone.setText(mContext.getString(R.string.contactphone) + " " + singleContactItem.getPhone());		
			phone.setVisibility(View.VISIBLE);
		}else{
			phone.setVisibility(View.GONE);
			fax.setGravity(Gravity.CENTER_VERTICAL);
		}
		
		if(singleContactItem.getFax() != null && !singleContactItem.getFax().isEmpty()){
			fax.setText(mContext.getString(R.string.contactfax) + " " + singleContactItem.getFax());
			fax.setVisibility(View.VISIBLE);
		}else{
			fax.setVisibility(View.GONE);
			phone.setGravity(Gravity.CENTER_VERTICAL);
		}
		
		// Street and city are read at click time, giving a query like "geo:0,0?q=<street>,
		// <cityZip>, Switzerland", encoded, without the street when there is none. The 0,0
		// position makes the map app search by the text.
		if(singleContactItem.getCityZip() != null){
			RelativeLayout locationButton	= (RelativeLayout) mView.findViewById(R.id.locationcontactButton);
			// The listener does not read this tag; it builds the query from singleContactItem when
			// clicked.
			locationButton.setTag(singleContactItem.getCityZip());
			locationButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Uri url = Uri.parse("geo:0,0?q="+Uri.encode((TextUtils.isEmpty(singleContactItem.getStreet()) ? "" : singleContactItem.getStreet()+", ")+singleContactItem.getCityZip()+", Switzerland"));	
					Intent callIntent = new Intent(Intent.ACTION_VIEW, url);
					startActivity(Intent.createChooser(callIntent, "Location..."));
				}
			});		
		}

		if(singleContactItem.getPhone() != null){
			RelativeLayout phoneButton	= (RelativeLayout) mView.findViewById(R.id.phoneButton);
			phoneButton.setTag(singleContactItem.getPhone());
			phoneButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The number comes from the tag set while filling, so it stays as it was then
					// until the view is filled again.
					Uri number = Uri.parse("tel:" + v.getTag());	
					Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
					startActivity(Intent.createChooser(callIntent, "Call..."));
				}
			});		
		}

		if(singleContactItem.getEmail() != null){
			RelativeLayout mailButton	= (RelativeLayout) mView.findViewById(R.id.mailButton);
			TextView email;
			email = (TextView) mView.findViewById(R.id.ContactEmail);
			email.setText(singleContactItem.getEmail());
			
			mailButton.setTag(singleContactItem.getEmail());
			mailButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
	            	Intent emailIntent = new Intent(Intent.ACTION_SEND);
	        	    emailIntent.setType("message/rfc822");
	        	    // EXTRA_EMAIL takes an array of recipients; here the array holds only the one
	        	    // stored address.
	        	    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{(String) v.getTag()});
	        	    startActivity(Intent.createChooser(emailIntent, "Select mail app..."));
	            }
	        });
		}

		if(singleContactItem.getUrl() != null){
			RelativeLayout urlButton	= (RelativeLayout) mView.findViewById(R.id.urlButton);
			TextView url;
			url = (TextView) mView.findViewById(R.id.ContactURL);
			url.setText(singleContactItem.getUrl());

        	urlButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                	if(!singleContactItem.getUrl().startsWith("http://") && !singleContactItem.getUrl().startsWith("https://"))
                		singleContactItem.setUrl("http://"+singleContactItem.getUrl());
                    Intent browser = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(singleContactItem.getUrl()));

                    startActivity(Intent.createChooser(browser,  "Select browser..."));
                }
            });
		}
		
		RelativeLayout openTime = (RelativeLayout) mView.findViewById(R.id.ContactOpening);
		// Up to three opening-time lines are shown. The whole block is hidden when the first line
		// is missing, and the second and third rows are each hidden when empty.
		if(singleContactItem.getOpenTime1() != null){
			openTime.setVisibility(View.VISIBLE);
			TextView open1 = (TextView) mView.findViewById(R.id.ContactOpening1);
			open1.setText(singleContactItem.getOpenTime1());
			
			if(singleContactItem.getOpenTime2() != null){
				TextView open2 = (TextView) mView.findViewById(R.id.ContactOpening2);
				open2.setText(singleContactItem.getOpenTime2());
				// When all three lines are present, the first line is centered vertically.
				if(singleContactItem.getOpenTime3() != null)
					open1.setGravity(Gravity.CENTER_VERTICAL);
			}else{
				TextView open2 = (TextView) mView.findViewById(R.id.ContactOpening2);
				open2.setVisibility(View.GONE);
			}

			if(singleContactItem.getOpenTime3() != null){
				TextView open3 = (TextView) mView.findViewById(R.id.ContactOpening3);
				open3.setText(singleContactItem.getOpenTime3());
			}else{
				TextView open3 = (TextView) mView.findViewById(R.id.ContactOpening3);
				open3.setVisibility(View.GONE);
			}
			
		}else{
			openTime.setVisibility(View.GONE);
		}

		/* if we are on tablet then try to view the map too */
		if(mResponseController.isTablet)
			if (singleContactItem.getLat() != null && !singleContactItem.getLat().equals("")) {
				if(singleContactItem.getLon() != null && !singleContactItem.getLon().equals("")) {
					showGoogleMap();
				}
			}
		
	}
	
    /**
     * Gets the map of the current MapFragment if not done yet
     */
    private void setUpMapIfNeeded() {
        if (mMap == null) {
            // The MapFragment with id mapDetail is looked up in the activity's fragment manager.
            // Its map is kept once it is non-null.
            mMap = ((MapFragment) mResponseController.getActivity().getFragmentManager().findFragmentById(R.id.mapDetail)).getMap();
        }
    }    
    
    public void showGoogleMap(){
    	setUpMapIfNeeded();
    	
    	if(mMap != null){
    		
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            // Clearing first leaves only this contact's marker on the map.
            mMap.clear();
            
            ContactItem Kontakt = singleContactItem;
            // The coordinates are stored as strings and are parsed here.
            LatLng pos = new LatLng(Double.parseDouble(Kontakt.getLat()), Double.parseDouble(Kontakt.getLon()));

            // The snippet joins street and city, and leaves out a missing part. For example,
            // "Street 1" and "1000 City" give "Street 1, 1000 City " with a trailing space.
            String joint = "";
            if(!TextUtils.isEmpty(Kontakt.getStreet()))
            	joint = Kontakt.getStreet()+", ";
            
            if(!TextUtils.isEmpty(Kontakt.getCityZip()))
            	joint += Kontakt.getCityZip()+" ";          
            
            builder.include(pos);
            // Installateure use the default marker, and every other type uses the flag icon.
            if(Kontakt.getContactType() == DatabaseHelper.CONTACT_INSTALLATEUR){
            	mMap.addMarker(new MarkerOptions()
	            .position(pos)
	            .title(Kontakt.getTitle())
	            .snippet(joint));
            }else{
            	mMap.addMarker(new MarkerOptions()
                .position(pos)
                .title(Kontakt.getTitle())
                .snippet(joint)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.flag_tobler)));            	
            }

            // With only one point included, the bounds shrink to that point, so the center is the
            // marker position.
            final LatLng center = builder.build().getCenter();

            // The camera moves only once the map has loaded, to zoom level 14 at that center. Each
            // call sets a new callback, so only the latest contact's center is used.
            mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
 	            @Override
	            public void onMapLoaded() {
		            mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(center, 14));
		            mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
	            }
            });

    	}
    }
}
