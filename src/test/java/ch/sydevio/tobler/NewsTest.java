/*
 * Robolectric tests for the news start screen: the phone flipper with five items and five
 * indicator dots, the tablet list, the news detail and the first-start login prompt. litDot checks
 * that exactly one dot is fully opaque and the rest half transparent, and it returns the lit dot's
 * 1-based position. swipe sends a down, move and up gesture so the flipper's own touch handling
 * changes the child. The detail tests build MainActivity from an intent with the Fragment, Detail
 * and fromNews extras, as the news screen sends it.
 */
package ch.sydevio.tobler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import ch.sydevio.tobler.activities.MainActivity;
import ch.sydevio.tobler.activities.NewsActivity;
import ch.sydevio.tobler.data.NewsItem;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.database.NewsDataSource;
import ch.sydevio.tobler.fragments.Login;
import ch.sydevio.tobler.fragments.Settings;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class NewsTest extends AppHarness {

    /**
     * The order matters: the dot at index i is reported by litDot as position i + 1.
     */
    private static final int[] DOTS = {R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4, R.id.dot5};

    private static int litDot(NewsActivity news) {
        int lit = 0;
        for (int i = 0; i < DOTS.length; i++) {
            int alpha = ((ImageView) news.findViewById(DOTS[i])).getImageAlpha();
            // Alpha 255 marks the lit dot and 128 a dim one; any other alpha, or a second lit dot,
            // fails.
            if (alpha == 255) {
                assertEquals("one dot lit", 0, lit);
                lit = i + 1;
            } else {
                assertEquals(128, alpha);
            }
        }
        return lit;
    }

    /**
     * The three events are 20 ms apart at a fixed y of 100; in the phone test a swipe toward
     * larger x moves the flipper one child up, the other direction one child down.
     */
    private static void swipe(View view, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, toX, 100, 0));
    }

    @Test
    public void phoneFlipperShowsFiveNewsSwipesAndOpensTheDetail() {
        NewsActivity news = startAndDismiss();
        ViewFlipper flipper = (ViewFlipper) news.findViewById(R.id.viewFlipper);
        assertEquals(5, flipper.getChildCount());
        // The flipper starts on its last child, with the fifth dot lit.
        assertEquals(4, flipper.getDisplayedChild());
        assertEquals(5, litDot(news));

        swipe(flipper.getCurrentView(), 50, 300);
        // Already on the last child, a further swipe up leaves the flipper where it is.
        assertEquals("no news after the last", 4, flipper.getDisplayedChild());
        swipe(flipper.getCurrentView(), 300, 50);
        swipe(flipper.getCurrentView(), 300, 50);
        assertEquals(2, flipper.getDisplayedChild());
        // The dots follow the shown child: child index 2 lights dot 3.
        assertEquals(3, litDot(news));
        swipe(flipper.getCurrentView(), 50, 300);
        assertEquals(3, flipper.getDisplayedChild());
        assertEquals(4, litDot(news));

        View shown = flipper.getCurrentView();
        String title = ((TextView) shown.findViewById(R.id.NewsTitle)).getText().toString();
        long t = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart count as a tap, which starts the detail
        // activity.
        shown.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        shown.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
        Intent detail = nextActivity(news);
        assertEquals(0, detail.getIntExtra("Fragment", -1));
        // The Detail extra is the news id, kept as an Integer tag on the shown view; the boxed
        // comparison fails if the tag has another type.
        assertEquals(shown.getTag(), detail.getIntExtra("Detail", -1));
        assertTrue(detail.getBooleanExtra("fromNews", false));

        // Building MainActivity from the captured intent shows the detail of the tapped news, with
        // the same title.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, detail).setup().get();
        assertEquals(title, ((TextView) main.findViewById(R.id.NewsDetailTitle)).getText().toString());
        assertEquals(news.getString(R.string.newsdetail), ((TextView) main.findViewById(R.id.title)).getText().toString());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletListOpensTheDetailAndBackReturns() {
        NewsActivity news = startAndDismiss();
        ListView list = (ListView) news.findViewById(R.id.newsView);
        assertEquals(5, list.getAdapter().getCount());
        // The list shows the stored news in reverse: its first row is the oldest of the five.
        NewsItem oldest = new NewsDataSource(DatabaseHelper.getHelper(news)).getDisplayNews().get(4);
        assertEquals(oldest.titel, ((TextView) list.getChildAt(0).findViewById(R.id.NewsTitle)).getText().toString());

        // On tablets the detail opens in place as fragment 0, and back returns to the list,
        // fragment 99.
        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, news.currentFragment);
        assertEquals(oldest.titel, ((TextView) news.findViewById(R.id.NewsDetailTitle)).getText().toString());

        news.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(99, news.currentFragment);
        assertNotNull(news.findViewById(R.id.newsView));
        assertFalse(news.isFinishing());
    }

    @Test
    public void detailShowsTextPicturesAndLinks() {
        startAndDismiss();
        NewsDataSource source = new NewsDataSource(DatabaseHelper.getHelper(RuntimeEnvironment.getApplication()));
        NewsItem item = null;
        // Ids are tried from 1 upward until an item has a first detail picture, so the picture
        // checks below have something to load.
        for (int id = 1; item == null || item.detailbild_1 == null; id++) {
            item = source.getSingleNewsFromID(id);
        }
        // The intent carries the same three extras the news screen sends, so the detail opens
        // without going through the flipper.
        Intent intent = new Intent().putExtra("Fragment", 0).putExtra("Detail", item.id).putExtra("fromNews", true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();

        assertEquals(item.date, ((TextView) main.findViewById(R.id.NewsDetailDate)).getText().toString());
        // The shown date must use two-digit day and month and a four-digit year, separated by
        // dots.
        assertTrue(item.date.matches("\\d\\d\\.\\d\\d\\.\\d{4}"));
        assertEquals(item.lead, ((TextView) main.findViewById(R.id.NewsDetailLead)).getText().toString());
        assertEquals(item.text, ((TextView) main.findViewById(R.id.NewsDetailText)).getText().toString());
        assertNotNull(((ImageView) main.findViewById(R.id.NewsDetailImage1)).getDrawable());
        assertNotNull(((ImageView) main.findViewById(R.id.NewsDetailImage2)).getDrawable());
        assertNull("two pictures only", ((ImageView) main.findViewById(R.id.NewsDetailImage3)).getDrawable());

        TextView link = (TextView) main.findViewById(R.id.NewsDetailLink1);
        assertEquals(item.text_fuer_weiterfuehrenden_link_1, link.getText().toString());
        // A link tap starts ACTION_VIEW with the link target parsed as a URI.
        link.performClick();
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse(item.ziel_fuer_weiterfuehrenden_link_1), browser.getData());
        // An unused link slot shows empty text.
        assertEquals("", ((TextView) main.findViewById(R.id.NewsDetailLink3)).getText().toString());
    }

    @Test
    public void firstStartAsksOnceAndYesOpensTheLoginOnPhones() {
        // start, unlike startAndDismiss, leaves the first-start question open.
        NewsActivity news = start();
        AlertDialog ask = latestDialog();
        assertEquals(news.getString(R.string.alertmessagelogincredentialsmessage), shadowOf(ask).getMessage().toString());
        // On phones, yes starts MainActivity with the login fragment index, and that activity
        // shows the Login fragment in mainContent.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Intent login = nextActivity(news);
        assertEquals(MainActivity.LOGIN, login.getIntExtra("Fragment", -1));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login).setup().get();
        assertTrue(main.getFragmentManager().findFragmentById(R.id.mainContent) instanceof Login);

        ShadowAlertDialog.reset();
        // A second start in the same test finds the question already asked and shows no dialog.
        Robolectric.buildActivity(NewsActivity.class).setup();
        assertNull("asked only once", latestDialog());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void firstStartYesOpensTheSettingsOnTablets() {
        NewsActivity news = start();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // On tablets, yes switches NewsActivity in place to fragment 9, which shows Settings in
        // tableContent once the looper has run the transaction.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(9, news.currentFragment);
        assertTrue(news.getFragmentManager().findFragmentById(R.id.tableContent) instanceof Settings);
    }
}
