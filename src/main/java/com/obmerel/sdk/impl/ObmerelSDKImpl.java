/*
 * Bridges the host's ObmerelSDK lifecycle, login, pay, exit and role-reporting calls onto the
 * Matrix SDK, and turns Matrix's JSON string results into SDKCallback codes. Login runs init, then
 * login, then the Matrix dispatcher callback, then an HTTP user-info lookup that finally answers
 * the saved loginCallback. Pay reads state left behind by earlier calls: qihooUserId comes from a
 * finished login and roleName/roleId from uploadUser, so pay sends empty or stale values if called
 * before them. Account switches start inside Matrix through mSDKCallback and are reported on the
 * same saved loginCallback with code -114.
 */
package com.obmerel.sdk.impl;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obmerel.sdk.ObmerelSDK;
import com.obmerel.sdk.core.SDKCallback;
import com.obmerel.sdk.impl.utils.QihooUtil;
import com.obmerel.sdk.model.UserInfo;
import com.obmerel.sdk.util.CoreUtil;
import com.obmerel.sdk.util.HttpUtil;
import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.qihoo.gamecenter.sdk.protocols.CPCallBackMgr;

import java.util.HashMap;

/**
 * Maps ObmerelSDK calls onto the 360 Matrix SDK. Results go back through SDKCallback codes: 0 for
 * success, 1 for error, -101 for cancel or failure, and -114 for account switch.
 */
public class ObmerelSDKImpl extends ObmerelSDK {
	
	private static final String TAG = ObmerelSDKImpl.class.getSimpleName();
	
	public ObmerelSDKImpl() {
	}

	/**
	 * The context is cast to Application, so callers must pass the Application itself; an Activity
	 * here would throw ClassCastException. Success (0) is reported right away, without waiting for
	 * Matrix.
	 */
	@Override
	public void onAppCreate(Context context, String appConfig, SDKCallback initCallback) {
		Log.i(TAG, "qihoo application create");
		Matrix.initInApplication((Application) context);
		initCallback.onResult(0, "qihoo application created");
	}

	private String cachedParam = null;

	/**
	 * Each login call overwrites this field, and it outlives that call: later account-switch
	 * results from mSDKCallback are delivered through whichever callback the last login stored.
	 */
	private SDKCallback loginCallback = null;
	private SDKCallback payCallback   = null;
	/**
	 * Set by init and answered only when Matrix reports function 2091 through mSDKCallback, so
	 * init's result arrives later and asynchronously.
	 */
	private SDKCallback initCallback  = null;
	private boolean userUploaded      = false;
	/**
	 * Empty until requestUserInfo receives a non-empty id; pay forwards it as qihoo_user_id.
	 */
	private String qihooUserId        = "";
	/**
	 * roleName and roleId are filled only by uploadUser and later read by ThirdSdkPay as
	 * app_user_name and app_user_id.
	 */
	private String roleName 		  = "";
	private String roleId 			  = "";

	/**
	 * Registers mSDKCallback with Matrix for the given activity; the callback is answered later,
	 * not here.
	 */
	@Override
	public void init(final Activity activity, String cfg, final SDKCallback callback) {
		this.initCallback = callback;
		Matrix.setActivity(activity, mSDKCallback, false);
	}

	/**
	 * A params string that fails to parse, or any exception thrown while starting login, ends in
	 * code 1 with the exception message.
	 */
	@Override
	public void login(final Activity activity, String params, final SDKCallback callback) {
		Log.i(TAG, "qihoo login start" );
		try {
			JSONObject json = JSONObject.parseObject(params);
			int loginType = json.getIntValue("loginType"); // 想要进行的操作
			// Only loginType 4 is accepted; an absent key reads as 0 through getIntValue, so it is
			// rejected with "invalid login type=0".
			if(loginType==4){
				this.loginCallback = callback;
				ThirdSdkLogin(activity,params,callback);
			}else{
				callback.onResult(1, "login failed: invalid login type=" + loginType);
				return;
			}

			if(loginType!=4){
				if(!"".equals("")) {
					String moduleName = CoreUtil.getModuleFullName("");
					ObmerelSDK.invokeSDKMethod(activity, moduleName, "doAction", params, callback);
				}
			}
		} catch (Exception e) {
			callback.onResult(1, "login failed: errmsg=" + e.getMessage());
		}
	}

	/**
	 * Reports success right away and calls nothing in Matrix, so the Matrix session is left as it
	 * was.
	 */
	@Override
	public void logout(Activity activity, String kv, final SDKCallback callback) {
		Log.i(TAG, "qihoo logout start" );
		callback.onResult(0, "logout succ");
	}

