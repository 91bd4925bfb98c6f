/*
 * Three overloads share one result code and differ only in payload: a text message, a JSON object
 * or a UserInfo.
 */
package com.obmerel.sdk.core;

import com.alibaba.fastjson.JSONObject;
import com.obmerel.sdk.model.UserInfo;

/**
 * Answer of an SDK call: 0 for success, 1 for error, -101 for cancel or failure, -114 for account switch.
 */
public interface SDKCallback {

	void onResult(int code, String msg);

	void onResult(int code, JSONObject data);

	void onResult(int code, UserInfo userInfo);
}
