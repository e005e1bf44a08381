/*
 * Runs one verification-code resend countdown at a time on a TextView, using static state shared
 * by every caller. start removes the view's click listener, sets the pressed background and
 * schedules a Handler message each second. The handler counts time down, and at zero it restores
 * the listener, text and orange background and drops its references.
 */
package com.brasavo.waimai_business.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brasavo.waimai_business.R;

public class TimerUtil {
	private static Context context;
	private static int time = 0;
	private static TextView textView;
	private static View.OnClickListener listener;
    private static int rsid;
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				textView.setText(time + "秒后重发验证码");
				// Starting from 59, the text reads 59 down to 0 over about sixty seconds; the 0
				// text is replaced at once by the resend label.
				if (time > 0) {
					time--;
					Message message = handler.obtainMessage(0);
					handler.sendMessageDelayed(message, 1000);
				} else if (time <= 0) {
					textView.setOnClickListener(listener);
					textView.setText("重发验证码");
                    int size = DensityUtil.dip2px(context, 5);
					textView.setBackgroundResource(R.drawable.button_orange);
					textView.setPadding(size, size, size, size);
					textView = null;
					listener = null;
				}
			}
		}
	};

	public static boolean start(Context context, final TextView textView,
			final View.OnClickListener listener, int pressResId) {
		// A non-zero time means a countdown is still running, so a second start is refused with a
		// toast and returns false.
		if (time != 0) {
			ToastManager.showShortText(context, "您发送太繁忙了，请稍后再试");
			return false;
		}
		textView.setOnClickListener(null);
		textView.setBackgroundResource(pressResId);
		int size = DensityUtil.dip2px(context, 5);
		textView.setPadding(size, size, size, size);
		textView.setText(60 + "秒后重发验证码");
		// Set to 59 because the 60 text is already shown for the first second.
		time = 59;
		// The application context is kept rather than the caller's, for the pixel conversion done
		// when the countdown ends.
		TimerUtil.context = context.getApplicationContext();
		TimerUtil.textView = textView;
		Message message = handler.obtainMessage(0);
		TimerUtil.listener = listener;
		handler.sendMessageDelayed(message, 1000);
		return true;
	}
}
