package com.dordator.android.spsp.app.activitys.CompanyAuth;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.CommSearchActivity;
import com.dordator.android.spsp.app.fragments.CompanyMailFragment;

/**
 * 从业人员：认证成功的单位（extras id、state、isSB）的员工列表（CompanyMailFragment），
 * 右上角添加打开搜索（fromType 257），搜索再打开 StaffAdd 添加员工。
 */
@ContentView(R.layout.activity_staff_add_list)
public class StaffAddListActivity extends BaseAppActivity {

    private String id;
    private boolean isSB;

    @Override
    protected void init() {
        Bundle extras = getIntent().getExtras();
        Bundle args = new Bundle();
        if (extras != null) {
            id = extras.getString("id");
            isSB = extras.getBoolean("isSB");
            args.putString("id", id);
        }
        CompanyMailFragment fragment = new CompanyMailFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == R.id.tb_group_add) {
            Bundle bundle = new Bundle();
            bundle.putInt(CommSearchActivity.FROM_TYPE, 257);
            bundle.putString("id", id);
            bundle.putBoolean("isSB", isSB);
            bundle.putString("hint", "请输入姓名或手机号");
            startActivity(CommSearchActivity.class, "员工搜索", bundle);
        }
        return super.onOptionsItemSelected(item);
    }
}
