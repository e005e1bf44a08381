/*
 * Discovery screen: a two-page ViewPager holding MyTeamFragment and LeastTopicFragment, kept in
 * step with two radio buttons, plus a button that opens GroupType. The child fragments and the
 * adapter are built once in onCreate and attached to the fresh pager in each onCreateView. Swiping
 * fires performClick on the matching radio button. That click then recolours both buttons and
 * calls setCurrentItem for the page already showing.
 */
package com.brasavo.waimai_business.activity.found;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import com.brasavo.waimai_business.R;

import java.util.ArrayList;
import java.util.List;

public class FindFragment extends Fragment implements View.OnClickListener {
	private List<Fragment> mFragments;
	private TopicsAdapter mAdapter;
	private Fragment myteamFragment, topicFragment;
	private ViewPager mPager;
	private RadioButton checkBox_left, checkBox_right;
	private Button select_group;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragments = new ArrayList<Fragment>();
		myteamFragment = new MyTeamFragment();
		topicFragment = new LeastTopicFragment();
		mFragments.add(myteamFragment);
		mFragments.add(topicFragment);
		// The child fragment manager is used because the pages are nested inside this fragment.
		mAdapter = new TopicsAdapter(getChildFragmentManager(), mFragments);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the root's layout params from the XML are not applied
		// against a container.
		View view = inflater.inflate(R.layout.fragment_found, null);
		mPager = (ViewPager) view.findViewById(R.id.viewpager);
		checkBox_left = (RadioButton) view.findViewById(R.id.btn_left);
		checkBox_right = (RadioButton) view.findViewById(R.id.btn_right);
		select_group = (Button) view.findViewById(R.id.select_group);
		checkBox_left.setOnClickListener(this);
		checkBox_right.setOnClickListener(this);
		select_group.setOnClickListener(this);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				// Page 0 selects the left button. Any other page selects the right one.
				if (arg0 == 0) {
					checkBox_left.performClick();
				} else {
					checkBox_right.performClick();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		return view;
	}

	// 页面适配器
	private class TopicsAdapter extends FragmentStatePagerAdapter {

		/**
		 * The same list instance as the outer mFragments, so getItem returns the instances built
		 * in onCreate.
		 */
		private List<Fragment> mFragments;

		public TopicsAdapter(FragmentManager fm, List<Fragment> fragments) {
			super(fm);
			this.mFragments = fragments;
		}

		@Override
		public Fragment getItem(int arg0) {
			return mFragments.get(arg0);
		}

		@Override
		public int getCount() {
			return mFragments.size();
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_left:
			// Each button unchecks the other by hand and swaps the colours: the active one gets
			// ora and the other gets white.
			checkBox_right.setChecked(false);
			checkBox_left.setTextColor(getResources().getColor(R.color.ora));
			checkBox_right
					.setTextColor(getResources().getColor(R.color.white));
			mPager.setCurrentItem(0);
			break;
		case R.id.btn_right:
			checkBox_left.setChecked(false);
			checkBox_right.setTextColor(getResources().getColor(R.color.ora));
			checkBox_left.setTextColor(getResources().getColor(R.color.white));
			mPager.setCurrentItem(1);
			break;
		case R.id.select_group:
			startActivity(new Intent(getActivity(), GroupType.class));
			break;
		default:
			break;
		}
	}

}
