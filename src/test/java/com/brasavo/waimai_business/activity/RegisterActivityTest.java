/*
 * Exercises RegisterActivity against a backend reset before each test: fill types the phone,
 * password and repeat, clears old toasts and presses the register button, so each check reads only
 * the toast of that press. users counts the backend's user records, letting tests prove a
 * registration added exactly one record or none. A successful registration is then checked end to
 * end by logging in at the launcher through TestSupport.login.
 */
package com.brasavo.waimai_business.activity;

import static com.brasavo.waimai_business.TestSupport.backend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The older registration screen (nothing starts it: the host does): account name, then registration. */
@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Before
	public void seed() throws Exception {
		TestSupport.resetBackend();
	}

	@After
	public void logout() throws Exception {
		TestSupport.waitForAnswers();
		App.logout();
	}

	private static RegisterActivity fill(String phone, String pwd, String again) {
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) a.findViewById(R.id.phone)).setText(phone);
		((EditText) a.findViewById(R.id.pwd)).setText(pwd);
		((EditText) a.findViewById(R.id.pwd_again)).setText(again);
		// Resetting here means a toast left by an earlier press in the same test cannot satisfy
		// the next assertion.
		ShadowToast.reset();
		a.findViewById(R.id.register_ok).performClick();
		return a;
	}

	private static int users() throws Exception {
		return backend().getAsJsonArray("users").size();
	}

	@Test
	public void registeredAccountLogsInAtTheLauncher() throws Exception {
		int before = users();
		RegisterActivity a = fill("13900003333", "pass789", "pass789");
		waitFor(a::isFinishing);
		assertEquals("注册成功..", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, users());

		Intent main = TestSupport.login("13900003333", "pass789");
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("13900003333", App.user.getMobile());
		// The new record sits at index before, the slot appended by this registration; its
		// generated username is expected to start with "wm".
		assertTrue(backend().getAsJsonArray("users").get(before).getAsJsonObject().get("username").getAsString()
				.startsWith("wm"));
	}

	@Test
	public void mistakesAreRefused() throws Exception {
		int before = users();
		// Mismatched passwords and a seven-digit phone are refused on the screen before any
		// request, so their toasts can be read right after the click.
		fill("13900003333", "pass789", "pass788");
		assertEquals("两次输入的密码不匹配..", ShadowToast.getTextOfLatestToast());
		fill("1390000", "pass789", "pass789");
		assertEquals("手机号码格式错误..", ShadowToast.getTextOfLatestToast());

		// a phone that has an account: the backend refuses, the screen stays
		RegisterActivity taken = fill("13800000001", "pass789", "pass789");
		// The backend's refusal arrives asynchronously, so the test idles 1500 ms before checking
		// that the screen stayed open and no user was added.
		TestSupport.idleFor(1500);
		assertFalse(taken.isFinishing());
		assertEquals(before, users());
	}
}
