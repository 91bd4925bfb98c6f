/*
 * Tests ObmerelSDKImpl under Robolectric by calling its methods and then reading what reached
 * Matrix: the Intent of the last screen call, the stat event and the recorded lifecycle calls.
 * Screens that wait for the user are answered with Matrix.answerScreen, and pay answers come from
 * Matrix.setPayAnswer, so each test plays both the game and the user. Answers land in an Answer,
 * whose code stays null until a callback fires. Sign-in answers come later, so the login helper
 * runs the main looper with waitFor. Matrix fields are static and outlive a test, so setUp clears
 * the call list and some tests reset screenIntent themselves.
 */
package com.obmerel.sdk.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static testing.MainThread.waitFor;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;

import com.alibaba.fastjson.JSONObject;
import com.obmerel.sdk.ObmerelSDK;
import com.obmerel.sdk.core.SDKCallback;
import com.obmerel.sdk.model.UserInfo;
import com.obmerel.sdk.util.CoreUtil;
import com.qihoo.gamecenter.sdk.matrix.Matrix;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import server.UserInfoServer;

@RunWith(RobolectricTestRunner.class)
public class ObmerelSDKImplTest {

	/**
	 * A role upload body with the scene left as %d. The uploadUser test formats it with 0 to 4,
	 * and the pay tests use 0 so that a role is known.
	 */
	private static final String ROLE = "{\"scene\":%d,\"roleName\":\"hero\",\"roleId\":\"r1\",\"vip\":\"3\",\"coinType1\":\"1\",\"coinName1\":\"gold\",\"coinCount1\":\"100\"}";
	/**
	 * Price 12.5 must reach the pay screen as amount 1250. Tests drop game_sn or turn payMethod 3
	 * into 2 by plain string replacement, so the exact spelling of those fields matters.
	 */
	private static final String PAY = "{\"payMethod\":3,\"notify_url\":\"https://game.example/n\",\"price\":\"12.5\",\"game_sn\":\"sn1\",\"goods_name\":\"gems\"}";

	// the last answer of an SDK call
	static class Answer implements SDKCallback {
		/**
		 * Null until any onResult runs, which lets a test assert that no answer came at all, as
		 * the pay-in-progress case does.
		 */
		Integer code;
		/**
		 * A String, JSONObject or UserInfo, depending on which overload answered; tests cast it to
		 * the type they expect.
		 */
		Object value;

		public void onResult(int code, String msg) {
			this.code = code;
			value = msg;
		}

		public void onResult(int code, JSONObject data) {
			this.code = code;
			value = data;
		}

		public void onResult(int code, UserInfo userInfo) {
			this.code = code;
			value = userInfo;
		}
	}

	private Activity activity;
	private ObmerelSDKImpl sdk;
	private Answer answer;

	@Before
	public void setUp() throws Exception {
		UserInfoServer.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sdk = new ObmerelSDKImpl();
		answer = new Answer();
		// Matrix.calls is a static list, so without clearing it the lifecycle test would also see
		// calls made by earlier tests.
		Matrix.calls.clear();
	}

	// logs in with loginType 4 and answers the sign-in screen with data
	private Answer login(String data) throws Exception {
		final Answer login = new Answer();
		sdk.login(activity, "{\"loginType\":4}", login);
		// The login call must already have opened a screen whose Intent carries function_code 257;
		// answerScreen then hands the data to that pending screen's callback.
		assertEquals(257, Matrix.screenIntent.getIntExtra("function_code", 0));
		Matrix.answerScreen(data);
		// The answer to the sign-in arrives later, so the helper runs the main looper until the
		// login callback has a code, for up to 10 s.
		waitFor(() -> login.code != null);
		return login;
	}

	/**
	 * Builds a successful sign-in answer with errno 0 and the given access_token; tests vary the
	 * token to steer the user lookup that follows.
	 */
	private static String token(String accessToken) {
		return "{\"errno\":0,\"data\":{\"access_token\":\"" + accessToken + "\"}}";
	}

	@Test
	public void appCreateInitialisesOutsideSdk() {
		Application app = RuntimeEnvironment.getApplication();
		// Expects the Application to be handed on to Matrix and the call to answer 0 at once.
		sdk.onAppCreate(app, "{}", answer);
		assertSame(app, Matrix.application);
		assertEquals(Integer.valueOf(0), answer.code);
	}

	@Test
	public void initAnswersOnInitSuccessEvent() {
		// Matrix reports its ready event as soon as it gets an activity, so init has answered 0 by
		// the time it returns.
		sdk.init(activity, "{}", answer);
		assertEquals(Integer.valueOf(0), answer.code);
	}

