/*
 * main starts StubServerListener, runs the start test through JUnitCore and exits 0 only when it
 * passed. start binds the printer before building the activity, idles the main looper so posted
 * work runs before texts are read, prints visible TextViews depth-first (an empty EditText shows
 * its hint in brackets) and draws the decor view at 480 by 800.
 */
package stubserver;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;

import java.io.FileOutputStream;

import woyou.aidlservice.jiuiv5.StubPrinterService;

/**
 * The host's part of the start (stubs/start): opens the manifest's launcher activity (or the activity class named
 * by the system property start.activity) under Robolectric,
 * prints the texts of the screen it shows and writes a screenshot. Not a test (surefire does not pick it up).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	public static void main(String[] args) throws Exception {
		StubServerListener.start();
		int code = JUnitCore.runClasses(StartApp.class).wasSuccessful() ? 0 : 1;
		System.exit(code);
	}

	/** The printer is a device service in another app: the host hands our stand-in to bindService. */
	public static void bindPrinter() {
		ShadowApplication app = Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
		app.setComponentNameAndServiceForBindService(
				new ComponentName("woyou.aidlservice.jiuiv5", "woyou.aidlservice.jiuiv5.IWoyouService"),
				new StubPrinterService());
	}

	@Test
	public void start() throws Exception {
		bindPrinter();
		android.content.Intent launch = org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.brasavo.waimai_business");
		String name = System.getProperty("start.activity", "");
		if (name.isEmpty()) {
			name = launch.getComponent().getClassName();
		} else {
			launch = new android.content.Intent().setClassName("com.brasavo.waimai_business", name);
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(name);
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch);
		Activity activity = controller.setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + activity.getClass().getName());
		printTexts(root, "  ");
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String out = System.getProperty("start.screenshot", "target/start.png");
		try (FileOutputStream f = new FileOutputStream(out)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
		}
		System.out.println("Screenshot: " + out);
		controller.pause().stop().destroy();
	}

	private static void printTexts(View v, String indent) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			String s = t.getText().toString();
			if (s.isEmpty() && t instanceof EditText && t.getHint() != null) {
				s = "[" + t.getHint() + "]";
			}
			if (!s.isEmpty()) {
				System.out.println(indent + s);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				printTexts(g.getChildAt(i), indent);
			}
		}
	}
}
