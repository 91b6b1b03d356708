/*
 * Robolectric tests for the shop web view, on phones inside MainActivity and on tablets inside
 * NewsActivity. Each test loads the shop, then plays the page's navigation to the scan address by
 * calling the web view client's onPageStarted directly. The activity is expected to hide the view
 * and start the scanner for a result. The test then feeds back a scanned code or a cancel, and
 * checks which page the view loads next and that it is visible again. startScan must run before
 * scanned, because scanned replays the request intent that startScan returns.
 */
package ch.sydevio.tobler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import ch.sydevio.tobler.activities.MainActivity;
import ch.sydevio.tobler.activities.NewsActivity;

import jim.h.common.android.zxinglib.CaptureActivity;
import jim.h.common.android.zxinglib.integrator.IntentIntegrator;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

public class EShopTest extends AppHarness {

    /**
     * The back parameter is a percent-encoded page address with a placeholder for the code; the
     * phone and tablet tests expect that address, decoded, with the scanned digits in place of the
     * placeholder.
     */
    private static final String SCAN = "fisscom://scan?back=" + "https%3A%2F%2Fwww.shop.example%2Fm%2Fscan.html%3Fcode%3D%7BCODE%7D";

    /**
     * Both layouts use the same eshopView id, so this lookup serves MainActivity and NewsActivity
     * alike.
     */
    private static WebView web(Activity activity) {
        return (WebView) activity.findViewById(R.id.eshopView);
    }

    /** The shop page starts the scan; returns the scanner request. */
    private static Intent startScan(Activity activity) {
        WebView web = web(activity);
        // Calling the client by hand stands in for the page navigating; the client has to react at
        // the start of the load, before any page content exists.
        shadowOf(web).getWebViewClient().onPageStarted(web, SCAN, null);
        assertEquals(View.INVISIBLE, web.getVisibility());
        // The request code must equal the scanner integrator's constant so the activity's result
        // handler recognises the reply; the literal check below also fails if that constant's
        // value changes.
        ShadowActivity.IntentForResult scan = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(IntentIntegrator.REQUEST_CODE, scan.requestCode);
        assertEquals(195543262, scan.requestCode);
        return scan.intent;
    }

    /**
     * The code goes under the integrator's SCAN_RESULT extra, the key the result handler reads;
     * idling the main looper runs posted work, such as the next URL load, before the caller
     * asserts.
     */
    private static void scanned(Activity activity, Intent scan, String code) {
        shadowOf(activity).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(IntentIntegrator.SCAN_RESULT, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void phoneShopScansACodeIntoTheReturnAddress() {
        MainActivity main = open(startAndDismiss(), R.id.eshopButton);
        assertEquals(MainActivity.ESHOP, main.currentFragment);
        ShadowWebView web = shadowOf(web(main));
        // With no stored login, the shop opens on its mobile page with scanning switched on.
        assertEquals("https://www.shop.example/m?scan=on", web.getLastLoadedUrl());

        Intent scan = startScan(main);
        // The scanner activity is built only to prove its layout inflates with a viewfinder and a
        // preview; the reply is delivered separately by scanned, not by this activity.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        assertNotNull(capture.findViewById(R.id.viewfinder_view));
        assertNotNull(capture.findViewById(R.id.preview_view));

        scanned(main, scan, "7612345678901");
        assertEquals("https://www.shop.example/m/scan.html?code=7612345678901", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, web(main).getVisibility());
    }

    @Test
    public void cancelledScanGoesBack() {
        MainActivity main = open(startAndDismiss(), R.id.eshopButton);
        // Two history entries give the view a page to return to, so a cancelled scan can step back
        // one page instead of reloading.
        shadowOf(web(main)).pushEntryToHistory("https://www.shop.example/m?scan=on");
        shadowOf(web(main)).pushEntryToHistory("https://www.shop.example/m/artikel.html");
        Intent scan = startScan(main);
        // A cancel carries no data intent, so the result handler must cope with a null intent for
        // RESULT_CANCELED.
        shadowOf(main).receiveResult(scan, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(web(main)).getGoBackInvocations());
        assertEquals(View.VISIBLE, web(main).getVisibility());
    }

    @Test
    public void loggedInShopLoadsTheSessionAndALoginPageRenewsIt() {
        NewsActivity news = startAndDismiss();
        // The login goes into the same preferences file the app reads, and it is written before a
        // fresh NewsActivity is built, so the logged-in path sees it.
        news.getSharedPreferences("ch.sydevio.tobler", 0).edit().putString("Username", "muster").putString("Password", "geheim123").commit();
        MainActivity main = openLoggedIn(Robolectric.buildActivity(NewsActivity.class).setup().get(), R.id.eshopButton);
        ShadowWebView web = shadowOf(web(main));
        String session = web.getLastLoadedUrl();
        // The session base address comes from a system property set for the test run; the first
        // argument prints the actual URL if the check fails.
        assertTrue(session, session.startsWith(System.getProperty("tobler.fis.url") + "search.html?sid="));

        // A login page counts as an expired session: the client fetches a new session in the
        // background, hence the wait until the last loaded URL differs from the old one.
        web.getWebViewClient().onPageStarted(web(main), "https://www.shop.example/m/login.html", null);
        waitFor(() -> !session.equals(web.getLastLoadedUrl()));
        assertTrue(web.getLastLoadedUrl().startsWith(System.getProperty("tobler.fis.url") + "search.html?sid="));
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletShopGetsTheScannedCode() {
        NewsActivity news = startAndDismiss();
        click(news, R.id.eshop_tablet);
        // On tablets the shop opens as fragment 1 inside NewsActivity rather than in a new
        // activity.
        assertEquals(1, news.currentFragment);
        Intent scan = startScan(news);
        scanned(news, scan, "4000417020000");
        assertEquals("https://www.shop.example/m/scan.html?code=4000417020000", shadowOf(web(news)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, web(news).getVisibility());
    }
}
