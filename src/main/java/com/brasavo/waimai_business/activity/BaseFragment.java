package com.brasavo.waimai_business.activity;

import android.os.Build;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.brasavo.waimai_business.R;
import com.brasavo.waimai_business.widget.WheelView.SystemBarTintManager;

/**
 * Base of the app's fragments. Subclasses build their view in onCreateView themselves; the title
 * helpers look the title-bar views up in getView() (ids title_left, title_left_txt,
 * title_center_txt, title_right, title_right_txt), so they are called from onViewCreated on.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	@Override
	public void onClick(View v) {
	}

	public void setTranslucentStatus() {
		if (Build.VERSION.SDK_INT >= 19) {
			Window win = getActivity().getWindow();
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
			win.setAttributes(winParams);
		}
		SystemBarTintManager tintManager = new SystemBarTintManager(getActivity());
		tintManager.setStatusBarTintEnabled(true);
		tintManager.setNavigationBarTintEnabled(true);
		tintManager.setStatusBarTintResource(R.color.blue_color);
	}

	/** Title in the middle of the title bar. */
	public void setCenterBtn(String text) {
		TextView tv = (TextView) getView().findViewById(R.id.title_center_txt);
		tv.setText(text);
		tv.setVisibility(View.VISIBLE);
	}

	/** Left title button: shown or hidden, its text and click listener (may be null). */
	public void setLeftBtn(boolean show, String text, View.OnClickListener listener) {
		View left = getView().findViewById(R.id.title_left);
		TextView tv = (TextView) getView().findViewById(R.id.title_left_txt);
		tv.setText(text);
		tv.setVisibility(View.VISIBLE);
		left.setVisibility(show ? View.VISIBLE : View.GONE);
		left.setOnClickListener(listener);
	}

	/** Right title button showing text; a null listener leaves it without click action. */
	public void setRightBtn(String text, View.OnClickListener listener) {
		// the callers' onClick tells this button by its id, title_select_tv
		TextView tv = (TextView) getView().findViewById(R.id.title_select_tv);
		tv.setText(text);
		tv.setVisibility(View.VISIBLE);
		tv.setOnClickListener(listener);
		getView().findViewById(R.id.title_right).setVisibility(View.VISIBLE);
	}
}
