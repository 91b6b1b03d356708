/*
 * Tests the catalog grid. Covers are laid out three to a row on phone and four on tablet. A tap
 * asks a download question that shows the size, and yes downloads the file and hands the PDF to a
 * chooser. A downloaded catalog opens without asking, and a sync after its stored version is
 * lowered drops the file. A missing file, an empty link and no network each end in a message. The
 * helpers find rows in the catalog table by name and covers by grid row and slot id.
 */
package ch.sydevio.tobler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ch.sydevio.tobler.activities.MainActivity;
import ch.sydevio.tobler.activities.NewsActivity;
import ch.sydevio.tobler.activities.StartActivity;
import ch.sydevio.tobler.data.catalog;
import ch.sydevio.tobler.database.CatalogDataSource;
import ch.sydevio.tobler.database.DatabaseHelper;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class CatalogTest extends AppHarness {

    private static ImageView cover(Activity activity, int row, int slot) {
        // Each child of `catalogView` is one row layout, and the slots are found by id within it.
        LinearLayout grid = (LinearLayout) activity.findViewById(R.id.catalogView);
        return (ImageView) grid.getChildAt(row).findViewById(slot);
    }

    private static catalog stored(Activity activity, String name) {
        // Rows are looked up by name, so the test does not depend on table order; the result is
        // null when no row has that name.
        for (catalog c : new CatalogDataSource(DatabaseHelper.getHelper(activity)).getCatalog()) {
            if (c.name.equals(name)) {
                return c;
            }
        }
        return null;
    }

    /** Taps the cover and answers the download question yes; returns the PDF intent or null. */
    private static Intent downloadWithYes(Activity activity, ImageView cover) {
        // Resetting first makes `latestDialog` the question this tap raises, not one left from
        // earlier.
        ShadowAlertDialog.reset();
        cover.performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // `settle` waits until the progress dialog is gone, so the download has ended before the
        // chooser is read.
        settle();
        return chosen(activity);
    }

    @Test
    public void phoneGridDownloadsAndOpensTheCatalog() {
        MainActivity main = open(startAndDismiss(), R.id.catalogButton);
        assertEquals(MainActivity.KATALOG, main.currentFragment);
        LinearLayout grid = (LinearLayout) main.findViewById(R.id.catalogView);
        assertEquals("5 catalogs, 3 a row", 2, grid.getChildCount());
        // Phone rows have only the slots `catalog1` to `catalog3`.
        assertNull(grid.getChildAt(0).findViewById(R.id.catalog4));
        assertNotNull(cover(main, 1, R.id.catalog2).getDrawable());
        assertNull("empty slot", cover(main, 1, R.id.catalog3).getDrawable());

        ImageView first = cover(main, 0, R.id.catalog1);
        assertNotNull(first.getDrawable());
        catalog heizung = stored(main, "Heizung 2026");
        ShadowAlertDialog.reset();
        first.performClick();
        // The question is the message string followed by a space and the stored `datasize`.
        assertEquals(main.getString(R.string.alerttextdownloadcatalogmessage) + " " + heizung.datasize, latestMessage());
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Answering no must start nothing.
        assertNull("no says no", shadowOf(main).getNextStartedActivity());

        Intent view = downloadWithYes(main, first);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        heizung = stored(main, "Heizung 2026");
        assertEquals("YES", heizung.isDownloaded);
        // The viewer is pointed at the stored local path, and that file is not empty.
        assertEquals(heizung.localLink, view.getData().getPath());
        assertTrue(new File(heizung.localLink).length() > 0);

        // A downloaded catalog opens at once.
        ShadowAlertDialog.reset();
        cover(main, 0, R.id.catalog1).performClick();
        // A downloaded catalog raises no question, and the same file goes straight to the chooser.
        assertNull(latestDialog());
        assertEquals(view.getData(), chosen(main).getData());

        // A new version at the next sync drops the downloaded file.
        ContentValues older = new ContentValues();
        // Lowering the stored version to 0 makes it differ from what the backend sends at the next
        // sync.
        older.put("version", "0");
        DatabaseHelper.getHelper(main).getWritableDatabase().update(DatabaseHelper.TABLE_CATALOG, older, "name = ?", new String[] {"Heizung 2026"});
        // A new StartActivity runs the sync; once it asks for its next activity, the sync is
        // complete.
        nextActivity(Robolectric.buildActivity(StartActivity.class).setup().get());
        assertEquals("NO", stored(main, "Heizung 2026").isDownloaded);
        assertFalse(new File(heizung.localLink).exists());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletGridHasFourARow() {
        NewsActivity news = startAndDismiss();
        click(news, R.id.catalog_tablet);
        LinearLayout grid = (LinearLayout) news.findViewById(R.id.catalogView);
        // Five covers at four per row: row 0 fills `catalog1` to `catalog4`, and row 1 holds only
        // `catalog1`.
        assertEquals(2, grid.getChildCount());
        assertNotNull(cover(news, 0, R.id.catalog4).getDrawable());
        assertNotNull(cover(news, 1, R.id.catalog1).getDrawable());
        assertNull(cover(news, 1, R.id.catalog2).getDrawable());
        assertNotNull(downloadWithYes(news, cover(news, 0, R.id.catalog4)));
    }

    @Test
    public void downloadMessagesOfflineAndFailed() {
        MainActivity main = open(startAndDismiss(), R.id.catalogButton);
        ContentValues broken = new ContentValues();
        // Lüftung gets a changed file name that the download fails on, and Heizung an empty link.
        broken.put("downloadLink", stored(main, "Lüftung 2026").downloadLink.replace(".pdf", "_fehlt.pdf"));
        DatabaseHelper.getHelper(main).getWritableDatabase().update(DatabaseHelper.TABLE_CATALOG, broken, "name = ?", new String[] {"Lüftung 2026"});
        broken.put("downloadLink", "");
        DatabaseHelper.getHelper(main).getWritableDatabase().update(DatabaseHelper.TABLE_CATALOG, broken, "name = ?", new String[] {"Heizung 2026"});
        // Leaving the catalog area and coming back rebuilds the grid from the changed rows.
        click(main, R.id.eshop);
        click(main, R.id.katalog);

        // A failed download starts no viewer, shows the failure message, keeps the flag at NO and
        // leaves no partial file.
        assertNull(downloadWithYes(main, cover(main, 0, R.id.catalog2)));
        assertTrue(latestMessage().startsWith(main.getString(R.string.catalogdownloadfailedmessage)));
        assertEquals("NO", stored(main, "Lüftung 2026").isDownloaded);
        assertFalse("no part of it is left", new File(Environment.getExternalStorageDirectory(), "Tobler/katalog_102_fehlt.pdf").exists());

        // A catalog without a link is not taken as downloaded.
        assertNull(downloadWithYes(main, cover(main, 0, R.id.catalog1)));
        assertTrue(latestMessage().startsWith(main.getString(R.string.catalogdownloadfailedmessage)));
        assertEquals("NO", stored(main, "Heizung 2026").isDownloaded);

        // With no active network, answering yes shows the `noInternet` message instead of
        // downloading.
        goOffline();
        ShadowAlertDialog.reset();
        cover(main, 0, R.id.catalog3).performClick();
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling delivers the message dialog before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.noInternet), latestMessage());
    }
}
