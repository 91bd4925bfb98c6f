/*
 * Runs on the query worker thread: it schedules three query attempts on the main thread, blocks
 * until one reports success or time runs out, then tears down and marks the manager idle again.
 */
package unnamed;

import android.content.Context;

import java.util.concurrent.TimeUnit;

class QueryWaitRunnable implements Runnable {
    final UpdateQueryManager owner;
    final Context context;
    final String packageName;
    final int tipStyle;

    QueryWaitRunnable(UpdateQueryManager owner,Context context, String packageName, int tipStyle) {
        this.owner = owner;
        this.context = context;
        this.packageName = packageName;
        this.tipStyle = tipStyle;
    }

    @Override
    public void run() {
        UpdateLogger.log("SILENT: request begin");
        // three staggered attempts; the wait ends when one succeeds or after 30 seconds
        owner.mainHandler.postDelayed(owner.createQueryTask(context, packageName, tipStyle, owner.latch), 0);
        owner.mainHandler.postDelayed(owner.createQueryTask(context, packageName, tipStyle, owner.latch), 10000);
        owner.mainHandler.postDelayed(owner.createQueryTask(context, packageName, tipStyle, owner.latch), 20000);
        try {
            long startTime = System.currentTimeMillis();
            owner.latch.await(30, TimeUnit.SECONDS);
            UpdateLogger.log("[UpdateSilentThread]: Total Time:" + (System.currentTimeMillis() - startTime) + "ms");
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            // Forcing the count to zero means late attempts can't claim success and show a second
            // dialog; removing main-handler callbacks drops attempts not yet run, for example the
            // 10 s and 20 s ones when the first succeeds at 3 s.
            owner.latch.countDown();
            owner.mainHandler.removeCallbacksAndMessages(null);
            owner.mainHandler.post(new ResetIdleRunnable(this));
        }
    }
}
