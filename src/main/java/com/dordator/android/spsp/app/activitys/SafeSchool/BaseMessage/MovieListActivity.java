/*
 * Runs the shared paged record list against the school video endpoint. Tapping a row opens
 * PlayVideoActivity with the row's videoUrl under the key "url".
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.app.activitys.Comm.PlayVideoActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.SchoolRecordListActivity;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 视频设备列表：点一行播放该设备的视频（videoUrl）（分页，UrlConfig.SCHOOL_MOVIE_LIST）：每行为主题、时间和说明。
 */
public class MovieListActivity extends SchoolRecordListActivity {

    public MovieListActivity() {
        super(UrlConfig.SCHOOL_MOVIE_LIST, "暂无视频设备");
    }

    @Override
    protected void onRow(JSONObject object) {
        Bundle bundle = new Bundle();
        bundle.putString("url", object.getString("videoUrl"));
        // The screen title is the row's title, with a fixed default string also passed to
        // Helper.value.
        startActivity(PlayVideoActivity.class, Helper.value(object.getString("title"), "视频"), bundle);
    }
}
