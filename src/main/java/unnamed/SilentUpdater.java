/*
 * Entry point for a silent update check: it starts a query round only when UpdateQueryManager is
 * idle, otherwise logs error code 10000 and drops the request.
 */
package unnamed;

import android.content.Context;

public class SilentUpdater {
    private static final SilentUpdater instance = new SilentUpdater();

    public static SilentUpdater getInstance() {
        return instance;
    }

    public void startSilent(final Context context, final String packageName, final int tip) {
        if (UpdateQueryManager.getInstance().isIdle()) {
            UpdateQueryManager.getInstance().startQuery(context, packageName, tip);
        } else {
            UpdateLogger.logErrorCode(10000);
        }
    }
}
