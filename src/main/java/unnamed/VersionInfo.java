/*
 * Adds version fields to AppInfo and keys a version by apkId joined with versionCode.
 */
package unnamed;

import org.json.JSONObject;

public class VersionInfo extends AppInfo {

    public int versionCode;
    public String versionName;
    public String signatureMd5;

    @Override
    public String getKey() {
        // This is string concatenation: apkId "abc" with versionCode 12 gives "abc12"; a null
        // apkId gives "null12".
        return apkId + versionCode;
    }

    @Override
    public boolean parseJson(JSONObject json) {
        super.parseJson(json);
        versionCode = json.optInt("version_code");
        versionName = json.optString("version_name");
        signatureMd5 = json.optString("signature_md5");
        return true;
    }
}
