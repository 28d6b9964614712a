/*
 * Shows the claim rows of the record named by the "id" argument and lets the user enter a report
 * number and claim amount for rows whose ifclaims is "y". init reads the arguments and the cached
 * user, sets up the list, and calls getData, which loads the rows and decides whether the commit
 * button is visible. onBindData fills each row and attaches text watchers that write edits
 * straight into that row's JSONObject, so the shared list holds the form state. onCommit checks
 * those objects, sends the open rows, and on success updates the cached user and notifies
 * isChange.
 */
package com.dordator.android.spsp.app.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.BaseAppFragment;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.Interface.IsChange;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

/**
 * 理赔
 */
@ContentView(R.layout.fragment_lipei)
public class LiPeiFragment extends BaseAppFragment implements UITableViewDelegate {
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    /**
     * Record id from the "id" argument, sent as the "id" parameter of both the detail load and the
     * submit.
     */
    private String id;
    @ViewInject(R.id.commit)
    private Button commit;
    /**
     * From the "hide" argument; when true every row is read-only and the commit button stays
     * invisible.
     */
    private boolean hide;
    /**
     * Set through change(); the submit success callback calls it.
     */
    public IsChange isChange;
    /**
     * Cached user from PreferencesUtil; its realName, id and mobile fill editable rows, and its
     * trf_state is set and saved after a submit.
     */
    private JSONObject user;

    public void change(IsChange isChange) {
        this.isChange = isChange;
    }

