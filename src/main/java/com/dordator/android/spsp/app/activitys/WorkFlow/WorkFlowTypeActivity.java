/*
 * Loads the workflow types the current user may start and shows them as a two-level expandable
 * list, with one group per workflow class and that class's workflows as children. init creates the
 * empty list, hands that same list object to WorkFlowTypeAdapter and then calls getData. getData
 * posts the user's org and account ids and fills the list inside the response callback. Because
 * the adapter holds the list reference, the callback only adds groups and then notifies the
 * adapter.
 */
package com.dordator.android.spsp.app.activitys.WorkFlow;

import android.widget.ExpandableListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.adapters.WorkFlowTypeAdapter;
import com.dordator.android.spsp.app.models.WorkFlowChildTypeModel;
import com.dordator.android.spsp.app.models.WorkFlowTypeModel;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Workflow types grouped by workflow class.
 */
@ContentView(R.layout.activity_work_flow_type)
public class WorkFlowTypeActivity extends BaseAppActivity {

    @ViewInject(R.id.expand_list)
    private ExpandableListView listView;
    WorkFlowTypeAdapter adapter;
    /**
     * Groups appear in the order their class code first shows up in the response. The adapter
     * shares this list, so it must be changed in place: assigning a new list would leave the
     * adapter on the old one.
     */
    private List<WorkFlowTypeModel> list;

    private JSONArray tempArray;

    @Override
    protected void init() {
        list = new ArrayList<>();

        // Passing null removes the default expand/collapse arrow from each group row.
        listView.setGroupIndicator(null);
        adapter = new WorkFlowTypeAdapter(this, list);
        listView.setAdapter(adapter);
        getData();
    }

    private void getData() {

        // The stored user record supplies the orgId and userId body parameters.
        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("orgId", user.getString("orgRefId"));
        para.addBodyParameter("userId", user.getString("accountRefId"));
        para.addBodyParameter("RoleId", "");
        para.addBodyParameter("DeptId", "");
        para.addBodyParameter("DutyId", "");
        HttpUtil.workflowPost(this, UrlConfig.WORK_FLOW_TYPE, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                tempArray = JSON.parseArray(response);
                if (tempArray != null) {
                    for (int i = 0; i < tempArray.size(); i++) {
                        JSONObject object = (JSONObject) tempArray.get(i);
                        // Entries whose memo is "1" are skipped and are not shown.
                        if(!"1".equals(object.getString("memo")))
                        {
                            Boolean isFind = false;

                            // This linearly searches the groups built so far for this entry's
                            // class code. Example: entries A (class x), B (class y) and C (class
                            // x) give groups x[A, C] and y[B], and x comes first because it
                            // appeared first.
                            for (int j = 0; j < list.size(); j++) {
                                WorkFlowTypeModel model = list.get(j);
                                if (object.getString("workflowClassCode").equals(model.getWorkflowClassCode())) {

                                    isFind = true;
                                    WorkFlowChildTypeModel childTypeModel = new WorkFlowChildTypeModel();
                                    childTypeModel.setWfid(object.getString("wfid"));
                                    childTypeModel.setWfname(object.getString("wfname"));
                                    model.getChildList().add(childTypeModel);
                                    break;
                                }
                            }
                            // When no group matched, a new group is built from this entry's class
                            // code and name, with the entry as its first child.
                            if (!isFind) {
                                WorkFlowTypeModel model = new WorkFlowTypeModel();
                                model.setWorkflowClassCode(object.getString("workflowClassCode"));
                                model.setWorkflowClassName(object.getString("workflowClassName"));

                                WorkFlowChildTypeModel childTypeModel = new WorkFlowChildTypeModel();
                                childTypeModel.setWfid(object.getString("wfid"));
                                childTypeModel.setWfname(object.getString("wfname"));
                                model.getChildList().add(childTypeModel);
                                list.add(model);
                            } else {
                                isFind = false;
                            }
                        }

                    }

                    // A single notify runs after the whole response is grouped, so the list
                    // redraws once.
                    adapter.notifyDataSetChanged();

                }
            }

            @Override
            public void complete(String response) {

            }
        });





    }


}
