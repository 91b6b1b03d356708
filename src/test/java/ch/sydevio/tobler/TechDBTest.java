package ch.sydevio.tobler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import ch.sydevio.tobler.activities.MainActivity;
import ch.sydevio.tobler.activities.NewsActivity;
import ch.sydevio.tobler.data.FileInfo;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.database.FileInfoDataSource;

import java.io.File;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

public class TechDBTest extends AppHarness {

    private static ListView results(Activity activity) {
        return (ListView) activity.findViewById(R.id.techdbRow);
    }

    /** Types the text, presses Enter in the field and waits for the answer. */
    private static void search(Activity activity, String text) {
        ShadowAlertDialog.reset();
        EditText field = (EditText) activity.findViewById(R.id.searchTechDB);
        field.setText(text);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        settle();
    }

    private static String row(ListView list, int position, int id) {
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    private static FileInfo stored(Activity activity, String name) {
        return new FileInfoDataSource(DatabaseHelper.getHelper(activity)).getSingleFileInfo(name);
    }

    private static void star(ListView list, int position) {
        list.getAdapter().getView(position, null, list).findViewById(R.id.techdbRowIcon).performClick();
        settle();
    }

    @Test
    public void phoneSearchListsPagesAndStartsAgainForANewText() {
        MainActivity main = open(startAndDismiss(), R.id.techdbButton);
        assertEquals(View.VISIBLE, main.findViewById(R.id.favoriteButton).getVisibility());
        search(main, "ventil");
        ListView list = results(main);
        assertEquals(20, list.getAdapter().getCount());
        assertEquals(View.GONE, main.findViewById(R.id.techdbHint).getVisibility());
        assertEquals("Thermostatventil DN15", row(list, 0, R.id.techdbRowTitle));
        assertEquals("Datenblatt Thermostatventil DN15, PN 16", row(list, 0, R.id.techdbRowMain));
        assertEquals("PDF, 120 KB | deutsch", row(list, 0, R.id.techdbRowInfo));

        // Scrolling to the end of the full page fetches the next one.
        for (int i = 0; i < 500 && list.getAdapter().getCount() == 20; i++) {
            list.scrollListBy(20);
            settle();
        }
        assertEquals(22, list.getAdapter().getCount());
        assertEquals("Regulierventil DN20", row(list, 21, R.id.techdbRowTitle));

        search(main, "kessel");
        assertEquals(1, list.getAdapter().getCount());
        View kessel = list.getAdapter().getView(0, null, list);
        assertEquals(View.GONE, kessel.findViewById(R.id.techdbRowMain).getVisibility());

        // A jump to the end of the page fetches the next one too.
        search(main, "ventil");
        list.setSelection(19);
        settle();
        assertEquals(22, list.getAdapter().getCount());
    }

    @Test
    public void searchMessagesTooShortNothingFoundAndOffline() {
        MainActivity main = open(startAndDismiss(), R.id.techdbButton);
        search(main, "ve");
        assertEquals(main.getString(R.string.techdbsearchstringtoshortmessage), latestMessage());
        search(main, "Zahnrad");
        assertEquals(main.getString(R.string.techdbnoresultsmessage), latestMessage());
        search(main, "Zahnrad");
        assertEquals("the same text searches again", main.getString(R.string.techdbnoresultsmessage), latestMessage());
        goOffline();
        search(main, "ventil");
        assertEquals(main.getString(R.string.noInternet), latestMessage());
    }

    @Test
    public void documentOpensAndTheStarMakesAFavourite() {
        MainActivity main = open(startAndDismiss(), R.id.techdbButton);
        search(main, "pumpe");
        ListView list = results(main);
        list.performItemClick(null, 0, 0);
        settle();
        Intent pdf = chosen(main);
        assertEquals("application/pdf", pdf.getType());
        FileInfo file = stored(main, "mehrsprachigWärmepumpe WP 8");
        assertEquals("NO", file.isFavorite);
        assertEquals(file.local, pdf.getData().getPath());
        assertTrue(new File(file.local).isFile());

        // A second tap opens the stored file.
        new File(file.local).setLastModified(0);
        list.performItemClick(null, 0, 0);
        settle();
        assertEquals(pdf.getData(), chosen(main).getData());
        assertEquals(0, new File(file.local).lastModified());

        star(list, 0);
        assertEquals("YES", stored(main, "mehrsprachigWärmepumpe WP 8").isFavorite);
        assertEquals(Integer.toString(R.drawable.icon_favorit_active), ((java.util.Map<?, ?>) list.getAdapter().getItem(0)).get("icon"));
        star(list, 0);
        assertEquals("NO", stored(main, "mehrsprachigWärmepumpe WP 8").isFavorite);

        search(main, "Zonenventil");
        star(list, 1);
        FileInfo favourite = stored(main, "deutschZonenventil DN20");
        assertEquals("YES", favourite.isFavorite);
        assertTrue("downloaded, not opened", new File(favourite.local).isFile());
        assertNull(chosen(main));
    }

    @Test
    public void phoneFavouritesOpenAndRemoveAndBackReturnsToTheSearch() {
        MainActivity main = open(startAndDismiss(), R.id.techdbButton);
        search(main, "Kugelventil");
        star(results(main), 2);
        star(results(main), 3);
        search(main, "Preisliste");
        star(results(main), 0);

        click(main, R.id.favoriteButton);
        assertEquals(MainActivity.FAVORITE, main.currentFragment);
        ListView favourites = (ListView) main.findViewById(R.id.favoriteRow);
        assertEquals(3, favourites.getAdapter().getCount());
        assertEquals("the language is taken out of the name", "Kugelventil DN25", row(favourites, 0, R.id.techdbRowTitle));

        favourites.performItemClick(null, 1, 1);
        assertEquals(stored(main, "deutschKugelventil DN32").local, chosen(main).getData().getPath());

        favourites.getAdapter().getView(0, null, favourites).findViewById(R.id.techdbRowIcon).performClick();
        assertEquals(2, favourites.getAdapter().getCount());
        assertEquals("NO", stored(main, "deutschKugelventil DN25").isFavorite);
        // The name holds its language twice; the stored name is kept.
        favourites.getAdapter().getView(1, null, favourites).findViewById(R.id.techdbRowIcon).performClick();
        assertEquals("NO", stored(main, "deutschPreisliste deutsch").isFavorite);
        assertEquals(1, new FileInfoDataSource(DatabaseHelper.getHelper(main)).getAllFileInfo(true).size());

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.TECHDB, main.currentFragment);
        assertFalse(main.isFinishing());
    }

    @Test
    @Config(qualifiers = TABLET)
    public void tabletSearchAndFavourites() {
        NewsActivity news = startAndDismiss();
        click(news, R.id.techdb_tablet);
        search(news, "Mischventil");
        assertEquals(4, results(news).getAdapter().getCount());
        star(results(news), 0);
        click(news, R.id.favorite_tablet);
        assertEquals(4, news.currentFragment);
        assertEquals("Mischventil DN15", row((ListView) news.findViewById(R.id.favoriteRow), 0, R.id.techdbRowTitle));
    }
}
