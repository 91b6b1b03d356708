package ch.sydevio.tobler;

import static org.junit.Assert.assertNotNull;

import android.widget.ProgressBar;

import ch.sydevio.tobler.activities.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void starts() {
        StartActivity a = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertNotNull((ProgressBar) a.findViewById(R.id.progressBar));
    }
}
