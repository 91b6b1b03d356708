/*
 * Stand-in for the barcode scanner library (not served; the camera is a device): the scanned text,
 * null when nothing was scanned.
 */
package jim.h.common.android.zxinglib.integrator;

public final class IntentResult {

    private final String mContents;

    IntentResult(String contents) {
        mContents = contents;
    }

    public String getContents() {
        return mContents;
    }
}
