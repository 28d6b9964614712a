package com.dordator.android.spsp.app.activitys.ConsultHelpe;

import android.os.Bundle;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.net.URLDecoder;

/**
 * 咨询详情：按 id 取 UrlConfig.CONSULT_HELP_DETAIL，显示问题类型、处理状态（0/1 未处理、2 已处理、3 已评价）、
 * 提问时间、标题、内容（URL 编码）与民警的答复（replyContent、replyTime）。
 */
@ContentView(R.layout.activity_consult_help_detail)
public class ConsultHelpDetailActivity extends BaseAppActivity {

    @ViewInject(R.id.consult_type)
    private TextView consult_type;
    @ViewInject(R.id.consult_state)
    private TextView consult_state;
    @ViewInject(R.id.consult_time)
    private TextView consult_time;
    @ViewInject(R.id.consult_title)
    private TextView consult_title;
    @ViewInject(R.id.consult_content)
    private TextView consult_content;
    @ViewInject(R.id.consult_reply)
    private TextView consult_reply;
    @ViewInject(R.id.consult_reply_time)
    private TextView consult_reply_time;

    private String id;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        getData();
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.CONSULT_HELP_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String body) {
                JSONObject object = JSON.parseObject(body);
                int type = object.getIntValue("recType");
                consult_type.setText(type >= 1 && type <= ConsultHelpAddActivity.TYPES.length
                        ? ConsultHelpAddActivity.TYPES[type - 1] : "未知");
                switch (object.getIntValue("state")) {
                    case 2:
                        consult_state.setText("已处理");
                        break;
                    case 3:
                        consult_state.setText("已评价");
                        break;
                    default:
                        consult_state.setText("未处理");
                        break;
                }
                long time = object.getLongValue("createTime");
                if (time > 0) {
                    consult_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", time));
                }
                consult_title.setText(Helper.value(object.getString("title"), "未知"));
                consult_content.setText(URLDecoder.decode(Helper.value(object.getString("content"), "未知")));
                consult_reply.setText(Helper.value(object.getString("replyContent"), "暂无答复"));
                long replyTime = object.getLongValue("replyTime");
                if (replyTime > 0) {
                    consult_reply_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", replyTime));
                }
            }

            @Override
            public void complete(String body) {
            }
        });
    }
}
