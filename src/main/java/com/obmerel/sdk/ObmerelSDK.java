/*
 * Defines the calls a game makes into a channel SDK, plus a reflective dispatcher for extra module
 * methods. Every instance registers itself on construction in a shared map keyed by its class
 * name. invokeSDKMethod looks a module up there before creating one, so a module built either way
 * serves all later dispatched calls. The lifecycle hooks are empty defaults; the six abstract
 * calls must be implemented.
 */
package com.obmerel.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.obmerel.sdk.core.SDKCallback;

import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * Entry points a game calls. A channel implementation maps them onto its own SDK; the lifecycle
 * calls do nothing here, so an implementation forwards only what it needs.
 */
public abstract class ObmerelSDK {

	// Each created module under its class name, so invokeSDKMethod reaches the instance the game uses.
	private static final HashMap<String, Object> modules = new HashMap<String, Object>();

	protected ObmerelSDK() {
		// Keyed by the runtime subclass name, so a second instance of the same class replaces the
		// first in the map.
		modules.put(getClass().getName(), this);
	}

	public abstract void onAppCreate(Context context, String appConfig, SDKCallback initCallback);

	public abstract void init(Activity activity, String cfg, SDKCallback callback);

	public abstract void login(Activity activity, String params, SDKCallback callback);

	public abstract void logout(Activity activity, String kv, SDKCallback callback);

	public abstract void pay(Activity activity, String kv, SDKCallback callback);

	public abstract void exit(Activity activity, String kv, SDKCallback callback);

	public void onCreate(Activity activity, String kv) {
	}

	public void onRestart(Activity activity, String kv) {
	}

	public void onStart(Activity activity, String kv) {
	}

	public void onResume(Activity activity, String kv) {
	}

	public void onPause(Activity activity, String kv) {
	}

	public void onStop(Activity activity, String kv) {
	}

	public void onActivityResult(Activity activity, String kv, Intent data) {
	}

	public void onNewIntent(Activity activity, String kv, Intent intent) {
	}

	public void onDestroy(Activity activity, String kv) {
	}

	/**
	 * Calls methodName(Activity, String, SDKCallback) of the module className, on the instance already
	 * created or on a new one. A failed call answers 1.
	 */
	public static void invokeSDKMethod(Activity activity, String className, String methodName, String kv, SDKCallback callback) {
		try {
			// The class is loaded even when an instance is cached, so a misspelt or missing class
			// fails here and is answered with code 1.
			Class<?> moduleClass = Class.forName(className);
			Object module = modules.get(className);
			if (module == null) {
				// Needs a public no-argument constructor; an ObmerelSDK subclass created here
				// registers itself through the constructor, so later calls reuse it.
				module = moduleClass.newInstance();
			}
			// Only public methods with exactly these three parameter types match; an exception
			// thrown inside the target also lands in the catch below.
			Method method = moduleClass.getMethod(methodName, Activity.class, String.class, SDKCallback.class);
			method.invoke(module, activity, kv, callback);
		} catch (Exception e) {
			callback.onResult(1, "invoke " + className + "." + methodName + " failed: " + e);
		}
	}
}
