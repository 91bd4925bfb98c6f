/*
 * Mutable state of one APK download, shared by the downloading thread and main-thread listeners;
 * key indexes it in DownloadTaskManager and running guards against a second start.
 */
package unnamed;

public class DownloadTask {
    public String key;
    public String packageName;
    public String downloadUrl;
    // names the complete APK; the download goes to filePath + ".tmp" first
    public String filePath;
    public long totalSize;
    public long downloadedSize;
    public boolean running;

    // a task left running while there is no connection is stale
    public boolean needsReset() {
        return running;
    }

    public void reset() {
        running = false;
        downloadedSize = 0;
    }
}
