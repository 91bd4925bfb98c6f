/*
 * Singleton that runs at most one silent query round at a time: startQuery clears the idle flag,
 * makes a fresh latch and hands a QueryWaitRunnable to a private worker thread, which schedules
 * attempts on the main handler.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

public class UpdateQueryManager {
    /**
     * Fixed once at class load: 3 s in debug, otherwise 12 × 3600 × 1000 = 43,200,000 ms; later
     * setDebugMode calls don't change it.
     */
    static final long tipIntervalMs = DebugLog.isDebug() ? 3000 : 12 * 3600 * 1000;
    private static UpdateQueryManager instance = new UpdateQueryManager();

    Handler mainHandler;
    HandlerThread workerThread;
    Handler workerHandler;
    boolean idle;

    CountDownLatch latch;

    public static UpdateQueryManager getInstance() {
        return instance;
    }

    private UpdateQueryManager() {
        workerThread = new HandlerThread("queryTask");
        mainHandler = new Handler(Looper.getMainLooper());
        idle = true;
        // The thread must be started before getLooper, which waits for the looper to exist.
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());
    }

    public boolean isIdle() {
        return idle;
    }

    public void startQuery(final Context context, final String packageName, final int tip) {
        if (idle) {
            idle = false;
            latch = new CountDownLatch(1);
            workerHandler.post(new QueryWaitRunnable(this, context, packageName, tip));
        }
    }

    final Runnable createQueryTask(Context context, String packageName, int tip, CountDownLatch latch) {
        return new QueryTaskRunnable(this, tip, latch, packageName, context);
    }

}
