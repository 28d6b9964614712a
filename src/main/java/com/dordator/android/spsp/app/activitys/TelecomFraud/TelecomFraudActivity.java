/*
 * Hosts two swipeable tabs on one ViewPager, a call tab backed by TelFragment and a message tab
 * backed by MsgFragment, with a TabPageIndicator bound to the pager as the tab strip. Both the tab
 * count and the tab titles come from the title array.
 */
package com.dordator.android.spsp.app.activitys.TelecomFraud;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.fragments.MsgFragment;
import com.dordator.android.spsp.app.fragments.TelFragment;
import com.dordator.android.weight.viewpagerindicator.TabPageIndicator;

/**
 * 电信防诈活动
 */
@ContentView(R.layout.activity_telecom_fraud)
public class TelecomFraudActivity extends BaseAppActivity {
    @ViewInject(R.id.indicator)
    private TabPageIndicator indicator;
    @ViewInject(R.id.pager)
    private ViewPager pager;
    private MyPageAdapter adapter;

    /**
     * Tab titles, in page order; index 0 must stay the call tab because getItem gives position 0
     * the TelFragment.
     */
    String [] title=new String[]{"电话","短信"};
    @Override
    protected void init() {

        adapter = new MyPageAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);

    }


    class  MyPageAdapter extends FragmentPagerAdapter {

        public MyPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fr ;
            // With two titles, position % 2 is 0 only for position 0, so every other position gets
            // the message fragment.
            if(position%title.length==0){
                fr= TelFragment.newInstance();
            }else
                fr= MsgFragment.newInstance();

            return fr;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // toUpperCase only changes Latin letters, so these Chinese titles come back unchanged.
            return title[position % title.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return title.length;
        }
    }
}
