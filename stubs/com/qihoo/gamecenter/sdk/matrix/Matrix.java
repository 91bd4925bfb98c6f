// Stand-in for the outside sign-in and billing SDK (not its code). It keeps each screen call's Intent
// and callback; whoever plays the user answers a pending sign-in, switch or quit screen with
// answerScreen. Pay answers unpaid by itself; only a test's own setPayAnswer changes the next answer.
package com.qihoo.gamecenter.sdk.matrix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Matrix {

	public static final String UNPAID = "{\"error_code\":1,\"error_msg\":\"unpaid\"}";

	public static Application application;
	public static Intent screenIntent;
	public static HashMap<String, String> statEvent;
	// lifecycle calls forwarded to the SDK, in order
	public static final List<String> calls = new ArrayList<String>();

	private static IDispatcherCallback pendingScreen;
	private static String payAnswer = UNPAID;
	private static CPCallBackMgr.MatrixCallBack sdkCallback;
	private static Context sdkContext;

	public static void initInApplication(Application app) {
		application = app;
	}

	// the SDK is ready once it has an activity: it reports the init-success event
	public static void setActivity(Activity activity, CPCallBackMgr.MatrixCallBack callback, boolean debug) {
		sdkContext = activity;
		sdkCallback = callback;
		callback.execute(activity, 2091, null);
	}

	public static void execute(Activity activity, Intent intent, IDispatcherCallback callback) {
		invokeActivity(activity, intent, callback);
	}

	/**
	 * Only records the Intent and holds or answers the callback; it opens no screen, unlike the
	 * library's Matrix, which starts its own activity for the Intent.
	 */
	public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
		screenIntent = intent;
		if (intent.getIntExtra("function_code", 0) == 1025) {
			String answer = payAnswer;
			payAnswer = UNPAID;
			callback.onFinished(answer);
		} else {
			pendingScreen = callback;
		}
	}

	// the user's answer on the pending screen, as the screen gives it
	public static void answerScreen(String data) {
		IDispatcherCallback callback = pendingScreen;
		pendingScreen = null;
		callback.onFinished(data);
	}

	public static void setPayAnswer(String data) {
		payAnswer = data;
	}

	// the user switches account from the SDK's floating window
	public static void switchAccount() {
		sdkCallback.execute(sdkContext, 258, null);
	}

	public static void statEventInfo(Context context, HashMap<String, String> info) {
		statEvent = info;
	}

	public static void onRestart(Activity activity) {
		calls.add("onRestart");
	}

	public static void onStart(Activity activity) {
		calls.add("onStart");
	}

	public static void onResume(Activity activity) {
		calls.add("onResume");
	}

	public static void onPause(Activity activity) {
		calls.add("onPause");
	}

	public static void onStop(Activity activity) {
		calls.add("onStop");
	}

	public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		calls.add("onActivityResult " + requestCode + " " + resultCode);
	}

	public static void onNewIntent(Activity activity, Intent intent) {
		calls.add("onNewIntent " + intent.getAction());
	}

	public static void destroy(Activity activity) {
		calls.add("destroy");
	}
}
