/*
 * Entry screen with three buttons. apply first asks ELE_JUDGE whether the user may apply and then
 * opens the agreement screen with ele=1. temporary opens the agreement screen directly with ele=2.
 * auth opens the application list. The ele extra tells the agreement screen which application form
 * to open next.
 */
package com.dordator.android.spsp.app.activitys.Electronicresidence;

import android.os.Bundle;
import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 电子居住证主页面
 */
@ContentView(R.layout.activity_dianzi_main)
public class ElectronicresidenceMainActivity extends BaseAppActivity {
    @Override
    protected void init() {

    }
    @Event(R.id.apply)
    private void apply(View v){
     judge();
    }
    @Event(R.id.temporary)
    private void temporary(View v){
        Bundle bundle = new Bundle();
        bundle.putInt("ele",2);
        startActivity(Electronicresidence_CopyrightActivity.class, "暂住证权限" , bundle);
    }
    @Event(R.id.auth)
    private void auth(View v){

        startActivity(ElectronicresidenceListActivity.class, "认证列表");
    }

    //判断
    private void judge() {
        HttpUtil.post(this, UrlConfig.ELE_JUDGE, new EGRequestParams(), new HttpUtil.Ok() {


            @Override
            public void success(String result) {

                // The check compares the whole reply body to the plain text "false". Only that
                // exact body blocks the user, and any other body continues to the agreement
                // screen.
                if ( "false".equals(result)) {
                    showCustomToast("该用户已存在申领过的电子居住证！");
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putInt("ele",1);
                    startActivity(Electronicresidence_CopyrightActivity.class, "电子居住证权限" , bundle);
                }
            }

            @Override
            public void complete(String result) {

            }

        });
    }
}