    @Override
    protected void init(View view) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
            hide = bundle.getBoolean("hide");
        }
        user = PreferencesUtil.getInstatnce(getActivity()).getUser(getActivity());
        // Starts empty so the table has a data source before the request returns; getData replaces
        // it.
        list = new JSONArray();
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(getActivity(), 1));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(list);
        getData();


    }

    /**
     * Rows from the detail response, one JSONObject per party; the watchers and onCommit read and
     * write these same objects, so edits live here rather than in the views.
     */
    private JSONArray list;

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_lipei, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoder, int position) {
        MyViewHolder holder = (MyViewHolder) hoder;
        // Holders are recycled, so the watchers from the previous bind are detached first;
        // otherwise typing in a reused row would also write into the earlier row's object, and the
        // setText calls below would overwrite that object's values.
        if (holder.codeWatcher != null) {
            holder.baoan_number.removeTextChangedListener(holder.codeWatcher);
        }
        if (holder.moneyWatcher != null) {
            holder.money.removeTextChangedListener(holder.moneyWatcher);
        }
        final JSONObject object = (JSONObject) list.get(position);
        // Only position 0 gets the first title, amount label and blue colour; every later position
        // gets the second set and orange.
        if (position == 0) {
            holder.title.setText("甲方理赔信息");
            holder.money_name.setText("甲方理赔金额");
            holder.title.setTextColor(Color.parseColor("#50a3ef"));
        } else {
            holder.title.setText("乙方理赔信息");
            holder.money_name.setText("乙方理赔金额");
            holder.title.setTextColor(Color.parseColor("#ff802d"));
        }
        holder.pd_number.setText(object.getString("insuranceCode"));
        String ifclaims = object.getString("ifclaims");
        // ifclaims "y" marks a row still open for claim input; any other value, including null, is
        // shown read-only from the stored payment fields.
        if ("y".equals(ifclaims)) {
            // Open rows are locked as well when hide is set, and the person, time and tel fields
            // are cleared.
            if (hide) {
                holder.baoan_number.setEnabled(false);
                holder.money.setEnabled(false);
                holder.person.setText("");
                holder.time.setText("");
                holder.tel.setText("");
            } else {
                holder.baoan_number.setEnabled(true);
                holder.money.setEnabled(true);
                // The current user is recorded as the payment person in both the view and the row
                // object, so the submitted JSON carries paymentManName, paymentMan and
                // paymentManTel; the time shown is the bind time and is not stored in the object.
                holder.person.setText(user.getString("realName"));
                object.put("paymentManName", user.getString("realName"));
                object.put("paymentMan", user.getString("id"));
                holder.time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", System.currentTimeMillis()));
                holder.tel.setText(user.getString("mobile"));
                object.put("paymentManTel", user.getString("mobile"));
                holder.baoan_number.setHint("请输入报案号");
                holder.money.setHint("请输入理赔金额");

            }
        } else {
            holder.baoan_number.setEnabled(false);
            holder.money.setEnabled(false);
            holder.baoan_number.setText(object.getString("paymentCode"));
            String strMoney = object.getString("paymentCost");
            // A stored cost that is empty or exactly "0" is shown as an empty field instead of a
            // zero.
            if (StringUtils.isEmpty(strMoney) || "0".equals(strMoney)) {
                holder.money.setText("");
            } else {
                holder.money.setText(object.getString("paymentCost"));
            }
            holder.person.setText(object.getString("paymentManName"));
            // getLongValue returns 0 for a missing paymentTime, so the time view is set only for a
            // positive timestamp.
            if (object.getLongValue("paymentTime") > 0) {
                holder.time.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", object.getLongValue("paymentTime")));
            }
            holder.tel.setText(object.getString("paymentManTel"));
            holder.baoan_number.setHint("");
            holder.money.setHint("");
        }
        // Each watcher captures this row's object and stores the trimmed text on every change, so
        // onCommit sees the latest input without reading views; typing " 120 " stores "120".
        holder.codeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                object.put("paymentCode", charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        holder.baoan_number.addTextChangedListener(holder.codeWatcher);
        holder.moneyWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                object.put("paymentCost", charSequence.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        };
        holder.money.addTextChangedListener(holder.moneyWatcher);

    }

    /**
     * Shows a toast when id is empty and still posts the request to the detail URL.
     */
    private void getData() {
        if (StringUtils.isEmpty(id)) {
            showCustomToast("未获取到单号");
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.TRAFFIC_LP_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // The parsed array replaces list, so later binds and onCommit work on the server
                // rows.
                list = JSON.parseArray(result);
                recyclerView.setDataSource(list);

                // The commit button is visible only when hide is false and at least one row has
                // ifclaims "y"; INVISIBLE keeps its layout space.
                if (!hide) {
                    for (int i = 0; i < list.size(); i++) {
                        String ifclaims = ((JSONObject) list.get(i)).getString("ifclaims");
                        if ("y".equals(ifclaims)) {
                            show = true;
                            break;
                        }
                    }
                    if (show) {
                        commit.setVisibility(View.VISIBLE);
                    } else {
                        commit.setVisibility(View.INVISIBLE);

                    }
                } else {
                    commit.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    /**
     * Set when a loaded row is open for input; read right after the loop in getData.
     */
    private boolean show;

    /**
     * Holds the row views plus the two watchers currently attached, so the next bind can remove
     * them.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView pd_number;
        private EditText baoan_number;
        private EditText money;
        private TextView person;
        private TextView time;
        private TextView tel;
        private TextView title;
        private TextView money_name;
        private TextWatcher codeWatcher;
        private TextWatcher moneyWatcher;

        public MyViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.title);
            this.pd_number = (TextView) itemView.findViewById(R.id.pd_number);
            this.baoan_number = (EditText) itemView.findViewById(R.id.baoan_number);
            this.money = (EditText) itemView.findViewById(R.id.money);
            this.money_name = (TextView) itemView.findViewById(R.id.money_name);
            this.person = (TextView) itemView.findViewById(R.id.person);
            this.time = (TextView) itemView.findViewById(R.id.time);
            this.tel = (TextView) itemView.findViewById(R.id.tel);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    /**
     * Checks every open row in order and stops at the first failure with a toast, so nothing is
     * sent unless all open rows pass.
     */
    @Event(R.id.commit)
    private void onCommit(View view) {
        for (int i = 0; i < list.size(); i++) {
            JSONObject item = ((JSONObject) list.get(i));

            String ifclaims = item.getString("ifclaims");
            if ("y".equals(ifclaims)) {
                if (StringUtils.isEmpty(item.getString("paymentCode"))) {
                    showCustomToast("请输入保险报案号！");
                    return;
                }
                // The report number may have at most 30 characters after trimming; 31 characters
                // is rejected.
                if (item.getString("paymentCode").length() > 30) {
                    showCustomToast("保险报案号不可超过30字符！");
                    return;
                }

                // The cost must be non-empty and not the text "0"; the parse below then rejects
                // values such as "0.00" or "-5" (not above 0), values above 1000000 such as
                // "1000000.5", and text Double cannot parse such as "12a", while "1000000" itself
                // passes.
                if (StringUtils.isEmpty(item.getString("paymentCost"))|| "0".equals(item.getString("paymentCost"))) {
                    showCustomToast("请输入理赔金额！");
                    return;
                }
                try {
                    if (Double.parseDouble(item.getString("paymentCost")) <= 0) {
                        showCustomToast("请输入理赔金额！");
                        return;
                    }
                    if (Double.parseDouble(item.getString("paymentCost")) > 1000000) {
                        showCustomToast("理赔金额最高可输入一百万");
                        return;

                    }
                } catch (Exception e) {
                    showCustomToast("理赔金额输入格式不正确！");
                    return;
                }

            }
        }
        // Closed rows are removed from a copy only after validation passed, so the list's data
        // source stays intact.
        JSONArray dataList = new JSONArray();
        dataList.addAll(list);
        for (int i = 0; i < dataList.size(); i++) {
            JSONObject item = ((JSONObject) dataList.get(i));

            String ifclaims = item.getString("ifclaims");
            // Only rows with ifclaims "n" are dropped; rows with any other value, including a
            // missing one, are sent.
            if ("n".equals(ifclaims)) {
                dataList.remove(i);
                // stay on this index, the next entry has moved into it
                i--;
            }
        }
        // The request carries the record id and the remaining rows as one JSON string under
        // dataList.
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        params.addBodyParameter("dataList", dataList.toJSONString());
        HttpUtil.post((BaseAppActivity) getActivity(), UrlConfig.TRAFFIC_LP_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showCustomToast("提交成功！");
                // On success the cached user's trf_state becomes 5 and is saved back before
                // isChange is notified.
                user.put("trf_state",5);
                PreferencesUtil.getInstatnce(getActivity()).saveUser(getActivity(), user.toJSONString());
                isChange.change();
            }

            @Override
            public void complete(String result) {

            }
        });
    }
}
