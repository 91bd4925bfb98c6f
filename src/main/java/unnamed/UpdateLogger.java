/*
 * Writes info-level lines under one tag, whatever DebugLog's flag, with an optional global prefix.
 */
package unnamed;

import android.util.Log;

public class UpdateLogger {
    private static final String TAG = "UpdateLogger";
    private static String header = "";

    // the header starts every later line when asPrefix is true
    public static void logHeader(String text, boolean asPrefix) {
        // The header line itself carries the previous prefix; later lines get the new one, e.g.
        // logHeader("CHECK", true) then log("x") prints CHECK x.
        log(text);
        if (asPrefix) {
            header = text + " ";
        }
    }

    public static void log(String msg) {
        Log.i(TAG, header + msg);
    }

    public static void logErrorCode(int code) {
        log("ERROR: code=" + code);
    }
}
