/*
 * Performs the network side of an update: checking a store package's signature, fetching and
 * parsing update info for a package, and starting either a download or an install for a chosen
 * version. Results flow into the request object, UpdateInfoCache and PrefStore, while download
 * tasks are found by a hash of the version's key so an existing task is reused.
 */
package unnamed;

import android.text.TextUtils;

import com.qihoosdk.entity.UpdateAppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
    public boolean checkAppStoreSignature() {
        // A null list makes SignatureChecker use its built-in hashes; the result is also stored in
        // preferences for later reads.
        boolean signatureCorrect = SignatureChecker.hasValidSignature("com.qihoo.appstore", null);
        PrefStore.put("pref_key_is_appstore_signature_correct", signatureCorrect);
        return signatureCorrect;
    }

    public boolean queryUpdateInfo(UpdateRequest request) {
        UrlBuilder.setActionCode(AppContextHolder.getContext(), 2001);
        // The URL is composed only when the request doesn't already carry one, so a preset URL is
        // used as is.
        if (TextUtils.isEmpty(request.url)) {
            long startTime = System.currentTimeMillis();
            request.url = UrlBuilder.getCheckUpdateUrl(AppContextHolder.getContext().getApplicationContext(), request.packageName);
            DebugLog.log("UpdateWorker", "getCheckUpdateUrl time = " + (System.currentTimeMillis() - startTime) + "ms");
            long composeEndTime = System.currentTimeMillis();
            UpdateLogger.log("REQUEST: url =" + request.url);
            UpdateLogger.log("COMPOSE URL PARAMS: " + (composeEndTime - startTime) + "ms");
        }

        if (request != null && !TextUtils.isEmpty(request.url)) {
            HttpClient client = new HttpClient(false);
            long startTime = System.currentTimeMillis();
            String response = client.get(request.url);
            UpdateLogger.log("RESPOSE: " + (System.currentTimeMillis() - startTime) + "ms");
            UpdateLogger.log("RESPOSE: hijacked=" + client.hijacked);
            UpdateLogger.log("RESPOSE: response=" + response);
            // Returns true only for a non-empty response that parses as JSON; an empty response
            // logs 10002 and malformed JSON logs 10003.
            if (!TextUtils.isEmpty(response)) {
                try {
                    JSONObject json = new JSONObject(response);
                    request.parseResponse(json);
                    // Cached only after parseResponse succeeds, so an exception there leaves the
                    // cache untouched.
                    UpdateInfoCache.getInstance().save(json);
                    DebugLog.log("UpdateWorker", "queryUpdateInfo response = " + response);
                    return true;
                } catch (JSONException e) {
                    e.printStackTrace();
                    UpdateLogger.logErrorCode(10003);
                    return false;
                }
            } else {
                UpdateLogger.logErrorCode(10002);
            }
        }
        return false;
    }

    public boolean startUpdate(UpdateAppInfo appInfo) {
        // Uses the same key hashing as SilentUpdateCallback, so a task it found in progress is the
        // one resumed here.
        DownloadTask downloadTask = DownloadTaskManager.getInstance().getTask(HashUtils.hashString(appInfo.getKey()));

        if (downloadTask == null) {
            downloadTask = appInfo.toDownloadTask();
        }

        if (!ConnectionState.getInstance().isConnected() && downloadTask.needsReset()) {
            downloadTask.reset();
        }
        // install directly when the downloaded file is already present
        if (!TextUtils.isEmpty(downloadTask.filePath) && FileUtils.fileExists(downloadTask.filePath)) {
            UpdateLogger.log("INSTALL: begin");
            InstallManager.getInstance().install(AppContextHolder.getContext(), downloadTask);
        } else {
            UpdateLogger.log("DOWNLOAD: begin");
            DownloadTaskManager.getInstance().startDownload(downloadTask);
        }

        return true;
    }

}
