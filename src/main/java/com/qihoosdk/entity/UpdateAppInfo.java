/*
 * Extends VersionInfo with update title, content, time and type parsed from JSON. It travels
 * between components as a Parcelable and becomes a DownloadTask whose key and file path derive
 * from the info itself; apkId, size and downloadUrl come from VersionInfo.
 */
package com.qihoosdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import java.io.File;

import unnamed.AppContextHolder;
import unnamed.AppInfoCreator;
import unnamed.DownloadTask;
import unnamed.HashUtils;
import unnamed.VersionInfo;

public class UpdateAppInfo extends VersionInfo implements Parcelable {

    public static final Parcelable.Creator CREATOR = new AppInfoCreator();

    public String updateTitle;
    public String updateContent;
    public long updateTime;
    public int updateType;

    @Override
    public boolean parseJson(JSONObject json) {
        // Missing keys give "" or 0 through the opt getters, and true is returned whatever the
        // base parse does.
        super.parseJson(json);
        updateTitle = json.optString("update_title");
        updateContent = json.optString("update_content");
        updateTime = json.optLong("update_time");
        updateType = json.optInt("update_type");
        return true;
    }

    // apkId is the package name; the APK goes to the app's files under the task key
    public DownloadTask toDownloadTask() {
        DownloadTask task = new DownloadTask();
        // The key is the 32-character MD5 hex of getKey(), so equal keys map to the same
        // DownloadTaskManager entry and the same file.
        task.key = HashUtils.hashString(getKey());
        task.packageName = apkId;
        task.downloadUrl = downloadUrl;
        task.totalSize = size;
        // Needs AppContextHolder set beforehand; the result is the external files dir plus
        // key.apk.
        task.filePath = new File(AppContextHolder.getContext().getExternalFilesDir(null), task.key + ".apk").getPath();
        return task;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // the order AppInfoCreator reads
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new field must go at the same position here and in the creator, or every later field
        // is read shifted.
        parcel.writeString(apkId);
        parcel.writeString(appName);
        parcel.writeLong(size);
        parcel.writeString(apkMd5);
        parcel.writeString(signatureMd5);
        parcel.writeString(downloadUrl);
        parcel.writeString(logoUrl);
        parcel.writeString(versionName);
        parcel.writeInt(versionCode);
        parcel.writeLong(appId);
        parcel.writeString(updateTitle);
        parcel.writeString(updateContent);
        parcel.writeLong(updateTime);
        parcel.writeInt(updateType);
    }
}
