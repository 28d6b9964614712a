/*
 * Shows an enterprise's security-management menu as a four-tile grid whose labels, icons and click
 * targets depend on a role code fetched from the server. init reads the enterprise id and the
 * stored user, then getUserOwn asks for the role; its callback chooses the labels and calls
 * initData, which binds the grid and starts getUserOrg in the background. getUserOrg fills the
 * organization id and name and raises orgLoaded, which the organization tile checks before
 * opening. Other tiles either open a screen directly or go through getData, which builds a
 * filing-type list locally or asks the server for agreement text first.
 */
package com.dordator.android.spsp.app.activitys.SecurityManage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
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
import com.dordator.android.spsp.app.activitys.SecurityManage.JuBao.MyJuBaoListActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.XunLuoJournal.XunLuoListActivity;
import com.dordator.android.spsp.app.activitys.tehang.OrgannizationManagement.OrganizationDetailActivity;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

@ContentView(R.layout.activity_security_manage_main)
public class SecurityManageMainCompanyActivity extends BaseAppActivity implements UITableViewDelegate {

    /**
     * Role code returned by ORG_USEROWN; "2" selects the personal menu and icons, any other value
     * the management menu, and "3" also forwards uporgname to the organization screen.
     */
    private String owner;
    /**
     * Stored user record; its orgRefId must be non-empty before the tiles that lead into a
     * workflow will proceed.
     */
    private JSONObject user;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    /**
     * One JSON object per tile holding only "title"; the adapter reads it by position, so its
     * order must match the switch cases in onBindData.
     */
    private JSONArray array;

    private String enterpriseRefId;

    /**
     * Id and name of the first organization returned by ORG_USERORG; they stay null until that
     * reply arrives.
     */
    private String userid;
    private String uporgname;
    /**
     * Set only by the getUserOrg callback, so the organization tile refuses to open until that
     * request has answered.
     */
    private boolean orgLoaded;

    private String[] title;

