package com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity;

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
import com.dordator.android.spsp.app.fragments.PoliceBanSecurityListFragment;
import com.dordator.android.weight.viewpagerindicator.TabPageIndicator;

/**
 * 公安：一种流程（extra wfid）的申请，待审批、已审批两页（PoliceBanSecurityListFragment，flag 0、1）。
 * 审批成功返回时转到已审批页。
 */
@ContentView(R.layout.activity_police_work_flow_list)
public class PoliceBanSecurityListActivity extends BaseAppActivity {

    @ViewInject(R.id.indicator)
    private TabPageIndicator indicator;
    @ViewInject(R.id.pager)
    private ViewPager pager;

    private String[] contents = new String[]{"待审批", "已审批"};
    private String wfid;

    @Override
    protected void init() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            wfid = extras.getString("wfid");
        }
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                Fragment f = new PoliceBanSecurityListFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("flag", position);
                bundle.putString("wfid", wfid);
                f.setArguments(bundle);
                return f;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return contents[position];
            }

            @Override
            public int getCount() {
                return contents.length;
            }
        });
        indicator.setViewPager(pager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            pager.setCurrentItem(1);
        }
    }
}
