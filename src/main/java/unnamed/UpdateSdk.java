/*
 * Public entry point: init must run first to store the application context, set up logging and the
 * scheduler, register download listeners and apply the theme color; silentUpdate then starts a
 * silent query for a package name.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

public class UpdateSdk {
    private boolean hasInit;
    private static UpdateSdk updateSdk = new UpdateSdk();

    public static UpdateSdk getInstance() {
        return updateSdk;
    }

    public void init(Context context, int themeColor) {
        DebugLog.trace("");
        UpdateLogger.logHeader("[360UPDATE_SDK 5.0.15_gs]", true);

        hasInit = true;
        AppContextHolder.setContext(context.getApplicationContext());
        DebugLog.init(context.getApplicationContext());

        TaskScheduler.getInstance().init(AppContextHolder.getContext());
        // Both listeners receive every download event: the scheduler, and a notifier titled with
        // this app's own label.
        DownloadTaskManager.getInstance().addListener(TaskScheduler.getInstance());
        DownloadTaskManager.getInstance().addListener(new UpdateNotifier(AppContextHolder.getContext().getPackageName()));

        // -1 is replaced by the same default UiStyler starts with, so setThemeColor always applies
        // it here.
        if (themeColor == -1) {
            themeColor = Color.parseColor("#0A93DB");
        }

        UiStyler.getInstance().setThemeColor(AppContextHolder.getContext(), themeColor);
    }

    public void setDebugMode(boolean debugMode) {
        DebugLog.setDebug(debugMode);
    }

    public void silentUpdate(String packageName, int tip) {
        DebugLog.assertTrue(hasInit);
        DebugLog.trace("");
        // Null or empty package names are ignored silently.
        if (!TextUtils.isEmpty(packageName)) {
            UpdateLogger.log("SILENT: start");
            SilentUpdater.getInstance().startSilent(AppContextHolder.getContext(), packageName, tip);
        }
    }

}
