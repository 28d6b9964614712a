/*
 * Shows one organization's details and lets its name be edited and submitted. init reads the
 * arguments, makes the screen read-only when type is 2 or isowernorg is "1", and loads the detail,
 * which onResume loads again. getData posts id and authEntId to UrlConfig.ORG_DETELE and fills the
 * fields, keeping parentId for setcommit, which posts the edited name to UrlConfig.ORG_ADD and
 * finishes the host activity on success. The child row opens OrganizationListActivity for this
 * organization.
 */
package com.dordator.android.spsp.app.activitys.tehang.OrgannizationManagement;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.AsukaAndroid;
import com.dordator.android.core.base.BaseFragment;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

@ContentView(R.layout.fragment_orgdetail)
public class OrganizationdetailFragment extends BaseFragment{

    @ViewInject(R.id.commit)
    private Button commit;

    @ViewInject(R.id.rl_down)
    private RelativeLayout rl_down;

    @ViewInject(R.id.detail_orgname)
    private EditText detail_orgname;

    @ViewInject(R.id.detail_orgnum)
    private TextView detail_orgnum;

    @ViewInject(R.id.detail_personname)
    private TextView detail_personname;

    @ViewInject(R.id.detail_time)
    private TextView detail_time;

    private String realName;
    private long createTime;

    private String userid, owner;

    /**
     * Set only from the detail response and sent back as parentId by setcommit.
     */
    private String parentid;
    private String id,enterpriseRefId;
    private String isowernorg;
    private String orgname;
    private String nextOrgNum;
    private int type;


    @Override
    protected void init(View view) {

        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
            orgname = bundle.getString("orgname");
            type=bundle.getInt("type");
            enterpriseRefId = bundle.getString("enterpriseRefId");


            userid = bundle.getString("userid");
            owner = bundle.getString("owner");
            isowernorg=bundle.getString("isowernorg");


            // Either type 2 or an isowernorg of "1" hides submit and locks the name field; the
            // detail is still loaded.
            if (type == 2) {
                commit.setVisibility(View.GONE);
                detail_orgname.setEnabled(false);
            }
            if ("1".equals(isowernorg)) {
                commit.setVisibility(View.GONE);
                detail_orgname.setEnabled(false);
            }
        }

            getData();

    }

    @Event(value = {R.id.commit})
    private void setcommit(View view) {
            // This local orgname shadows the field; the trimmed edit text is what gets submitted.
            String orgname = detail_orgname.getText().toString().trim();
            EGRequestParams params = new EGRequestParams();
            params.addBodyParameter("name", orgname);
            params.addBodyParameter("parentId", parentid);
            params.addBodyParameter("id", id);
            params.addBodyParameter("enterpriseRefId", enterpriseRefId);

            // The same id is sent with the new name, together with the parentId kept from getData.
            HttpUtil.postNoProcess(getActivity(), UrlConfig.ORG_ADD, params, new HttpUtil.Ok() {
                @Override
                public void success(String response) {
                    AsukaAndroid.showSuccess("提交成功！");

                    ((BaseAppActivity) getActivity()).finish();

                }

                @Override
                public void complete(String response) {

                }
            });
    }

    @Event(value = {R.id.rl_down})
    private void setdown(View view) {

        // This organization's id becomes the child list's parent id; userid and owner are not
        // forwarded, and the list uses the id whenever it is non-empty.
        Bundle b = new Bundle();
        b.putString("id", id);
        b.putString("uporgname", orgname);
        b.putInt("type", type);
        b.putString("enterpriseRefId",enterpriseRefId);
        startActivity(OrganizationListActivity.class, "下级机构列表", b);
    }


    //返回本页时重新加载详情
    @Override
    public void onResume() {
        // Together with the call in init, the detail is requested at creation and again on each
        // resume, so edits made from the child list show on return.
        super.onResume();
        getData();
    }

    private void getData() {

        EGRequestParams params = new EGRequestParams();

        params.addBodyParameter("id", id);
        params.addBodyParameter("authEntId", enterpriseRefId);

        HttpUtil.postNoProcess(getActivity(), UrlConfig.ORG_DETELE, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONObject object = JSON.parseObject(response);
                if (null != object) {
                    // parentId is kept even though it is not displayed, because setcommit needs
                    // it.
                    parentid = object.getString("parentId");
                    detail_orgname.setText(Helper.value(object.getString("name")));
                    detail_orgnum.setText(Helper.value(object.getString("nextOrgNum")));
                    detail_personname.setText(Helper.value(object.getString("realName")));

                    long addtime = object.getLongValue("createTime");
                    // Only positive timestamps are formatted; a missing createTime reads as 0 and
                    // leaves the field unchanged.
                    if (addtime > 0)
                        detail_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", addtime));

                }
            }

            @Override
            public void complete(String response) {

            }
        });

    }

}
