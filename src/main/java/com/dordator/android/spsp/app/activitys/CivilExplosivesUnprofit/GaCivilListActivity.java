/*
 * Shows the same two titled tabs as the enterprise-side screen, but builds the Ga list fragments
 * with no arguments and offers no menu. init creates the adapter and binds the indicator to the
 * pager, so both views must be injected before it runs.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.fragments.GaCivilApplyListFragment;
import com.dordator.android.spsp.app.fragments.GaCivilListFragment;
import com.dordator.android.weight.viewpagerindicator.TabPageIndicator;

@ContentView(R.layout.activity_ga_civil_list)
public class GaCivilListActivity extends BaseAppActivity {
    private String[] items = new String[]{"单位许可申请", "单位许可变更申请"};
    private String id;
    private int state;
    @ViewInject(R.id.gA_pager)
    private ViewPager gA_pager;
    @ViewInject(R.id.gA_indicator)
    private TabPageIndicator gA_indicator;
    private ForumlistAdapter adapter;

    @Override
    protected void init() {

        adapter = new ForumlistAdapter(GaCivilListActivity.this.getSupportFragmentManager());
        gA_pager.setAdapter(adapter);
        gA_indicator.setViewPager(gA_pager);
        gA_indicator.setVisibility(View.VISIBLE);
    }

    /**
     * Each getItem call returns a fresh fragment. Tab 0 holds GaCivilApplyListFragment, and every
     * other position holds GaCivilListFragment.
     */
    class ForumlistAdapter extends FragmentPagerAdapter {


        public ForumlistAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment_gA = null;
            // Positions run from 0 to items.length - 1, so the modulo does not change them.
            switch (position % items.length) {
                case 0:
                    fragment_gA = new GaCivilApplyListFragment();
                    break;
                default:
                    fragment_gA = new GaCivilListFragment();
                    break;
            }
            return fragment_gA;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items[position % items.length].toUpperCase();
        }

        @Override
        public int getCount() {
            // The page count follows the title array. Adding a title adds a tab, and that tab
            // falls to the default case.
            return items.length;
        }

    }
}
