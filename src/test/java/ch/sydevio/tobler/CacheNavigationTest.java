/*
 * Robolectric tests of the document cache and of navigation. Documents are opened in TechDB to
 * fill the cache, then the cache screen's used/limit display, the size slider and the reset are
 * checked on phone and tablet. One test checks that a new news screen trims the cache to the
 * stored maximum while sparing a favourite. The rest check that each phone and tablet menu entry
 * switches the area, sets the title, marks only the current entry and handles back. Every test
 * starts from an empty database through AppHarness.
 */
package ch.sydevio.tobler;

import static ch.sydevio.tobler.LoginContactTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import ch.sydevio.tobler.activities.MainActivity;
import ch.sydevio.tobler.activities.NewsActivity;
import ch.sydevio.tobler.data.FileInfo;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.database.FileInfoDataSource;
import ch.sydevio.tobler.fragments.Cache;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

public class CacheNavigationTest extends AppHarness {

    /** Opens documents in TechDB, which puts them into the cache. */
    private static void openDocuments(Activity activity, String... searches) {
        // Each search must narrow the list to exactly one row before that row is tapped, so the
        // tap always opens the intended document.
        for (String search : searches) {
            EditText field = (EditText) activity.findViewById(R.id.searchTechDB);
            field.setText(search);
            // Only the key-down of Enter is sent, which is enough to start the search.
            field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
            ListView list = (ListView) activity.findViewById(R.id.techdbRow);
            // Results arrive from background work, hence the wait. Requiring the row name to
            // contain the search term keeps the single-row list left by the previous search from
            // passing early.
            waitFor(() -> list.getAdapter().getCount() == 1 && ((Map<?, ?>) list.getAdapter().getItem(0)).get("name").toString().contains(search));
            // Counting before the tap lets the next wait detect exactly one new cached file.
            int before = cached(activity).size();
            ((ListView) activity.findViewById(R.id.techdbRow)).performItemClick(null, 0, 0);
            waitFor(() -> cached(activity).size() == before + 1);
        }
    }

    private static List<FileInfo> cached(Activity activity) {
        // Builds a fresh data source each call, so the list always reflects what the app has
        // written so far.
        return new FileInfoDataSource(DatabaseHelper.getHelper(activity)).getAllFileInfo(false);
    }

    private static int background(View view) {
        // Returns the resource id the view's background was created from, so tests can compare it
        // with `R.drawable` constants.
        return shadowOf(view.getBackground()).getCreatedFromResId();
    }

    /**
     * Calls the listener's start and stop around `setProgress` the way a real drag does, so
     * whatever the listener does at either end of a drag also runs.
     */
    private static void slide(Activity activity, int id, int progress) {
        SeekBar bar = (SeekBar) activity.findViewById(id);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(bar);
        bar.setProgress(progress);
        listener.onStopTrackingTouch(bar);
    }

    @Test
    public void phoneCacheShowsSetsAndResets() {
        // Two documents are opened first, so the cache holds two files when its screen is reached
        // through the menu.
        MainActivity main = open(startAndDismiss(), R.id.techdbButton);
        openDocuments(main, "pumpe", "kessel");
        main.changeFragment(MainActivity.MENU);
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.CacheRow);
        assertEquals(MainActivity.CACHE, main.currentFragment);
        assertTrue(main.getFragmentManager().findFragmentById(R.id.mainContent) instanceof Cache);
        // 934 KB and 971 KB
        assertEquals("2 MB / 550 MB", text(main, R.id.CacheDisplay));
        // The slider range starts at 100 MB: progress 450 shows 550 MB, the next slide to 200
        // shows 300 MB, and on tablet 0 shows 100 MB. In each case the limit is progress + 100.
        assertEquals(450, ((SeekBar) main.findViewById(R.id.cacheSize)).getProgress());

        slide(main, R.id.cacheSize, 200);
        assertEquals("2 MB / 300 MB", text(main, R.id.CacheDisplay));
        // The limit is stored in megabytes under `CacheSize`, which is the key the start-up
        // clean-up test later sets.
        assertEquals(300, main.getSharedPreferences("ch.sydevio.tobler", 0).getInt("CacheSize", 0));

