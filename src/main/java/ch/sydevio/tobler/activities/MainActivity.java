package ch.sydevio.tobler.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.sydevio.tobler.R;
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
import ch.sydevio.tobler.fragments.TechDB;
import ch.sydevio.tobler.services.GPSTracker;

import java.util.List;

import jim.h.common.android.zxinglib.integrator.IntentIntegrator;
import jim.h.common.android.zxinglib.integrator.IntentResult;

/**
 * <p>
 * Hauptklasse, welche die GUI-Welt startet. Die einzelnen Bereiche werden
 * als Fragmente dargestellt. Der Startbereich und mögliche Zusatzparameter
 * werden als Extras im Intent übergeben und beim Erstellen ausgelesen.
 * </p>
 * <p>
 * Bei Smartphone-Grösse wird die Orientierung auf Portrait gestellt, bei
 * Tablet-Display-Grösse auf Landscape/Quermodus.
 * </p>
 */
public class MainActivity extends Activity {

    // Segmentable um verschiedene Bereiche zu markieren

    public static final int NEWSDETAIL = 0;
    /**
     * These ids are the cases of changeFragment and the tags on the bottom menu buttons, so a new
     * area needs a matching case there.
     */
    public static final int ESHOP = 1;
    public static final int KATALOG = 2;
    public static final int TECHDB = 3;
    public static final int FAVORITE = 4;
    public static final int CONTACT = 5;
    public static final int CONTACTDETAIL = 6;
    public static final int LOCATIONSEARCH = 7;
    public static final int LOCATION = 8;
    public static final int MENU = 9;
    public static final int LOGIN = 10;
    public static final int CACHE = 11;
    public static final int LOCATIONDETAIL = 12;
    /**
     * changeFragment has no case for NEWS, so passing it only updates currentFragment and hides
     * the favorite button.
     */
    public static final int NEWS = 99;

    //Controller
    protected ResponseController mResponse = null;

    // Views/Fragments um die einzelnen Fenster darzustellen
    protected NewsDetail fNewsDetail = null;
    protected EShop fEShop = null;
    protected Catalog fCatalog = null;
    protected Menu fMenu = null;
    protected Login fLogin = null;
    protected Cache fCache = null;
    protected Contact fContact = null;
    protected TechDB fTechdb = null;
    protected LocationSearch fLocationsearch = null;
    protected Location fLocation = null;
    protected Favorite fFavorite = null;
    protected ContactDetail fContactDetail = null;

    // Globale Variablen
    public int currentFragment = 0;
    protected int currentDetailId = 0;
    protected TextView titleText = null;
    protected NewsItem newsDetailItem = null;
    //Kontaktdetail
    public ContactItem mContactItem = null;

    // View Elemente
    protected LinearLayout mFavoriteButton = null;

    /**
     * Initialised to zero and not read anywhere in this class.
     */
    protected int SubViewTechDB = 0;
    protected int SubViewContact = 0;
    protected int SubViewLocations = 0;

    // Fragmentmanager zum arbeiten mit Fragmenten und change
    protected ProgressDialog mProgress = null;
    protected FragmentManager mFragmentManager = getFragmentManager();
    protected MenuController mMenuController = null;

    /**
     * Set in onCreate before either controller is built, because both receive the flag in their
     * constructors.
     */
    public boolean isTablet = false;    //Größe des Displays

    protected DatabaseHelper mDatabaseHelper = null;    //Datenbank
    protected Context mContext = null;

    /**
     * Null until the end of onCreate, so getGpsTracker returns null to anyone calling earlier.
     */
    private GPSTracker gpsTracker;

