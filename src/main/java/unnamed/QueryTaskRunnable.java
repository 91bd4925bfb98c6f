package unnamed;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

/**
 * One staggered update-query attempt, posted to the main thread by QueryWaitRunnable; it builds a
 * callback bound to the shared latch, registers it with TaskScheduler and starts it.
 */
class QueryTaskRunnable implements Runnable {
    final UpdateQueryManager owner;
    final int tipStyle;
    final CountDownLatch latch;
    final String packageName;
    final Context context;
    QueryTaskRunnable(UpdateQueryManager owner, int tipStyle, CountDownLatch latch, String packageName, Context context) {
        this.owner = owner;
        this.tipStyle = tipStyle;
        this.latch = latch;
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public void run() {
        SilentUpdateCallback queryCallback = new SilentUpdateCallback(tipStyle, UpdateQueryManager.tipIntervalMs, latch);
        final int index = TaskScheduler.getInstance().add(packageName, queryCallback);
        // The index must be set before start so the callback can log under it and remove itself
        // from the scheduler when finished.
        queryCallback.setTaskIndex(index);
        UpdateLogger.log("[UpdateSilentThread]: Thread" + index + " start");
        TaskScheduler.getInstance().start(context, index);
        if (DebugLog.isDebug()) {
            DebugLog.log("UpdateSilentThread", "taskIndex = " + index);
        }
    }
}
