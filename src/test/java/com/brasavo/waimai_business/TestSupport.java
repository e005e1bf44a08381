package com.brasavo.waimai_business;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.brasavo.waimai_business.activity.LoginActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lidroid.xutils.http.HttpSender;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubserver.StartApp;
import stubserver.StubServer;
import woyou.aidlservice.jiuiv5.StubPrinterService;

/** What the tests share: the host's steps (login, printer), waiting for network answers, the backend's state. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Idles the main looper until the condition holds (network answers arrive there), 15 s at most. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Waits until every request that the screens sent (through the HTTP client's stand-in) is answered and its answer
	 * handed to the screen, the requests that those answers send included: a screen that loads its list more than once
	 * has then shown its last answer, and no answer lands in a later test's lists. 15 s at most.
	 */
	public static void waitForAnswers() throws InterruptedException {
		long end = System.currentTimeMillis() + 15000;
		do {
			waitFor(() -> HttpSender.inFlight() == 0);
		} while (HttpSender.inFlight() > 0 && System.currentTimeMillis() < end);
	}

	/** Lets the main looper run for the given time (answers that a test expects not to come). */
	public static void idleFor(long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	/** Whether a text view under this view (the view included) shows the text. */
	public static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Whether the dialog shown last is showing with this text (not another dialog that came first). */
	public static boolean shownDialog(String text) {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() && shows(d.getWindow().getDecorView(), text);
	}

	/** Waits until the dialog shown last is showing with this text (not any dialog that comes first), and returns it. */
	public static Dialog waitForDialog(String text) throws InterruptedException {
		waitFor(() -> shownDialog(text));
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Waits for the backend's takeout state of the screen (its field applyStatus, 2 for the seeded shops), asked as the
	 * screen is shown, so that its answer comes before the test's steps.
	 */
	public static void waitForTakeoutState(Object screen) throws InterruptedException {
		waitFor(() -> ReflectionHelpers.<Integer>getField(screen, "applyStatus") == 2);
	}

	/** Types the account into the launcher's login screen and returns the main screen's intent that it starts. */
	public static Intent login(String account, String password) throws InterruptedException {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.phone)).setText(account);
		((EditText) activity.findViewById(R.id.pwd)).setText(password);
		activity.findViewById(R.id.btn_login).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** The backend stand-in seeded anew. */
	public static void resetBackend() throws Exception {
		StubServer.reset();
	}

	/** What the backend stand-in holds now (the tables of seed.json as changed since). */
	public static JsonObject backend() throws Exception {
		return JsonParser.parseString(StubServer.stateJson()).getAsJsonObject();
	}

	/** The receipt printer: the host hands the stand-in to bindService; its file starts empty. */
	public static void bindPrinter() throws Exception {
		StartApp.bindPrinter();
		Files.deleteIfExists(StubPrinterService.printFile().toPath());
	}

	/** What the printer has printed since bindPrinter(). */
	public static String printed() throws Exception {
		return StubPrinterService.printFile().exists()
				? new String(Files.readAllBytes(StubPrinterService.printFile().toPath()), StandardCharsets.UTF_8) : "";
	}
}
