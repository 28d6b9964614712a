/*
 * Shows a grid of three tiles for the logged-in user and sends each tap either straight to a
 * screen or through getData. init reads the user object from preferences, and positions 0 and 2
 * check it for orgRefId before going on. getData branches on the workflow id. An empty wfid builds
 * a local list of choices for BanTypeSelectActivity. A non-empty wfid asks the server first, then
 * opens a welcome screen with the returned text or, when the reply is empty, the list screen
 * directly.
 */
package com.dordator.android.spsp.app.activitys.SecurityManage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.EleAnBaoCard.EleanbaocardListActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity.BanSecurityListActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity.BanTypeSelectActivity;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

@ContentView(R.layout.activity_security_manage_main)
public class SecurityManageMainActivity extends BaseAppActivity implements UITableViewDelegate{

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private JSONArray array;
    /**
     * Position i here selects both the icon and the action in onBindData; the icon order differs
     * from the police grid, e.g. position 0 uses baoan_icon2.
     */
    private String[] title={"我要当保安","电子保安证","我要办保安"};
    private JSONObject user;
    @Override
    protected void init() {
        initData();
        // Read once in init; the click handlers use this copy for the orgRefId check.
        user= PreferencesUtil.getInstatnce(this).getUser(this);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
    }

    private void initData() {
        array=new JSONArray();
        for(int i=0;i<title.length;i++){
            JSONObject obj=new JSONObject();
            obj.put("title",title[i]);
            array.add(obj);
        }
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(this).inflate(R.layout.list_item_dating_function
                ,null,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, final int position) {
        JSONObject obj= (JSONObject) array.get(position);
        ViewHolder holder= (ViewHolder) hoderView;
        holder.title.setText(obj.getString("title"));
        switch (position){
            case 0:
                holder.pic.setImageResource(R.drawable.baoan_icon2);
                break;
            case 1:
                holder.pic.setImageResource(R.drawable.baoan_icon4);
                break;
            case 2:
                holder.pic.setImageResource(R.drawable.baoan_icon1);
                break;
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    case 0://当保安
                        // An empty orgRefId ends the tap with a toast asking the user to log in
                        // again, and no request is made.
                        if (StringUtils.isEmpty(user.getString("orgRefId"))) {
                            showCustomToast("数据缓存已改变，请重新登录!");
                        }else {
                            // A non-empty wfid sends getData down the server-check branch.
                            getData("4c44e65e-d20a-47bf-889a-cc5110d77b19",position);
                        }
                    break;
                    case 1:
                        Bundle bundle4=new Bundle();
                        bundle4.putInt("type",1);
                        startActivity(EleanbaocardListActivity.class,"电子保安证",bundle4);
                        break;
                    case 2: //我要办保安
                        if (StringUtils.isEmpty(user.getString("orgRefId"))) {
                            showCustomToast("数据缓存已改变，请重新登录!");
                        }else {
                            // An empty wfid sends getData down the local branch, which builds the
                            // choice list without a request.
                            getData("",position);
                        }
                        break;
                }
            }
        });
    }

    private void getData(final String wfid, final int position) {
        // StringUtils.isEmpty decides the branch, so the empty string from position 2 lands here.
        // Only case 2 has an action, so any other position with an empty wfid does nothing.
        if (StringUtils.isEmpty(wfid)){
            final Bundle bundle = new Bundle();
            // The bundle also carries the position and the empty wfid next to the "data" list.
            bundle.putInt("position", position);
            bundle.putString("wfid", wfid);
            switch (position) {
                case 2://我要办保安
                    JSONArray jsonArray=new JSONArray();
                    JSONObject object=new JSONObject();
                    object.put("name","我要办保安（分公司）");
                    object.put("wfid","2a292950-a4b2-4bad-8631-6b609c75820d");
                    jsonArray.add(object);

                    JSONObject object1=new JSONObject();
                    object1.put("name","我要办保安（总公司)");
                    object1.put("wfid","0c7c9013-fce1-4bad-a5df-fa1537d2341a");
                    jsonArray.add(object1);

                    // The two name/wfid choices travel as one JSON string under "data".
                    bundle.putString("data",jsonArray.toJSONString());
                    startActivity(BanTypeSelectActivity.class, "我要办保安", bundle);

                    break;
            }
        }else {

            EGRequestParams para = new EGRequestParams();
            para.addBodyParameter("wfid", wfid);
            // Uses workflowPost rather than post, with the wfid as the only body parameter.
            HttpUtil.workflowPost(this, UrlConfig.SECURITY_WELCOME, para, new HttpUtil.Ok() {
                @Override
                public void success(String str) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putString("wfid", wfid);
                    // An empty reply means there is no welcome text, so position 0 opens
                    // BanSecurityListActivity directly with position and wfid.
                    if (StringUtils.isEmpty(str)) {
                        switch (position) {
                            case 0://我要当保安
                                startActivity(BanSecurityListActivity.class, "我要当保安", bundle);
                                break;
                            case 2://我要办保安
                                break;
                        }

                    } else {
                        // A non-empty reply is passed unchanged as "content" to
                        // SecurityWelcomeActivity; the screen title depends on position.
                        bundle.putString("content", str);
                        switch (position) {
                            case 0://我要当保安
                                startActivity(SecurityWelcomeActivity.class, "我要当保安", bundle);
                                break;
                            case 2://我要办保安
                                startActivity(SecurityWelcomeActivity.class, "我要办保安权限", bundle);
                                break;
                        }
                    }
                }

                @Override
                public void complete(String str) {

                }
            });
        }
    }


    /**
     * Holds a tile's icon and title. Its onClick does nothing and onLongClick returns false, so
     * taps are handled only by the listener set in onBindData.
     */
    private class ViewHolder extends BaseViewHolder{
        private TextView title;
        private ImageView pic;
        public ViewHolder(View itemView) {
            super(itemView);
            pic=(ImageView)itemView.findViewById(R.id.pic);
            title=(TextView)itemView.findViewById(R.id.title);
        }



        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
