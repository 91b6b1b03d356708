/*
 * Home screen that shows the stored news and the main menu, with one of two layouts picked from
 * the screen size in onCreate. On phones each news item becomes a page in a ViewFlipper that the
 * user swipes through, with a row of dots following the shown page. There, menu taps or a tap on a
 * page start MainActivity with a screen id and a detail id in the intent. On tablets the side menu
 * calls changeFragment, which swaps a lazily created fragment into the content area and records
 * currentFragment so onBackPressed can step back from detail screens. The shared
 * ResponseController carries login state and the news, contact and location data chosen for detail
 * screens, and the public callbacks at the end forward results to the TechDB and e-shop fragments.
 */
package ch.sydevio.tobler.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import ch.sydevio.tobler.R;
import ch.sydevio.tobler.controller.DotDisplayController;
import ch.sydevio.tobler.controller.MenuController;
import ch.sydevio.tobler.controller.ResponseController;
import ch.sydevio.tobler.data.ContactItem;
import ch.sydevio.tobler.data.Document;
import ch.sydevio.tobler.data.NewsItem;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.database.NewsDataSource;
import ch.sydevio.tobler.fragments.Cache;
import ch.sydevio.tobler.fragments.Catalog;
import ch.sydevio.tobler.fragments.Contact;
import ch.sydevio.tobler.fragments.ContactDetail;
import ch.sydevio.tobler.fragments.EShop;
import ch.sydevio.tobler.fragments.Favorite;
import ch.sydevio.tobler.fragments.Location;
import ch.sydevio.tobler.fragments.LocationSearch;
import ch.sydevio.tobler.fragments.Login;
import ch.sydevio.tobler.fragments.Menu;
import ch.sydevio.tobler.fragments.NewsDetail;
import ch.sydevio.tobler.fragments.NewsMain;
import ch.sydevio.tobler.fragments.Settings;
import ch.sydevio.tobler.fragments.TechDB;
import ch.sydevio.tobler.listener.OnSwipeTouchListener;
import ch.sydevio.tobler.services.GPSTracker;

import java.util.List;

import jim.h.common.android.zxinglib.integrator.IntentIntegrator;
import jim.h.common.android.zxinglib.integrator.IntentResult;

public class NewsActivity extends Activity {

	/**
	 * Application context, set in onCreate and handed to the fragments and the swipe listeners.
	 */
	protected Context mContext = null;
	protected DatabaseHelper mDatabaseHelper = null;
	protected NewsDataSource mNewsData = null;
	/**
	 * Shared with every fragment created here; nextActivity and changeFragment read its login
	 * state, session and the items chosen for detail screens.
	 */
	protected ResponseController mResponse = null;

	/**
	 * Set once in onCreate; when false, the views that changeFragment needs (titleText,
	 * mMenuController) are never looked up.
	 */
	public boolean isTablet = false;
	public boolean isInBackground = false;

	private ViewFlipper viewFlipper = null;
	private TableLayout newsTable = null;
	/**
	 * News rows read once in onCreate; the phone path inflates one flipper page per item in list
	 * order, the tablet path hands the list to the NewsMain fragment.
	 */
	private List<NewsItem> displayNews;

	/**
	 * Phone only; its dot numbers are one-based, so flipper child k is shown as dot k+1.
	 */
	private DotDisplayController newsDots = null;
	
	protected MenuController mMenuController = null;
	
	//Animation
	Animation slide_in_left, slide_in_right, slide_out_left, slide_out_right;
	
	//Fragmente
	protected NewsDetail fNewsDetail = null;
	/**
	 * Like fNewsDetail above, each fragment field stays null until changeFragment first shows it
	 * and is then reused on later visits; fLocation is the exception and is rebuilt every time.
	 */
	protected EShop fEShop = null;
	protected Catalog fCatalog = null;
	protected TechDB fTechdb = null;
	protected LocationSearch fLocationsearch = null;
	protected Location fLocation = null;
	protected Menu fMenu = null;
	protected Login fLogin = null;
	protected Cache fCache = null;
	protected Settings fSettings = null;
	protected Contact fContact = null;
	protected Favorite fFavorite = null;
	protected ContactDetail fContactDetail = null;
	
	protected int currentDetailId = 0;
	
	//Title
	protected TextView titleText = null;
	
	//Model
	protected NewsItem newsDetailItem = null;
	public ContactItem mContactItem = null;
	
