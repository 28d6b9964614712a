/*
 * Hosts two tabs of police workflow lists, pending and approved, in a ViewPager tied to a tab
 * indicator. Each tab is a PoliceWorkFlowListFragment whose flag argument is the tab index. A
 * RESULT_OK returned to this activity switches the pager to the approved tab.
 */
package com.dordator.android.spsp.app.activitys.WorkFlow;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.fragments.PoliceWorkFlowListFragment;
import com.dordator.android.weight.viewpagerindicator.TabPageIndicator;

/**
 * 公安工作流查询
 */
@ContentView(R.layout.activity_police_work_flow_list)
public class PoliceWorkFlowListActivity extends BaseAppActivity {

    @ViewInject(R.id.indicator)
    private TabPageIndicator indicator;
    @ViewInject(R.id.pager)
    private ViewPager pager;

    private PagerAdapter pagerAdapter;

    /**
     * The array length sets the page count, and its order maps index 0 to pending and index 1 to
     * approved.
     */
    private String[] contents = new String[]{"待审批","已审批"};

    @Override
    protected void init() {

        pagerAdapter = new MyPageAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the requestCode, switches to index 1, the approved tab.
        if(resultCode == RESULT_OK){
            pager.setCurrentItem(1);
        }
    }

    class MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment f = new PoliceWorkFlowListFragment();
            Bundle bundle = new Bundle();
            // Because getCount equals contents.length, the modulo leaves position unchanged: page
            // 0 gets flag 0 and page 1 gets flag 1.
            bundle.putInt("flag", position % contents.length);
            f.setArguments(bundle);
            return f;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return contents[position % contents.length].toLowerCase();
        }

        @Override
        public int getCount() {
            return contents.length;
        }

    }
}
