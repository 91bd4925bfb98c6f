/*
 * Opens the APK at a path with the system package installer through an ACTION_VIEW intent.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class InstallExecutor {
    // hands the APK to the system installer
    public static void install(String apkPath, String packageName) {
        UpdateLogger.log("INSTALL: " + packageName + " from " + apkPath);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // Required when an activity is started from a context that is not itself an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContextHolder.getContext().startActivity(intent);
    }
}
