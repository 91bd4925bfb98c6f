/*
 * Receives download progress and the final result; DownloadTaskManager calls both on the main
 * thread.
 */
package unnamed;

public interface DownloadListener {
    void onProgress(DownloadTask downloadTask);

    void onFinished(DownloadTask downloadTask, boolean success);
}
