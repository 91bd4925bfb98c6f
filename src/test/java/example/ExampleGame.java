/*
 * Runs one whole session under Robolectric and prints every answer, first through ObmerelSDKImpl
 * with Matrix.answerScreen answering the sign-in and quit screens, then through the update library
 * against UpdateServer. The update part queries twice: once with the installed version current,
 * then with a newer one, which it follows through the dialog's update button to the notifications
 * and the installer Intent.
 */
package example;

import static org.robolectric.Shadows.shadowOf;
import static testing.MainThread.waitFor;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.obmerel.sdk.ObmerelSDK;
import com.obmerel.sdk.core.SDKCallback;
import com.obmerel.sdk.impl.ObmerelSDKImpl;
import com.obmerel.sdk.model.UserInfo;
import com.obmerel.sdk.util.CoreUtil;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.updatesdk.lib.UpdateTipDialogActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import server.UpdateServer;
import server.UserInfoServer;
import unnamed.UpdateQueryManager;
import unnamed.UpdateSdk;

/**
 * The start: plays a game that uses the channel plug-in and an app that uses the update library,
 * and prints every answer. The user's part (sign-in, quit) answers the stand-in's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGame {

	/**
	 * Every printed line, in order; play waits on its size to know that an answer arriving later
	 * has come.
	 */
	private final ArrayList<String> answers = new ArrayList<String>();

	/**
	 * Builds a callback that prefixes the call's name, whichever onResult overload the SDK answers
	 * with.
	 */
	private SDKCallback printer(final String call) {
		return new SDKCallback() {
			public void onResult(int code, String msg) {
				print(call + " -> " + code + " " + msg);
			}

			public void onResult(int code, JSONObject data) {
				print(call + " -> " + code + " " + data);
			}

			public void onResult(int code, UserInfo userInfo) {
				print(call + " -> " + code + " " + userInfo);
			}
		};
	}

	private void print(String answer) {
		answers.add(answer);
		System.out.println(answer);
	}

	@Test
	public void play() throws Exception {
		UserInfoServer.start();
		UpdateServer.start();
		Application app = RuntimeEnvironment.getApplication();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

		ObmerelSDK sdk = new ObmerelSDKImpl();
		sdk.onAppCreate(app, "{}", printer("onAppCreate"));
		sdk.init(activity, "{}", printer("init"));
		sdk.login(activity, "{\"loginType\":4}", printer("login"));
		Matrix.answerScreen("{\"errno\":0,\"data\":{\"access_token\":\"5f3a9c\"}}");
		// onAppCreate and init answer at once, so a third line means the login answer has arrived.
		waitFor(() -> answers.size() == 3);
		ObmerelSDK.invokeSDKMethod(activity, CoreUtil.getModuleFullName("ObmerelSDKImpl"), "uploadUser",
				"{\"scene\":0,\"roleName\":\"hero\",\"roleId\":\"r1\",\"vip\":\"3\",\"coinType1\":\"1\",\"coinName1\":\"gold\",\"coinCount1\":\"100\"}",
				printer("uploadUser"));
		print("uploadUser event: " + Matrix.statEvent);
		sdk.pay(activity, "{\"payMethod\":3,\"notify_url\":\"https://game.example/notify\",\"price\":\"6\",\"game_sn\":\"order-1\",\"goods_name\":\"gems\"}",
				printer("pay"));
		// The pay has already been answered unpaid by Matrix; the screen extras show amount 600
		// for price 6.
		print("pay screen: " + Matrix.screenIntent.getExtras());
		sdk.logout(activity, "{}", printer("logout"));
		sdk.exit(activity, "{}", printer("exit"));
		// which 1 confirms the quit, so the activity prints as finishing.
		Matrix.answerScreen("{\"which\":1}");
		print("activity finishing: " + activity.isFinishing());

		UpdateSdk.getInstance().init(app, -1);
		// Version 1 for the app's own package counts as current, so the wait ends with no dialog
		// and the printed Intent is null.
		UpdateServer.publish(app.getPackageName(), 1, "1.0", 2, new byte[2048]);
		UpdateSdk.getInstance().silentUpdate(app.getPackageName(), 0);
		waitFor(() -> UpdateQueryManager.getInstance().isIdle());
		print("up to date: dialog " + shadowOf(app).getNextStartedActivity() + ", idle " + UpdateQueryManager.getInstance().isIdle());

		// Version 2, with 300 KiB of APK bytes, is newer. This time the wait is for the dialog's
		// Intent rather than for idleness.
		UpdateServer.publish(app.getPackageName(), 2, "2.0", 2, new byte[300 * 1024]);
		UpdateSdk.getInstance().silentUpdate(app.getPackageName(), 0);
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent dialogIntent = shadowOf(app).getNextStartedActivity();
		print("newer version: dialog " + dialogIntent.getComponent().getShortClassName());
		UpdateTipDialogActivity dialog = Robolectric.buildActivity(UpdateTipDialogActivity.class, dialogIntent).setup().get();
		ArrayList<View> found = new ArrayList<View>();
		dialog.getWindow().getDecorView().findViewsWithText(found, "立即更新", View.FIND_VIEWS_WITH_TEXT);
		// Clicks the first view showing the update button text, which starts the download; the
		// activity started next is the installer.
		found.get(0).performClick();
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		for (StatusBarNotification notification : notifications.getActiveNotifications()) {
			print("notification: " + notification.getNotification().extras.get("android.text"));
		}
		print("installer: " + shadowOf(app).getNextStartedActivity());
	}
}
