/*
 * Shows the three steps of handling an accident as icons: photo evidence, liability and insurance
 * report. onResume takes the step reached from trf_state in the stored user, which
 * AccidentListActivity writes before opening this screen. It enables the later icons that this
 * state allows. Without an accident id the state is forced to 0, only the evidence step works, and
 * a menu entry opens the accident list. Each icon's handler picks its target screen from the id
 * and the state.
 */
package com.dordator.android.spsp.app.activitys.Traffic;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.PreferencesUtil;

@ContentView(R.layout.activity_accident_progress)
public class AccidentProgressActivity extends BaseAppActivity {
    @ViewInject(R.id.iv_quzheng)
    private ImageView iv_quzheng;
    @ViewInject(R.id.iv_zenren)
    private ImageView iv_zenren;
    @ViewInject(R.id.iv_baoan)
    private ImageView iv_baoan;
    /**'事故状态(1：拍照取证，2：责任认定，3：保险报案，4：线下处理，5：已理赔)'*/
    private int state;

    /**
     * Accident id from the extras; an empty or null id means a new accident with no steps done
     * yet.
     */
    private String id;

    @Override
    protected void init() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        Bundle b=getIntent().getExtras();
        // Read again on every resume, so a state saved by another screen shows up here when this
        // one comes back to the front.
        state=PreferencesUtil.getInstatnce(this).getUser(this).getIntValue("trf_state");
        if(b!=null) {
            id=b.getString("id");
            // With no id the saved state is ignored and the liability and report icons are
            // disabled.
            if(StringUtils.isEmpty(id)){
                state=0;
                iv_zenren.setEnabled(false);/**责任认定不可点击*/
                iv_baoan.setEnabled(false);/**保险报案不可点击*/
            }
        }
        // States of 0 or below change nothing, so the icons keep their layout defaults.
        if(state>0){
            updateState();
        }

    }

    @Event(R.id.iv_quzheng)
    private void quzheng(View view){
        // No id: a new report starts with the prompt screen. With an id, the evidence screen for
        // that accident opens.
        if (StringUtils.isEmpty(id)) {
            startActivity(AccidentWarmPromptActivity1.class,"温馨提示");
        }else {
            Bundle b=new Bundle();
            b.putString("id",id);
            // Past state 1 the evidence screen gets show=false; at state 1 the flag is left unset.
            if (state > 1) {
                b.putBoolean("show", false);
            }
            startActivity(DPaiZhaoActivity.class,"拍照取证",b);
        }
    }
    @Event(R.id.iv_zenren)
    private void zeren(View view){
        Bundle b=new Bundle();
        b.putString("id",id);
        // State 1 opens the first liability screen; any other state opens the agreement screen
        // with show=false.
        if(state==1) {
            startActivity(Zrrd1Activity.class, "责任认定", b);
        }else {
            b.putBoolean("show",false);
            startActivity(Zrrd5Activity.class, "事故责任协议书", b);
        }
    }

    @Event(R.id.iv_baoan)
    private void baoan(View view){
        Bundle b=new Bundle();
        b.putString("id",id);
        b.putInt("state",state);
        // States 1 and 2 open the insurance report with the state passed along. From 3 on, the
        // accident detail opens with hide=true, which that screen hands to its claim tab.
        if(state<3) {
            startActivity(InsuranceReportActivity.class, "保险报案", b);
        }else {
            b.putBoolean("hide",true);
            startActivity(AccidentDetailActivity.class, "事故详情",b);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (StringUtils.isEmpty(id)) {
            // The list menu is only built when there is no accident id.
            mToolbarManager.createMenu(R.menu.menu_list);
        }
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The group id is matched rather than the item id, so any item in tb_group_list opens the
        // accident list.
        switch (item.getGroupId()) {
            case R.id.tb_group_list:
                startActivity(AccidentListActivity.class, "事故列表");
                break;
        }
        return super.onOptionsItemSelected(item);
    }
    private void updateState(){
        // State 1 enables only the liability icon; states 2 to 5 enable both liability and report.
        // Other values leave the icons as they are.
        switch (state){
            case 1:
                iv_zenren.setImageResource(R.drawable.zeren_icon);
                iv_zenren.setEnabled(true);/**责任认定可点击*/
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                iv_zenren.setImageResource(R.drawable.zeren_icon);
                iv_zenren.setEnabled(true);/**责任认定可点击*/
                iv_baoan.setImageResource(R.drawable.baoan_icon);
                iv_baoan.setEnabled(true);/**保险报案可点击*/
                break;
        }
    }
}
