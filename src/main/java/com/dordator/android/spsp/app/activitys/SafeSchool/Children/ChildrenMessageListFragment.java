/*
 * Shows a pull-to-refresh list of child records; an int "type" taken from the fragment arguments
 * decides how it loads and what each row shows. With type 2 the list loads once during init and
 * rows show the school row; with type 0 it reloads on every resume. The fragment registers with
 * the RefreshSender singleton in onCreate and unregisters in onDestroy. A message whose type is
 * "childrenmess" stores its school as key, resets paging and reloads. Tapping a row opens
 * ChildMessageDetailActivity with that record's id and the list type.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.Children;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppFragment;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import java.util.Observable;
import java.util.Observer;

@ContentView(R.layout.activity_safeduation_list)
public class ChildrenMessageListFragment extends BaseAppFragment implements UITableViewDelegate, Observer {

    /**
     * Shared by getData, which fills it, and onBindData, which reads rows by position.
     */
    private JSONArray list;
    @ViewInject(R.id.safeduationuitable)
    private UITableView firedrilluitable;

    /**
     * Read from the "type" argument; 0 and 2 are the values this code branches on.
     */
    private int type;
    /**
     * Last school value received through update.
     */
    private String key;
    private int position;

    /**
     * Reset to 1 on pull-to-refresh and on a matching broadcast.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Set while getData runs and checked by onLoadMore to skip a second load.
     */
    private boolean isLoding = false;

    @Override
    protected void init(View view) {
        // Without arguments, type stays 0, so the list loads from onResume rather than here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getInt("type");
            position = bundle.getInt("position");
        }

        list = new JSONArray();
        firedrilluitable.isLoadMoreEnabled(true);
        firedrilluitable.setDelegate(this);
        // isLoading and hasLoadedAllItems both return false, so only the isLoding flag holds back
        // a load-more.
        firedrilluitable.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isLoding)
                    getData(true);
            }

            @Override
            public void onRefresh() {
                pageIndex = 1;
                getData(false);
            }

            @Override
            public boolean isLoading() {
                return false;
            }

            @Override
            public boolean hasLoadedAllItems() {
                return false;
            }
        });
        // Type 2 loads once here, while type 0 loads in onResume.
        if (type == 2)
            firedrilluitable.initLoad();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Type 0 lists reload on every resume. Type 2 lists are loaded from init instead.
        if (type == 0)
            firedrilluitable.initLoad();
    }

    /**
     * Clears the shared list, appends seven new empty JSON objects and hands the list to the
     * table, so each call replaces what was shown.
     */
    private void getData(boolean loadmore) {
        isLoding = true;
        list.clear();
        for (int i = 0; i < 7; i++) {
            JSONObject jsonObject = new JSONObject();
            list.add(jsonObject);
        }

        firedrilluitable.setDataSource(list);
        isLoding = false;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(getActivity()).inflate(R.layout.item_childrenmessage, null, false);
        return new MyViewHolder(inflate);
    }

    private class MyViewHolder extends BaseViewHolder {
        private TextView childmess_person;//名字
        private TextView childmess_sex;//性别
        private TextView childmess_birth;//出生日期
        private TextView childmess_school;//学校
        private TextView childmess_class;//班级
        private LinearLayout ll_school;//学校
        private TextView childmess_sbtime;//上报时间

        public MyViewHolder(View itemView) {
            super(itemView);
            childmess_person = (TextView) itemView.findViewById(R.id.childmess_person);
            childmess_sex = (TextView) itemView.findViewById(R.id.childmess_sex);
            childmess_birth = (TextView) itemView.findViewById(R.id.childmess_birth);
            childmess_school = (TextView) itemView.findViewById(R.id.childmess_school);
            childmess_class = (TextView) itemView.findViewById(R.id.childmess_class);
            ll_school=(LinearLayout)itemView.findViewById(R.id.ll_school);
            childmess_sbtime = (TextView) itemView.findViewById(R.id.childmess_sbtime);
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;
        // fastjson's getLongValue returns 0 for a missing value, so the checks below leave the
        // birth and report times unchanged when none is present.
        final JSONObject object = (JSONObject) list.get(position);
        viewHolder.childmess_person.setText(Helper.value(object.getString("")));
        viewHolder.childmess_sex.setText(Helper.value(object.getString("")));
        long time = object.getLongValue("");
        if (time != 0) {
            viewHolder.childmess_birth.setText(TimerHelper.getFromatDate("yyyy-MM-dd", time));
        }
        viewHolder.childmess_class.setText(Helper.value(object.getString("")));

        // The school row is made visible only for type 2.
        if(type==2){
            viewHolder.ll_school.setVisibility(View.VISIBLE);
        }
        viewHolder.childmess_school.setText(Helper.value(object.getString("")));

        long sbtime = object.getLongValue("");
        if (sbtime != 0) {
            viewHolder.childmess_sbtime.setText(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss", sbtime));
        }
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the record id and the list type to the detail screen, which opens with
                // the title "详情".
                bundle.putString("id", object.getString("id"));
                bundle.putInt("type", type);
                startActivity(ChildMessageDetailActivity.class, "详情", bundle);
            }
        });
    }

    @Override
    public void update(Observable observable, Object o) {
        try {
            // Any parse error, including a payload that is not JSON, is caught and ignored, so a
            // foreign broadcast leaves the list as it was.
            JSONObject data = JSON.parseObject(o.toString());
            // This local String hides the int field type, so the message's type never changes how
            // the list behaves.
            String type = data.getString("type");
            if ("childrenmess".equals(type)) {
                key = data.getString("school");
                list.clear();
                pageIndex = 1;
                getData(false);
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here lets update receive RefreshSender broadcasts until onDestroy removes
        // it.
        RefreshSender.getInstances().addObserver(this);
        if(type==2)
        firedrilluitable.initLoad();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops the singleton from calling update on a destroyed fragment.
        RefreshSender.getInstances().deleteObserver(this);
    }
}
