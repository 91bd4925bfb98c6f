/*
 * Keeps update requests and their callbacks under shared integer indices. add registers a pair and
 * returns its index; start runs that request's query on a cached thread pool and hands the result
 * to the callback on the main thread; remove drops the pair. Entries stay until remove is called.
 * As a DownloadListener it hands each successful download to InstallManager.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

import com.qihoosdk.entity.UpdateAppInfo;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

// runs update queries off the main thread and installs what finished downloading
public class TaskScheduler implements DownloadListener {
    private static final TaskScheduler instance = new TaskScheduler();

    private final HashMap<Integer, UpdateRequest> requests = new HashMap<>();
    private final HashMap<Integer, QueryCallback> callbacks = new HashMap<>();
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private Handler mainHandler;
    private int nextIndex;

    public static TaskScheduler getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Must run before start, since mainHandler is null until then.
        mainHandler = new Handler(context.getMainLooper());
    }

    public synchronized int add(String packageName, QueryCallback callback) {
        // Indices count up from 0 and are never reused, even after remove.
        int index = nextIndex++;
        requests.put(index, new UpdateRequest(packageName));
        callbacks.put(index, callback);
        return index;
    }

    public synchronized void remove(int index) {
        requests.remove(index);
        callbacks.remove(index);
    }

    public synchronized void start(Context context, int index) {
        final UpdateRequest request = requests.get(index);
        final QueryCallback callback = callbacks.get(index);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final boolean success = new UpdateManager().queryUpdateInfo(request);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        UpdateAppInfo appInfo = null;
                        if (success) {
                            // The array always holds false and the returned int does not affect
                            // what follows; the first parsed app info, or null for an empty list,
                            // goes to onFinished.
                            callback.handleQueryResult(request, new Boolean[]{false});
                            appInfo = request.appInfos.isEmpty() ? null : (UpdateAppInfo) request.appInfos.get(0);
                        }
                        // errorReason is 0 on success and -1 on failure.
                        callback.onFinished(success, success ? 0 : -1, request, appInfo);
                    }
                });
            }
        });
    }

    @Override
    public void onProgress(DownloadTask downloadTask) {
    }

    @Override
    public void onFinished(DownloadTask downloadTask, boolean success) {
        if (success) {
            InstallManager.getInstance().install(AppContextHolder.getContext(), downloadTask);
        }
    }
}