	/**
	 * Only payMethod 3 reaches Matrix. The kv parse is outside any try block, so malformed JSON
	 * throws to the caller instead of reaching the callback.
	 */
	@Override
	public void pay(Activity activity, String kv, final SDKCallback callback) {
		Log.i(TAG, "qihoo pay start" );
		JSONObject json = JSONObject.parseObject(kv);
		int payMethod = json.getIntValue("payMethod");
		if(payMethod==3){
			this.payCallback = callback;
			ThirdSdkPay(activity,kv,callback);
		}else{
			callback.onResult(1, "pay method error");
		}
	}

	/**
	 * Shows the Matrix quit screen and maps its answer: which 0 gives code 1 (cancel); any other
	 * value gives code 0 and finishes the activity.
	 */
	@Override
	public void exit(final Activity activity, String kv, final SDKCallback callback) {
		Log.i(TAG, "qihoo exit start" );
		Bundle actProParams = new Bundle();
		actProParams.putBoolean("screen_orientation", true);
		actProParams.putString("ui_background_pictrue", "");
		actProParams.putInt("function_code", 2050);
		Intent actProIntent = new Intent(activity, ContainerActivity.class);
		actProIntent.putExtras(actProParams);
		Matrix.invokeActivity(activity, actProIntent, new IDispatcherCallback() {
			
			@Override
			public void onFinished(String data) {
				Log.d(TAG, "mQuitCallback, data is " + data);
				try {
					JSONObject json = JSON.parseObject(data);
					// Starts at -1 so that a result without a "which" key falls to the default
					// branch and counts as an exit.
					int which = -1;
					if(json.containsKey("which")){
						which = json.getIntValue("which");
					}
					
					switch (which) {
					case 0:
						callback.onResult(1, "exit cancel");
						break;
					
					default:
						callback.onResult(0, "exit succ");
						activity.finish();
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public void onCreate(Activity activity, String kv) {
		super.onCreate(activity, kv);
		Log.i(TAG, "qihoo sdk onCreate");
	}
	
	@Override
	public void onRestart(Activity activity, String kv) {
		super.onRestart(activity, kv);
		Matrix.onRestart(activity);
		Log.i(TAG, "qihoo sdk onReStart");
	}

	@Override
	public void onStart(Activity activity, String kv) {
		super.onStart(activity, kv);
		Matrix.onStart(activity);
		Log.i(TAG, "qihoo sdk onStart");
	}

	@Override
	public void onResume(Activity activity, String kv) {
		super.onResume(activity, kv);
		Matrix.onResume(activity);
		Log.i(TAG, "qihoo sdk onResume");
	}
	
	@Override
	public void onPause(Activity activity, String kv) {
		super.onPause(activity, kv);
		Matrix.onPause(activity);
		Log.i(TAG, "qihoo sdk onResume");
	}

	@Override
	public void onStop(Activity activity, String kv) {
		super.onStop(activity, kv);
		Matrix.onStop(activity);
		Log.i(TAG, "qihoo sdk onStop");
	}
	
	/**
	 * Matrix receives requestCode and resultCode read from the kv JSON, not from the Intent, so
	 * the caller must put both in kv; absent keys become 0.
	 */
	@Override
	public void onActivityResult(Activity activity, String kv, Intent data) {
		super.onActivityResult(activity, kv, data);
		JSONObject json = JSONObject.parseObject(kv);
		int requestCode = json.getIntValue("requestCode");
		int resultCode = json.getIntValue("resultCode");
		Matrix.onActivityResult(activity, requestCode, resultCode, data);
		Log.i(TAG, "qihoo sdk onActivityResult");
	}
	
	@Override
	public void onNewIntent(Activity activity, String kv, Intent intent) {
		super.onNewIntent(activity, kv, intent);
		Matrix.onNewIntent(activity, intent);
		Log.i(TAG, "qihoo sdk onNewIntent");
	}

	@Override
	public void onDestroy(Activity activity, String kv) {
		super.onDestroy(activity, kv);
		Matrix.destroy(activity);
		Log.i(TAG, "qihoo sdk onDestroy");
	}

	public void verifyUser(Activity activity, String kv, SDKCallback callback){
	}

	/**
	 * Reports role data to Matrix statistics and stores roleName and roleId for later pay calls.
	 */
	public void uploadUser(Activity activity, String kv, SDKCallback callback){
		userUploaded = true;
		JSONObject json = JSON.parseObject(kv);

		this.roleName = json.getString("roleName");
		this.roleId = json.getString("roleId");

		HashMap<String, String> extraData = new HashMap<String, String>();
		JSONArray balancelist = new JSONArray();
		JSONObject balance = new JSONObject();
		try{
			// Builds a one-entry balance list from coinType1, coinName1 and coinCount1; absent
			// keys put null values into the entry.
			balance.put("balanceid", json.getString("coinType1"));
			balance.put("balancename", json.getString("coinName1"));
			balance.put("balancenum", json.getString("coinCount1"));
			balancelist.add(balance);
			Log.i(TAG, "balancelist1 = "+balancelist.toJSONString());

			Log.i(TAG, "balancelist2 = "+balancelist.toString());


		}catch (JSONException e){
			e.printStackTrace();
		}

		int scene = json.getIntValue("scene");

		// Scenes 0 to 3 pick the event type; any other scene leaves "type" out of extraData.
		if(scene == 0){
			extraData.put("type", "enterServer");
		}else if(scene == 1){
			extraData.put("type", "levelUp");
		}else if(scene == 2){
			extraData.put("type", "createRole");
		}else if(scene == 3){
			extraData.put("type", "exitServer");
		}

		// Zone, profession, level, party and friend fields are fixed placeholder values; only role
		// id, role name, vip and balance come from kv.
		extraData.put("zoneid", "0");//游戏区服Id
		extraData.put("zonename", "0");//区服名称
		extraData.put("roleid", roleId);//角色id
		extraData.put("rolename", roleName);//角色名称
		extraData.put("professionid","0");//角色职业id，如无请传入0
		extraData.put("profession","无");//角色职业名称。如无请传"无"
		extraData.put("gender","无");//角色性别,如无请传"无"
		extraData.put("rolelevel","0");//角色等级
		extraData.put("power","0");//角色战力值,如无请传0
		extraData.put("vip",json.getString("vip"));//vip等级
		// 游戏币余额列表，json格式
		extraData.put("balance", balancelist.toJSONString());
		extraData.put("partyid","0");//帮派id，如无请传0
		extraData.put("partyname","无");//帮派名称, 如无请传"无"
		extraData.put("partyroleid","0");//帮派角色id, 如无请传0
		extraData.put("partyrolename","无");//帮派角色名称, 如无请传"无"
		extraData.put("friendlist"," 无");//好友关系列表, 如无请传"无"

		Matrix.statEventInfo(activity.getApplicationContext(), extraData);
	}

	/**
	 * kv and callback are not used here; the result arrives through qihooLoginCallback, which
	 * reports to the loginCallback field that login set just before this call.
	 */
	protected  void ThirdSdkLogin(Activity activity,String kv, final SDKCallback callback) {
		Intent intent = buildContainerIntent(activity, true);
		Matrix.execute(activity, intent, qihooLoginCallback);
	}

	/**
	 * Checks the order fields, then opens the Matrix pay screen, and turns its error_code into
	 * SDKCallback codes in the dispatcher callback.
	 */
	protected void ThirdSdkPay(final Activity activity,String kv, final SDKCallback callback) {
		JSONObject json = JSON.parseObject(kv);
		String cpOrder = json.getString("notify_url");
		String amount = json.getString("price");
		String serverId = json.getString("game_sn");
		// notify_url, price and game_sn must all be non-empty, or code 1 is returned before Matrix
		// is invoked.
		if (TextUtils.isEmpty(cpOrder) || TextUtils.isEmpty(amount) || TextUtils.isEmpty(serverId) ){
			Log.i(TAG, "huawei pay param error param= "+kv);
			callback.onResult(1, "qihoo pay param error");
			return;
		}

		float price = json.getFloat("price");
		//组合支付参数
		Bundle actProParams = new Bundle();
		actProParams.putBoolean("screen_orientation", false);
		actProParams.putString("qihoo_user_id", qihooUserId);
		// The price is converted to the smallest currency unit and rounded, so "6.5" becomes 650
		// and a float such as 0.29f, which gives 28.999… when multiplied by 100, still becomes 29.
		actProParams.putString("amount", String.valueOf(Math.round(price * 100)));
		actProParams.putString("product_name", json.getString("goods_name"));
		actProParams.putString("product_id", json.getString("game_sn"));
		actProParams.putString("notify_uri", json.getString("notify_url"));
		actProParams.putString("app_name", "夺金千炮捕鱼");
		actProParams.putString("app_user_name", roleName);
		actProParams.putString("app_user_id",roleId);
		actProParams.putString("app_ext_1", json.getString("goods_desc"));
		actProParams.putString("app_order_id", json.getString("game_sn"));
		actProParams.putInt("function_code", 1025);
		Intent actProIntent = new Intent(activity, ContainerActivity.class);
		actProIntent.putExtras(actProParams);
		actProIntent.putExtra("function_code", 1025);

		//调起支付界面
		Matrix.invokeActivity(activity, actProIntent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				// An empty result from Matrix is reported as failure with code 1.
				if (TextUtils.isEmpty(data)) {
					callback.onResult(1, "qihoo pay failed");
					return;
				}
				try {

					JSONObject json = JSONObject.parseObject(data);
					int errorCode = json.getIntValue("error_code");
					// Code 0 means success and 1 means cancel (-101). Codes -1, 4009911 and
					// 4010201 are failures (-101, with error_msg). Code -2 only logs, and an
					// unlisted code falls through with no callback.
					switch(errorCode) {// success
						case 0:
							callback.onResult(0, "qihoo pay success");
							break;
						case 1:// cancel
							callback.onResult(-101, "qihoo pay cancel");
							break;
						case -2:// progress
							Log.i(TAG, "qihoo pay in progress");
							break;
						case -1:// fail
						case 4009911:
						case 4010201: {
							Log.i(TAG, "qihoo pay fail errmsg=" + json.getString("error_msg"));
							callback.onResult(-101, "qihoo pay failed errmsg=" +json.getString("error_msg"));
							break;
						}
					}
				} catch (Exception ex) {
					// A result that cannot be parsed gives code 1.
					Log.i(TAG, "qihoo pay failed: errmsg =" + ex.getMessage());
					callback.onResult(1, "qihoo pay failed");
				}
			}
		});
	}

	/**
	 * Set together with qihooUserId only after the user-info lookup returns a non-empty id.
	 */
	protected String mAccessToken = null;
	/**
	 * 360 SDK 回调
	 */
	protected CPCallBackMgr.MatrixCallBack mSDKCallback = new CPCallBackMgr.MatrixCallBack() {
		// Matrix calls this for its own events. Function 258 opens the account-switch screen,
		// whose result goes to mSwitchAccountCallback, and 2091 answers the pending init callback.
		@Override
		public void execute(Context cxt, int function, String arg2) {
			if (function == 258) {// 切换账号
				Intent intent = new Intent(cxt, ContainerActivity.class);
				intent.putExtra("screen_orientation", true);
				intent.putExtra("function_code", 258);
				Matrix.invokeActivity(cxt, intent, mSwitchAccountCallback);
			} else if (function == 2091) {// 初始化成功
				// If init was never called there is nothing to answer, and the event is dropped.
				if(initCallback != null){
					initCallback.onResult(0, "qihoo sdk init succ");
				}
			}
		}
	};

	/**
	 * 登录的回调方法
	 */

	private IDispatcherCallback qihooLoginCallback = new IDispatcherCallback() {
		// Gets the login screen result. A cancel or an errno other than 0 gives -101, and an empty
		// access_token gives 1. A token moves on to requestUserInfo, which reports the final
		// result.
		@Override
		public void onFinished(String data) {
			JSONObject loginResult = new JSONObject();
			loginResult.put("loginType", 4);
			// isErrorResponse treats a missing errno or errno -1 as a cancel.
			if(isErrorResponse(data)) {
				loginResult.put("errmsg", "qihoo user cancel login");
				if(loginCallback!=null) {
					loginCallback.onResult(-101,loginResult);
				}
			}else{
				Log.d(TAG, "mQihooLoginCallback, data is " + data);
				JSONObject json = JSON.parseObject(data);
				int error = json.getIntValue("errno");
				if (error != 0) {
					loginResult.put("errmsg", "qihoo user login failed");
					if(loginCallback!=null) {
						loginCallback.onResult(-101,loginResult);
					}
				}
				else
				{
					String accessToken = json.getJSONObject("data").getString("access_token");
					if (!TextUtils.isEmpty(accessToken)) {
						requestUserInfo(accessToken,false);
					}else{
						loginResult.put("errmsg", "qihoo user access_token is null");
						if(loginCallback!=null) {
							loginCallback.onResult(1, loginResult);
						}
					}
				}
			}
		}
	};

	private IDispatcherCallback mSwitchAccountCallback = new IDispatcherCallback() {
		// Unlike login, every failure path here returns silently; only a usable token moves on to
		// requestUserInfo in switch mode.
		@Override
		public void onFinished(String data) {
			if(isErrorResponse(data)) {
				return;
			}
			Log.d(TAG, "mSwitchAccountCallback, data is " + data);
			JSONObject json = JSON.parseObject(data);
			int error = json.getIntValue("errno");
			if (error != 0) {
				return;
			}
			String accessToken = json.getJSONObject("data").getString("access_token");
			if (!TextUtils.isEmpty(accessToken)) {
				requestUserInfo(accessToken,true);
			}
		}
	};


	/**
	 * Function code 257 opens the Matrix login screen; ThirdSdkLogin always passes true.
	 */
	private Intent buildContainerIntent(Activity activity, boolean isLandscape) {
		Intent intent = new Intent(activity, ContainerActivity.class);
		// isLandscape is passed as "screen_orientation". Login always passes true.
		intent.putExtra("screen_orientation", isLandscape);
		intent.putExtra("function_code", 257);
		return intent;
	}

	/**
	 * Returns false when no view with resId exists in the activity's layout.
	 */
	private boolean isCheckBoxChecked(Activity activity, int resId) {
		CheckBox checkBox = activity.findViewById(resId);
		if (null != checkBox) {
			return checkBox.isChecked();
		}
		return false;
	}

	// 无errno字段或errno为-1时视为取消/出错
	private boolean isErrorResponse(String data) {
		boolean retValue = false;
		// A string that cannot be parsed leaves retValue false, so the caller goes on to parse the
		// same data itself.
		try {
			JSONObject json = JSONObject.parseObject(data);
			if ((!json.containsKey("errno")) || (-1 == json.getIntValue("errno"))) {
				retValue = true;
			}
		} catch (Exception ex) {
		}
		return retValue;
	}

	/**
	 * Sends the token to the user-info endpoint asking for id, name, avatar, sex and area, then
	 * reports through loginCallback: 0 for login, -114 for an account switch.
	 */
	private void requestUserInfo(String accessToken,final boolean isSwitch) {
		String url = "https://openapi.360.cn/user/me.json?access_token="
				+ accessToken+"&fields=id,name,avatar,sex,area";
		HttpUtil.get(url,null,null,new HttpUtil.Callback() {
			@Override
			public void onResult(int code, String data) {
				// Without a stored login callback there is nowhere to report, so even a successful
				// lookup is dropped and no user state is saved.
				if(loginCallback==null) {
					return;
				}
				JSONObject loginResult = new JSONObject();
				loginResult.put("loginType", 4);
				// A non-zero HTTP code or an empty body gives code 1 for a login; in switch mode
				// failures are not reported.
				if (code != 0 || TextUtils.isEmpty(data)) {
					Log.i(TAG, "qihoo login getuserinfo failed: errmsg =" + data);
					if(!isSwitch) {
						loginResult.put("errmsg", "qihoo login getPlayerInfo failed");
						loginCallback.onResult(1, loginResult);
					}
					return;
				}
				try {
					JSONObject json = JSONObject.parseObject(data);
					String id = json.getString("id");

					if (TextUtils.isEmpty(id)) {
						if(!isSwitch) {
							loginResult.put("errmsg", "qihoo login getPlayerInfo failed");
							loginCallback.onResult(1, loginResult);
						}
						return;
					}
					// User id and token are stored only after the id is known to be non-empty, so
					// earlier failures leave the previous session values in place.
					UserInfo userinfo = new UserInfo();
					qihooUserId = id;
					mAccessToken = accessToken;
					userinfo.setUserId(id);
					userinfo.setUserId2("qihoo");
					// The nickname is "QH" followed by QihooUtil.getRandomNum(6), Base64-encoded
					// without line breaks; the name field in the response is not used.
					userinfo.setNickname(Base64.encodeToString(("QH" + QihooUtil.getRandomNum(6)).getBytes(), Base64.NO_WRAP));
					userinfo.setLoginType(4);

					if(!isSwitch) {
						if (loginCallback != null) {
							loginCallback.onResult(0, userinfo);
						}
					}
					else {
						if (loginCallback != null) {
							loginCallback.onResult(-114,userinfo);
						}
					}
				} catch (Exception ex) {
					Log.i(TAG, "qihoo login getuserinfo failed: errmsg =" + ex.getMessage());
					// Parse errors follow the same rule: code 1 for a login, no callback on a
					// switch.
					if(!isSwitch) {
						loginResult.put("errmsg", "qihoo login getPlayerInfo failed");
						loginCallback.onResult(1, loginResult);
					}
				}
			}

		} );
	}
}
