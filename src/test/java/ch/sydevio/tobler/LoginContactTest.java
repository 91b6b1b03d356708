/*
 * Robolectric tests for the login settings and the contact screens on phones and tablets. save
 * types a user and password into the given field ids, taps save, waits for a dialog that is not a
 * ProgressDialog and returns its message. That gives one check each for the saved, invalid, empty
 * and offline cases. A valid login makes the app fetch support contacts in the background and
 * store them, so tests poll ContactDataSource.getDisplayContact(4) until the expected count
 * arrives before opening the contact screen. Other tests check the contact detail texts, the
 * intents its buttons start and the tablet detail's map marker. text and chosen are
 * package-visible so other tests can reuse them.
 */
package ch.sydevio.tobler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ch.sydevio.tobler.activities.MainActivity;
import ch.sydevio.tobler.activities.NewsActivity;
import ch.sydevio.tobler.data.ContactItem;
import ch.sydevio.tobler.database.ContactDataSource;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.fragments.ContactDetail;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginContactTest extends AppHarness {

    private static SharedPreferences prefs(Activity activity) {
        // Name and mode must match the app's own preferences file, or the reads below return null
        // instead of the stored values.
        return activity.getSharedPreferences("ch.sydevio.tobler", Context.MODE_PRIVATE);
    }

    /** Types the login into the given fields, saves and returns the message shown. */
    private static String save(Activity activity, int name, int password, int save, String user, String secret) {
        // Clearing the recorded dialogs means the returned message belongs to this save only.
        ShadowAlertDialog.reset();
        ((EditText) activity.findViewById(name)).setText(user);
        ((EditText) activity.findViewById(password)).setText(secret);
        activity.findViewById(save).performClick();
        // The ProgressDialog is skipped because it shows while the login is checked; the wait ends
        // on the result message.
        waitFor(() -> latestDialog() != null && !(latestDialog() instanceof ProgressDialog));
        return latestMessage();
    }

    /**
     * The phone reaches the login through the settings screen and its login row.
     */
    private static MainActivity phoneLogin() {
        MainActivity main = open(startAndDismiss(), R.id.settingsButton);
        click(main, R.id.LoginRow);
        assertEquals(MainActivity.LOGIN, main.currentFragment);
        return main;
    }

    /**
     * Reads the plain contact list's contactView, not the location result list.
     */
    private static List<String> rows(Activity activity) {
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.contactView);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.ContactRC)).getText().toString());
        }
        return titles;
    }

    @Test
    public void phoneLoginSavesTheValidLoginAndShowsTheSupportContacts() {
        MainActivity main = phoneLogin();
        assertEquals(main.getString(R.string.msgloginsaved), save(main, R.id.inputName, R.id.inputPassword, R.id.save, "muster", "geheim123"));
        assertEquals("muster", prefs(main).getString("Username", null));

        // The contacts are stored in the background after the save, so the test polls the database
        // until four arrive before opening the contact screen.
        waitFor(() -> new ContactDataSource(DatabaseHelper.getHelper(main)).getDisplayContact(4).size() == 4);
        click(main, R.id.kontakt);
        assertEquals(main.getString(R.string.home_contact), ((TextView) main.findViewById(R.id.title)).getText().toString());
        List<String> titles = rows(main);
        assertEquals(4, titles.size());
        assertTrue(titles.contains("Peter Keller"));
        assertTrue(titles.contains("Regionalcenter Bern"));
        assertTrue(titles.contains("Verkauf Innendienst Bern"));
        assertTrue(titles.contains("Backoffice Bern"));

        // The next start checks the stored login again and hands it on.
        MainActivity next = openLoggedIn(Robolectric.buildActivity(NewsActivity.class).setup().get(), R.id.contactButton);
        assertEquals(4, rows(next).size());
    }

    @Test
    public void supportContactsAreCutFromTheUserData() {
        MainActivity main = phoneLogin();
        save(main, R.id.inputName, R.id.inputPassword, R.id.save, "muster", "geheim123");
        // The data source uses the app's shared database helper, so it sees what the background
        // fetch wrote.
        ContactDataSource contacts = new ContactDataSource(DatabaseHelper.getHelper(main));
        waitFor(() -> contacts.getDisplayContact(4).size() == 4);
        ContactItem sales = null;
        ContactItem centre = null;
        // Rows are picked by title; the contact person is checked inline because its city line
        // holds a label string, not a place.
        for (ContactItem item : contacts.getDisplayContact(4)) {
            if ("Verkauf Innendienst Bern".equals(item.getTitle())) {
                sales = item;
            } else if ("Regionalcenter Bern".equals(item.getTitle())) {
                centre = item;
            } else if ("Peter Keller".equals(item.getTitle())) {
                assertEquals(main.getString(R.string.contactperson), item.getCityZip());
                assertEquals("+41 79 555 1234", item.getPhone());
                assertEquals("peter.keller@tobler.example", item.getEmail());
            }
        }
        // If either named row is missing, sales or centre stays null and these checks throw
        // NullPointerException instead of failing cleanly.
        assertEquals("+41 31 924 1120", sales.getPhone());
        assertEquals("+41 31 924 1121", sales.getFax());
        assertEquals("verkauf.bern@tobler.example", sales.getEmail());
        assertEquals("the office takes the centre's address", centre.getStreet(), sales.getStreet());
        assertEquals("3008 Bern", sales.getCityZip());

        // Another user's data: no marker round the centre's name, phones of other lengths.
        save(main, R.id.inputName, R.id.inputPassword, R.id.save, "rossi", "lugano2026");
        // The count dropping from four to three shows that a new login replaces the stored
        // contacts instead of adding to them.
        waitFor(() -> contacts.getDisplayContact(4).size() == 3);
        List<String> phones = new ArrayList<String>();
        for (ContactItem item : contacts.getDisplayContact(4)) {
            phones.add(item.getPhone());
        }
        // containsAll ignores order and extra entries; the phone numbers of both lengths must be
        // kept as given.
        assertTrue(phones.containsAll(List.of("+41 91 960 40 20", "+41 91 96 403")));
    }

    @Test
    public void phoneLoginRulesWrongEmptyOfflineAndReset() {
        MainActivity main = phoneLogin();
        // A wrong password and an empty one get different messages.
        assertEquals(main.getString(R.string.msglogininvalid), save(main, R.id.inputName, R.id.inputPassword, R.id.save, "muster", "falsch"));
        assertEquals(main.getString(R.string.msgsetlogincredentials), save(main, R.id.inputName, R.id.inputPassword, R.id.save, "muster", ""));

        save(main, R.id.inputName, R.id.inputPassword, R.id.save, "muster", "geheim123");
        // The field clears at once, but the stored values are cleared later, so the test waits for
        // the password and then checks the user name.
        click(main, R.id.reset);
        assertEquals("", ((EditText) main.findViewById(R.id.inputName)).getText().toString());
        waitFor(() -> "".equals(prefs(main).getString("Password", null)));
        assertEquals("", prefs(main).getString("Username", null));

        goOffline();
        // Offline, the save shows the no-internet message, even though the same login was accepted
        // before.
        assertEquals(main.getString(R.string.noInternet), save(main, R.id.inputName, R.id.inputPassword, R.id.save, "muster", "geheim123"));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletSettingsLoginShowsTheSupportContacts() {
        NewsActivity news = startAndDismiss();
        click(news, R.id.settings_tablet);
        // The tablet uses its own field and button ids; the order runs empty, then invalid, then
        // valid.
        assertEquals(news.getString(R.string.msgsetlogincredentials), save(news, R.id.inputNameTablet, R.id.inputPasswordTablet, R.id.saveTablet, "muster", ""));
        assertEquals(news.getString(R.string.msglogininvalid), save(news, R.id.inputNameTablet, R.id.inputPasswordTablet, R.id.saveTablet, "rossi", "x"));
        assertEquals(news.getString(R.string.msgloginsaved), save(news, R.id.inputNameTablet, R.id.inputPasswordTablet, R.id.saveTablet, "muster", "geheim123"));
        waitFor(() -> new ContactDataSource(DatabaseHelper.getHelper(news)).getDisplayContact(4).size() == 4);
        click(news, R.id.contact_table);
        assertEquals(4, rows(news).size());

        goOffline();
        // Settings is opened again before the offline save, and the failed save must leave the
        // activity running.
        click(news, R.id.settings_tablet);
        assertEquals(news.getString(R.string.noInternet), save(news, R.id.inputNameTablet, R.id.inputPasswordTablet, R.id.saveTablet, "muster", "geheim123"));
        assertFalse(news.isFinishing());
    }

    @Test
    public void phoneContactListOpensTheDetailWithItsButtons() {
        MainActivity main = open(startAndDismiss(), R.id.contactButton);
        assertEquals(MainActivity.CONTACT, main.currentFragment);
        // Before any login has been saved in this test, the list holds two rows.
        assertEquals(2, rows(main).size());
        LinearLayout list = (LinearLayout) main.findViewById(R.id.contactView);
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.CONTACTDETAIL, main.currentFragment);

        assertEquals("Regionalcenter Bern", text(main, R.id.ContactRegionalCenter));
        assertEquals("Freiburgstrasse 130", text(main, R.id.ContactStreet));
        assertEquals("3008 Bern", text(main, R.id.ContactCityZip));
        assertEquals(main.getString(R.string.contactphone) + " +41 31 924 1111", text(main, R.id.ContactPhone));
        assertEquals(main.getString(R.string.contactfax) + " +41 31 924 1112", text(main, R.id.ContactFax));
        assertEquals("bern@tobler.example", text(main, R.id.ContactEmail));
        // The opening-hours block is hidden for a regional contact and shown for a market.
        assertEquals(View.GONE, main.findViewById(R.id.ContactOpening).getVisibility());

        // Each button opens a chooser; chosen unwraps the intent inside, and the dial URI keeps
        // the spaces of the shown number.
        Intent dial = chosen(main, R.id.phoneButton);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+41 31 924 1111", dial.getData().toString());
        Intent mail = chosen(main, R.id.mailButton);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("bern@tobler.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The map intent's query joins street, city line and country, URL-encoded.
        assertEquals("geo:0,0?q=Freiburgstrasse%20130%2C%203008%20Bern%2C%20Switzerland", chosen(main, R.id.locationcontactButton).getData().toString());
        assertEquals("http://www.tobler.example/bern", chosen(main, R.id.urlButton).getData().toString());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.CONTACT, main.currentFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletContactDetailSetsTheMarkerAndBackReturns() {
        NewsActivity news = startAndDismiss();
        click(news, R.id.contact_table);
        LinearLayout list = (LinearLayout) news.findViewById(R.id.contactView);
        // The second row opens its detail; on tablets the list is fragment 5 and the detail 6.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, news.currentFragment);
        assertEquals("Regionalcenter Zürich", text(news, R.id.ContactRegionalCenter));
        // The detail replaces the tableContent fragment, while its map lives in the separate
        // mapDetail fragment.
        assertTrue(news.getFragmentManager().findFragmentById(R.id.tableContent) instanceof ContactDetail);
        GoogleMap map = ((MapFragment) news.getFragmentManager().findFragmentById(R.id.mapDetail)).getMap();
        List<Marker> markers = map.getMarkers();
        assertEquals(1, markers.size());
        assertEquals("Regionalcenter Zürich", markers.get(0).getTitle());
        // The marker and the camera target use the contact's latitude, checked to within 1e-9, and
        // the zoom must be exactly 14.
        assertEquals(47.3925, markers.get(0).getPosition().latitude, 1e-9);
        assertEquals("the loaded map centres on the contact", 47.3925, map.getCamera().target.latitude, 1e-9);
        assertEquals(14, map.getCamera().zoom, 0);

        news.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // Back returns to the list, and its two rows are built again.
        assertEquals(5, news.currentFragment);
        assertEquals(2, rows(news).size());
    }

    static String text(Activity activity, int id) {
        // Throws ClassCastException if the view is not a TextView, and NullPointerException if the
        // id is not in the current layout.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the intent inside the chooser it starts. */
    static Intent chosen(Activity activity, int id) {
        // The click must start the chooser right away, because the one-argument chosen reads the
        // started activity right after it.
        activity.findViewById(id).performClick();
        return chosen(activity);
    }
}