	//Verwaltung
	protected NewsMain fNews = null;
	/**
	 * Id of the screen last passed to changeFragment, 0 until then; onBackPressed reads it to
	 * choose the parent screen, and it is updated even for an id that no case handles.
	 */
	public int currentFragment = 0;
	protected FragmentManager mFragmentManager = getFragmentManager();
	
	/**
	 * Only the tablet branch of onCreate creates it, so getGpsTracker returns null on phones.
	 */
	private GPSTracker gpsTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// Passing null instead of savedInstanceState means the framework restores no earlier
		// fragments, so the layout and the initial NewsMain are always built anew rather than on
		// top of restored ones.
		super.onCreate(null);
		setContentView(R.layout.news);


		Configuration configuration = this.getResources().getConfiguration();
		// The mask keeps only the size bits of screenLayout, so the result can be compared with
		// SCREENLAYOUT_SIZE_XLARGE.
		final int screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		int screenWithDP = configuration.smallestScreenWidthDp;
		// Extra-large screens, or screens whose shorter side is at least 600dp, count as tablets. The isTablet
		// result picks the layout branch below and is passed to ResponseController.
		if(screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE || screenWithDP >= 600)
		{
			// Locks the orientation, so each layout runs only in landscape on tablets and portrait
			// on phones.
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			isTablet = true;
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			isTablet = false;
		}
		mResponse = new ResponseController(null, this, isTablet);
		mContext = this.getApplicationContext();

		// The news data source built on this helper is closed again at the end of
		// setFlipperContent, after the phone pages are filled.
		mDatabaseHelper = DatabaseHelper.getHelper(mContext);
		mNewsData = new NewsDataSource(mDatabaseHelper);
		displayNews = mNewsData.getDisplayNews();
		mResponse.checkLoginFromSavedData(false);
		
		if(isTablet == false)
		{
			newsDots = new DotDisplayController((ImageView)this.findViewById(R.id.dot1), (ImageView)this.findViewById(R.id.dot2), (ImageView)this.findViewById(R.id.dot3), (ImageView)this.findViewById(R.id.dot4), (ImageView)this.findViewById(R.id.dot5));
			// The flipper starts on its last child (see the end of setFlipperContent), so the
			// fifth dot is lit first.
			newsDots.setDotAlphaForDotNr(5);

			//Layout hizufügen
			//Erster Teil
			viewFlipper = (ViewFlipper)this.findViewById(R.id.viewFlipper);

			slide_in_left = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
			slide_out_right = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);
			slide_in_right = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
			slide_out_left = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
			
			// Starting animations only; the swipe handlers set the pair again before every page
			// change, since left and right swipes slide in opposite directions.
			viewFlipper.setInAnimation(slide_in_left);
			viewFlipper.setOutAnimation(slide_out_right);

			// Must run after viewFlipper and the four animations are set, because the swipe
			// listeners it installs use them.
			setFlipperContent();
			