	@Test
	public void loginAnswersUserFromUserInfo() throws Exception {
		// With token ff the expected user id is 255, the token read as hexadecimal, and userId2 is
		// qihoo.
		Answer login = login(token("ff"));
		assertEquals(Integer.valueOf(0), login.code);
		UserInfo user = (UserInfo) login.value;
		assertEquals("255", user.getUserId());
		assertEquals("qihoo", user.getUserId2());
		assertEquals(4, user.getLoginType());
		// The nickname arrives Base64 encoded; decoded, it must be QH followed by six digits.
		assertTrue(new String(Base64.decode(user.getNickname(), Base64.NO_WRAP)).matches("QH[0-9]{6}"));
	}

	@Test
	public void loginFailures() throws Exception {
		// A sign-in answer that is an error, is empty or carries errno 4010201 gives -101 in every
		// case.
		assertEquals(Integer.valueOf(-101), login("{\"errno\":-1}").code);
		assertEquals(Integer.valueOf(-101), login("{}").code);
		assertEquals(Integer.valueOf(-101), login("{\"errno\":4010201}").code);
		// An empty token, or one that is not hex, passes the sign-in but fails the user lookup, so
		// the answer is 1 with a JSON errmsg.
		assertEquals(Integer.valueOf(1), login(token("")).code);
		Answer unreadable = login(token("not-hex"));
		assertEquals(Integer.valueOf(1), unreadable.code);
		assertEquals("qihoo login getPlayerInfo failed", ((JSONObject) unreadable.value).getString("errmsg"));
		// loginType 3 is refused with 1 right away, with no screen to answer and no wait.
		sdk.login(activity, "{\"loginType\":3}", answer);
		assertEquals(Integer.valueOf(1), answer.code);
	}

	@Test
	public void accountSwitchAnswersNewUser() throws Exception {
		final Answer login = login(token("10"));
		// init hands Matrix the SDK's event callback, and switchAccount fires on that callback, so
		// init has to run before the switch.
		sdk.init(activity, "{}", answer);
		Matrix.switchAccount();
		assertEquals(258, Matrix.screenIntent.getIntExtra("function_code", 0));
		// The new account's token 20 gives user id 32. The answer comes on the first login's
		// callback, with code -114 rather than 0.
		Matrix.answerScreen(token("20"));
		waitFor(() -> login.code == -114);
		assertEquals(Integer.valueOf(-114), login.code);
		assertEquals("32", ((UserInfo) login.value).getUserId());
	}

	@Test
	public void logoutAnswersSuccess() {
		sdk.logout(activity, "{}", answer);
		assertEquals(Integer.valueOf(0), answer.code);
	}

	@Test
	public void payOpensPayScreenWithUserAndRole() throws Exception {
		login(token("ff"));
		// The logged-in user and the role uploaded here supply qihoo_user_id and the app_user
		// fields of the pay screen.
		sdk.uploadUser(activity, String.format(ROLE, 0), answer);
		sdk.pay(activity, PAY, answer);
		Bundle screen = Matrix.screenIntent.getExtras();
		assertEquals(1025, screen.getInt("function_code"));
		// Price 12.5 becomes amount 1250, the price times 100 written as a string.
		assertEquals("1250", screen.getString("amount"));
		assertEquals("255", screen.getString("qihoo_user_id"));
		assertEquals("hero", screen.getString("app_user_name"));
		assertEquals("r1", screen.getString("app_user_id"));
		assertEquals("sn1", screen.getString("app_order_id"));
		// Matrix answers a pay screen as unpaid unless setPayAnswer was called, and unpaid gives
		// -101.
		assertEquals(Integer.valueOf(-101), answer.code);
	}

	@Test
	public void payAnswers() {
		// Each pair is a pay answer and the code expected for it: error_code 0 gives 0, any other
		// listed error_code gives -101, and an empty or non-JSON answer gives 1.
		String[][] cases = {{"{\"error_code\":0}", "0"}, {"{\"error_code\":1}", "-101"},
				{"{\"error_code\":-1,\"error_msg\":\"no money\"}", "-101"}, {"", "1"}, {"not json", "1"}};
		for (String[] c : cases) {
			Answer pay = new Answer();
			// setPayAnswer holds for one pay call only; Matrix goes back to unpaid afterwards.
			Matrix.setPayAnswer(c[0]);
			sdk.pay(activity, PAY, pay);
			assertEquals(c[0], Integer.valueOf(c[1]), pay.code);
		}
		Matrix.setPayAnswer("{\"error_code\":-1,\"error_msg\":\"no money\"}");
		sdk.pay(activity, PAY, answer);
		// A failed pay answers with a message built from error_msg.
		assertEquals("qihoo pay failed errmsg=no money", answer.value);
		Answer inProgress = new Answer();
		// error_code -2 leads to no answer at all, so the code stays null.
		Matrix.setPayAnswer("{\"error_code\":-2}");
		sdk.pay(activity, PAY, inProgress);
		assertNull(inProgress.code);
	}

