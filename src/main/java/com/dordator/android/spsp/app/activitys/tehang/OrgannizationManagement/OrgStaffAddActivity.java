/*
 * Shows a paged, pull-to-refresh list of staff returned by the employee query for one enterprise,
 * masks their names and mobile numbers, and lets the user add a listed person to an organization
 * with one of two isowner values picked from a bottom sheet. init reads the intent extras, starts
 * a request for the current user's own name and mobile, and wires the list callbacks. onResume
 * starts loading, and getData appends each returned page to the shared list field. The add step
 * compares the row with the stored own name and mobile to refuse adding oneself, then posts the
 * membership and closes the screen on success.
 */
package com.dordator.android.spsp.app.activitys.tehang.OrgannizationManagement;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.material.app.BottomSheetDialog;
import com.dordator.android.material.drawable.ThemeDrawable;
import com.dordator.android.material.util.ViewUtil;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 单位机构选择从业人员
 */

@ContentView(R.layout.activity_staff_add)
public class OrgStaffAddActivity extends BaseAppActivity implements UITableViewDelegate {



    /**
     * Each request asks for 10 rows.
     */
    private int pageSize;
    /**
     * pageIndex is the 1-based page to request next. It advances only when a page comes back with
     * rows.
     */
    private int pageIndex;
    /**
     * Holds the rows gathered across pages. The same object is the table's data source and is
     * indexed directly by onBindData.
     */
    private JSONArray list;
    /**
     * True while a query is in flight. It is reported to the pull callback as isLoading so the
     * table does not start another load.
     */
    private boolean isRef = false;
    /**
     * Counter stamped on each query. Only the newest query's callbacks are applied, so a refresh
     * that cleared list is not refilled by an older page's reply.
     */
    private int requestSeq = 0;
    /**
     * Sent as the conditionName filter. enterpriseRefId below is sent with both the query and the
     * add request.
     */
    private String strValue;
    private String enterpriseRefId;
    private String id;
    private String orgname;
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * personname and phone hold the current user's own realName and mobile, set by getAuthState.
     * They stay null until that reply arrives.
     */
    String personname;
    private String phone;


