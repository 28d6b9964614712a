/*
 * Hosts two tabs, wanted notices and the user's own complaints, in a ViewPager with a
 * TabPageIndicator on top. The adapter takes its page count and titles from the contents array and
 * builds a new fragment for each position: position 0 gets a WantedBadlyFragment and every other
 * index gets a MyComplaintFragment. In init the adapter is set on the pager before the indicator
 * is bound to it.
 */
package com.dordator.android.spsp.app.activitys.WantedBadly;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.fragments.MyComplaintFragment;
import com.dordator.android.spsp.app.fragments.WantedBadlyFragment;
import com.dordator.android.weight.viewpagerindicator.TabPageIndicator;

@ContentView(R.layout.activity_wanted_badly_list)
public class WantedBadlyListActivity extends BaseAppActivity {

	/**
	 * Tab order, tab count and titles all come from this array, but getItem sends every index
	 * other than 0 to MyComplaintFragment, so a third entry would show a second complaints tab.
	 */
	private String[] contents = { "悬赏通缉", "我的举报" };

	@ViewInject(R.id.indicator)
	private TabPageIndicator indicator;
	@ViewInject(R.id.pager)
	private ViewPager pager;
	private ForumlistAdapter adapter;

	@Override
	protected void init() {
		adapter = new ForumlistAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		indicator.setVisibility(View.VISIBLE);
	}

	class ForumlistAdapter extends FragmentPagerAdapter {
		public ForumlistAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			Bundle bundle = new Bundle();
			Fragment tmp = null;
			// The modulo keeps the index within the array; with two entries and a count of two,
			// the position is already in range.
			int index = position % contents.length;
			if (index == 0) {
				// 悬赏通缉
				tmp = new WantedBadlyFragment();
			} else {
				// 我的举报
				tmp = new MyComplaintFragment();
			}

			// Each fragment gets an empty argument bundle.
			tmp.setArguments(bundle);
			return tmp;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// Upper-casing leaves these Chinese titles unchanged.
			return contents[position % contents.length].toUpperCase();
		}

		@Override
		public int getCount() {
			return contents.length;
		}
	}
}
