/*
 * Tracks the navigation bar's item views and shows which one is active, using one of two layouts
 * chosen once at construction. The constructor keeps the item containers and looks up each item's
 * icon view (tablet) or label view (phone) inside them. setActivForId then resets every item to
 * its idle look and highlights the one matching an id constant. Each branch of setActivForId only
 * touches the views its mode filled in, so IsTablet must match the flag given to the constructor.
 */
package ch.sydevio.tobler.controller;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.sydevio.tobler.R;

/**
 * Navigation Menu Controller
 */
public class MenuController {
	
	/** Constants */
	public static final int NO_NAVIGATION = 0;

	/**
	 * These are the ids passed to setActivForId; 8 is not used, and NEWS (9) highlights the home
	 * item in tablet mode.
	 */
	public static final int ESHOP = 1;
	public static final int CATALOG = 2;
	public static final int TECHDB = 3;
	public static final int CONTACT = 4;
	public static final int LOCATION = 5;
	public static final int FAVORITE = 6;
	public static final int SETTINGS = 7;
	public static final int NEWS = 9;

	/** Navigation Elements */
	TextView mEshopText = null;
	TextView mCatalogText = null;
	TextView mTechdbText = null;
	TextView mContactText = null;
	TextView mLocationText = null;
	LinearLayout mHome = null;
	LinearLayout mEshop = null;
	LinearLayout mCatalog = null;
	LinearLayout mTechdb = null;
	LinearLayout mContact = null;
	LinearLayout mLocationsearch = null;
	LinearLayout mFavorite = null;
	LinearLayout mSettings = null;
	ImageView mHomeImage = null;
	ImageView mEshopImage = null;
	ImageView mCatalogImage = null;
	ImageView mTechDBImage = null;
	ImageView mContactImage = null;
	ImageView mLocationImage = null;
	ImageView mFavoriteImage = null;
	ImageView mSettingsImage = null;
	public Boolean IsTablet = false;

	/**
	 * Constructor
	 */
	public MenuController(LinearLayout eshop, LinearLayout catalog,
			LinearLayout techdb, LinearLayout contact, LinearLayout location,
			LinearLayout settings, LinearLayout favorite, LinearLayout home, boolean isTablet) {

		// setActivForId reads this to pick its branch; the views belonging to the other mode stay
		// null.
		IsTablet = isTablet;

		// The tablet bar has eight items, including home, favorite and settings, each with an icon
		// looked up by id inside its container, so all eight containers must be non-null here.
		if (isTablet) {
			mEshop = eshop;
			mCatalog = catalog;
			mTechdb = techdb;
			mContact = contact;
			mLocationsearch = location;

			mSettings = settings;
			mFavorite = favorite;
			mHome = home;

			mHomeImage = (ImageView) mHome.findViewById(R.id.btn_home_icon);
			mEshopImage = (ImageView) mEshop.findViewById(R.id.btn_eshop_icon);
			mTechDBImage = (ImageView) mTechdb.findViewById(R.id.btn_techdb_icon);
			mCatalogImage = (ImageView) mCatalog.findViewById(R.id.btn_catalog_icon);
			mContactImage = (ImageView) mContact.findViewById(R.id.btn_contact_icon);
			mLocationImage = (ImageView) mLocationsearch.findViewById(R.id.btn_locations_icon);
			mSettingsImage = (ImageView) mSettings.findViewById(R.id.btn_settings_icon);
			mFavoriteImage = (ImageView) mFavorite.findViewById(R.id.btn_favorite_icon);



		} else {
			// The phone bar has five items, so the home, settings and favorite arguments are
			// ignored, and each item's label view is found inside its container.
			mEshop = eshop;
			mCatalog = catalog;
			mTechdb = techdb;
			mContact = contact;
			mLocationsearch = location;
			mEshopText = (TextView) eshop.findViewById(R.id.eshopText);
			mCatalogText = (TextView) catalog.findViewById(R.id.katalogText);
			mTechdbText = (TextView) techdb.findViewById(R.id.techdbText);
			mContactText = (TextView) contact.findViewById(R.id.kontaktText);
			mLocationText = (TextView) location.findViewById(R.id.locationsText);
		}
	}

