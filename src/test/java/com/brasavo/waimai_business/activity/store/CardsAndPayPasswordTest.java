/*
 * Drives the store's balance screens under Robolectric against a backend reset before each test:
 * settlement cards, the pay password and the withdrawal records. Tests log in, click through
 * screens and open each started screen with helpers shared from WalletTest. A screen started for a
 * result, such as a bank chooser or a card picker, is built by hand from the recorded intent, and
 * its result is fed back with receiveResult. Values that load asynchronously are awaited with
 * waitFor before they are asserted. The pay password is checked by building InputPasswdActivity
 * directly with the extras the withdraw screens pass.
 */
package com.brasavo.waimai_business.activity.store;

import static com.brasavo.waimai_business.TestSupport.idleFor;
import static com.brasavo.waimai_business.TestSupport.login;
import static com.brasavo.waimai_business.TestSupport.resetBackend;
import static com.brasavo.waimai_business.TestSupport.waitFor;
import static com.brasavo.waimai_business.account.WalletTest.clickText;
import static com.brasavo.waimai_business.account.WalletTest.money;
import static com.brasavo.waimai_business.account.WalletTest.open;
import static com.brasavo.waimai_business.account.WalletTest.openBalance;
import static com.brasavo.waimai_business.account.WalletTest.payPassword;
import static com.brasavo.waimai_business.account.WalletTest.rows;
import static com.brasavo.waimai_business.account.WalletTest.shown;
import static com.brasavo.waimai_business.account.WalletTest.smsCode;
import static com.brasavo.waimai_business.account.WalletTest.smsSent;
import static com.brasavo.waimai_business.account.WalletTest.text;
import static com.brasavo.waimai_business.account.WalletTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.ab.view.sliding.AbBottomTabView;
import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.TestSupport;
import com.brasavo.waimai_business.account.AccountBalanceActivity;
import com.brasavo.waimai_business.account.TransferMoneyActivity2;
import com.brasavo.waimai_business.account.TransferMoneyOkActivity;
import com.brasavo.waimai_business.activity.App;
import com.brasavo.waimai_business.activity.SuplierMainActivity;
import com.brasavo.waimai_business.widget.MyPullToRefreshView;
import com.drarilor.business.suplierusercenter.SupplierAccountBalanceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settlement cards, the pay password and the withdrawal records, from the balance screens. */
@RunWith(RobolectricTestRunner.class)
public class CardsAndPayPasswordTest {

	@Before
	public void seed() throws Exception {
		// The reset brings back the seeded cards, records, balances and passwords, since these
		// tests add cards, change passwords and withdraw money.
		resetBackend();
	}

	@After
	public void logout() throws Exception {
		// Pending answers are awaited before logging out, so no late answer lands in the next
		// test.
		TestSupport.waitForAnswers();
		App.logout();
	}

	private static ListView list(android.app.Activity a, int id) {
		// The card and record lists sit inside MyPullToRefreshView; the ListView inside it holds
		// the adapter that is read and clicked.
		return ((MyPullToRefreshView) a.findViewById(id)).getRefreshableView();
	}

