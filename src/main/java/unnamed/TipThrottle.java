/*
 * Rate-limits update tips using a stored last-shown time.
 */
package unnamed;

import java.util.Calendar;

public class TipThrottle {
    public static boolean shouldShowTip(long minIntervalMs) {
        long lastTimeMs = (Long) PrefStore.get("last_tip_update_time", 0L);
        long currentTimeMs = Calendar.getInstance().getTimeInMillis();
        // A missing timestamp reads as 0, so the first call passes; the gap must exceed the
        // interval, not merely equal it.
        if (currentTimeMs - lastTimeMs > minIntervalMs) {
            PrefStore.put("last_tip_update_time", currentTimeMs);
            return true;
        }
        return false;
    }
}
