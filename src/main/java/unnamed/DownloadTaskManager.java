/*
 * Runs each DownloadTask on its own thread, records it under its key, and reports to registered
 * listeners on the main thread: progress after every chunk and one finish with the outcome. Data
 * lands in filePath.tmp and is renamed to filePath only after the whole body is read, so filePath
 * names a complete file.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadTaskManager {
    private static final DownloadTaskManager instance = new DownloadTaskManager();

    private final HashMap<String, DownloadTask> tasks = new HashMap<>();
    private final List<DownloadListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static DownloadTaskManager getInstance() {
        return instance;
    }

    public void addListener(DownloadListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized DownloadTask getTask(String key) {
        return tasks.get(key);
    }

    // a task already running is not started again
    public synchronized void startDownload(final DownloadTask task) {
        // Stored before the running check, so a different task object with the same key replaces
        // the stored one even when the call then returns.
        tasks.put(task.key, task);
        if (task.running) {
            return;
        }
        // Set inside the synchronized method before the thread starts, so a second start of the
        // same object returns early; the worker clears it before notifying, so onFinished sees it
        // false.
        task.running = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean success = download(task);
                task.running = false;
                notifyListeners(task, success);
            }
        }).start();
    }

    // on the main thread: progress when success is null, else the end
    private void notifyListeners(final DownloadTask task, final Boolean success) {
        // Each post reads the live task when it runs, so onProgress sees downloadedSize at that
        // moment, not at the chunk that triggered it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : listeners) {
                    if (success == null) {
                        listener.onProgress(task);
                    } else {
                        listener.onFinished(task, success);
                    }
                }
            }
        });
    }

    private boolean download(final DownloadTask task) {
        File tmp = new File(task.filePath + ".tmp");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(task.downloadUrl).openConnection();
            // A non-200 answer fails without creating the .tmp file.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                UpdateLogger.log("DOWNLOAD: failed, code=" + conn.getResponseCode());
                return false;
            }
            // An unknown length (-1) keeps the totalSize already on the task.
            if (conn.getContentLengthLong() > 0) {
                task.totalSize = conn.getContentLengthLong();
            }
            task.downloadedSize = 0;
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(tmp);
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                task.downloadedSize += n;
                notifyListeners(task, null);
            }
            out.close();
            in.close();
            // A failed rename also counts as a failed download.
            return tmp.renameTo(new File(task.filePath));
        } catch (Exception e) {
            UpdateLogger.log("DOWNLOAD: failed " + e);
            // Leaves no partial file behind after a failure.
            tmp.delete();
            return false;
        }
    }
}
