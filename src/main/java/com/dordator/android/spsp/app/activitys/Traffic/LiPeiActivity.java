/*
 * Shows accident-claim lists in a two-tab pager, with the tab strip bound to the pager. Each tab
 * is a LipeiListFragment that gets a "state" argument chosen from its position. When an activity
 * started from here returns RESULT_OK, the pager switches to the second tab.
 */
package com.dordator.android.spsp.app.activitys.Traffic;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.fragments.LipeiListFragment;
import com.dordator.android.weight.viewpagerindicator.TabPageIndicator;

/**
 * 理赔列表
 *
 */
@ContentView(R.layout.activity_accident_detail)
public class LiPeiActivity extends BaseAppActivity {

    @ViewInject(R.id.indicator)
    private TabPageIndicator indicator;
    @ViewInject(R.id.pager)
    private ViewPager pager;

    private FragmentPagerAdapter pagerAdapter;
    /**
     * Tab titles; getCount returns this array's length, so there are exactly two pages, and the
     * trailing spaces show in the titles.
     */
    private String[] contents = new String[]{"未理赔 ", "已理赔 "};

    @Override
    protected void init() {
        pagerAdapter = new ForumlistAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        // The indicator is attached only after the adapter is set, so the pager already has its
        // pages when the tabs are built.
        indicator.setViewPager(pager);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so any request code that returns OK selects index 1,
        // the tab whose fragment gets state 5.
        if (resultCode == RESULT_OK) {
            pager.setCurrentItem(1);
        }
    }

    class ForumlistAdapter extends FragmentPagerAdapter {

        public ForumlistAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Bundle bundle = new Bundle();

            // With getCount at 2, position is only 0 or 1: position 0 gives state 3 and position 1
            // gives state 5.
            if (position % contents.length == 0) {
                bundle.putInt("state", 3);
            } else if (position % contents.length == 1) {
                bundle.putInt("state", 5);
            }
            Fragment fragment = new LipeiListFragment();
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexing needs no modulo because positions run only from 0 to contents.length - 1.
            return contents[position];
        }

        @Override
        public int getCount() {
            return contents.length;
        }

    }
}
