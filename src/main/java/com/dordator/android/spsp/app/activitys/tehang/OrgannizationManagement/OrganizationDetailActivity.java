/*
 * Two-tab screen for one organization. init reads the intent extras and attaches the pager and its
 * indicator. For each position the adapter builds a fresh fragment and hands it the same extras:
 * the detail fragment on the first tab, the staff fragment on the second. Tab titles come from
 * items.
 */
package com.dordator.android.spsp.app.activitys.tehang.OrgannizationManagement;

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
import com.dordator.android.weight.viewpagerindicator.TabPageIndicator;

/**
 * 单位组织详情
 */


@ContentView(R.layout.activity_company_auth)
public class OrganizationDetailActivity extends BaseAppActivity {


    /**
     * These values are passed through unchanged to both fragments. type is 0 when the extra is
     * absent, the getInt default.
     */
    private String id;
    private String userid;
    private String orgname;
    private int type;

    private String enterpriseRefId;

    private String owner;
    private String isowernorg;

    @ViewInject(R.id.indicator)
    private TabPageIndicator indicator;
    @ViewInject(R.id.pager)
    private ViewPager pager;
    /**
     * Its length sets the page count. Its order matches the fragment chosen in getItem.
     */
    private String[] items = new String[] { "机构详情","从业人员"};
    private ForumlistAdapter adapter;



    @Override
    protected void init() {
        Bundle bundle=getIntent().getExtras();

        if(bundle != null) {
            id=bundle.getString("id");
            orgname=bundle.getString("orgname");
            type = bundle.getInt("type");
            enterpriseRefId = bundle.getString("enterpriseRefId");
            userid=bundle.getString("userid");
            owner=bundle.getString("owner");
            isowernorg=bundle.getString("isowernorg");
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

            // A new Bundle per fragment, so neither fragment shares arguments with the other.
            Bundle bundle = new Bundle();
            bundle.putString("id", id);
            bundle.putString("orgname", orgname);
            bundle.putInt("type", type);
            bundle.putString("enterpriseRefId", enterpriseRefId);
            bundle.putString("userid",userid);
            bundle.putString("owner",owner);
            bundle.putString("isowernorg",isowernorg);
            Fragment fragment;
            // With two items, position 0 gives the detail fragment and position 1 the staff
            // fragment.
            if (position % items.length == 0) {
                fragment = new OrganizationdetailFragment();
            } else {
                fragment = new OriganizationPersonFragment();
            }
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return items[position % items.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return items.length;

        }

    }
}
