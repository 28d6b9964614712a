/*
 * Hosts a two-tab pager for one enterprise: the enterprise extras read from the launching intent
 * are copied into each tab's fragment arguments, and the add menu item opens a different editing
 * screen depending on which tab is showing. init calls pager and indicator directly, so both must
 * already be injected when it runs.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.fragments.CivilApplyListFragment;
import com.dordator.android.spsp.app.fragments.CivilListFragment;
import com.dordator.android.weight.viewpagerindicator.TabPageIndicator;

@ContentView(R.layout.activity_company_auth)
public class CivilUnprofitActivity extends BaseAppActivity {
    /**
     * The tab titles. Their count sets the page count, and indexes 0 and 1 decide which fragment
     * and which add screen belong to each tab.
     */
    private String[] items = new String[]{"单位许可申请", "单位许可变更申请"};
    private String id;
    private String enterprisetypeName, enterpriseType, enterpriseRefId;
    @ViewInject(R.id.pager)
    private ViewPager pager;
    @ViewInject(R.id.indicator)
    private TabPageIndicator indicator;
    private ForumlistAdapter adapter;

    protected void init() {
        //获取数据
        Bundle bundle = getIntent().getExtras();
        // With no extras, the three fields stay null, and those nulls are passed on to both
        // fragments and to the add screens.
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
            enterpriseType = bundle.getString("enterpriseType");

        }

        adapter = new ForumlistAdapter(CivilUnprofitActivity.this.getSupportFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        indicator.setVisibility(View.VISIBLE);

    }

    /**
     * Builds one fragment per tab. Each getItem call makes a new fragment with its own bundle of
     * the enterprise values.
     */
    class ForumlistAdapter extends FragmentPagerAdapter {


        public ForumlistAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            Bundle bundle = new Bundle();
            bundle.putString("enterpriseRefId", enterpriseRefId);
            bundle.putString("enterprisetypeName", enterprisetypeName);
            bundle.putString("enterpriseType", enterpriseType);
            // Position is always below items.length, so the modulo leaves it unchanged. 0 gives
            // the apply list, and 1 (or any other value) gives the other list.
            switch (position % items.length) {
                case 0:
                    fragment = new CivilApplyListFragment();
                    fragment.setArguments(bundle);
                    break;
                default:
                    fragment = new CivilListFragment();
                    fragment.setArguments(bundle);
                    break;
            }
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // toUpperCase leaves these Chinese titles as they are, since the characters have no
            // case.
            return items[position % items.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return items.length;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // This matches on the item's group id, so any item in tb_group_add leads here.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                // The current tab index picks the target: 0 opens CivilApplyAddActivity and 1
                // opens UnprofitAddActivity. Only enterpriseRefId and enterpriseType are passed,
                // not enterprisetypeName.
                int state = pager.getCurrentItem();

                Bundle bundle = new Bundle();
                bundle.putString("enterpriseRefId", enterpriseRefId);
                bundle.putString("enterpriseType", enterpriseType);
                if (state == 0) {
                    startActivity(CivilApplyAddActivity.class, "编辑", bundle);

                } else if (state == 1) {
                    startActivity(UnprofitAddActivity.class, "编辑", bundle);
                }

                break;
        }

        // Always defers to the superclass, so its result is returned even after the add item is
        // handled.
        return super.onOptionsItemSelected(item);
    }
}
