/*
 * Handles the result of one silent update query attempt. Several attempts share one CountDownLatch
 * of count 1; the first to find an update counts it down and shows the tip dialog, which also
 * releases QueryWaitRunnable's wait, while later ones stay quiet.
 */
package unnamed;

import com.qihoo.updatesdk.lib.UpdateTipDialogActivity;
import com.qihoosdk.entity.UpdateAppInfo;

import java.util.concurrent.CountDownLatch;

public class SilentUpdateCallback implements QueryCallback {

    private long startTime;
    private long tipIntervalMs;
    /**
     * Stays -1 until setTaskIndex runs; onFinished skips removal from the scheduler while it is
     * still -1.
     */
    private int taskIndex = -1;
    private CountDownLatch latch;
    private int tipStyle;

    public SilentUpdateCallback(int tipStyle, long tipIntervalMs, CountDownLatch latch) {
        this.tipStyle = tipStyle;
        this.tipIntervalMs = tipIntervalMs;
        this.latch = latch;

        startTime = System.currentTimeMillis();
    }

    @Override
    public int handleQueryResult(UpdateRequest request, Boolean[] params) {
        UpdateLogger.log("[UpdateSilentThread]: Thread" + taskIndex + " uses " + (System.currentTimeMillis() - startTime) + "ms");
        // A null or empty result skips all handling but still sets params[0] and returns 2.
        if (request != null && request.appInfos != null && request.appInfos.size() > 0) {
            UpdateAppInfo appInfo = (UpdateAppInfo) request.appInfos.get(0);
            String taskId = HashUtils.hashString(appInfo.getKey());
            DownloadTask downloadTask = DownloadTaskManager.getInstance().getTask(taskId);
            UpdateLogger.log("PARSE: updateType=" + appInfo.updateType);
            // An existing download task for this version's key means the update is already under
            // way, so no tip is shown; updateType 0 is treated the same.
            if (appInfo.updateType != 0 && downloadTask == null) {
                if (appInfo.updateType == 2) {
                    if (!tryReportSuccess()) {
                        UpdateLogger.log("PARSE: has new version in server");
                        UpdateTipDialogActivity.show(AppContextHolder.getContext(), request.dialogTitle, appInfo, tipStyle);
                    }
                } else if (appInfo.updateType == 1) {
                    // The throttle runs first and records the time whenever it passes, so optional
                    // tips (type 1) appear at most once per tipIntervalMs, while type 2 bypasses
                    // it.
                    if (TipThrottle.shouldShowTip(tipIntervalMs)) {
                        if (!tryReportSuccess()) {
                            UpdateLogger.log("PARSE: has new version in server");
                            UpdateTipDialogActivity.show(AppContextHolder.getContext(), request.dialogTitle, appInfo, tipStyle);
                        }
                    }
                } else {
                    TaskController.getInstance().finish();
                }
            } else {
                UpdateLogger.log("PARSE: local version is the latest");
                TaskController.getInstance().finish();
            }
        }
        params[0] = true;
        return 2;
    }

    // returns false only for the first task to report, so only one dialog is shown
    private boolean tryReportSuccess() {
        // For example, the first caller sees count 1, counts down to 0 and gets false; any later
        // caller, or one after QueryWaitRunnable's finally block, sees 0 and gets true.
        if (latch != null && latch.getCount() == 1) {
            latch.countDown();
            if (DebugLog.isDebug()) {
                DebugLog.log("UpdateSilentThread", "UpdateInfoSucess, taskIndex = " + taskIndex);
            }
            UpdateLogger.log("[UpdateSilentThread]: Thread" + taskIndex + " success");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onFinished(boolean isSuccess, int errorReason, UpdateRequest request, UpdateAppInfo appInfo) {
        if (taskIndex != -1) {
            TaskScheduler.getInstance().remove(taskIndex);
        }
    }

    public void setTaskIndex(int taskIndex) {
        this.taskIndex = taskIndex;
    }

}
