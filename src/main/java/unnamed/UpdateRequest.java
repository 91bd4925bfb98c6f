/*
 * Holds one update query: the package asked about, the URL used and the parsed reply.
 */
package unnamed;

import com.qihoosdk.entity.UpdateAppInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class UpdateRequest {
    public String url;
    public String packageName;
    public String dialogTitle;
    public List appInfos = new ArrayList();

    public UpdateRequest(String packageName) {
        this.packageName = packageName;
    }

    // {"title": dialog title, "data": [app, ...]}
    public void parseResponse(JSONObject json) throws JSONException {
        dialogTitle = json.optString("title");
        // data is required: a reply without it throws JSONException, while a missing title gives
        // "".
        JSONArray data = json.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            UpdateAppInfo appInfo = new UpdateAppInfo();
            appInfo.parseJson(data.getJSONObject(i));
            // Results are appended, never cleared, so parsing twice doubles the list, and after an
            // exception the items parsed so far stay.
            appInfos.add(appInfo);
        }
    }
}
