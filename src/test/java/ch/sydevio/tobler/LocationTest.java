/*
 * Robolectric tests for the installer and market location search, on phones in MainActivity and on
 * tablets in NewsActivity. A test types a place or uses a simulated GPS fix and presses search. It
 * then waits until the result fragment is current or a message dialog shows, and checks the result
 * rows, the map markers and the detail screen. Back must step from detail to result to search
 * without finishing the activity. search and current work on either activity type, so phone and
 * tablet tests share them.
 */
package ch.sydevio.tobler;

import static ch.sydevio.tobler.LoginContactTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import ch.sydevio.tobler.activities.MainActivity;
import ch.sydevio.tobler.activities.NewsActivity;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class LocationTest extends AppHarness {

    /**
     * The phone reaches location search from the start screen's location button, and the assertion
     * fails early if another fragment shows.
     */
    private static MainActivity phoneSearch() {
        MainActivity main = open(startAndDismiss(), R.id.locationButton);
        assertEquals(MainActivity.LOCATIONSEARCH, main.currentFragment);
        return main;
    }

    /** Types the place and searches; waits for the result screen or a message. */
    private static void search(Activity activity, String place, int resultArea) {
        // Clearing the recorded dialogs means a message left from an earlier search cannot end
        // this wait at once.
        ShadowAlertDialog.reset();
        ((EditText) activity.findViewById(R.id.position)).setText(place);
        activity.findViewById(R.id.searchlocationButton).performClick();
        // The wait ends on either outcome: the given fragment index, or a visible dialog that is
        // not a ProgressDialog, since the progress dialog shows while the search runs. Tests pass
        // -1 when they expect only a message.
        waitFor(() -> current(activity) == resultArea
                || (latestDialog() != null && !(latestDialog() instanceof ProgressDialog) && latestDialog().isShowing()));
    }

    private static int current(Activity activity) {
        // Any activity other than these two types throws ClassCastException here.
        return activity instanceof MainActivity ? ((MainActivity) activity).currentFragment : ((NewsActivity) activity).currentFragment;
    }

    /**
     * Row titles come from the ContactRC text inside each child of the result list, in layout
     * order; the list id differs from the plain contact list's.
     */
    private static List<String> rows(Activity activity) {
        LinearLayout list = (LinearLayout) activity.findViewById(R.id.contactlocationView);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((android.widget.TextView) list.getChildAt(i).findViewById(R.id.ContactRC)).getText().toString());
        }
        return titles;
    }

    private static GoogleMap map(Activity activity) {
        // The map is taken from the fragment in the map slot, so callers first switch to the map
        // tab.
        return ((MapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).getMap();
    }

    @Test
    public void phoneSearchListsTheInstallateureInRangeAndOpensTheirDetail() {
        MainActivity main = phoneSearch();
        search(main, "Bern", MainActivity.LOCATION);
        assertEquals(MainActivity.LOCATION, main.currentFragment);
        List<String> titles = rows(main);
        assertEquals(2, titles.size());
        assertTrue(titles.contains("Muster Haustechnik AG"));
        assertTrue(titles.contains("Aare Heizungen GmbH"));

        ((LinearLayout) main.findViewById(R.id.contactlocationView)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.LOCATIONDETAIL, main.currentFragment);
        assertEquals(main.getString(R.string.locationcontactdetailtitel), text(main, R.id.title));
        assertEquals(titles.get(0), text(main, R.id.ContactRegionalCenter));

        // Each back press steps one level, from detail to result to search, and the third screen
        // must not finish the activity.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.LOCATION, main.currentFragment);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.LOCATIONSEARCH, main.currentFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    public void phoneMapTabSetsTheMarkersAndAnInfoWindowOpensItsContact() {
        MainActivity main = phoneSearch();
        // The market search runs first; going back to search afterwards lets the type and radius
        // be changed for the next run.
        click(main, R.id.marcheButton);
        search(main, "Zürich", MainActivity.LOCATION);
        assertEquals(1, rows(main).size());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();

        click(main, R.id.installateurButton);
        ((SeekBar) main.findViewById(R.id.radiusSeek)).setProgress(50);
        search(main, "Bern", MainActivity.LOCATION);
        click(main, R.id.mapButton);
        // The map tab carries one marker per result row, and each has its own title.
        List<Marker> markers = map(main).getMarkers();
        assertEquals(2, markers.size());
        assertNotEquals(markers.get(0).getTitle(), markers.get(1).getTitle());

        Marker first = markers.get(0);
        // A tap on a marker's info window opens that contact's detail, whose name must equal the
        // marker's title.
        map(main).clickInfoWindow(first);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.LOCATIONDETAIL, main.currentFragment);
        assertEquals(first.getTitle(), text(main, R.id.ContactRegionalCenter));

        // Back to the result, its map tab shows the markers again.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.LOCATION, main.currentFragment);
        // The result screen is rebuilt after the detail, so its map tab must place the markers
        // again; a count of zero would show they were lost.
        click(main, R.id.mapButton);
        assertEquals(2, map(main).getMarkers().size());
    }

    @Test
    public void theResultScreenCanBeDestroyedAfterItsStateWasSaved() {
        NewsActivity news = startAndDismiss();
        news.findViewById(R.id.locationButton).performClick();
        // nextActivity yields the intent the location button started; the controller lets the test
        // drive the lifecycle by hand.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, nextActivity(news)).setup();
        search(screen.get(), "Bern", MainActivity.LOCATION);
        // Pausing, stopping, saving state and destroying after a finished search must run without
        // throwing.
        screen.pause().stop().saveInstanceState(new Bundle()).destroy();
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void marcheDetailShowsItsOpeningTimes() {
        MainActivity main = phoneSearch();
        click(main, R.id.marcheButton);
        search(main, "Bern", MainActivity.LOCATION);
        ((LinearLayout) main.findViewById(R.id.contactlocationView)).getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Marché Bern", text(main, R.id.ContactRegionalCenter));
        // The opening-hours block shows for markets; for a regional contact the same view is GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.ContactOpening).getVisibility());
        assertEquals("Mo-Do: 06.30-12.00 / 13.00-17.00", text(main, R.id.ContactOpening1));
        assertEquals("Fr: 06.30-12.00 / 13.00-16.30", text(main, R.id.ContactOpening2));
        assertEquals("Sa: 08.00-11.30", text(main, R.id.ContactOpening3));
    }

    @Test
    public void searchMessagesEmptyNothingInRangeUnknownPlaceAndOffline() {
        MainActivity main = phoneSearch();
        // A single space counts as no input, so the search never starts.
        search(main, " ", -1);
        assertEquals(main.getString(R.string.locationnoinputerrormessage), latestMessage());
        // A place that is found but has nothing in range gets a different message than a place
        // that cannot be found at all.
        search(main, "Chur", -1);
        assertEquals(main.getString(R.string.msglocationnotfound), latestMessage());
        search(main, "Atlantis", -1);
        assertEquals(main.getString(R.string.locationgeocodeerrormessage), latestMessage());
        goOffline();
        search(main, "Bern", -1);
        assertEquals(main.getString(R.string.noInternet), latestMessage());
        // After the offline message the screen stays on search.
        assertEquals(MainActivity.LOCATIONSEARCH, main.currentFragment);
    }

    @Test
    public void gpsPositionIsUsedForTheSearch() {
        MainActivity main = phoneSearch();
        // Clearing the dialogs first lets latestMessage read the message from this GPS tap.
        ShadowAlertDialog.reset();
        click(main, R.id.gpsButton);
        assertEquals(main.getString(R.string.locationgpsnopositionfound), latestMessage());

        LocationManager manager = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(47.5596);
        here.setLongitude(7.5886);
        // The provider is enabled before the location is simulated, so the second tap finds a fix
        // and writes the my-location text instead of a message.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).simulateLocation(here);
        click(main, R.id.gpsButton);
        assertEquals(main.getString(R.string.mylocationstring), ((EditText) main.findViewById(R.id.position)).getText().toString());
        // The search text is the my-location string, and the single expected row shows the search
        // used the GPS fix, not a place name.
        search(main, main.getString(R.string.mylocationstring), MainActivity.LOCATION);
        assertEquals(List.of("Rhein Installationen AG"), rows(main));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletResultShowsTheSearchReadOnlyAndBackReturns() {
        NewsActivity news = startAndDismiss();
        click(news, R.id.location_tablet);
        // On tablets location search is fragment 7, its result 8, and a detail 12, all inside
        // NewsActivity.
        assertEquals(7, news.currentFragment);
        click(news, R.id.marcheButton);
        ((SeekBar) news.findViewById(R.id.radiusSeek)).setProgress(10);
        search(news, "Lausanne", 8);
        assertEquals(List.of("Marché Lausanne"), rows(news));
        assertEquals("Lausanne", ((EditText) news.findViewById(R.id.position)).getText().toString());
        assertEquals("10 km", text(news, R.id.radiusText));
        // The result screen keeps the search inputs in view but disabled, so they only show what
        // was searched.
        assertFalse(news.findViewById(R.id.radiusSeek).isEnabled());
        assertFalse(news.findViewById(R.id.searchlocationButton).isEnabled());
        click(news, R.id.mapButton);
        assertEquals("Marché Lausanne", map(news).getMarkers().get(0).getTitle());

        ((LinearLayout) news.findViewById(R.id.contactlocationView)).getChildAt(0).performClick();
        // After the row tap and the list tab, the detail index shows once the looper is idle; back
        // then returns to result and to search.
        click(news, R.id.listButton);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(12, news.currentFragment);
        news.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(8, news.currentFragment);
        news.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, news.currentFragment);
    }
}
