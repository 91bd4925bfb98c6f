/*
 * Receives an update query's outcome; TaskScheduler calls both methods on the main thread.
 */
package unnamed;

import com.qihoosdk.entity.UpdateAppInfo;

public interface QueryCallback {
    int handleQueryResult(UpdateRequest request, Boolean[] params);

    void onFinished(boolean isSuccess, int errorReason, UpdateRequest request, UpdateAppInfo appInfo);
}
