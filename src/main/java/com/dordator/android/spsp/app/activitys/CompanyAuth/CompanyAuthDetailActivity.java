/*
 * Shows one company auth record in two tabs: a ViewPager whose first page is CompanyAuthFragment
 * and whose second is CompanyMailFragment, with a TabPageIndicator above it. init reads id, state
 * and isSB from the launching intent, and the adapter copies those three values into each
 * fragment's arguments. isSB only changes the second tab's title, since both title arrays share
 * the first entry.
 */
package com.dordator.android.spsp.app.activitys.CompanyAuth;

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
import com.dordator.android.spsp.app.fragments.CompanyAuthFragment;
import com.dordator.android.spsp.app.fragments.CompanyMailFragment;
import com.dordator.android.weight.viewpagerindicator.TabPageIndicator;

@ContentView(R.layout.activity_company_auth)
public class CompanyAuthDetailActivity  extends BaseAppActivity {

    private ForumlistAdapter adapter;
    private String id;
    private int state;
    private boolean isSB;

    @ViewInject(R.id.indicator)
    private TabPageIndicator indicator;
    @ViewInject(R.id.pager)
    private ViewPager pager;

    private String[] items = {"单位详情", "从业人员"};
    private String[] items2 = {"单位详情", "经办人"};


    @Override
    protected void init() {
        // Without extras, id stays null, state 0 and isSB false, and the fragments receive these
        // defaults.
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            id=bundle.getString("id");
            state=bundle.getInt("state");
            isSB=bundle.getBoolean("isSB");
        }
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
            Bundle bundle=new Bundle();
            bundle.putString("id",id);
            bundle.putInt("state",state);
            bundle.putBoolean("isSB",isSB);

            Fragment fragment;
            // getCount is 2, so position 0 gives the auth fragment and position 1 the mail
            // fragment.
            if (position % items.length == 0) {
                fragment = new CompanyAuthFragment();

            } else {
                 fragment = new CompanyMailFragment();
            }
            fragment.setArguments(bundle);

            return fragment;

        }

        @Override
        public CharSequence getPageTitle(int position) {
            // items2 is indexed with items.length; both arrays hold two titles, so the index stays
            // in range.
            return isSB?items2[position % items.length].toUpperCase(): items[position % items.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return items.length;
        }
    }
}
