/*
 * Stores values in the private update_sdk preferences file of the AppContextHolder context.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefStore {

    private static SharedPreferences prefs() {
        return AppContextHolder.getContext().getSharedPreferences("update_sdk", Context.MODE_PRIVATE);
    }

    public static Object get(String key, Object defaultValue) {
        // Returns the stored object as saved, and the default only when the key is absent.
        Object value = prefs().getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Everything but Long and Boolean is saved as text, so put(k, 5) reads back as the
            // String 5 and null as the String null.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
