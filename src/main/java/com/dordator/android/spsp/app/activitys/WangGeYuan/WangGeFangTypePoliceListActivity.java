/*
 * Police-side two-tab screen: a ViewPager with a TabPageIndicator shows a GaWangGeFangTypeList
 * page and a GaWangGeFangZiZhu page, each given its tab number in a "flag" argument. The search
 * menu item opens CommSearchActivity for a result, with a hint and with flags and fromType set
 * from the current tab. The Observer callback does nothing.
 */
package com.dordator.android.spsp.app.activitys.WangGeYuan;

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
import com.dordator.android.spsp.app.activitys.Comm.CommSearchActivity;
import com.dordator.android.spsp.app.fragments.GaWangGeFangTypeList;
import com.dordator.android.spsp.app.fragments.GaWangGeFangZiZhu;
import com.dordator.android.weight.viewpagerindicator.TabPageIndicator;

import java.util.Observable;
import java.util.Observer;

/**
 * 公安网格房出租自住list
 */
@ContentView(R.layout.activity_wang_ge_fang_type_police_list)
public class WangGeFangTypePoliceListActivity extends BaseAppActivity implements Observer {
    private String[] items = new String[]{"出租房屋", "自住房屋"};
    private ForumlistAdapter adapter;
    @ViewInject(R.id.wangge_fang_indicator)
    private TabPageIndicator wangge_fang_indicator;
    @ViewInject(R.id.wangge_fang_pager)
    private ViewPager wangge_fang_pager;
    /**
     * Written by getItem as position + 1 of the fragment built most recently.
     */
    private int flags;

    @Override
    protected void init() {
        adapter = new ForumlistAdapter(getSupportFragmentManager());
        wangge_fang_pager.setAdapter(adapter);
        wangge_fang_indicator.setViewPager(wangge_fang_pager);
        wangge_fang_indicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void update(Observable observable, Object o) {

    }

    class ForumlistAdapter extends FragmentPagerAdapter {


        public ForumlistAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Both pages get flag = position + 1, so the first page receives 1 and the second receives
         * 2.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            flags = position+1;
            Bundle bundle = new Bundle();
            bundle.putInt("flag", position + 1);
            // With two items, position % 2 is 0 only for the first page, which gets
            // GaWangGeFangTypeList; the second page gets GaWangGeFangZiZhu.
            if (position % items.length == 0) {
                fragment = new GaWangGeFangTypeList();
            } else {
                fragment = new GaWangGeFangZiZhu();

            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index inside items; upper-casing leaves these titles unchanged.
            return items[position % items.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return items.length;
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_search2);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            //查询
            case R.id.tb_search:
                Bundle bundle = new Bundle();
                bundle.putString("hint", "请输入上报社区");
                // The current page picks the search mode: the first tab sends flags 1 with
                // fromType 5888, and the second sends flags 2 with fromType 5889.
                if(wangge_fang_pager.getCurrentItem()==0){
                    bundle.putInt("flags", 1);
                    bundle.putInt("fromType", 5888);
                    startActivityForResult(CommSearchActivity.class, "查询", bundle);

                }else {
                    bundle.putInt("flags", 2);
                    bundle.putInt("fromType", 5889);
                    startActivityForResult(CommSearchActivity.class, "查询", bundle);
                }

                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
