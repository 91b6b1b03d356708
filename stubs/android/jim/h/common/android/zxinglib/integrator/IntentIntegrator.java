/*
 * Stand-in for the barcode scanner library (not served; the camera is a device): starts the
 * capture screen for a result and reads the scanned code out of that result.
 */
package jim.h.common.android.zxinglib.integrator;

import android.app.Activity;
import android.content.Intent;

import jim.h.common.android.zxinglib.CaptureActivity;

public final class IntentIntegrator {

    public static final int REQUEST_CODE = 0x0ba7c0de;
    public static final String LAYOUT = "LAYOUT";
    public static final String SCAN_RESULT = "SCAN_RESULT";

    private IntentIntegrator() {
    }

    public static void initiateScan(Activity activity, int layoutResId, int viewFinderViewResId, int previewViewResId, boolean useFrontLight) {
        Intent intent = new Intent(activity, CaptureActivity.class);
        intent.putExtra(LAYOUT, layoutResId);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    // Null for another request; a cancelled scan gives a result without contents.
    public static IntentResult parseActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE) {
            return null;
        }
        if (resultCode == Activity.RESULT_OK && intent != null) {
            return new IntentResult(intent.getStringExtra(SCAN_RESULT));
        }
        return new IntentResult(null);
    }
}