	@Test
	public void addCardThenListAndWithdrawToIt() throws Exception {
		AccountBalanceActivity ab = openBalance("13800000001", "111111", "1280.50");
		ab.findViewById(R.id.my_buy_cards_ev).performClick();
		DebitCardActivity cards = open(ab, DebitCardActivity.class);
		// Rows are read only once the adapter holds more than two items, that is, after the cards
		// have loaded.
		waitFor(() -> list(cards, R.id.listview).getAdapter().getCount() > 2);
		String shownCards = String.join("\n", rows(list(cards, R.id.listview)));
		assertTrue(shownCards.contains("招商银行|尾号：8901|张店长|"));
		assertTrue(shownCards.contains("中国工商银行|尾号：3445|张店长|"));

		clickText(cards.getWindow().getDecorView(), "添加结算卡");
		AddDebitCardActivity add = open(cards, AddDebitCardActivity.class);
		// The add screen fills bankName asynchronously; the chooser is opened only after that.
		waitFor(() -> "中国工商银行".equals(text(add, R.id.bankName)));
		add.findViewById(R.id.selectBtn).performClick();
		Intent choose = shadowOf(add).getNextStartedActivity();
		// The chooser is built from the intent the add screen started; its result, handed back
		// through receiveResult, makes the add screen show the bank picked.
		ChooseDebitCardActivity chooser = Robolectric.buildActivity(ChooseDebitCardActivity.class, choose).setup().get();
		ListView banks = (ListView) chooser.findViewById(R.id.lv_choose_bank);
		// The three banks in list order, so position 1 picks the second one.
		assertEquals("中国工商银行|\n中国建设银行|\n招商银行|", String.join("\n", rows(banks)));
		banks.performItemClick(null, 1, 1);
		shadowOf(add).receiveResult(choose, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		assertEquals("中国建设银行", text(add, R.id.bankName));

		type(add, R.id.cardNum, "6217000012345678901");
		type(add, R.id.userName, "张店长");
		type(add, R.id.phoneNum, "13800000001");
		type(add, R.id.et_openingBank, "幸福路支行");
		add.findViewById(R.id.title_select_tv).performClick();
		// The screen finishes once the backend accepts the card; the toast is read only after.
		waitFor(add::isFinishing);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		// the list (the last bound first) and the withdraw screen show the new card
		ab.findViewById(R.id.my_buy_cards_ev).performClick();
		DebitCardActivity cards2 = open(ab, DebitCardActivity.class);
		waitFor(() -> list(cards2, R.id.listview).getAdapter().getCount() > 2);
		assertEquals("中国建设银行|尾号：8901|张店长|", rows(list(cards2, R.id.listview))[1]);
		ab.findViewById(R.id.get_money).performClick();
		TransferMoneyActivity2 t = open(ab, TransferMoneyActivity2.class);
		// The bracketed card tail appears once the withdraw screen has loaded a card, so the text
		// waits for its '('.
		waitFor(() -> text(t, R.id.tv_choose_card).contains("("));
		assertEquals("中国建设银行(8901)", text(t, R.id.tv_choose_card));

		// picking another card on the withdraw screen
		t.findViewById(R.id.cart_list).performClick();
		Intent pick = shadowOf(t).getNextStartedActivity();
		DebitCardActivity picker = Robolectric.buildActivity(DebitCardActivity.class, pick).setup().get();
		waitFor(() -> list(picker, R.id.listview).getAdapter().getCount() > 2);
		list(picker, R.id.listview).performItemClick(null, 2, 2);
		// The picker's result goes back to the withdraw screen, which shows the card picked at
		// position 2.
		shadowOf(t).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("招商银行(8901)", text(t, R.id.tv_choose_card));
	}

	/** A card number bound already, one not of 19 digits, an empty name: refused as the screen checks. */
	@Test
	public void addCardRefusals() throws Exception {
		login("13800000003", "333333");
		// Built with no intent after login; the first two refusals come from the screen's own
		// checks, before any request.
		AddDebitCardActivity add = Robolectric.buildActivity(AddDebitCardActivity.class).setup().get();
		waitFor(() -> "中国工商银行".equals(text(add, R.id.bankName)));
		// 14 digits fail the 19-digit format check on the click, so the toast is read with no
		// wait.
		type(add, R.id.cardNum, "62220202001122");
		add.findViewById(R.id.title_select_tv).performClick();
		assertEquals("银行卡格式错误", ShadowToast.getTextOfLatestToast());
		// 19 digits pass; the next empty field, the name, is refused.
		type(add, R.id.cardNum, "6222020200112233445");
		add.findViewById(R.id.title_select_tv).performClick();
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());
		type(add, R.id.userName, "李供应");
		type(add, R.id.phoneNum, "13800000003");
		type(add, R.id.et_openingBank, "物流园支行");
		add.findViewById(R.id.title_select_tv).performClick();
		// Only this refusal comes from the backend, so it is awaited, and the screen must stay
		// open.
		waitFor(() -> "银行卡已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(add.isFinishing());
	}

	/** The supplier's own balance screen: its cards, its records, a withdrawal from its balance. */
	@Test
	public void supplierWithdrawsToItsCard() throws Exception {
		// login returns the intent the supplier's main screen is built from.
		SuplierMainActivity main = Robolectric.buildActivity(SuplierMainActivity.class, login("13800000003", "333333"))
				.setup().get();
		AbBottomTabView tabs = (AbBottomTabView) main.findViewById(R.id.home_tabView);
		((ViewGroup) tabs.getChildAt(1)).getChildAt(3).performClick();
		waitFor(() -> main.findViewById(R.id.account_balance_ll) != null);
		// Drains the activities the tabs started, so open below reads the one the balance click
		// starts.
		while (shadowOf(main).getNextStartedActivity() != null) {
			// screens the tabs started on their own
		}
		main.findViewById(R.id.account_balance_ll).performClick();
		SupplierAccountBalanceActivity sb = open(main, SupplierAccountBalanceActivity.class);
		waitFor(() -> "¥8800.00".equals(text(sb, R.id.account_balance_tv)));
		assertTrue(shown(sb.findViewById(R.id.my_buy_cards_ev)).contains("已绑定2张"));

		sb.findViewById(R.id.get_moeny_ev).performClick();
		CashRecordActivity records = open(sb, CashRecordActivity.class);
		waitFor(() -> list(records, R.id.listView).getAdapter().getCount() > 2);
		assertTrue(String.join("\n", rows(list(records, R.id.listView))).contains("中国建设银行/尾号5432|-1000.00|2026-12-09 09:00:00|已完成|"));

		sb.findViewById(R.id.get_money).performClick();
		TransferMoneyActivity2 t = open(sb, TransferMoneyActivity2.class);
		// Both the day_count text and the chosen card load asynchronously; the form is filled only
		// after both.
		waitFor(() -> text(t, R.id.day_count).length() > 0 && text(t, R.id.tv_choose_card).contains("("));
		assertEquals("中国工商银行(7788)", text(t, R.id.tv_choose_card));
		type(t, R.id.part_get_et, "800");
		t.findViewById(R.id.bt_send).performClick();
		waitFor(() -> smsSent("13800000003"));
		// The code typed is the one the backend recorded for the phone once the send was seen.
		type(t, R.id.et_code, smsCode("13800000003"));
		t.findViewById(R.id.bt_confirm_apply).performClick();
		payPassword(t, "123456");
		open(t, TransferMoneyOkActivity.class);
		// 8800.00 shown before, 800 withdrawn: 8000 left on account 1004, compared with a
		// tolerance for doubles.
		assertEquals(8000.0, money(1004), 0.001);
	}

	@Test
	public void withdrawalRecords() throws Exception {
		AccountBalanceActivity ab = openBalance("13800000001", "111111", "1280.50");
		ab.findViewById(R.id.get_moeny_ev).performClick();
		CashRecordActivity records = open(ab, CashRecordActivity.class);
		ListView list = list(records, R.id.listView);
		waitFor(() -> list.getAdapter().getCount() > 2);
		String all = String.join("\n", rows(list));
		// Each expected record carries the trailing newline of the joined rows, so the status must
		// end its row.
		assertTrue(all, all.contains("中国工商银行/尾号3445|-200.00|2026-12-15 11:20:00|申请中|\n"));
		assertTrue(all, all.contains("招商银行/尾号8901|-150.00|2026-12-12 16:00:00|已取消|\n"));
		assertTrue(all, all.contains("中国工商银行/尾号3445|-300.00|2026-12-11 10:00:00|已完成|\n"));
	}

	/** Change (old and new, SMS code), then reset by SMS code: the pay password screen takes the new one only. */
	@Test
	public void changeAndResetPayPassword() throws Exception {
		AccountBalanceActivity ab = openBalance("13800000001", "111111", "1280.50");
		ab.findViewById(R.id.pay_pass_ev).performClick();
		GoldIngotSettingActivity setting = open(ab, GoldIngotSettingActivity.class);
		setting.findViewById(R.id.change_paypw).performClick();
		ChangePayPassWordActivity change = open(setting, ChangePayPassWordActivity.class);
		change.findViewById(R.id.getCode).performClick();
		waitFor(() -> smsSent("13800000001"));
		type(change, R.id.tv_code, smsCode("13800000001"));
		// The wrong old password is refused by the backend first; the retry below changes only
		// prePwd and keeps the code and the new passwords.
		type(change, R.id.prePwd, "111111");
		type(change, R.id.nowPwd, "654321");
		type(change, R.id.nowPwdAgain, "654321");
		change.findViewById(R.id.title_select_tv).performClick();
		waitFor(() -> "密码设置失败".equals(ShadowToast.getTextOfLatestToast()));
		type(change, R.id.prePwd, "123456");
		change.findViewById(R.id.title_select_tv).performClick();
		waitFor(change::isFinishing);
		assertEquals("密码设置成功", ShadowToast.getTextOfLatestToast());
		// The new password must be accepted and the old one refused from then on.
		assertPayPassword("654321", true);
		assertPayPassword("123456", false);

		setting.findViewById(R.id.found_paypw).performClick();
		FoundPayPassWordActivity found = open(setting, FoundPayPassWordActivity.class);
		found.findViewById(R.id.getCode).performClick();
		waitFor(() -> smsSent("13800000001"));
		String code = smsCode("13800000001");
		// Types a code sure to differ from the one sent: 0000, or 1111 when the sent code is 0000.
		type(found, R.id.code, code.equals("0000") ? "1111" : "0000");
		type(found, R.id.pwd, "112233");
		type(found, R.id.t_two, "112233");
		type(found, R.id.et_password, "111111");
		found.findViewById(R.id.title_select_tv).performClick();
		waitFor(() -> "验证码验证失败".equals(ShadowToast.getTextOfLatestToast()));
		// Only the code changes for the retry; the passwords typed stay.
		type(found, R.id.code, code);
		found.findViewById(R.id.title_select_tv).performClick();
		waitFor(found::isFinishing);
		assertEquals("付款密码设置成功", ShadowToast.getTextOfLatestToast());
		// After the reset the SMS-set password is accepted and the changed one from above is
		// refused.
		assertPayPassword("112233", true);
		assertPayPassword("654321", false);
	}

	/** The pay password screen as the withdraw screens start it: accepted (result 101) or the error dialog. */
	private static void assertPayPassword(String pw, boolean accepted) throws Exception {
		// Built with the extras the withdraw screens pass: an amount of 10 and the getcash type.
		InputPasswdActivity input = Robolectric.buildActivity(InputPasswdActivity.class,
				new Intent().putExtra("money", "10").putExtra("type", "getcash")).setup().get();
		((EditText) ((ViewGroup) input.findViewById(R.id.gpv_normal)).getChildAt(0)).setText(pw);
		input.findViewById(R.id.bt_ok).performClick();
		if (accepted) {
			waitFor(input::isFinishing);
			// Result code 101 marks an accepted password.
			assertEquals(101, shadowOf(input).getResultCode());
		} else {
			waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
					&& shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("密码输入错误噢"));
			// A short idle lets any finish posted after the dialog run before isFinishing is
			// checked.
			idleFor(100);
			assertFalse(input.isFinishing());
		}
	}
}
