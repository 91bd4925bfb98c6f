/*
 * Builds the update-check URL for a package from the server named in the host app's manifest, the
 * package's installed versionCode and a process-wide action code.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

public class UrlBuilder {
    // the host app names the update server in its manifest
    static final String SERVER_META_DATA = "update_server_url";
    private static int actionCode;

    public static void setActionCode(Context context, int code) {
        // Stored statically, so it applies to every URL built afterwards.
        actionCode = code;
    }

    public static String getCheckUpdateUrl(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        try {
            // Read from the host app's own manifest, not from the package being checked; null is
            // returned when that info or its meta-data bundle can't be read.
            String server = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(SERVER_META_DATA);
            int versionCode = 0;
            try {
                versionCode = pm.getPackageInfo(packageName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                // not installed: any version is newer
            }
            // E.g. server S, package com.a at versionCode 12 and action 3 give
            // S?pname=com.a&vc=12&action=3.
            return server + "?pname=" + packageName + "&vc=" + versionCode + "&action=" + actionCode;
        } catch (Exception e) {
            UpdateLogger.log("REQUEST: no " + SERVER_META_DATA + " meta-data: " + e);
            return null;
        }
    }
}
