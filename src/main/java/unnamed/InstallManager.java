/*
 * Posts the install of a finished download to the context's main thread, wrapping the task's file
 * path and package name in an InstallMission run by InstallMissionRunnable.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public class InstallManager {
    private static final InstallManager instance = new InstallManager();

    public static InstallManager getInstance() {
        return instance;
    }

    public void install(Context context, DownloadTask task) {
        new Handler(context.getMainLooper()).post(new InstallMissionRunnable(new InstallMission(task.filePath, task.packageName)));
    }
}