    @Override
    protected void init() {

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
        }
        user = PreferencesUtil.getInstatnce(SecurityManageMainCompanyActivity.this).getUser(SecurityManageMainCompanyActivity.this);
        // The grid is not built here; it appears only after the role request succeeds, because
        // labels and icons depend on the role.
        getUserOwn();

    }

    /**
     * 初始化数据
     */
    private void initData() {
        array = new JSONArray();
        array.clear();
        // With four labels this yields four tiles, positions 0 to 3.
        for (int i = 0; i < title.length; i++) {
            JSONObject js = new JSONObject();
            js.put("title", title[i]);
            array.add(js);
        }
        // Runs after the grid is bound, so the menu can show and be tapped before organization
        // data arrives; orgLoaded covers that gap.
        getUserOrg(enterpriseRefId);
        // Three columns, so the four tiles lay out as a row of three and a row of one.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int jtemType) {
        View view = LayoutInflater.from(SecurityManageMainCompanyActivity.this).inflate(R.layout.list_item_dating_function, null, false);
        return new SecurityManageMainCompanyActivity.ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, final int position) {
        JSONObject item = (JSONObject) array.get(position);
        ViewHolder holder = (ViewHolder) hoderView;
        holder.title.setText(item.getString("title"));
        // Positions 2 and 3 change icon with the role; any position above 3 keeps whatever icon
        // the layout supplies.
        switch (position) {
            case 0:
                holder.pic.setImageResource(R.drawable.baoan_icon5);
                break;
            case 1:
                holder.pic.setImageResource(R.drawable.baoan_icon6);
                break;
            case 2:
                if ("2".equals(owner)) {
                    holder.pic.setImageResource(R.drawable.baoan_icon2);
                } else {
                    holder.pic.setImageResource(R.drawable.baoan_icon7);
                }
                break;
            case 3:
                if ("2".equals(owner)) {
                    holder.pic.setImageResource(R.drawable.baoan_icon4);
                } else {
                    holder.pic.setImageResource(R.drawable.baoan_icon3);
                }
                break;
        }
        // A new listener is attached on every bind and captures this position, so a recycled view
        // always acts for the tile it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {

                    case 0://我要举报
                        Bundle bundle = new Bundle();
                        bundle.putInt("type", 0);
                        bundle.putString("enterpriseRefId", enterpriseRefId);
                        bundle.putString("owner", owner);
                        startActivity(MyJuBaoListActivity.class, "举报列表", bundle);
                        break;
                    case 1://我的巡逻日志
                        Bundle xunluoBundle = new Bundle();
                        xunluoBundle.putString("enterpriseRefId", enterpriseRefId);
                        startActivity(XunLuoListActivity.class, "巡逻列表", xunluoBundle);
                        break;
                    case 2://我要当保安/机构管理
                        if ("2".equals(owner)) {
                            // A user with no organization is stopped here, before any network
                            // request is made.
                            if (StringUtils.isEmpty(user.getString("orgRefId"))) {
                                showCustomToast("实名认证缺少单位信息，请重新实名认证!");
                            } else {
                                // A non-empty workflow id makes getData ask the server for
                                // agreement text instead of building a local list.
                                getData("4c44e65e-d20a-47bf-889a-cc5110d77b19", position);
                            }
                        } else {
                            // Leaving early with a toast avoids opening the detail screen with a
                            // null id and name.
                            if (!orgLoaded) {
                                showCustomToast("正在加载机构信息，请稍后再试");
                                break;
                            }
                            Bundle orgBundle = new Bundle();
                            orgBundle.putInt("type", 0);
                            orgBundle.putString("enterpriseRefId", enterpriseRefId);
                            orgBundle.putString("userid", userid);
                            orgBundle.putString("owner", owner);
                            // Only role "3" gets uporgname under this key; every role still
                            // receives it as "orgname" below.
                            if ("3".equals(owner)) {
                                orgBundle.putString("uporgname", uporgname);
                            }
                            orgBundle.putString("id", userid);
                            orgBundle.putString("orgname", uporgname);
                            orgBundle.putString("enterpriseRefId", enterpriseRefId);
                            orgBundle.putString("isowernorg", "1");
                            startActivity(OrganizationDetailActivity.class, "详情", orgBundle);
                        }
                        break;
                    case 3://我要备案/电子保安证
                        if ("2".equals(owner)) {//电子保安证
                            Bundle ebundle = new Bundle();
                            ebundle.putInt("type", 1);
                            startActivity(EleanbaocardListActivity.class, "电子保安证", ebundle);
                        } else {
                            if (StringUtils.isEmpty(user.getString("orgRefId"))) {
                                showCustomToast("实名认证缺少单位信息，请重新实名认证!");
                            } else {
                                // An empty workflow id makes getData build the three filing
                                // choices locally, with no request.
                                getData("", position);
                            }
                        }
                        break;
                }
            }
        });
    }

    private class ViewHolder extends BaseViewHolder {
        private TextView title;
        private ImageView pic;

        public ViewHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.pic);
            title = (TextView) itemView.findViewById(R.id.title);
        }

        /**
         * Both handlers do nothing; taps are handled by the listener set in onBindData.
         */
        @Override
        public boolean onLongClick(View view) {
            return false;
        }

        @Override
        public void onClick(View view) {
        }
    }


    /**
     * Two routes: an empty wfid builds a local choice list, used only for tile 3 with a role other
     * than "2"; a non-empty wfid posts it to SECURITY_WELCOME and routes on the reply. Each route
     * checks position and role again, so a mismatch opens nothing.
     */
    private void getData(final String wfid, final int position) {

        if (StringUtils.isEmpty(wfid)) {
            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            bundle.putString("wfid", wfid);
            switch (position) {
                case 3:
                    if (!"2".equals(owner)) {
                        com.alibaba.fastjson.JSONArray myBAItemList = new com.alibaba.fastjson.JSONArray();
                        JSONObject item = new JSONObject();
                        item.put("name", "我要备案（自招保安公司）");
                        // Each choice carries its own workflow id, which the selection screen
                        // receives inside the serialized "data" string.
                        item.put("wfid", "b1b0beb5-7db7-4778-a62e-f52633e0149f");
                        myBAItemList.add(item);
                        JSONObject item1 = new JSONObject();
                        item1.put("name", "我要备案（省外保安公司）");
                        item1.put("wfid", "ad5c01c9-7db3-4a1c-afbd-d0fae41afb56");
                        myBAItemList.add(item1);
                        JSONObject item2 = new JSONObject();
                        item2.put("name", "我要备案（省内保安公司）");
                        item2.put("wfid", "cc064382-4c19-4fcc-aee9-067f63f4aa67");
                        myBAItemList.add(item2);
                        // The list travels as one JSON string, so the receiving screen must parse
                        // it back into an array.
                        bundle.putString("data", myBAItemList.toJSONString());
                        startActivity(BanTypeSelectActivity.class, "我要办保安", bundle);
                    }
                    break;
            }
        } else {
            EGRequestParams params = new EGRequestParams();
            params.addBodyParameter("wfid", wfid);
            HttpUtil.workflowPost(SecurityManageMainCompanyActivity.this, UrlConfig.SECURITY_WELCOME, params, new HttpUtil.Ok() {
                @Override
                public void success(String string) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("position", position);
                    bundle.putString("wfid", wfid);
                    // An empty reply means no agreement applies, so the user goes straight to the
                    // workflow list.
                    if (StringUtils.isEmpty(string)) {//没有协议
                        switch (position) {
                            case 2:
                                if ("2".equals(owner)) {
                                    startActivity(BanSecurityListActivity.class, "我要当保安", bundle);
                                }
                                break;
                            case 3:
                                if (!"2".equals(owner)) {
                                    startActivity(BanSecurityListActivity.class, "我要备案", bundle);
                                }
                                break;
                        }
                    } else {
                        // With agreement text, tile 3 is routed through SecurityWelcomeActivity,
                        // which shows "content" and needs consent; tile 2 still opens the list
                        // directly, just with the text attached.
                        bundle.putString("content", string);
                        switch (position) {
                            case 2:
                                if ("2".equals(owner)) {
                                    startActivity(BanSecurityListActivity.class, "我要当保安", bundle);
                                }
                                break;
                            case 3:
                                if (!"2".equals(owner)) {
                                    startActivity(SecurityWelcomeActivity.class, "我要备案权限", bundle);
                                }
                                break;
                        }
                    }
                }

                // Nothing runs on completion; navigation happens only inside success.
                @Override
                public void complete(String string) {

                }
            });
        }
    }


    /**
     * Posts the enterprise id and, on success, stores the role and builds the menu; if the request
     * fails, initData never runs and the grid stays empty.
     */
    private void getUserOwn() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("enterpriseId", enterpriseRefId);
        HttpUtil.post(SecurityManageMainCompanyActivity.this, UrlConfig.ORG_USEROWN, params, new HttpUtil.Ok() {
            @Override
            public void success(String string) {
                owner = string;
                // For example, a reply of "2" gives the labels ending in the electronic
                // certificate tile, while "1" or "3" gives the management labels.
                if (!StringUtils.isEmpty(owner)) {
                    if ("2".equals(string)) {
                        title = new String[]{"我要举报", "我的巡逻日志", "我要当保安", "电子保安证"};
                    } else {
                        title = new String[]{"我要举报", "巡逻日志管理", "机构管理", "我要备案"};
                    }
                }
                // Called after owner is assigned, so onBindData and the click handlers always see
                // the role that chose the labels.
                initData();
            }

            @Override
            public void complete(String string) {

            }
        });
    }

    /**
     * Asks for the organizations tied to the enterprise and keeps only the first one.
     */
    private void getUserOrg(String enterpriseRefId) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        HttpUtil.post(SecurityManageMainCompanyActivity.this, UrlConfig.ORG_USERORG, params, new HttpUtil.Ok() {
            @Override
            public void success(String string) {
                JSONArray jsonArray = JSON.parseArray(string);
                if (jsonArray != null && jsonArray.size() > 0) {
                    // Any further entries in the reply are ignored.
                    JSONObject js = (JSONObject) jsonArray.get(0);
                    userid = js.getString("id");
                    uporgname = js.getString("name");
                }
                // Set even when the reply is empty or does not parse, so the guard waits only for
                // an answer, not for data.
                orgLoaded = true;
            }

            @Override
            public void complete(String string) {

            }
        });
    }
}
