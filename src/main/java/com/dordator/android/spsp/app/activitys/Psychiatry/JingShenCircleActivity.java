/*
 * An entry screen with two buttons. Each forwards the "type" extra this screen received, either to
 * the patient list or to the shared search screen marked with this feature's source type.
 */
package com.dordator.android.spsp.app.activitys.Psychiatry;

import android.os.Bundle;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.CommSearchActivity;

/**
 * 关爱精神圈：工作圈核对手势密码后进入（type）。患者列表打开 JingShenCircleListActivity；
 * 查询患者打开 CommSearchActivity（FROM_TYPE_JINGSHEN），由它按姓名打开患者列表。
 */
@ContentView(R.layout.activity_jing_shen_circle)
public class JingShenCircleActivity extends BaseAppActivity {

    /**
     * Defaults to 0 when no extra is given, which the patient list treats as no type filter.
     */
    private int type;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("type");
        }
    }

    @Event(R.id.jingshen_list)
    private void onList(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        startActivity(JingShenCircleListActivity.class, "患者列表", bundle);
    }

    @Event(R.id.jingshen_search)
    private void onSearch(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt(CommSearchActivity.FROM_TYPE, CommSearchActivity.FROM_TYPE_JINGSHEN);
        // back, hint and the FROM_TYPE marker are read by CommSearchActivity. type is forwarded so
        // the search can reach the same filtered list.
        bundle.putInt("back", 1);
        bundle.putInt("type", type);
        bundle.putString("hint", "请输入患者姓名");
        startActivity(CommSearchActivity.class, "查询", bundle);
    }
}
