/*
 * Rebuilds an UpdateAppInfo from a Parcel for the Android Parcelable mechanism; the untyped
 * Creator methods simply forward to the typed helpers.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.qihoosdk.entity.UpdateAppInfo;

public final class AppInfoCreator implements Parcelable.Creator {

    /**
     * Fields are read strictly in sequence, so this order and the types (string, long, int) must
     * match exactly how the parcel was written; one mismatch shifts every later field.
     */
    public UpdateAppInfo readAppInfo(Parcel parcel) {
        UpdateAppInfo appInfo = new UpdateAppInfo();
        appInfo.apkId = parcel.readString();
        appInfo.appName = parcel.readString();
        appInfo.size = parcel.readLong();
        appInfo.apkMd5 = parcel.readString();
        appInfo.signatureMd5 = parcel.readString();
        appInfo.downloadUrl = parcel.readString();
        appInfo.logoUrl = parcel.readString();
        appInfo.versionName = parcel.readString();
        appInfo.versionCode = parcel.readInt();
        appInfo.appId = parcel.readLong();
        appInfo.updateTitle = parcel.readString();
        appInfo.updateContent = parcel.readString();
        appInfo.updateTime = parcel.readLong();
        appInfo.updateType = parcel.readInt();
        return appInfo;
    }

    /**
     * Returns an array of nulls of the requested length, as Parcelable arrays expect.
     */
    public UpdateAppInfo[] newAppInfoArray(int size) {
        return new UpdateAppInfo[size];
    }


    @Override
    public Object createFromParcel(Parcel parcel) {
        return readAppInfo(parcel);
    }

    @Override
    public Object[] newArray(int size) {
        return newAppInfoArray(size);
    }

}
