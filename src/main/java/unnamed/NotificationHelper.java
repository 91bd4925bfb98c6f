/*
 * Shows download progress and then the result in one notification; both use the same id, so the
 * result replaces the progress entry. From API 26 the notification goes through a low-importance
 * channel created on each build.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public class NotificationHelper {
    private static final int NOTIFICATION_ID = 0x360;
    private static final String CHANNEL_ID = "update";

    public static void showProgress(Context context, String title, int progress, long max) {
        // The text reads downloading N%, while the bar shows progress out of max; ongoing keeps it
        // from being swiped away until showFinished replaces it.
        Notification.Builder builder = builder(context, title)
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentText("正在下载 " + progress + "%")
                .setProgress((int) max, progress, false)
                .setOngoing(true);
        manager(context).notify(NOTIFICATION_ID, builder.build());
    }

    public static void showFinished(Context context, String title, boolean success) {
        // The texts mean download complete and download failed; auto-cancel removes it when
        // tapped.
        Notification.Builder builder = builder(context, title)
                .setSmallIcon(success ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_notify_error)
                .setContentText(success ? "下载完成" : "下载失败")
                .setAutoCancel(true);
        manager(context).notify(NOTIFICATION_ID, builder.build());
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification.Builder builder(Context context, String title) {
        if (Build.VERSION.SDK_INT < 26) {
            return new Notification.Builder(context).setContentTitle(title);
        }
        // Creating a channel that already exists with the same values does nothing, so one channel
        // remains; its name means app update.
        manager(context).createNotificationChannel(new NotificationChannel(CHANNEL_ID, "应用更新", NotificationManager.IMPORTANCE_LOW));
        return new Notification.Builder(context, CHANNEL_ID).setContentTitle(title);
    }
}