        // The list is taken before the reset so the file paths can still be checked afterwards.
        List<FileInfo> files = cached(main);
        click(main, R.id.resetCache);
        assertEquals("0 MB / 300 MB", text(main, R.id.CacheDisplay));
        assertTrue(cached(main).isEmpty());
        for (FileInfo file : files) {
            // Reset must delete the files on storage as well as the database rows.
            assertFalse(new File(file.local).exists());
        }
    }

    @Test
    public void startCleansTheCacheDownToItsMaximumAndKeepsFavourites() {
        MainActivity main = open(startAndDismiss(), R.id.techdbButton);
        openDocuments(main, "pumpe", "kessel", "Expansion", "Regulierventil DN15");
        // The fourth cached entry becomes a favourite, giving the clean-up a file it has to spare.
        FileInfo favourite = cached(main).get(3);
        favourite.isFavorite = "YES";
        new FileInfoDataSource(DatabaseHelper.getHelper(main)).updateFileInfo(favourite, favourite);
        // This snapshot is taken after the favourite is written, so later checks compare against
        // the stored state.
        List<FileInfo> files = cached(main);

        // 934, 971 and 1008 KB make 3 MB; down to 2 MB the first two go.
        main.getSharedPreferences("ch.sydevio.tobler", 0).edit().putInt("CacheSize", 2).commit();
        // Only setting up a new NewsActivity triggers the clean-up checked below; the start screen
        // is not run again.
        Robolectric.buildActivity(NewsActivity.class).setup();
        List<FileInfo> left = cached(main);
        // One non-favourite entry is left, the third document. The favourite is not among the
        // listed entries, yet its file stays on disk.
        assertEquals(1, left.size());
        assertEquals(files.get(2).name, left.get(0).name);
        assertFalse(new File(files.get(0).local).exists());
        assertFalse(new File(files.get(1).local).exists());
        assertTrue(new File(favourite.local).exists());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletSettingsCache() {
        NewsActivity news = startAndDismiss();
        click(news, R.id.settings_tablet);
        // On tablet the cache controls sit in the news screen's settings pane under their own ids;
        // with nothing opened, usage is 0 MB.
        assertEquals("0 MB / 550 MB", text(news, R.id.CacheDisplayTablet));
        // Progress 0 gives the lowest limit, 100 MB, and 100 is stored.
        slide(news, R.id.cacheSizeTablet, 0);
        assertEquals("0 MB / 100 MB", text(news, R.id.CacheDisplayTablet));
        assertEquals(100, news.getSharedPreferences("ch.sydevio.tobler", 0).getInt("CacheSize", 0));
        // Resetting an empty cache leaves both usage and limit as they were.
        click(news, R.id.resetCacheTablet);
        assertEquals("0 MB / 100 MB", text(news, R.id.CacheDisplayTablet));
    }

    @Test
    public void phoneMenusSwitchAreasMarkTheActiveOneAndBackFollowsTheRules() {
        MainActivity main = open(startAndDismiss(), R.id.techdbButton);
        assertEquals(main.getString(R.string.home_techdb), text(main, R.id.title));
        // The active area gets `bg_nav_active` and its label image the active icon; other entries
        // keep `bg_nav`.
        assertEquals(R.drawable.bg_nav_active, background(main.findViewById(R.id.techdb)));
        assertEquals(R.drawable.nav_techdb_active, background(main.findViewById(R.id.techdbText)));
        assertEquals(R.drawable.bg_nav, background(main.findViewById(R.id.eshop)));
        // The favourite button is visible only in TechDB; every other area hides it as INVISIBLE
        // rather than GONE.
        assertEquals(View.VISIBLE, main.findViewById(R.id.favoriteButton).getVisibility());

        // Each row holds the menu view id, the expected `currentFragment` constant and the title
        // string id.
        int[][] menu = {
                {R.id.eshop, MainActivity.ESHOP, R.string.home_e_shop},
                {R.id.katalog, MainActivity.KATALOG, R.string.home_catalog},
                {R.id.kontakt, MainActivity.CONTACT, R.string.home_contact},
                {R.id.locations, MainActivity.LOCATIONSEARCH, R.string.home_locations}};
        for (int[] entry : menu) {
            click(main, entry[0]);
            assertEquals(entry[1], main.currentFragment);
            assertEquals(main.getString(entry[2]), text(main, R.id.title));
            assertEquals(R.drawable.bg_nav_active, background(main.findViewById(entry[0])));
            assertEquals(R.drawable.bg_nav, background(main.findViewById(R.id.techdb)));
            assertEquals(View.INVISIBLE, main.findViewById(R.id.favoriteButton).getVisibility());
        }

        // A separate start opens settings in its own MainActivity, so back behaviour is checked
        // from a top screen.
        MainActivity settings = open(startAndDismiss(), R.id.settingsButton);
        assertEquals(settings.getString(R.string.settingstitel), text(settings, R.id.title));
        click(settings, R.id.LoginRow);
        // From a settings sub-screen, back returns to the settings menu instead of closing the
        // activity.
        settings.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.MENU, settings.currentFragment);
        // From the menu itself, back finishes the activity.
        settings.onBackPressed();
        assertTrue("a top screen closes", settings.isFinishing());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletSideMenuSwitchesThePaneAndMarksTheEntry() {
        NewsActivity news = startAndDismiss();
        // Each row holds the entry view id, the expected pane number, the title string id, the
        // icon view id and the active icon resource.
        int[][] menu = {
                {R.id.eshop_tablet, 1, R.string.home_e_shop, R.id.btn_eshop_icon, R.drawable.nav_eshop_active_tablet},
                {R.id.catalog_tablet, 2, R.string.home_catalog, R.id.btn_catalog_icon, R.drawable.nav_katalog_active_tablet},
                {R.id.techdb_tablet, 3, R.string.home_techdb, R.id.btn_techdb_icon, R.drawable.nav_techdb_active_tablet},
                {R.id.favorite_tablet, 4, R.string.btnfavorite, R.id.btn_favorite_icon, R.drawable.nav_favorites_active_tablet},
                {R.id.contact_table, 5, R.string.contacttitel, R.id.btn_contact_icon, R.drawable.nav_kontakt_active_tablet},
                {R.id.location_tablet, 7, R.string.home_locations, R.id.btn_locations_icon, R.drawable.nav_standort_active_tablet},
                {R.id.settings_tablet, 9, R.string.home_settings, R.id.btn_settings_icon, R.drawable.nav_settings_active_tablet}};
        for (int[] entry : menu) {
            click(news, entry[0]);
            assertEquals(entry[1], news.currentFragment);
            assertEquals(news.getString(entry[2]), text(news, R.id.titleText));
            assertEquals(R.drawable.bg_navigation_tablet, background(news.findViewById(entry[0])));
            // The selected entry gets `bg_navigation_tablet`, and its icon switches to the active
            // variant.
            assertEquals(entry[4], shadowOf(((ImageView) news.findViewById(entry[3])).getDrawable()).getCreatedFromResId());
        }
        // After the loop has moved on, the first entry shows its plain icon again, so only the
        // current entry is marked.
        assertEquals(R.drawable.nav_eshop_tablet, shadowOf(((ImageView) news.findViewById(R.id.btn_eshop_icon)).getDrawable()).getCreatedFromResId());

        // The news list marks no entry and shows the plain icons.
        click(news, R.id.home_tablet);
        // Home selects pane 99, the news list, under the news title.
        assertEquals(99, news.currentFragment);
        assertEquals(news.getString(R.string.newstitel), text(news, R.id.titleText));
        // Settings was the last entry marked, and its background is cleared to null once home is
        // chosen.
        assertEquals(null, news.findViewById(R.id.settings_tablet).getBackground());
        assertEquals(R.drawable.icon_home, shadowOf(((ImageView) news.findViewById(R.id.btn_home_icon)).getDrawable()).getCreatedFromResId());

        news.onBackPressed();
        // Back on the news list finishes the activity.
        assertTrue("the news list is a top screen", news.isFinishing());
    }
}