    @Override
    protected void init() {
        pageSize = 10;
        pageIndex = 1;
        list=new JSONArray();

        Bundle bundle=getIntent().getExtras();
        if (bundle != null) {

            id=bundle.getString("id");
            orgname=bundle.getString("orgname");
            strValue = bundle.getString("value");
            enterpriseRefId = bundle.getString("enterpriseRefId");

        }

        // Asynchronous. Until it returns, personname is null and the self-check in addstaff lets
        // every row through.
        getAuthState();
        recycleView.setDataSource(list);
        recycleView.isLoadMoreEnabled(true);
        recycleView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                getData();
            }
            @Override
            public void onRefresh() {
                // The list is cleared and pageIndex reset to 1, so page 1 replaces the old rows
                // instead of appending to them.
                list.clear();
                recycleView.setDataSource(list);
                pageIndex = 1;
                getData();

            }
            @Override
            public boolean isLoading() {
                return isRef;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Always false, so load-more stays available. After an empty page pageIndex is
                // unchanged and the next load asks for the same page again.
                return false;
            }
        });
        recycleView.setDelegate(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including when returning from another screen.
        recycleView.initLoad();

    }

    /**
     * Posts page, size, filter and enterprise id without a progress UI. The reply body is parsed
     * as a JSON array. Example: pageIndex 2 with 10 rows returned grows list by 10 and sets
     * pageIndex to 3.
     */
    private void getData()
    {
        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("page", pageIndex+"");
        para.addBodyParameter("size",pageSize+"");
        para.addBodyParameter("conditionName", strValue);
        para.addBodyParameter("enterpriseAuthRefId",enterpriseRefId);
        isRef = true;
        // If a refresh fires while page 2 (seq 1) is pending, requestSeq becomes 2 and the page-2
        // callbacks return early.
        final int seq = ++requestSeq;
        HttpUtil.postNoProcess(OrgStaffAddActivity.this, UrlConfig.QUERY_EMPLOYEER, para, new HttpUtil.Ok() {
            @Override public void success(String jsonStr) {
                if(seq!=requestSeq)
                {
                    return;
                }
                JSONArray rows=JSON.parseArray(jsonStr);
                // An empty page appends nothing and keeps pageIndex, but the data source is still
                // reset.
                if(rows.size()>0)
                {
                    list.addAll(rows);
                    pageIndex++;
                }
                recycleView.setDataSource(list);
            }

            @Override public void complete(String jsonStr) {
                if(seq!=requestSeq)
                {
                    return;
                }
                // Only the newest request clears isRef and ends the table's loading state. A stale
                // reply leaves both to the newer request.
                isRef=false;
                recycleView.setComplete();
            }

        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(OrgStaffAddActivity.this).inflate(R.layout.list_item_addorgperson, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int position) {
        final JSONObject object = (JSONObject) list.get(position);
        final MyViewHolder holder = (MyViewHolder) baseViewHolder;
        String strHead = object.getString("photo");
        // The photo value is a path joined to BASE_IMAGE_URL; an empty path clears the image.
        if (!StringUtils.isEmpty(strHead)) {
            ImageUtil.ShowHeader(holder.img, UrlConfig.BASE_IMAGE_URL + strHead);
        } else {
            holder.img.setImageDrawable(null);
        }
        String tempName = object.getString("realName");
        try {
            // A realName that passes PhoneUtils.isMobileNO has indices 3–6 starred, e.g.
            // 13812345678 becomes 138****5678. Any other name has its first character starred. An
            // exception is swallowed and the name text is left as it was.
            if (PhoneUtils.isMobileNO(tempName)) {
                holder.name.setText("" + ValueUtils.replaceCharsAtIndex(tempName, new String[]{"*", "*", "*", "*"}, new int[]{3, 4, 5, 6}));
            } else {
                holder.name.setText("" + ValueUtils.replaceCharsAtIndex(tempName, new String[]{"*"}, new int[]{0}));
            }
        } catch (Exception e) {

        }


        String phoneStr = object.getString("mobile");
        // Only 11-character mobiles are masked at indices 3–6. Other values are shown unchanged,
        // and a null mobile shows as "null" through the "" + concatenation.
        if (!TextUtils.isEmpty(phoneStr) && phoneStr.length() == 11) {//手机号码
            phoneStr = ValueUtils.replaceCharsAtIndex(phoneStr, new String[]{"*", "*", "*", "*"}, new int[]{3, 4, 5, 6});
        }
        holder.phone.setText("" + phoneStr);

        holder.addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new sheet is built on each tap and kept in the field so the option listeners
                // can dismiss it.
                mBottomSheetDialog = new BottomSheetDialog(OrgStaffAddActivity.this, R.style.Material_App_BottomSheetDialog);
                View contentView = LayoutInflater.from(OrgStaffAddActivity.this).inflate(R.layout.list_item_popupwindow2, null);
                ViewUtil.setBackground(contentView, new ThemeDrawable(R.array.bg_window));
                TextView guanli = (TextView) contentView.findViewById(R.id.guanli);
                TextView putong = (TextView) contentView.findViewById(R.id.putong);
                guanli.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The first option sends isowner "3" and the second sends "2". The sheet
                        // is dismissed right after the request is started, not after its reply.
                        addstaff("3", object);
                        mBottomSheetDialog.dismiss();
                    }
                });
                putong.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addstaff("2", object);
                        mBottomSheetDialog.dismiss();
                    }
                });
                mBottomSheetDialog.contentView(contentView).show();

            }

            private void addstaff(String who, JSONObject object) {
                // Refused only when both realName and mobile equal the current user's values.
                // Otherwise the row's id is posted as userRefId, with the extra id as baglOrgId.
                if (personname != null && personname.equals(object.getString("realName")) && phone.equals(object.getString("mobile"))) {
                    showCustomToast("不能够添加自己！");
                } else {

                    EGRequestParams para = new EGRequestParams();
                    para.addBodyParameter("baglOrgId", id);
                    para.addBodyParameter("userRefId", object.getString("id"));
                    para.addBodyParameter("enterpriseRefId", enterpriseRefId);
                    para.addBodyParameter("isowner", who);
                    HttpUtil.post(OrgStaffAddActivity.this, UrlConfig.ORG_PERSONADD, para, new HttpUtil.Ok() {

                        @Override
                        public void success(String jsonStr) {
                            // Success closes the screen. The empty complete leaves the screen open
                            // after a failure.
                            finish();
                        }

                        @Override
                        public void complete(String jsonStr) {

                        }
                    });
                }
            }
        });
    }


    private void getAuthState() {
        // Posts empty params and reads realName and mobile from the reply's data object.
        EGRequestParams para = new EGRequestParams();
        HttpUtil.post(OrgStaffAddActivity.this, UrlConfig.PERSON_QUERY, para, new HttpUtil.Ok() {
            @Override
            public void success(String jsonStr) {
                JSONObject data = JSON.parseObject(jsonStr).getJSONObject("data");
                personname = data.getString("realName");
                phone = data.getString("mobile");
            }

            @Override
            public void complete(String jsonStr) {

            }
        });
    }

    @ViewInject(R.id.uiTableView)
    private UITableView recycleView;

    /**
     * Caches the four row views. Its click handlers do nothing; the add button gets its own
     * listener in onBindData on each bind.
     */
    private class MyViewHolder extends BaseViewHolder {
        private ImageView img;
        private TextView name;
        private TextView phone;
        private Button addbtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            name = (TextView) itemView.findViewById(R.id.name);
            phone = (TextView) itemView.findViewById(R.id.phone);
            addbtn = (Button) itemView.findViewById(R.id.addbtn);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

    }


}