    /**
     * Erstellt eine Instanz des View. Der anzuzeigende Bereich und weitere
     * Parameter werden als Extras im Intent mitgegeben.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Sobald die Activity erstellt wird, wird super und view am als erstes
        // ausgeführt.
        super.onCreate(null);
        // Der Content wird aus dem Layout main geladen.
        setContentView(R.layout.main);

        // Auslesen der Displaygrösse zur Bestimmung des Devices und
        // Abspeichern als BooleanWert isTablet.
        Configuration configuration = this.getResources().getConfiguration();
        // Masking keeps only the size class bits of screenLayout, so the result can be compared
        // directly with the SCREENLAYOUT_SIZE_* constants.
        int screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // smallestScreenWidthDp is the width of the shorter side, the same in either orientation.
        int screenWithDP = configuration.smallestScreenWidthDp;
        Log.d("Width =", "" + screenWithDP);
        // Either test is enough. A device whose shorter side is 600dp or more counts as a tablet even
        // when its size class is only LARGE; a phone held in landscape stays a phone.
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE || screenWithDP >= 600) {
            // Bei Ermittlung als Tabletgrösse wird der Landscape-Modus
            // gesetzt.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            isTablet = true;
        } else {
            // Im Smartphone-Mode wird der Portrait-Modus gesetzt.
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            isTablet = false;
        }

        // Controller mit MainActivity erstellen um ihn hier zu benutzen
        mResponse = new ResponseController(this, null, isTablet);

        // Progressdialog anlegen
        mProgress = new ProgressDialog(MainActivity.this, AlertDialog.THEME_HOLO_DARK);

        // View Elemente
        mFavoriteButton = (LinearLayout) findViewById(R.id.favoriteButton);

        // Listener für die Favoritenanzeige, bei Bookmark in TechDB
        OnClickListener onFavoriteClick = new OnClickListener() {
            // Opens the bookmark list through the same path as the menu buttons, so the title and
            // the menu highlight are updated as well.
            @Override
            public void onClick(View v) {
                // bookmarks anzeigen
                changeFragment(FAVORITE);
            }
        };
        // Favoritenbutton wird beim Techdb-Fragment angezeigt
        mFavoriteButton.setOnClickListener(onFavoriteClick);

        // Menübuttons unten
        LinearLayout mEShop = (LinearLayout) findViewById(R.id.eshop);
        LinearLayout mKatalog = (LinearLayout) findViewById(R.id.katalog);
        LinearLayout mTechDB = (LinearLayout) findViewById(R.id.techdb);
        LinearLayout mKontakt = (LinearLayout) findViewById(R.id.kontakt);
        LinearLayout mLocation = (LinearLayout) findViewById(R.id.locations);


        // Allgemeiner onClickListener für die Menübuttons unten
        OnClickListener onMenuClick = new OnClickListener() {
            // Every view using this listener must carry an Integer tag. A missing tag fails on
            // unboxing, and a tag of another type fails on the cast.
            @Override
            public void onClick(View v) {
                // Erkennen welcher der unteren Button gedrückt wurde; der Tag
                // enthält die Kennung des Bereichs.
                int Segment = (Integer) v.getTag();
                // Fragment wird in GUI gewechselt
                changeFragment(Segment);
            }
        };

        // Untere Menübuttons Listener implementieren (onMenuClick)
        mEShop.setTag(ESHOP);
        // Each tag is an area id that changeFragment switches on.
        mEShop.setOnClickListener(onMenuClick);
        mKatalog.setTag(KATALOG);
        mKatalog.setOnClickListener(onMenuClick);
        mKontakt.setTag(CONTACT);
        mKontakt.setOnClickListener(onMenuClick);
        mTechDB.setTag(TECHDB);
        mTechDB.setOnClickListener(onMenuClick);
        // The location button opens the search list, not the location detail.
        mLocation.setTag(LOCATIONSEARCH);
        mLocation.setOnClickListener(onMenuClick);

        // Menü-Controller wird vorbereitet um später die verschiedenen
        // Menüeinträge wie
        // Hintergründe bei Aktivseite zu ändern, um optischen Feedback zu
        // erzeugen. Das erfolgt bei changeFragment(...), wenn ein neuer
        // Screen angezeigt wird.
        mMenuController = new MenuController(mEShop, mKatalog, mTechDB, mKontakt, mLocation, null, null, null, isTablet);

        // Context für Methoden die benötigt werden
        mContext = getApplicationContext();

        // Datenbank
        mDatabaseHelper = DatabaseHelper.getHelper(mContext);

        // Extras abholen zum entscheiden welche Fragmente aufgerufen werden
        // soll. Dies geschieht über OnCreate da hier die Fragmente erstellt
        // werden.
        Intent intent = getIntent();
        // Without the extra the start area is NEWSDETAIL, which replaces the news detail with a
        // second copy of itself.
        currentFragment = intent.getIntExtra("Fragment", NEWSDETAIL);
        // Defaults to 0 and is only used for the news lookup below.
        currentDetailId = intent.getIntExtra("Detail", 0);
        Boolean needNewsDetail = intent.getBooleanExtra("fromNews", false);
        // getStringExtra returns null when the extra is absent, so the session may be null.
        mResponse.mSession = intent.getStringExtra("Session");
        mResponse.hasValidLogin = intent.getBooleanExtra("hasValidLogin", false);

        // When fromNews is false, newsDetailItem stays null and NewsDetail is given null.
        if (needNewsDetail) {
            // News-Eintrag zur übergebenen ID aus der Datenbank auslesen.
            NewsDataSource newsDataSource = new NewsDataSource(mDatabaseHelper);
            // Looks up the news entry by the id passed in the "Detail" extra.
            newsDetailItem = newsDataSource.getSingleNewsFromID(currentDetailId);
        }

        // Der Header zeigte jeweils verschiedene Titelnamen, um dies
        // darzustellen wird er hier gesucht.
        titleText = (TextView) findViewById(R.id.title);

        // Start immer mit Newsdetail
            titleText.setText(R.string.newsdetail);
            // fNewsDetail must exist before changeFragment runs, because the NEWSDETAIL case
            // reuses this instance rather than creating one.
            fNewsDetail = NewsDetail.newInstance(this);
            fNewsDetail.setNewsDetail(newsDetailItem);
            // Das Newsdetail-Fragment wird dann auf den View gelegt.
            FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
            // This first add is not put on the back stack. The changeFragment call that follows
            // replaces it and adds its own entry.
            fragmentTransaction.add(R.id.mainContent, fNewsDetail);
            fragmentTransaction.commit();

            // Andere Inhalte werden nun geladen
            changeFragment(currentFragment);

        //Startet den GPS-Tracker
        this.gpsTracker = new GPSTracker(MainActivity.this);
    }

    /**
     * Wechselt im GUI das angezeigte Fragment.
     *
     * @param msg Kennung des anzuzeigenden Bereichs.
     */
    public void changeFragment(int msg) {
        // Stored first because onBackPressed decides where Back goes from this value alone.
        currentFragment = msg;
        // Favoriten-Button standardmässig ausblenden
        mFavoriteButton.setVisibility(View.INVISIBLE);
        // Wechselt die Inhalte auf dem Teil den die Fragmente überschreiben
        FragmentTransaction transaction = getFragmentManager().beginTransaction();

        // Unterscheidung nach Bereich
        switch (msg) {

            // NewsDetail
            case NEWSDETAIL: {
                // Bei Klicks auf die Menu-Auswahl werden die ausgewählten
                // Buttons angepasst.
                mMenuController.setActivForId(MenuController.NO_NAVIGATION);

                // NewsDetail-Instanz, falls noch nicht vorhanden
                if (fNewsDetail == null) {
                    // Each fragment is created once and kept for the lifetime of the activity, so
                    // later switches show the same instance with its state.
                    fNewsDetail = NewsDetail.newInstance(this);
                }
                titleText.setText(R.string.newsdetail);
                // NewsDetail-Instanz den News-Eintrag mitgeben zum
                // laden
                fNewsDetail.setNewsDetail(newsDetailItem);
                transaction.replace(R.id.mainContent, fNewsDetail);
                // onBackPressed does not call super, so Back never pops these entries. Every
                // switch adds one more.
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
            case ESHOP: {
                // Bei Klicks auf die Menu-Auswahl werden die ausgewählten
                // Buttons angepasst.
                mMenuController.setActivForId(MenuController.ESHOP);

                // EShop-Instanz, falls noch nicht vorhanden
                if (fEShop == null) {
                    fEShop = EShop.newInstance(mResponse);
                }
                titleText.setText(R.string.home_e_shop);
                transaction.replace(R.id.mainContent, fEShop);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
            // Katalog
            case KATALOG: {
                // Button im Menü ändern
                mMenuController.setActivForId(MenuController.CATALOG);
                if (fCatalog == null) {
                    fCatalog = Catalog.newInstance(mResponse, mContext);
                }
                titleText.setText(R.string.home_catalog);
                transaction.replace(R.id.mainContent, fCatalog);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
            // TechDB
            case TECHDB: {
                // Button im Menü ändern
                mMenuController.setActivForId(MenuController.TECHDB);
                if (fTechdb == null) {
                    fTechdb = TechDB.newInstance(mResponse, mContext);
                }
                // Favoriten-Button nur im TechDB-Screen sichtbar
                mFavoriteButton.setVisibility(View.VISIBLE);
                titleText.setText(R.string.home_techdb);
                transaction.replace(R.id.mainContent, fTechdb);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
            // Favorite
            case FAVORITE: {
                // Button im Menü ändern, TechDB bleibt aktiv
                mMenuController.setActivForId(MenuController.TECHDB);
                if (fFavorite == null) {
                    fFavorite = Favorite.newInstance(mResponse, mContext);
                }
                titleText.setText(R.string.home_bookmarks);
                // Fragment wird in Backstack gelegt.
                transaction.replace(R.id.mainContent, fFavorite);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
            // Contact
            case CONTACT: {
                // Button im Menü ändern
                mMenuController.setActivForId(MenuController.CONTACT);
                if (fContact == null) {
                    fContact = Contact.newInstance(mResponse, mContext);
                }
                titleText.setText(R.string.home_contact);
                transaction.replace(R.id.mainContent, fContact);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
            // ContactDetail
            case CONTACTDETAIL: {
                // Button im Menü ändern
                mMenuController.setActivForId(MenuController.CONTACT);
                // CONTACTDETAIL and LOCATIONDETAIL share this single instance. Only the title
                // differs.
                if (fContactDetail == null) {
                    fContactDetail = ContactDetail.newInstance(mContext, mResponse);
                }
                // Das übergebene Kontaktdetail wird zum Anzeigen der Information gesetzt.
                fContactDetail.setContactDetail(mResponse.mContactItem);
                titleText.setText(R.string.contactdetailtitel);
                transaction.replace(R.id.mainContent, fContactDetail);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
            // Location-Search
            case LOCATIONSEARCH: {
                // Button im Menü ändern
                mMenuController.setActivForId(MenuController.LOCATION);
                if (fLocationsearch == null) {
                    fLocationsearch = LocationSearch.newInstance(mResponse, this, mContext);
                }
                titleText.setText(R.string.home_locations);
                transaction.replace(R.id.mainContent, fLocationsearch);
                transaction.addToBackStack(null);
                transaction.commit();

                break;
            }
            // Location-Detail-View
            case LOCATION: {
                // Button im Menü ändern
                mMenuController.setActivForId(MenuController.LOCATION);
                if (fLocation == null) {
                    fLocation = Location.newInstance(mResponse, this, mContext);
                }
                // Die Standortdaten werden zum Anzeigen der Information gesetzt.
                fLocation.setLocationData(mResponse.getLocationData());
                titleText.setText(R.string.locationdetailtitel);
                transaction.replace(R.id.mainContent, fLocation);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
            // Untermenü
            case MENU: {
                // Button im Menü ändern
                mMenuController.setActivForId(MenuController.NO_NAVIGATION);
                if (fMenu == null) {
                    fMenu = Menu.newInstance(this);
                }
                titleText.setText(R.string.settingstitel);
                transaction.replace(R.id.mainContent, fMenu);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
            // LoginPortal
            case LOGIN: {
                // Button im Menü ändern
                mMenuController.setActivForId(MenuController.NO_NAVIGATION);
                if (fLogin == null) {
                    fLogin = Login.newInstance(mResponse, mContext);
                }
                titleText.setText(R.string.settingslogintitel);
                transaction.replace(R.id.mainContent, fLogin);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
            // Cache
            case CACHE: {
                // Button im Menü ändern
                mMenuController.setActivForId(MenuController.NO_NAVIGATION);
                if (fCache == null) {
                    fCache = Cache.newInstance(mResponse);
                }
                titleText.setText(R.string.settingscachetitle);
                transaction.replace(R.id.mainContent, fCache);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
            // Kontaktdetail eines Standorts
            case LOCATIONDETAIL: {
                // Button im Menü ändern
                mMenuController.setActivForId(MenuController.LOCATION);
                if (fContactDetail == null) {
                    fContactDetail = ContactDetail.newInstance(mContext, mResponse);
                }
                // Das übergebene Kontaktdetail wird zum Anzeigen der Information gesetzt.
                fContactDetail.setContactDetail(mResponse.mContactItem);
                titleText.setText(R.string.locationcontactdetailtitel);
                transaction.replace(R.id.mainContent, fContactDetail);
                transaction.addToBackStack(null);
                transaction.commit();
                break;
            }
        }
    }

    /**
     * Freies Generieren einer Alertmeldung. Es wird nur die Nachrichtenübermittlung als Parameter benötigt.
     *
     * @param msg Nachricht, welche in einem Dialog angezeigt wird.
     */
    public void showMessage(String msg) {
        // The dialog is built without buttons.
        AlertDialog.Builder msgbuilder = new AlertDialog.Builder(this);
        msgbuilder.setMessage(msg);
        AlertDialog displayMsg = msgbuilder.create();
        displayMsg.show();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Sub-screens go back to their parent screen. Every other area, including the top-level
        // screens, stops the progress display and closes the activity.
        if (currentFragment == LOGIN || currentFragment == CACHE) {
            // Zurück zu den Einstellungen
            changeFragment(MENU);

        } else if (currentFragment == CONTACTDETAIL) {
            // Zurück wird also die Liste angezeigt
            changeFragment(CONTACT);
        } else if (currentFragment == FAVORITE) {
            // Zurück zur TechDB
            changeFragment(TECHDB);
        } else if (currentFragment == LOCATION) {
            // Zurück wird die Liste angezeigt
            changeFragment(LOCATIONSEARCH);
        } else if (currentFragment == LOCATIONDETAIL) {
            // Zurück zum Standortdetail
            changeFragment(LOCATION);
        } else {
            // Stoppt eine laufende Fortschrittsanzeige
            mResponse.stopProgress();

            // Beendet App
            finish();
        }
    }

    /**
     * Reactions on keypad input
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Log.d("String", event.toString());
        // Enter and D-pad center are always consumed, even when fTechdb is null. Because fTechdb
        // is kept once created, they trigger the TechDB search from any screen.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    if (fTechdb != null) {
                        fTechdb.searchTechdb();
                    }
                    return true;
                default:
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Daten welche aus der TechDB-Suche zurückkommen werden hier ans
     * Techdb-Fragment übertragen.
     *
     * @param documentList Gefundene Dokumente
     */
    public void setTechDBResult(List<Document> documentList) {
        // fTechdb must already exist, meaning the TechDB screen was shown at least once. Otherwise
        // this throws a NullPointerException.
        fTechdb.techDBResponse(documentList);
    }

    /**
     * Meldet dem TechDB-Fragment den Abschluss eines Downloads.
     *
     * @param localPath Lokaler Pfad der heruntergeladenen Datei
     */
    public void techdbDownloadFinish(String localPath) {
        // Same precondition as setTechDBResult: this needs the TechDB fragment to have been
        // created.
        fTechdb.downloadFinished(localPath);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // The request code must equal the one used when the barcode scan was started. Any other
        // result is ignored.
        switch (requestCode) {
            // Barcode-Scan
            case IntentIntegrator.REQUEST_CODE:
                IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
                // A null parse result leaves the EShop view untouched.
                if (scanResult != null) {
                    String result = scanResult.getContents();

                    // Null contents, for example a cancelled scan, reset the EShop view instead of
                    // passing a barcode.
                    if (result != null) {
                        // Barcodeinhalt als String übergeben
                        fEShop.setBarcode(result);
                    } else {

                        // Setzt die EShop Ansicht aufs Standard zurück
                        fEShop.emptyBarcode();
                    }
                }
            // The scan case falls through to default, which only breaks, so the fall-through has
            // no effect.
            default:
                break;
        }
    }

    /**
     * Lädt die Webview des EShop-Fragments neu, falls vorhanden.
     */
    public void reloadWebview() {
        // Ignored until the EShop screen has been opened once.
        if (this.fEShop != null) {
            this.fEShop.reloadWebview();
        }

    }

    public GPSTracker getGpsTracker() {
        return this.gpsTracker;
    }

}
