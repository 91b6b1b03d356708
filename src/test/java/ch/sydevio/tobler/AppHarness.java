package ch.sydevio.tobler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import ch.sydevio.tobler.activities.MainActivity;
import ch.sydevio.tobler.activities.NewsActivity;
import ch.sydevio.tobler.activities.StartActivity;
import ch.sydevio.tobler.database.DatabaseHelper;
import ch.sydevio.tobler.stubs.BackendServer;
import ch.sydevio.tobler.stubs.PlaceGeocoder;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Runs the app as its users do: from StartActivity, against the backend stand-in, with the
 * geocoder stand-in. Each test starts with an empty database.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
public abstract class AppHarness {

    public static final String TABLET = "w1024dp-h768dp-land";

    @Before
    public void pointAppAtBackend() throws Exception {
        BackendServer.pointAppAtIt();
        // DatabaseHelper keeps its first instance, which belongs to an earlier test's files.
        Field instance = DatabaseHelper.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    protected static void goOffline() {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Idles the main looper until the condition holds; the app's tasks run on background threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Intent nextActivity(Activity activity) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Starts the launcher activity, awaits the sync and opens the news screen it asks for. */
    protected static NewsActivity start() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = nextActivity(start);
        return Robolectric.buildActivity(NewsActivity.class, next).setup().get();
    }

    /** The news screen, with the first-start question answered no. */
    protected static NewsActivity startAndDismiss() {
        NewsActivity news = start();
        latestDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        return news;
    }

    /** Opens MainActivity the way a tap on a phone menu entry of the news screen does. */
    protected static MainActivity open(NewsActivity news, int viewId) {
        news.findViewById(viewId).performClick();
        return Robolectric.buildActivity(MainActivity.class, nextActivity(news)).setup().get();
    }

    /** Like open, once the stored login has been checked and is handed on. */
    protected static MainActivity openLoggedIn(NewsActivity news, int viewId) {
        Intent[] next = new Intent[1];
        waitFor(() -> {
            news.findViewById(viewId).performClick();
            next[0] = shadowOf(news).getNextStartedActivity();
            return next[0].getBooleanExtra("hasValidLogin", false);
        });
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
    }

    protected static AlertDialog latestDialog() {
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    protected static String latestMessage() {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(latestDialog()).getMessage().toString();
    }

    /** Waits until no progress is showing any more. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> !(latestDialog() instanceof ProgressDialog) || !latestDialog().isShowing());
    }

    /** The intent inside the chooser the activity started last, or null when it started none. */
    protected static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        if (chooser == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    protected static void click(Activity activity, int viewId) {
        View view = activity.findViewById(viewId);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
