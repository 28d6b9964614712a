/*
 * Form that creates an organization. init copies the intent extras and shows the parent
 * organization's name. The commit button posts the entered name with a parentId and
 * enterpriseRefId, then shows a success message and closes the screen when the post succeeds.
 */
package com.dordator.android.spsp.app.activitys.tehang.OrgannizationManagement;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

@ContentView(R.layout.activity_organizationadd)
public class OrganizationAddActivity extends BaseAppActivity {


    private String id;
    private String enterpriseRefId;
    private String uporgname;
    private String owner;
    private String userid;

    @ViewInject(R.id.add_orgname)
    private EditText add_orgname;
    @ViewInject(R.id.add_uporg)
    private TextView add_uporg;
    private int type;

    /**
     * Without extras every field stays null, so the post sends null parentId and enterpriseRefId.
     */
    @Override protected void init() {
        Bundle bundle=getIntent().getExtras();
        if (bundle != null) {
            id=bundle.getString("id");
            enterpriseRefId=bundle.getString("enterpriseRefId");
            uporgname=bundle.getString("uporgname");
            add_uporg.setText(Helper.value(uporgname));
            owner=bundle.getString("owner");
            userid=bundle.getString("userid");
        }

    }

    @Event(value=R.id.org_commit)
    private void setcommit(View view)
    {
        // The name is trimmed before sending. upname is read from the parent label but not added
        // to the request.
        String orgname=add_orgname.getText().toString().trim();
        String upname=add_uporg.getText().toString().trim();
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("name",orgname);
        // parentId is the id extra, or userid when id is empty. Example: id "" with userid "U1"
        // sends parentId "U1".
        if(StringUtils.isEmpty(id))
        {
            para.addBodyParameter("parentId",userid);
        }else {
            para.addBodyParameter("parentId",id);
        }
        para.addBodyParameter("enterpriseRefId",enterpriseRefId);
        HttpUtil.post(OrganizationAddActivity.this, UrlConfig.ORG_ADD, para, new HttpUtil.Ok() {
            @Override
            public void success(String jsonStr) {

                // Only success shows the message and finishes. The empty complete leaves the form
                // open on failure.
                showSuccess("提交成功！");
                finish();

            }

            @Override
            public void complete(String jsonStr) {

            }
        });
    }



}