	/**
	 * Set active for Id
	 */
	public void setActivForId(int Id) {
		if (IsTablet) {

			// A resource id of 0 clears the background, so any earlier highlight is removed before
			// the new one is applied.
			mHome.setBackgroundResource(0);
			mEshop.setBackgroundResource(0);
			mCatalog.setBackgroundResource(0);
			mTechdb.setBackgroundResource(0);
			mContact.setBackgroundResource(0);
			mLocationsearch.setBackgroundResource(0);
			mFavorite.setBackgroundResource(0);
			mSettings.setBackgroundResource(0);

			// Every icon first goes back to its idle tablet drawable, so afterwards only the item
			// chosen below shows an active drawable.
			mHomeImage.setImageResource(R.drawable.nav_home_tablet);
			mEshopImage.setImageResource(R.drawable.nav_eshop_tablet);
			mTechDBImage.setImageResource(R.drawable.nav_techdb_tablet);
			mCatalogImage.setImageResource(R.drawable.nav_katalog_tablet);


			mContactImage.setImageResource(R.drawable.nav_kontakt_tablet);
			mLocationImage.setImageResource(R.drawable.nav_standort_tablet);
			mSettingsImage.setImageResource(R.drawable.nav_settings_tablet);
			mFavoriteImage.setImageResource(R.drawable.nav_favorites_tablet);



			// An id that matches no constant leaves all items idle with their tablet drawables.
			switch (Id) {
			// With no current screen, no item is highlighted and every icon is swapped for its
			// icon_ drawable instead of the idle nav drawable.
			case NO_NAVIGATION:
				mHomeImage.setImageResource(R.drawable.icon_home);
				mEshopImage.setImageResource(R.drawable.icon_eshop);
				mTechDBImage.setImageResource(R.drawable.icon_techdb);
				mCatalogImage.setImageResource(R.drawable.icon_katalog);
				mContactImage.setImageResource(R.drawable.icon_kontakt);
				mLocationImage.setImageResource(R.drawable.icon_standort);

				mSettingsImage.setImageResource(R.drawable.icon_settings);
				mFavoriteImage.setImageResource(R.drawable.icon_favorites2x);



				break;
			case ESHOP:
				// The active item gets the shared highlight background and its own active icon;
				// the other cases follow the same pattern.
				mEshop.setBackgroundResource(R.drawable.bg_navigation_tablet);
				mEshopImage.setImageResource(R.drawable.nav_eshop_active_tablet);
				break;
			case CATALOG:

				mCatalog.setBackgroundResource(R.drawable.bg_navigation_tablet);
				mCatalogImage.setImageResource(R.drawable.nav_katalog_active_tablet);

				break;
			case TECHDB:
				mTechdb.setBackgroundResource(R.drawable.bg_navigation_tablet);
				mTechDBImage.setImageResource(R.drawable.nav_techdb_active_tablet);
				break;
			case CONTACT:
				mContact.setBackgroundResource(R.drawable.bg_navigation_tablet);
				mContactImage.setImageResource(R.drawable.nav_kontakt_active_tablet);
				break;
			case LOCATION:
				mLocationsearch.setBackgroundResource(R.drawable.bg_navigation_tablet);
				mLocationImage.setImageResource(R.drawable.nav_standort_active_tablet);
				break;
			case FAVORITE:
				mFavorite.setBackgroundResource(R.drawable.bg_navigation_tablet);
				mFavoriteImage.setImageResource(R.drawable.nav_favorites_active_tablet);
				break;
			case SETTINGS:
				mSettings.setBackgroundResource(R.drawable.bg_navigation_tablet);
				mSettingsImage.setImageResource(R.drawable.nav_settings_active_tablet);
				break;
			// The news screen is shown as the home item being active.
			case NEWS:
				mHome.setBackgroundResource(R.drawable.bg_navigation_tablet);
				mHomeImage.setImageResource(R.drawable.nav_home_active_tablet);

				break;
			}

		} else {

			// Each item's container and label are reset to their idle drawables before the chosen
			// one is set active.
			mEshop.setBackgroundResource(R.drawable.bg_nav);
			mCatalog.setBackgroundResource(R.drawable.bg_nav);
			mTechdb.setBackgroundResource(R.drawable.bg_nav);
			mContact.setBackgroundResource(R.drawable.bg_nav);
			mLocationsearch.setBackgroundResource(R.drawable.bg_nav);
			mEshopText.setBackgroundResource(R.drawable.nav_eshop);
			mCatalogText.setBackgroundResource(R.drawable.nav_katalog);
			mTechdbText.setBackgroundResource(R.drawable.nav_techdb);
			mContactText.setBackgroundResource(R.drawable.nav_kontakt);
			mLocationText.setBackgroundResource(R.drawable.nav_standorte);
			
			// Only the five phone items have cases, so NO_NAVIGATION, FAVORITE, SETTINGS, NEWS or
			// any other id leaves every item idle; for example, setActivForId(9) on a phone
			// highlights nothing.
			switch (Id) {
			case ESHOP:
				mEshop.setBackgroundResource(R.drawable.bg_nav_active);
				mEshopText.setBackgroundResource(R.drawable.nav_eshop_active);
				break;
			case CATALOG:
				mCatalog.setBackgroundResource(R.drawable.bg_nav_active);
				mCatalogText.setBackgroundResource(R.drawable.nav_katalog_active);
				break;
			case TECHDB:
				mTechdb.setBackgroundResource(R.drawable.bg_nav_active);
				mTechdbText.setBackgroundResource(R.drawable.nav_techdb_active);
				break;
			case CONTACT:
				mContact.setBackgroundResource(R.drawable.bg_nav_active);
				mContactText.setBackgroundResource(R.drawable.nav_kontakt_active);
				break;
			case LOCATION:
				mLocationsearch.setBackgroundResource(R.drawable.bg_nav_active);
				mLocationText.setBackgroundResource(R.drawable.nav_standorte_active);
				break;
			}
		}
	}
}