			this.setButtonHandler();
		}
		else
		{
			titleText = (TextView)this.findViewById(R.id.titleText);
			
			//Zweiter Teil
			LinearLayout mHome = (LinearLayout)this.findViewById(R.id.home_tablet);
			LinearLayout mEShop = (LinearLayout)this.findViewById(R.id.eshop_tablet);
			LinearLayout mKatalog = (LinearLayout)this.findViewById(R.id.catalog_tablet);
			LinearLayout mTechDB = (LinearLayout)this.findViewById(R.id.techdb_tablet);
			LinearLayout mKontakt = (LinearLayout)this.findViewById(R.id.contact_table);
			LinearLayout mLocation = (LinearLayout)this.findViewById(R.id.location_tablet);
			LinearLayout mSettings = (LinearLayout)this.findViewById(R.id.settings_tablet);
			LinearLayout mFavorite = (LinearLayout)this.findViewById(R.id.favorite_tablet);
			
			// One listener serves every tablet menu entry: the view's tag, set below to a
			// MainActivity screen id, selects the case in changeFragment.
			OnClickListener onMenuClick = new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tags are ints boxed to Integer by setTag, so this cast holds for every
					// entry set up here.
					int Segment = (Integer)v.getTag();
					changeFragment(Segment);
				}
			};

			// The news list has an id of its own, apart from the news detail.
			mHome.setTag(MainActivity.NEWS);
			mHome.setOnClickListener(onMenuClick);
			
			mEShop.setTag(MainActivity.ESHOP);
			mEShop.setOnClickListener(onMenuClick);
			mKatalog.setTag(MainActivity.KATALOG);
			mKatalog.setOnClickListener(onMenuClick);
			mTechDB.setTag(MainActivity.TECHDB);
			mTechDB.setOnClickListener(onMenuClick);
			mKontakt.setTag(MainActivity.CONTACT);
			mKontakt.setOnClickListener(onMenuClick);
			mLocation.setTag(MainActivity.LOCATIONSEARCH);
			mLocation.setOnClickListener(onMenuClick);
			mFavorite.setTag(MainActivity.FAVORITE);
			mFavorite.setOnClickListener(onMenuClick);
			// The settings entry opens the MENU screen, which changeFragment shows as the Settings
			// fragment.
			mSettings.setTag(MainActivity.MENU);
			mSettings.setOnClickListener(onMenuClick);

			
			// Gets all eight entries so it can highlight the one matching the screen that
			// changeFragment shows.
			mMenuController = new MenuController(mEShop, mKatalog, mTechDB, mKontakt, mLocation, mSettings, mFavorite, mHome, isTablet);
			fNews = NewsMain.newInstance(mResponse, mContext);
			fNews.setNewsContent(displayNews);
			// The news list is added, not replaced, and without a back-stack entry, so it is the
			// base content that later replace calls swap out.
			FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
        	fragmentTransaction.add(R.id.tableContent, fNews);
        	fragmentTransaction.commit();
        	
        	gpsTracker = new GPSTracker(this);
		}


		// Code to run once
		SharedPreferences prefs = getSharedPreferences("ch.sydevio.tobler", MODE_PRIVATE);

		// The default of true makes the prompt appear on the first launch, before the flag has
		// ever been written.
		if (prefs.getBoolean("firstrun", true)) {
			DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					switch (which){
					case DialogInterface.BUTTON_POSITIVE:
						if(isTablet == true)
						{
							changeFragment(MainActivity.MENU);
						}
						else
						{
							// On phones the login opens in MainActivity. On tablets the
							// settings replace the content fragment.
							nextActivity(MainActivity.LOGIN, 0);
						}
						break;

					case DialogInterface.BUTTON_NEGATIVE:
						break;
					}
				}
			};

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(mContext.getString(R.string.alertmessagelogincredentialsmessage)).setPositiveButton(mContext.getString(R.string.alertmessagelogincredentialsyes), dialogClickListener)
			.setNegativeButton(mContext.getString(R.string.alertmessagelogincredentialsno), dialogClickListener).show();
			

			// The flag is stored right after the dialog is shown, whichever button is pressed
			// later, so the prompt appears only once; commit writes it synchronously.
			prefs.edit().putBoolean("firstrun", false).commit();
		}


	}
	
	private void setFlipperContent()
	{
		// One page per news item in list order; with an empty list the flipper gets no children.
		for(int i = 0; i < displayNews.size(); i++)
		{
			NewsItem singleNewsItem = displayNews.get(i);
			// Inflated with no parent so it can be added to the flipper below.
			View NewsView = ((LayoutInflater) NewsActivity.this.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.newsitem, null);
			// The item id rides on the page as its tag; onNewsClicked reads it back to open that
			// item's detail.
			NewsView.setTag(singleNewsItem.id);
			
			TextView Date = (TextView)NewsView.findViewById(R.id.NewsDate);
			TextView Title = (TextView)NewsView.findViewById(R.id.NewsTitle);
			TextView Text = (TextView)NewsView.findViewById(R.id.NewsShorttext);

			Title.setText(singleNewsItem.titel);
			Text.setText(singleNewsItem.lead);
			Date.setText(singleNewsItem.date);
			NewsView.setOnTouchListener(new OnSwipeTouchListener(mContext)
			{
				// Vertical swipes are ignored.
				public void onSwipeTop()
				{
				}
				public void onSwipeRight()
				{
					Log.d("Swipe", "SwipeRight");
					
					// Worked case: on child 1, a right swipe shows child 2 and lights dot 3 (1 +
					// 2), keeping child k as dot k+1; on the last child nothing moves.
					int currentView = viewFlipper.indexOfChild(viewFlipper.getCurrentView());
					if (currentView == viewFlipper.getChildCount()-1)
					{
						Log.d("ViewFlipper", "Last Child");
					}
					else
					{
						currentView += 2;
						newsDots.setDotAlphaForDotNr(currentView);
						viewFlipper.setInAnimation(slide_in_left);
						viewFlipper.setOutAnimation(slide_out_right);
						viewFlipper.showNext();
					}
				}
				public void onSwipeLeft()
				{
					Log.d("Swipe", "SwipeLeft");
					int currentView = viewFlipper.indexOfChild(viewFlipper.getCurrentView());
					
					// Worked case: on child 3, a left swipe shows child 2 and lights dot 3, the
					// new child's one-based number; on child 0 nothing moves.
					if (currentView == 0)
					{
						Log.d("ViewFlipper", "First Child");
					}
					else
					{
						newsDots.setDotAlphaForDotNr(currentView);
						viewFlipper.setInAnimation(slide_in_right);
						viewFlipper.setOutAnimation(slide_out_left);
						viewFlipper.showPrevious();
					}
				}
				public void onSwipeBottom() {
				}

				// A tap rather than a swipe opens the detail of the page shown now.
				public void onClick()
				{
					onNewsClicked();
				}
			});
			viewFlipper.addView(NewsView);
		}

		// Shows the last news page first, which matches the dot set in onCreate.
		viewFlipper.setDisplayedChild(viewFlipper.getChildCount()-1);
		// The data source can be closed here because displayNews already holds every item the
		// pages need.
		mNewsData.close();
	}

	private void onNewsClicked()
	{
		View currentView = viewFlipper.getCurrentView();
		// Expects a page built by setFlipperContent, whose tag is the item id.
		int newsItemID = (Integer)currentView.getTag();
		nextActivity(MainActivity.NEWSDETAIL, newsItemID);
	}
	/**
	 * Starts MainActivity on the given screen id with a detail id, which every caller here except
	 * onNewsClicked passes as 0; the login flag and session are copied from mResponse into the
	 * intent.
	 */
	public void nextActivity(int fragment, int id)
	{
		Intent nextIntent = new Intent(this, MainActivity.class);
		nextIntent.putExtra("Fragment", fragment);
		nextIntent.putExtra("Detail", id);
		nextIntent.putExtra("hasValidLogin", mResponse.hasValidLogin);
		nextIntent.putExtra("Session", mResponse.mSession);
		// Only the news detail is marked as coming from this screen.
		if(fragment == MainActivity.NEWSDETAIL)
		{
			nextIntent.putExtra("fromNews", true);
		}
		startActivity(nextIntent);
	}


	//Listener Buttons
	public void setButtonHandler()
	{

		// Phone counterpart of the tablet menu: each row's tag is a MainActivity screen id, and a
		// tap starts MainActivity on that screen with detail id 0 instead of swapping fragments
		// here.
		OnClickListener onMenuClick = new OnClickListener() {

			@Override
			public void onClick(View v) {
				int Segment = (Integer)v.getTag();
				nextActivity(Segment, 0);
			}
		};

		TableRow EShop = (TableRow)this.findViewById(R.id.eshopButton);
		EShop.setTag(MainActivity.ESHOP);
		EShop.setOnClickListener(onMenuClick);
		TableRow Katalog = (TableRow)this.findViewById(R.id.catalogButton);
		Katalog.setTag(MainActivity.KATALOG);
		Katalog.setOnClickListener(onMenuClick);
		TableRow Contact = (TableRow)this.findViewById(R.id.contactButton);
		Contact.setTag(MainActivity.CONTACT);
		Contact.setOnClickListener(onMenuClick);
		TableRow location = (TableRow)this.findViewById(R.id.locationButton);
		location.setTag(MainActivity.LOCATIONSEARCH);
		location.setOnClickListener(onMenuClick);
		// The settings control is a Button, not a TableRow, so the layout must declare it as such
		// or the cast fails.
		Button settings = (Button)this.findViewById(R.id.settingsButton);
		settings.setTag(MainActivity.MENU);
		settings.setOnClickListener(onMenuClick);
		TableRow techdb = (TableRow)this.findViewById(R.id.techdbButton);
		techdb.setTag(MainActivity.TECHDB);
		techdb.setOnClickListener(onMenuClick);
	}
	
	/**
	 * Each case follows the same steps: highlight the menu entry, create the fragment on first
	 * use, set the title, replace the content area and push a back-stack entry. It uses titleText
	 * and mMenuController, which only the tablet branch of onCreate sets. An id with no case still
	 * updates currentFragment but commits nothing.
	 */
	public void changeFragment(int fragment)
	{
		currentFragment = fragment;
		FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction(); 
        
        switch (fragment)
        {
        			case MainActivity.NEWSDETAIL:
        			{
        				mMenuController.setActivForId(MenuController.NEWS);
        				if(fNewsDetail == null)
        				{
        					fNewsDetail = NewsDetail.newInstance(this);
        				}
        				titleText.setText(R.string.newsdetail);
        				// The detail fragment is reused, so the chosen item is pushed into it from
        				// mResponse on every visit.
        				fNewsDetail.setNewsDetail(mResponse.getNewsItem());
        				transaction.replace(R.id.tableContent, fNewsDetail);
        				transaction.addToBackStack(null);
        				transaction.commit();
        				break;
        			}
        		
        			case MainActivity.ESHOP:
        			{
        				mMenuController.setActivForId(MenuController.ESHOP);
        				if(fEShop == null)
        				{
        					fEShop = EShop.newInstance(mResponse);
        				}
        				titleText.setText(R.string.home_e_shop);
        				transaction.replace(R.id.tableContent, fEShop);
        				transaction.addToBackStack(null);
        				transaction.commit();
        				break;
        			}
        			
        			case MainActivity.KATALOG:
        			{
        				mMenuController.setActivForId(MenuController.CATALOG);
        				if(fCatalog == null)
        				{
        					fCatalog = Catalog.newInstance(mResponse, mContext);
        				}
        				titleText.setText(R.string.home_catalog);
        				transaction.replace(R.id.tableContent, fCatalog);
        				transaction.addToBackStack(null);
        				transaction.commit();
        				break;
        			}
        			case MainActivity.TECHDB:
        			{
        				mMenuController.setActivForId(MenuController.TECHDB);
        				if(fTechdb == null)
        				{
        					fTechdb =TechDB.newInstance(mResponse, mContext);
        				}
        				titleText.setText(R.string.home_techdb);
        				transaction.replace(R.id.tableContent, fTechdb);
        				transaction.addToBackStack(null);
        				transaction.commit();
        				break;
        			}
        			
        			case MainActivity.FAVORITE:
        			{
        				mMenuController.setActivForId(MenuController.FAVORITE);
        				if(fFavorite == null)
        				{
        					fFavorite = Favorite.newInstance(mResponse, mContext);
        				}
        				titleText.setText(R.string.btnfavorite);
        				transaction.replace(R.id.tableContent, fFavorite);
        				transaction.addToBackStack(null);
        				transaction.commit();
        				break;
        			}
        			
        			case MainActivity.CONTACT:
        			{
						mMenuController.setActivForId(MenuController.CONTACT);
						if (fContact == null) {
							fContact = Contact.newInstance(mResponse, mContext);
						}
						titleText.setText(R.string.contacttitel);
						transaction.replace(R.id.tableContent, fContact);
						transaction.addToBackStack(null);
						transaction.commit();
						break;
        			}
        			
        			case MainActivity.CONTACTDETAIL:
        			{
        				// Contact detail and location detail share the ContactDetail fragment,
        				// filled from mResponse.mContactItem on each visit; only the title and the
        				// highlighted entry differ.
        				mMenuController.setActivForId(MenuController.CONTACT);
						if (fContactDetail == null) {
							fContactDetail = ContactDetail.newInstance(mContext, mResponse);
						}
						fContactDetail.setContactDetail(mResponse.mContactItem);
						titleText.setText(R.string.contactdetailtitel);
						transaction.replace(R.id.tableContent, fContactDetail);
						transaction.addToBackStack(null);
						transaction.commit();
        				break;
        			}
        			case MainActivity.LOCATIONSEARCH:
        			{
        				mMenuController.setActivForId(MenuController.LOCATION);
        				if(fLocationsearch == null)
        				{
        					fLocationsearch = LocationSearch.newInstance(mResponse, this, mContext);
        				}
        				titleText.setText(R.string.home_locations);
        				transaction.replace(R.id.tableContent, fLocationsearch);
        				transaction.addToBackStack(null);
        				transaction.commit();
        				break;
        			}
        			case MainActivity.LOCATION:
        			{
        				mMenuController.setActivForId(MenuController.LOCATION);
        				// Unlike the other cases, a new Location fragment is made on each visit
        				// and then given mResponse's current location data.
        				fLocation = Location.newInstance(mResponse, this, mContext);
        				fLocation.setLocationData(mResponse.getLocationData());
        				titleText.setText(R.string.locationdetailtitel);
        				transaction.replace(R.id.tableContent, fLocation);
        				transaction.addToBackStack(null);
        				transaction.commit();
        				break;
        			}
        			
        			case MainActivity.MENU:
        			{
        				mMenuController.setActivForId(MenuController.SETTINGS);
        				if(fSettings == null)
        				{
        					fSettings = Settings.newInstance(mResponse, mContext);
        				}
        				titleText.setText(R.string.home_settings);
        				transaction.replace(R.id.tableContent, fSettings);
        				transaction.addToBackStack(null);
        				transaction.commit();
        				break;
        			}
        			
        			case MainActivity.LOCATIONDETAIL:
        			{
        				mMenuController.setActivForId(MenuController.LOCATION);
        				// Same fragment and data as the CONTACTDETAIL case, reached from the
        				// location screens.
        				if(fContactDetail == null)
        				{
        					fContactDetail = ContactDetail.newInstance(mContext, mResponse);
        				}
        				fContactDetail.setContactDetail(mResponse.mContactItem);
        				titleText.setText(R.string.locationcontactdetailtitel);
        				transaction.replace(R.id.tableContent, fContactDetail);
        				transaction.addToBackStack(null);
        				transaction.commit();
        				break;
        			}
        			
        			case MainActivity.NEWS:
        			{
        				// No menu entry is highlighted for the news list.
        				mMenuController.setActivForId(MenuController.NO_NAVIGATION);
        				if(fNews == null)
        				{
        					// On tablets fNews is already set in onCreate; this branch builds
        					// NewsMain with its plain constructor and sets no news content on it.
        					fNews = new NewsMain();
        				}
        				titleText.setText(R.string.newstitel);
        				transaction.replace(R.id.tableContent, fNews);
        				transaction.addToBackStack(null);
        				transaction.commit();
        				break;
        			}        			
        }
	}
	
	@Override
	public void onBackPressed()
	{
		// Tablet detail screens step back to their parent by calling changeFragment, which pushes
		// a new entry rather than popping the back stack; for example LOCATIONDETAIL goes to
		// LOCATION, and a second press then goes to LOCATIONSEARCH.
		if(currentFragment == MainActivity.NEWSDETAIL && isTablet == true)
		{
			changeFragment(MainActivity.NEWS);
		}
		else if(currentFragment == MainActivity.CONTACTDETAIL && isTablet == true)
		{
			changeFragment(MainActivity.CONTACT);
		}
		else if(currentFragment == MainActivity.LOCATION && isTablet == true)
		{
			changeFragment(MainActivity.LOCATIONSEARCH);
		}
		else if(currentFragment == MainActivity.LOCATIONDETAIL && isTablet == true)
		{
			changeFragment(MainActivity.LOCATION);
		}
		else
		{
			// All other cases, including every phone case, stop any progress display and close the
			// activity without calling super, so the fragment back stack is never popped here.
			mResponse.stopProgress();
			finish();
		}
		return;
	}
	
	public void setTechDBResult(List<Document> documentList)
	{
		// fTechdb is only set by the TECHDB case of changeFragment, so these callbacks expect that
		// screen to have been opened first.
		fTechdb.techDBResponse(documentList);
	}
	
	public void techdbDownloadFinish(String localPath)
	{
		fTechdb.downloadFinished(localPath);
	}
	
	public void reloadWebview()
	{
		// Does nothing if the e-shop has not been shown yet.
		if(fEShop != null)
		{
			fEShop.reloadWebview();
		}
	}
	
	/**
	 * Hands the barcode scan started by the e-shop on to it, as MainActivity does: the scanned
	 * code, or a reset of the e-shop view when the scan was cancelled.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		// IntentIntegrator.parseActivityResult gives null for results that don't belong to the
		// scanner, so other activity results pass through untouched.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
		if(scanResult != null)
		{
			if(scanResult.getContents() != null)
			{
				// fEShop must already exist, which holds when the scan was started from the e-shop
				// screen.
				fEShop.setBarcode(scanResult.getContents());
			}
			else
			{
				fEShop.emptyBarcode();
			}
		}
	}
	
	public GPSTracker getGpsTracker()
	{
		return this.gpsTracker;
	}


}
