/*
 * Sends the merchant login request through BaseClient.httpRequest and records whichever Response
 * callback fires. Three outcomes are checked: a success body handed to onSuccess, a backend error
 * state turned into its message for onFailure, and a stale session key that is renewed before the
 * request goes out again. Issued session keys are counted from StubServer's state JSON.
 */
package com.brasavo.waimai_business.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brasavo.waimai_business.activity.App;
import com.google.gson.JsonParser;
import com.lidroid.xutils.exception.HttpException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** BaseClient's gate against the backend stand-in (the merchant login operation). */
@RunWith(RobolectricTestRunner.class)
public class BaseClientTest {

	private static final String LOGIN = "http://api.shop.example/ci/wUserController.do?userLogin";

	/**
	 * One-slot holders that the anonymous callback writes; JUnit builds a new instance for each
	 * test, so both start null.
	 */
	private final String[] success = new String[1];
	private final String[] failure = new String[1];

	private void login(String password) throws Exception {
		BaseClient.NetRequestParams params = BaseClient.NetRequestParams.getNetRequestParams();
		params.put("username", "merchant01");
		// The password is sent as the MD5 hex of the password with a suffix appended.
		params.put("password", MD5.GetMD5Code(password + "<PASSWORD_SALT>"));
		params.put("type", Integer.valueOf(1));
		new BaseClient().httpRequest(RuntimeEnvironment.getApplication(), LOGIN, params, new Response() {
			@Override
			public void onSuccess(Object object) {
				success[0] = object.toString();
			}

			@Override
			public void onFailure(HttpException exception, String strMsg) {
				failure[0] = strMsg;
			}
		});
		// Polls for up to 15 seconds, idling the main looper on each turn so that callbacks posted
		// there run. If neither callback fires in time, both slots stay null.
		long end = System.currentTimeMillis() + 15000;
		while (success[0] == null && failure[0] == null && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	private static int sessionKeys() throws Exception {
		com.google.gson.JsonArray keys = JsonParser.parseString(StubServer.stateJson()).getAsJsonObject()
				.getAsJsonArray("sessionKeys");
		// A state without a sessionKeys array counts as zero keys.
		return keys == null ? 0 : keys.size();
	}

	@Test
	public void successReachesTheCaller() throws Exception {
		login("111111");
		assertNull(failure[0]);
		JSONObject body = new JSONObject(success[0]);
		assertEquals("success", body.getString("state"));
		assertEquals(1001, body.getJSONArray("obj").getJSONObject(0).getInt("merchantId"));
	}

	@Test
	public void stateCode01GivesTheMessage() throws Exception {
		login("999999");
		assertNull(success[0]);
		// A wrong password reaches onFailure with the backend's message, and onSuccess is never
		// called.
		assertEquals("帐号或密码不正确", failure[0]);
	}

	@Test
	public void expiredSessionKeyIsRenewedOnceAndTheRequestSentAgain() throws Exception {
		// A key the backend does not know: BaseClient must fetch a new key and resend, so the
		// login still succeeds and exactly one more key is issued.
		App.setSessionKey("stale-key");
		int before = sessionKeys();
		login("111111");
		assertTrue(success[0] != null && new JSONObject(success[0]).getBoolean("success"));
		assertNotEquals("stale-key", App.getSessionKey());
		assertEquals(before + 1, sessionKeys());
	}
}
