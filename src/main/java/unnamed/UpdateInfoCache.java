/*
 * Saves a JSON object as text under update_info_cache in PrefStore, replacing the previous copy.
 */
package unnamed;

import org.json.JSONObject;

public class UpdateInfoCache {
    private static final UpdateInfoCache instance = new UpdateInfoCache();

    public static UpdateInfoCache getInstance() {
        return instance;
    }

    public void save(JSONObject json) {
        PrefStore.put("update_info_cache", json.toString());
    }
}
