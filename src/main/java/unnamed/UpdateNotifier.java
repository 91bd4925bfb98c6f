/*
 * Mirrors download progress and completion in a notification titled with the app's label, or a
 * fixed default when the label is empty.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;

public class UpdateNotifier implements DownloadListener {

    private String title = "调试应用";
    int lastProgress = -1;

    public UpdateNotifier(String packageName) {
        String appLabel = PackageLabelReader.getAppLabel(AppContextHolder.getContext(), packageName);
        if (!TextUtils.isEmpty(appLabel)) {
            title = appLabel;
        }
    }

    @Override
    public void onProgress(DownloadTask downloadTask) {
        if (downloadTask != null && downloadTask.totalSize != 0) {
            // Multiplying before dividing keeps the percentage exact to the integer: 512 of 2048
            // gives 51200 / 2048 = 25; a zero total is skipped to avoid division by zero.
            int curProgress = (int) (downloadTask.downloadedSize * 100 / downloadTask.totalSize);
            // Starting at -1 guarantees the first update is shown; after that, only a changed
            // percentage re-posts the notification.
            if (lastProgress != curProgress) {
                NotificationHelper.showProgress(AppContextHolder.getContext(), title, curProgress, 100L);
                lastProgress = curProgress;
            }
        }
    }

    @Override
    public void onFinished(DownloadTask downloadTask, boolean success) {
        if (success) {
            // Success is shown only if the downloaded file actually exists.
            if (downloadTask != null && downloadTask.filePath != null) {
                File file = new File(downloadTask.filePath);
                NotificationHelper.showFinished(AppContextHolder.getContext(), title, file.exists());
            } else {
                NotificationHelper.showFinished(AppContextHolder.getContext(), title, false);
            }
        } else {
            NotificationHelper.showFinished(AppContextHolder.getContext(), title, false);
        }
    }
}