	@Test
	public void payRejectsMissingFieldOrOtherMethod() {
		sdk.pay(activity, PAY.replace("\"game_sn\":\"sn1\",", ""), answer);
		assertEquals(Integer.valueOf(1), answer.code);
		// Cleared so that the assertion below can show the wrong pay method opens no screen.
		Matrix.screenIntent = null;
		sdk.pay(activity, PAY.replace("\"payMethod\":3", "\"payMethod\":2"), answer);
		assertEquals("pay method error", answer.value);
		assertNull(Matrix.screenIntent);
	}

	@Test
	public void exitCancelsOnWhichZeroElseFinishes() {
		sdk.exit(activity, "{}", answer);
		assertEquals(2050, Matrix.screenIntent.getIntExtra("function_code", 0));
		// which 0 cancels, answering 1 with the activity left running; which 1 answers 0 and
		// finishes the activity.
		Matrix.answerScreen("{\"which\":0}");
		assertEquals(Integer.valueOf(1), answer.code);
		assertFalse(activity.isFinishing());
		sdk.exit(activity, "{}", answer);
		Matrix.answerScreen("{\"which\":1}");
		assertEquals(Integer.valueOf(0), answer.code);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void lifecycleIsForwarded() {
		sdk.onCreate(activity, "{}");
		sdk.onRestart(activity, "{}");
		sdk.onStart(activity, "{}");
		sdk.onResume(activity, "{}");
		sdk.onPause(activity, "{}");
		sdk.onStop(activity, "{}");
		sdk.onActivityResult(activity, "{\"requestCode\":7,\"resultCode\":-1}", new Intent());
		sdk.onNewIntent(activity, "{}", new Intent("game.NEW"));
		sdk.onDestroy(activity, "{}");
		// onCreate reaches no Matrix call, since the list starts at onRestart. onActivityResult
		// passes requestCode and resultCode taken from its JSON, and onDestroy arrives as destroy.
		assertEquals(Arrays.asList("onRestart", "onStart", "onResume", "onPause", "onStop", "onActivityResult 7 -1",
				"onNewIntent game.NEW", "destroy"), Matrix.calls);
	}

	@Test
	public void uploadUserSendsRoleEventByScene() {
		// Scenes 0 to 3 map to these event types in order; scene 4 sends an event with no type.
		String[] types = {"enterServer", "levelUp", "createRole", "exitServer", null};
		for (int scene = 0; scene < types.length; scene++) {
			sdk.uploadUser(activity, String.format(ROLE, scene), answer);
			assertEquals(types[scene], Matrix.statEvent.get("type"));
		}
		// After the loop the event is the one from scene 4, which still carries the role fields.
		assertEquals("hero", Matrix.statEvent.get("rolename"));
		assertEquals("r1", Matrix.statEvent.get("roleid"));
		assertEquals("3", Matrix.statEvent.get("vip"));
		// coinType1, coinName1 and coinCount1 become a single balance entry, serialized as a JSON
		// array string.
		assertEquals("[{\"balancenum\":\"100\",\"balancename\":\"gold\",\"balanceid\":\"1\"}]", Matrix.statEvent.get("balance"));
	}

	@Test
	public void invokeSDKMethodReachesTheGamesInstance() {
		// The role is uploaded through invokeSDKMethod and CoreUtil.getModuleFullName, yet the pay
		// on this test's own sdk shows it, so the uploaded role must reach what this sdk reads at
		// pay time.
		ObmerelSDK.invokeSDKMethod(activity, CoreUtil.getModuleFullName("ObmerelSDKImpl"), "uploadUser", String.format(ROLE, 0), answer);
		sdk.pay(activity, PAY, answer);
		assertEquals("hero", Matrix.screenIntent.getExtras().getString("app_user_name"));
		// An unknown method name answers 1.
		ObmerelSDK.invokeSDKMethod(activity, CoreUtil.getModuleFullName("ObmerelSDKImpl"), "noSuchMethod", "{}", answer);
		assertEquals(Integer.valueOf(1), answer.code);
	}
}
