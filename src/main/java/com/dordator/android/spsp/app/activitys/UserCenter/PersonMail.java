/*
 * Opens CompanyMailFragment in the content container. It passes on the "id" extra when present and
 * always sets isowner to 1. Without extras the fragment gets no id, only isowner.
 */
package com.dordator.android.spsp.app.activitys.UserCenter;

import android.os.Bundle;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.fragments.CompanyMailFragment;

/**
 * 从业人员通讯录：单位 id（extra "id"）的员工列表，由 CompanyMailFragment 显示，只能查看。
 */
@ContentView(R.layout.activity_person_mail)
public class PersonMail extends BaseAppActivity {

    @Override
    protected void init() {
        Bundle args = new Bundle();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            args.putString("id", extras.getString("id"));
        }
        // A fixed value for every opening of this screen.
        args.putInt("isowner", 1);
        CompanyMailFragment fragment = new CompanyMailFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.content, fragment).commit();
    }
}
