/*
 * Entry screen for the work circle. It opens JingShenCircleActivity, passing on the "type" extra.
 * When the stored user's jewelryState is "2", it first opens LockScreenActivity with the saved
 * gesture password, and onActivityResult opens the circle only after a non-cancelled result.
 */
package com.dordator.android.spsp.app.activitys.Psychiatry;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Gesture.LockScreenActivity;
import com.dordator.android.spsp.base.utils.PreferencesUtil;

/**
 * 工作圈
 */
@ContentView(R.layout.activity_work_circle_list)
public class WorkCircleListActivity extends BaseAppActivity {

    /**
     * Defaults to 0 when no extras are passed; it is forwarded unchanged to the circle screen.
     */
    private int type;
    private JSONObject user;


    @Override
    protected void init() {
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            type=bundle.getInt("type");
        }
    }

    /**
     * 进入关爱精神圈模块
     */
    @Event(value = R.id.jingshen)
    private void onJingShen(View view){
     checkGusture();
    }


    private void checkGusture(){
        // The user is reread from preferences on every tap, so a changed gesture setting takes
        // effect right away.
        user=PreferencesUtil.getInstatnce(this).getUser(this);

        String jewelryPass=user.getString("jewelryPass");
        String jewelryState=user.getString("jewelryState");
        // The constant is compared first, so a missing state falls through to opening the circle
        // directly.
        if("2".equals(jewelryState)){
            Bundle bundle=new Bundle();
            bundle.putString("password",jewelryPass);
            bundle.putString("from","jingshen");
            startActivityForResult(LockScreenActivity.class,"手势密码",bundle);
        }else{
            Bundle bundle=new Bundle();
            bundle.putInt("type",type);
            startActivity(JingShenCircleActivity.class,"关爱精神圈",bundle);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Expects request code 1; any result other than RESULT_CANCELED counts as passing the
        // gesture check.
        if(requestCode==1&&resultCode!=RESULT_CANCELED){
            //手势密码验证通过后进入关爱精神圈
            Bundle bundle=new Bundle();
            bundle.putInt("type",type);
            startActivity(JingShenCircleActivity.class,"关爱精神圈",bundle);
        }
    }
}
