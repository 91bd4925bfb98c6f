/*
 * Tests the update library against UpdateServer on 127.0.0.1. Each test publishes a package
 * version, drives UpdateSdk, UpdateManager or SignatureChecker, and reads the outcome from started
 * Intents, active notifications, PrefStore, UpdateServer's download counts and UpdateLogger log
 * lines. Queries finish later, so the silentUpdate helper waits until UpdateQueryManager is idle
 * before looking for a dialog. UpdateSdk, UpdateQueryManager and TaskController are reached
 * through getInstance, so a test that leaves a query waiting ends it before returning.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.MainThread.waitFor;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Color;
import android.os.Parcel;

import com.qihoo.updatesdk.lib.UpdateTipDialogActivity;
import com.qihoosdk.entity.UpdateAppInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import server.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateSdkTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        UpdateServer.start();
        app = RuntimeEnvironment.getApplication();
        // init with -1 runs before every test; the theme test shows that -1 leaves the default
        // theme color.
        UpdateSdk.getInstance().init(app, -1);
    }

    // silentUpdate, then the dialog's Intent, or null when the wait ended without one
    private Intent silentUpdate(String packageName) throws Exception {
        UpdateSdk.getInstance().silentUpdate(packageName, 0);
        waitFor(() -> UpdateQueryManager.getInstance().isIdle());
        // Fails the test if the 10 s wait ran out while the manager was still busy.
        assertTrue(UpdateQueryManager.getInstance().isIdle());
        // Null when no dialog was started.
        return shadowOf(app).getNextStartedActivity();
    }

    private UpdateAppInfo published(String packageName, int updateType, byte[] apk) {
        // Publishes version 2 and returns the UpdateAppInfo parsed from that same catalogue entry.
        UpdateServer.publish(packageName, 2, "2.0", updateType, apk);
        UpdateAppInfo appInfo = new UpdateAppInfo();
        appInfo.parseJson(new org.json.JSONObject(UpdateServer.catalogue.get(packageName)));
        return appInfo;
    }

    private String notificationText() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads only the first active notification; the tests that call this have produced just
        // one.
        return manager.getActiveNotifications()[0].getNotification().extras.getString("android.text");
    }

    private long logged(String text) {
        // Counts UpdateLogger lines that contain the text, so tests can check how often a code or
        // a parse step was logged.
        return ShadowLog.getLogsForTag("UpdateLogger").stream().filter(log -> log.msg.contains(text)).count();
    }

    @Test
    public void initSetsContextAndThemeColor() {
        assertSame(app, AppContextHolder.getContext());
        // With -1 the theme color is #0A93DB; a real color replaces it.
        assertEquals(Color.parseColor("#0A93DB"), UiStyler.getInstance().themeColor);
        UpdateSdk.getInstance().init(app, Color.RED);
        assertEquals(Color.RED, UiStyler.getInstance().themeColor);
        UpdateSdk.getInstance().setDebugMode(true);
        assertTrue(DebugLog.isDebug());
        // Debug mode is switched back off so that later tests run without it.
        UpdateSdk.getInstance().setDebugMode(false);
    }

    @Test
    public void forcedUpdateShowsDialogAndCachesAnswer() throws Exception {
        // With update type 2 the dialog is shown and the answer is kept in PrefStore under
        // update_info_cache.
        published("com.game.forced", 2, new byte[16]);
        Intent dialog = silentUpdate("com.game.forced");
        assertEquals(UpdateTipDialogActivity.class.getName(), dialog.getComponent().getClassName());
        assertTrue(((String) PrefStore.get("update_info_cache", "")).contains("com.game.forced"));
    }

    @Test
    public void optionalUpdateShowsDialogOncePerInterval() throws Exception {
        published("com.game.optional", 1, new byte[16]);
        assertTrue(silentUpdate("com.game.optional") != null);
        // A second query inside the interval is parsed again, as the second PARSE log line shows,
        // but it starts no dialog.
        UpdateSdk.getInstance().silentUpdate("com.game.optional", 0);
        waitFor(() -> logged("PARSE: updateType=1") == 2);
        assertNull(shadowOf(app).getNextStartedActivity());
        // a throttled answer leaves the wait to run out; the test ends it
        TaskController.getInstance().finish();
        // Waits for idleness so the next test finds the manager free.
        waitFor(() -> UpdateQueryManager.getInstance().isIdle());
    }

    @Test
    public void upToDateEndsWaitWithoutDialog() throws Exception {
        // Version 1 for the app's own package is not newer than the installed app, so the server
        // answers with update_type 0.
        UpdateServer.publish(app.getPackageName(), 1, "1.0", 2, new byte[16]);
        long start = System.currentTimeMillis();
        assertNull(silentUpdate(app.getPackageName()));
        // The no-update answer must end the wait itself, well inside the 10 s that a timed-out
        // wait would take.
        assertTrue(System.currentTimeMillis() - start < 10000);
    }

    @Test
    public void secondCallWhileBusyLogsErrorCode() throws Exception {
        UpdateServer.publish(app.getPackageName(), 1, "1.0", 2, new byte[16]);
        // This first call is not awaited, so the helper's call arrives while it is still running
        // and logs code=10000 exactly once.
        UpdateSdk.getInstance().silentUpdate(app.getPackageName(), 0);
        assertEquals(0, logged("code=10000"));
        silentUpdate(app.getPackageName());
        assertEquals(1, logged("code=10000"));
    }

    @Test
    public void unreadableOrNoAnswerFails() {
        UpdateServer.publish("com.game.text", 2, "2.0", 2, "not json".getBytes());
        UpdateRequest request = new UpdateRequest("com.game.text");
        // The query URL points at the APK route, so for com.game.text the answer is the bytes "not
        // json", and queryUpdateInfo fails and logs code=10003.
        request.url = "http://127.0.0.1:" + UpdateServer.PORT + "/apk/com.game.text";
        assertFalse(new UpdateManager().queryUpdateInfo(request));
        assertEquals(1, logged("code=10003"));
        // An unpublished package gets a 404 with an empty body, which fails with code=10002.
        request.url = "http://127.0.0.1:" + UpdateServer.PORT + "/apk/com.game.none";
        assertFalse(new UpdateManager().queryUpdateInfo(request));
        assertEquals(1, logged("code=10002"));
    }

    @Test
    public void startUpdateDownloadsNotifiesAndInstalls() throws Exception {
        byte[] apk = new byte[100 * 1024];
        // Filled with 7 so the byte comparison would catch a file of zeros of the same size.
        Arrays.fill(apk, (byte) 7);
        UpdateAppInfo appInfo = published("com.game.download", 2, apk);
        new UpdateManager().startUpdate(appInfo);
        // Two starts before the download ends still fetch the APK once, as the count of 1 shows.
        new UpdateManager().startUpdate(appInfo);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent installer = shadowOf(app).getNextStartedActivity();
        // The installer Intent carries the APK MIME type and a file Uri whose bytes match the
        // published APK.
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertArrayEquals(apk, Files.readAllBytes(new File(installer.getData().getPath()).toPath()));
        assertEquals("下载完成", notificationText());
        assertEquals(Integer.valueOf(1), UpdateServer.downloads.get("com.game.download"));

        // A start after the download has finished opens the installer on the same file without
        // another fetch.
        new UpdateManager().startUpdate(appInfo);
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        assertEquals(installer.getData(), shadowOf(app).getNextStartedActivity().getData());
        assertEquals(Integer.valueOf(1), UpdateServer.downloads.get("com.game.download"));
    }

    @Test
    public void failedDownloadNotifiesAndDoesNotInstall() throws Exception {
        UpdateAppInfo appInfo = published("com.game.broken", 2, new byte[16]);
        // The altered URL names a package the server does not hold, so the download gets a 404.
        appInfo.downloadUrl += "-missing";
        new UpdateManager().startUpdate(appInfo);
        waitFor(() -> ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications().length > 0);
        assertEquals("下载失败", notificationText());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void appStoreSignatureIsCheckedAgainstList() {
        // An invented signature, the bytes {1,2,3}, is installed on a com.qihoo.appstore package.
        Signature signature = new Signature(new byte[]{1, 2, 3});
        PackageInfo store = new PackageInfo();
        store.packageName = "com.qihoo.appstore";
        store.signatures = new Signature[]{signature};
        shadowOf(app.getPackageManager()).installPackage(store);
        // checkAppStoreSignature rejects this signature and records FALSE in PrefStore under
        // pref_key_is_appstore_signature_correct.
        assertFalse(new UpdateManager().checkAppStoreSignature());
        assertEquals(Boolean.FALSE, PrefStore.get("pref_key_is_appstore_signature_correct", null));
        String md5 = HashUtils.hashBytes(signature.toByteArray());
        // hasValidSignature passes when the list holds HashUtils.hashBytes of the installed
        // signature, and fails for a package that is not installed.
        assertTrue(SignatureChecker.hasValidSignature("com.qihoo.appstore", Arrays.asList(md5)));
        assertFalse(SignatureChecker.hasValidSignature("com.qihoo.absent", Arrays.asList(md5)));
    }

    @Test
    public void appInfoTravelsInIntent() {
        UpdateAppInfo appInfo = published("com.game.parcel", 1, new byte[16]);
        appInfo.signatureMd5 = "abc";
        appInfo.logoUrl = "http://logo";
        appInfo.apkMd5 = "def";
        appInfo.appId = 42;
        Parcel parcel = Parcel.obtain();
        // Writing the Intent to a Parcel and reading it back forces UpdateAppInfo through its
        // Parcelable code instead of passing along the same object.
        new Intent().putExtra("app", appInfo).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        // The extras need UpdateAppInfo's class loader for getParcelableExtra to rebuild the
        // object.
        intent.setExtrasClassLoader(UpdateAppInfo.class.getClassLoader());
        UpdateAppInfo read = intent.getParcelableExtra("app");
        // Every field must survive the round trip. versionCode 2 and versionName 2.0 come from
        // published, appId compares as 42L because it reads back as a long, and updateType is 1.
        assertEquals(Arrays.asList(appInfo.apkId, appInfo.appName, appInfo.size, "def", "abc", appInfo.downloadUrl, "http://logo",
                        "2.0", 2, 42L, appInfo.updateTitle, appInfo.updateContent, appInfo.updateTime, 1),
                Arrays.asList(read.apkId, read.appName, read.size, read.apkMd5, read.signatureMd5, read.downloadUrl, read.logoUrl,
                        read.versionName, read.versionCode, read.appId, read.updateTitle, read.updateContent, read.updateTime, read.updateType));
    }
}
