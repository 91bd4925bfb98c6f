/*
 * Gates debug logging on a static flag that init sets when the app is debuggable and setDebug sets
 * either way.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.util.Log;

public class DebugLog {
    private static final String TAG = "UpdateSdk";
    private static boolean debug = false;

    public static void init(Context context) {
        // init only ever turns the flag on, so a later setDebug(false) still wins.
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            debug = true;
        }
    }

    public static void setDebug(boolean debugMode) {
        debug = debugMode;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void log(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    // logs the calling method's name
    public static void trace(String msg) {
        if (debug) {
            // Index 3 is a fixed stack depth; calling trace through another helper adds a frame
            // and names a different method.
            Log.d(TAG, Thread.currentThread().getStackTrace()[3].getMethodName() + " " + msg);
        }
    }

    public static void assertTrue(boolean condition) {
        if (!condition) {
            // Logs with a new Throwable for its stack trace and carries on; nothing is thrown.
            Log.e(TAG, "assert failed", new Throwable());
        }
    }
}
