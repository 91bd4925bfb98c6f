/*
 * Keeps one process-wide Context, null until setContext runs, which must come before anything
 * reads it.
 */
package unnamed;

import android.content.Context;

public class AppContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }
}
