/*
 * Drives the pad module's login screen under Robolectric against a backend reset before each test,
 * then checks what the console it opens shows. Each test types an account and a password and
 * clicks login through typeAndLogin or by hand. A success starts BaseFragment and sets App.user; a
 * refusal shows a toast and starts nothing. The static badge counts in Contonts are zeroed before
 * each test, and after it the test waits for pending answers, stops the screens' timers and logs
 * out, in that order.
 */
package com.brasavo.waimai_business.activity.sell;

import static com.brasavo.waimai_business.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.utils.Contonts;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the pad module's own login opens the dispatch console with its pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PadScreens.PAD)
public class PadLoginTest {

	@Before
	public void seed() throws Exception {
		TestSupport.resetBackend();
		// the counts of an earlier console
		Contonts.exception_count = "0";
		// Zeroed so that waiting for "2" below proves this test's console loaded the counts and
		// did not read a value left from an earlier test.
		Contonts.timeout_count = "0";
		Contonts.refund_count = "0";
	}

	@After
	public void logout() throws Exception {
		// Pending answers are awaited before the timers stop and the user is cleared, so no late
		// answer acts on the next test's backend.
		TestSupport.waitForAnswers();
		PadScreens.stopTimers();
		App.logout();
	}

	/**
	 * The login click may answer asynchronously, so callers wait on the returned activity for a
	 * started screen or a toast.
	 */
	private static LoginActivity typeAndLogin(String account, String password) {
		LoginActivity activity = PadScreens.show(LoginActivity.class);
		((EditText) activity.findViewById(R.id.txtusername)).setText(account);
		((EditText) activity.findViewById(R.id.txtusernpwd)).setText(password);
		activity.findViewById(R.id.btnlogin).performClick();
		return activity;
	}

	@Test
	public void loginOpensTheConsoleWithUnprintedOrdersAndTheReport() throws Exception {
		LoginActivity login = typeAndLogin("13800000002", "222222");
		// peek leaves the intent queued, so getNextStartedActivity on the next line still returns
		// it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(BaseFragment.class.getName(), next.getComponent().getClassName());
		// The logged-in account must map to merchant 1002 in the seeded backend.
		assertEquals(1002, App.user.getMerchantId());

		// The console is built from the intent the login started, as the host would do.
		BaseFragment console = PadScreens.show(BaseFragment.class, next);
		// the not-printed page lists the paid orders (state pay) that the orders tab holds too
		waitFor(() -> PadScreens.rows(console, R.id.lv_orderall).contains("吴九"));
		String shown = PadScreens.rows(console, R.id.lv_orderall);
		// rows joins each row's visible texts with '|', so these checks match a text anywhere in
		// any row.
		assertTrue(shown, shown.contains("李四") && shown.contains("9002") && shown.contains("未打小票"));
		assertTrue(shown, !shown.contains("王五") && !shown.contains("张三"));
		// the badge counts and the report page follow the stored orders
		waitFor(() -> "2".equals(Contonts.timeout_count) && "2".equals(Contonts.refund_count));
		assertEquals("2", Contonts.timeout_count);
		assertEquals("2", Contonts.refund_count);
		console.findViewById(R.id.rl_report_order).performClick();
		// The report page's counts show only after rl_report_order is clicked, and they are
		// awaited because they are filled from the loaded counts.
		waitFor(() -> "2".equals(PadScreens.text(console, R.id.tv_exception_count)));
		assertEquals("2", PadScreens.text(console, R.id.tv_timeout_count));
		assertEquals("2", PadScreens.text(console, R.id.tv_refund_count));
	}

	@Test
	public void wrongOrMissingPasswordIsRefused() throws Exception {
		LoginActivity login = typeAndLogin("13800000002", "999999");
		waitFor(() -> "帐号或密码不正确".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("帐号或密码不正确", ShadowToast.getTextOfLatestToast());
		// No started screen and a null App.user show the refused login changed nothing.
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(App.user);

		LoginActivity empty = typeAndLogin("13800000002", "");
		// The empty field is refused on the click itself, so the toast is read with no wait.
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(empty).getNextStartedActivity());
	}

	@Test
	public void cancelClosesTheScreenWithoutLoggingIn() throws Exception {
		LoginActivity login = PadScreens.show(LoginActivity.class);
		((EditText) login.findViewById(R.id.txtusername)).setText("13800000002");
		((EditText) login.findViewById(R.id.txtusernpwd)).setText("222222");
		login.findViewById(R.id.btncencel).performClick();
		// Idling lets the finish posted by the cancel click run before isFinishing is read.
		TestSupport.idleFor(1000);
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertNull(App.user);
	}
}
