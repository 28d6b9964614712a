/*
 * Two-level list of workflow categories, each holding its workflows. Both row kinds are plain
 * TextViews built in code, so no layout file is involved. The group and child rows differ only in
 * indent, text size and colour. Tapping a child starts PoliceBanSecurityListActivity through the
 * hosting activity, passing the child's wfid and using its wfname as the title.
 */
package com.dordator.android.spsp.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity.PoliceBanSecurityListActivity;
import com.dordator.android.spsp.app.models.WorkFlowChildTypeModel;
import com.dordator.android.spsp.app.models.WorkFlowTypeModel;

import java.util.List;

/**
 * 工作流类型的两级列表：分组为工作流分类（WorkFlowTypeModel），子项为分类下的工作流。
 * 点击子项打开按该工作流（wfid）过滤的审批列表，标题为工作流名称。行视图在代码中构建。
 */
public class WorkFlowTypeAdapter extends BaseExpandableListAdapter {
    private Context mContext;
    private List<WorkFlowTypeModel> list;

    public WorkFlowTypeAdapter(Context context, List<WorkFlowTypeModel> list) {
        this.mContext = context;
        this.list = list;
    }

    @Override
    public int getGroupCount() {
        // A null category list shows an empty list.
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A category whose child list is null shows no children.
        List<WorkFlowChildTypeModel> children = list.get(groupPosition).getChildList();
        return children == null ? 0 : children.size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list.get(groupPosition).getChildList().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids restart at 0 in each group, so they are not unique across groups. hasStableIds
        // returns false to match.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled view is reused only if it is a TextView. Group rows get a 16dp left indent
        // and 15sp dark text.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : newRow(16, 15, "#333333");
        tv.setText(list.get(groupPosition).getWorkflowClassName());
        return tv;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Child rows use a 32dp indent, twice the group indent, so they read as nested under their
        // group.
        TextView tv = convertView instanceof TextView ? (TextView) convertView : newRow(32, 14, "#666666");
        final WorkFlowChildTypeModel child = (WorkFlowChildTypeModel) getChild(groupPosition, childPosition);
        tv.setText(child.getWfname());
        // The listener is replaced on every bind, so a recycled row opens the child it currently
        // shows, not an earlier one.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On click, mContext is cast to BaseAppActivity. The adapter therefore needs that
                // activity type as its context.
                Bundle bundle = new Bundle();
                bundle.putString("wfid", child.getWfid());
                ((BaseAppActivity) mContext).startActivity(PoliceBanSecurityListActivity.class, child.getWfname(), bundle);
            }
        });
        return tv;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private TextView newRow(int paddingLeftDp, int textSp, String color) {
        // Converts dp to pixels. At density 2.0, a 16dp indent becomes 32px and the 12dp top and
        // bottom padding become 24px each.
        float density = mContext.getResources().getDisplayMetrics().density;
        TextView tv = new TextView(mContext);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSp);
        tv.setTextColor(Color.parseColor(color));
        // The int casts truncate, so 12dp at density 1.5 gives 18px exactly, and 16dp at 1.33
        // gives 21px.
        tv.setPadding((int) (paddingLeftDp * density), (int) (12 * density), (int) (16 * density), (int) (12 * density));
        return tv;
    }
}
