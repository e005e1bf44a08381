/*
 * Drives LoginActivity through Robolectric: typeAndLogin fills the phone and password fields and
 * clicks login, then each test waits through TestSupport.waitFor for the asynchronous answer
 * before checking which screen started, what App.user holds or which toast showed. App.user is
 * static state shared by all tests, so the After hook waits for outstanding answers before logging
 * out. The saved-user test restores a login by rerunning the Application's onCreate instead of
 * typing one.
 */
package com.brasavo.waimai_business.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.domain.User;
import com.ab.view.sliding.AbBottomTabView;
import com.brasavo.waimai_business.utils.AppDataUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The login job from the launcher, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@After
	public void logout() throws Exception {
		// The order matters: logging out before pending answers land would let a late login answer
		// set App.user again after the reset, leaking a user into the next test.
		TestSupport.waitForAnswers();
		App.logout();
	}

	/**
	 * setup() takes the activity through create, start and resume, so its views exist before the
	 * fields are filled; the click only starts the request, and callers wait for its result
	 * themselves.
	 */
	private LoginActivity typeAndLogin(String account, String password) throws InterruptedException {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.phone)).setText(account);
		((EditText) activity.findViewById(R.id.pwd)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		return activity;
	}

	@Test
	public void merchantOpensMainActivity() throws Exception {
		LoginActivity activity = typeAndLogin("13800000001", "111111");
		// The next screen starts only after the backend answers, so the test polls until an intent
		// is queued; peek leaves it queued for the get on the next line.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(1001, App.user.getMerchantId());
		assertTrue(activity.isFinishing());
		// Building MainActivity from the captured intent checks that the intent carries what the
		// main screen needs; the merchant's tab bar is expected to have 5 pages, while the
		// supplier's has 4.
		assertEquals(5, tabPages(Robolectric.buildActivity(MainActivity.class, next).setup().get()));
	}

	@Test
	public void supplierOpensSupplierMainActivity() throws Exception {
		LoginActivity activity = typeAndLogin("supplier01", "333333");
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SuplierMainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(3, App.user.getStoreType());
		ActivityController<SuplierMainActivity> main = Robolectric.buildActivity(SuplierMainActivity.class, next).setup();
		assertEquals(4, tabPages(main.get()));
		// closed before the log-out: its tab pages would be built later for no user
		main.pause().stop().destroy();
	}

	/** The pages of the main screen's bottom tab bar, once its tab screens are shown. */
	private static int tabPages(android.app.Activity main) throws InterruptedException {
		// Waits about one second of wall time so the tab screens are shown, then instantiates page
		// 0 to prove the adapter can build a page before counting them.
		long shown = System.currentTimeMillis() + 1000;
		waitFor(() -> System.currentTimeMillis() > shown);
		AbBottomTabView tabs = (AbBottomTabView) main.findViewById(R.id.home_tabView);
		assertNotNull(tabs.getViewPager().getAdapter().instantiateItem(tabs.getViewPager(), 0));
		return tabs.getViewPager().getAdapter().getCount();
	}

	@Test
	public void wrongPasswordShowsTheBackendMessageAndStays() throws Exception {
		LoginActivity activity = typeAndLogin("13800000001", "999999");
		waitFor(() -> "帐号或密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("帐号或密码不正确", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(App.user);
	}

	@Test
	public void emptyFieldShowsTheCheckAndSendsNothing() throws Exception {
		LoginActivity activity = typeAndLogin("13800000001", "");
		// No request is sent for an empty field, so idling the main looper is enough for the
		// toast; the sleep and second idle give any started request time to surface before
		// asserting nothing started.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(App.user);
	}

	@Test
	public void anOrdinaryKeyLeavesTheLoginScreenOpen() throws Exception {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Only a non-back key is sent, checking that onKeyDown does not finish the activity for
		// it.
		activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(activity.isFinishing());
	}

	@Test
	public void savedUserSkipsTheLoginScreen() throws Exception {
		User user = new User();
		user.setStoreType(3);
		// Store type 3 is also what the supplier login yields, so the restored login is expected
		// to lead to SuplierMainActivity.
		AppDataUtil.saveData("user_a", user);
		// a new start of the app: its Application restores the saved login
		org.robolectric.RuntimeEnvironment.getApplication().onCreate();
		assertNotNull(App.user);
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		// The redirect happens during setup without a network answer, so the intent is read at
		// once without waiting.
		Intent next = shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(SuplierMainActivity.class.getName(), next.getComponent().getClassName());
	}
}
