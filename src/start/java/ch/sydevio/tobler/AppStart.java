/*
 * Runs a single pass through the app and reports what it shows. It sets tablet qualifiers if
 * asked, points the app at BackendServer, and pumps the main looper until StartActivity asks for
 * its next activity or a minute passes. The screen that results, either the start screen or the
 * news screen built from StartActivity's own intent, goes to `show`. `show` prints the visible
 * texts depth-first, reports a dialog that is still showing, and renders the decor view into a
 * PNG.
 */
package ch.sydevio.tobler;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ch.sydevio.tobler.activities.NewsActivity;
import ch.sydevio.tobler.activities.StartActivity;
import ch.sydevio.tobler.stubs.BackendServer;
import ch.sydevio.tobler.stubs.PlaceGeocoder;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: runs the app the way its users do, with Robolectric as the host and the backend
 * stand-in as its servers. It launches StartActivity, awaits the sync, follows it to NewsActivity,
 * prints the text on the screen and writes a picture of it to target/start-phone.png (or
 * target/start-tablet.png with -Dtablet=true). Not a test: `mvn test` leaves it out, the README
 * names the command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PlaceGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        // `Boolean.getBoolean` reads a system property, so only `-Dtablet=true` switches layouts.
        // The qualifiers must be set before any activity is built so its resources resolve for the
        // tablet.
        boolean tablet = Boolean.getBoolean("tablet");
        if (tablet) {
            RuntimeEnvironment.setQualifiers("w1024dp-h768dp-land");
        }
        System.out.println("Backend stand-in: " + BackendServer.pointAppAtIt().host());

        // `setup` drives StartActivity through create, start and resume, which starts its work.
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        Intent next = null;
        // Polls for up to 60 s in 20 ms steps. Each idle delivers whatever background work posted
        // to the main thread; then the shadow reports any activity StartActivity asked to start.
        for (long end = System.currentTimeMillis() + 60000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(start).getNextStartedActivity();
        }
        // A start that never moves on is still shown, so its screen and any open dialog show where
        // it stopped.
        if (next == null) {
            System.out.println("The start screen stays:");
            show(start, tablet);
            return;
        }
        // Building from StartActivity's intent passes its extras on; `visible()` attaches the
        // window so the views get a size to draw.
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Screen " + news.getClass().getSimpleName() + (tablet ? " (tablet)" : " (phone)") + ":");
        show(news, tablet);
    }

    private static void show(Activity activity, boolean tablet) throws Exception {
        print(activity.getWindow().getDecorView());
        // Only the most recent dialog is looked at, and it is reported only while still showing.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + shadowOf(dialog).getMessage());
        }
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out, because `createBitmap` rejects a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String file = "target/start-" + (tablet ? "tablet" : "phone") + ".png";
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: " + file);
    }

    /**
     * Walks the tree depth-first in child order. A hidden or gone view is skipped together with
     * all its children. Each non-empty TextView is printed, which includes buttons and edit fields
     * since they extend TextView.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
