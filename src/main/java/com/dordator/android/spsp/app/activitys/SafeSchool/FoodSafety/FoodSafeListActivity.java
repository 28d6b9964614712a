/*
 * Runs the shared paged record list against the food safety endpoint. Tapping a row opens
 * FoodSafetyDetailActivity with the row id and the type this screen was opened with.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.FoodSafety;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.SafeSchool.SchoolRecordListActivity;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 食品安全记录：点一行打开 FoodSafetyDetailActivity（id、type）（分页，UrlConfig.SCHOOL_FOOD_LIST）：每行为主题、时间和说明。
 */
public class FoodSafeListActivity extends SchoolRecordListActivity {

    public FoodSafeListActivity() {
        super(UrlConfig.SCHOOL_FOOD_LIST, "暂无食品安全记录");
    }

    @Override
    protected void onRow(JSONObject object) {
        Bundle bundle = new Bundle();
        bundle.putString("id", object.getString("id"));
        // The type is forwarded from this screen's own intent, and is 0 when it was started
        // without one.
        bundle.putInt("type", getIntent().getIntExtra("type", 0));
        startActivity(FoodSafetyDetailActivity.class, "详情", bundle);
    }
}
