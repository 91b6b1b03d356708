package ch.sydevio.tobler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ProgressBar;

import ch.sydevio.tobler.activities.NewsActivity;
import ch.sydevio.tobler.activities.StartActivity;
import ch.sydevio.tobler.data.NewsItem;
import ch.sydevio.tobler.data.catalog;
import ch.sydevio.tobler.database.CatalogDataSource;
import ch.sydevio.tobler.database.ContactDataSource;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.database.NewsDataSource;
import ch.sydevio.tobler.stubs.BackendServer;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

public class StartTest extends AppHarness {

    private static DatabaseHelper db() {
        return DatabaseHelper.getHelper(RuntimeEnvironment.getApplication());
    }

    @Test
    public void startScreenShowsItsProgressBar() {
        goOffline();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        ProgressBar progress = (ProgressBar) start.findViewById(R.id.progressBar);
        assertNotNull(progress);
        assertEquals(100, progress.getMax());
    }

    @Test
    public void syncStoresAllDataAndOpensTheNews() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(NewsActivity.class.getName(), nextActivity(start).getComponent().getClassName());
        assertTrue(start.isFinishing());

        assertEquals(5, new NewsDataSource(db()).getDisplayNews().size());
        List<catalog> catalogs = new CatalogDataSource(db()).getCatalog();
        assertEquals(5, catalogs.size());
        for (catalog c : catalogs) {
            assertEquals("de", c.language);
            assertEquals("NO", c.isDownloaded);
            assertTrue(new File(c.previewImageRetinaNewLink).isFile());
        }
        ContactDataSource contacts = new ContactDataSource(db());
        assertEquals(3, contacts.getDisplayContact(DatabaseHelper.CONTACT_MARCHE).size());
        assertEquals(5, contacts.getDisplayContact(DatabaseHelper.CONTACT_INSTALLATEUR).size());
        assertEquals(2, contacts.getDisplayContact(DatabaseHelper.CONTACT_REGIONALCENTER).size());
    }

    @Test
    @Config(qualifiers = "it")
    public void anItalianDeviceSyncsTheItalianNewsEvenWithAnEmptyDate() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        nextActivity(start);
        List<NewsItem> news = new NewsDataSource(db()).getDisplayNews();
        assertEquals(2, news.size());
        assertEquals("Centro regionale Lugano", news.get(0).titel);
        assertEquals("it", new CatalogDataSource(db()).getCatalog().get(0).language);
    }

    @Test
    public void aFailingNewsFeedLetsTheStartGoOn() throws Exception {
        // The next test's set-up points the feed back at the stand-in.
        System.setProperty("tobler.news.url", BackendServer.pointAppAtIt().host() + "/fehlt");
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(NewsActivity.class.getName(), nextActivity(start).getComponent().getClassName());
        assertTrue(new NewsDataSource(db()).getDisplayNews().isEmpty());
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void aPhoneHeldInLandscapeGetsThePhoneScreen() {
        NewsActivity news = start();
        assertFalse(news.isTablet);
        assertNotNull(news.findViewById(R.id.viewFlipper));
    }

    @Test
    public void offlineWithStoredNewsGoesToTheNews() {
        Robolectric.buildActivity(StartActivity.class).setup();
        waitFor(() -> !new NewsDataSource(db()).getDisplayNews().isEmpty());
        goOffline();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(NewsActivity.class.getName(), nextActivity(start).getComponent().getClassName());
    }

    @Test
    public void offlineWithoutNewsShowsTheMessageAndStays() {
        goOffline();
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertEquals(start.getString(R.string.msgnointernetconnectionfirststart), latestMessage());
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(start.isFinishing());
    }
}
