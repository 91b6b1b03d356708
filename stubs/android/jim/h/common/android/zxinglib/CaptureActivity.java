/*
 * Stand-in for the barcode scanner library (not served; the camera is a device): shows the layout
 * the app hands over and has no camera. Whoever plays the scanner answers with setResult:
 * RESULT_OK with the code as IntentIntegrator.SCAN_RESULT, or RESULT_CANCELED.
 */
package jim.h.common.android.zxinglib;

import android.app.Activity;
import android.os.Bundle;

import jim.h.common.android.zxinglib.integrator.IntentIntegrator;

public class CaptureActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getIntent().getIntExtra(IntentIntegrator.LAYOUT, 0));
    }
}
