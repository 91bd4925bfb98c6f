/*
 * Holds an app's download and identity fields, filled from JSON; VersionInfo adds version fields
 * and overrides the key, which this base returns as null.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class AppInfo {

    public String downloadUrl;
    public long size;
    public String logoUrl;
    public String apkMd5;
    public String apkId;
    public long appId;
    public String appName = "";

    public String getKey() {
        DebugLog.assertTrue(false);
        return null;
    }

    public boolean parseJson(JSONObject json) {
        // Missing keys give an empty string, so the second key is read only when the first is
        // absent or empty.
        downloadUrl = json.optString("down_url");
        if (TextUtils.isEmpty(downloadUrl)) {
            downloadUrl = json.optString("download_url");
        }
        logoUrl = json.optString("logo_url");
        apkMd5 = json.optString("apk_md5");
        size = json.optLong("size");
        apkId = json.optString("apkid");
        appId = json.optLong("id");
        appName = json.optString("name");
        return true;
    }

}
