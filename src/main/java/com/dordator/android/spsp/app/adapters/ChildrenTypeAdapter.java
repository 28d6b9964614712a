/*
 * Drives a two-level expandable list from a JSON array in which each group object supplies a
 * "title" and a "content" string that itself holds a JSON array of child objects. Child counts and
 * child lookups both re-parse that string, so they always agree with the group's current text.
 * Group rows show an arrow and a divider that depend on whether the group is expanded. Child rows
 * show a description and an underlined head count, and tapping one starts ChildrenListActivity
 * with that child's type and classify. The context must be a BaseAppActivity because the click
 * handler casts it.
 */
package com.dordator.android.spsp.app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.ChildrenLoveCircle.ChildrenListActivity;

/**
 * 儿童类别适配器
 */
public class ChildrenTypeAdapter extends BaseExpandableListAdapter {

    /**
     * Group data; every element is cast to JSONObject, so each entry must be an object whose
     * "content" is a JSON array string.
     */
    private JSONArray array;
    private Context context;

    public ChildrenTypeAdapter(Context ctx, JSONArray jsarray) {
        array = jsarray;
        context = ctx;
    }

    public int getGroupCount() {
        return array.size();
    }

    public int getChildrenCount(int groupPosition) {
        // Parses the group's "content" text on each call and caches nothing, so every count
        // request pays for a full parse.
        JSONArray jsonArray = JSON.parseArray(((JSONObject) array.get(groupPosition)).getString("content"));
        return jsonArray.size();
    }

    public Object getGroup(int groupPosition) {
        return array.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        // Parses the same "content" text again; childPosition must be below the size that
        // getChildrenCount reports for this group.
        JSONArray jsonArray = JSON.parseArray(((JSONObject) array.get(groupPosition)).getString("content"));
        return jsonArray.get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids are only positions, so child 0 of every group gets id 0.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        ParentHolder holder;
        // A recycled row already carries its ParentHolder as its tag, so inflation and view
        // lookups happen only for fresh rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context)
                    .inflate(R.layout.item_child_type_parent, null, false);
            holder = new ParentHolder();
            holder.tv_groupname = (TextView) convertView
                    .findViewById(R.id.tv_groupname);
            holder.img_group = (ImageView) convertView
                    .findViewById(R.id.img_group);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ParentHolder) convertView.getTag();
        }

        JSONObject object = ((JSONObject) array.get(groupPosition));
        holder.tv_groupname.setText(object.getString("title"));
        // A collapsed group shows the plain arrow and a divider, except the last group; with 3
        // groups, group 2 gives 2 + 1 == 3 and its divider is hidden. An expanded group shows the
        // down arrow and no divider, because its children follow directly.
        if (!isExpanded) {
            holder.img_group.setBackgroundResource(R.drawable.arrow);
            holder.line.setVisibility(View.VISIBLE);
            if (getGroupCount() == groupPosition + 1) {
                holder.line.setVisibility(View.GONE);
            }
        } else {
            holder.img_group.setBackgroundResource(R.drawable.arrow_down);
            holder.line.setVisibility(View.GONE);
        }
        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        ChildHolder itemHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_children_type_child, null);
            itemHolder = new ChildHolder();
            itemHolder.tv_childname = (TextView) convertView
                    .findViewById(R.id.tv_childname);
            itemHolder.count = (TextView) convertView
                    .findViewById(R.id.count);
            itemHolder.line = convertView.findViewById(R.id.line);
            convertView.setTag(itemHolder);
        } else {
            itemHolder = (ChildHolder) convertView.getTag();
        }
        final JSONObject object = (JSONObject) getChild(groupPosition,
                childPosition);
        itemHolder.tv_childname.setText(object.getString("classifyDepict"));
        // The HTML renders the count underlined in blue, followed by a grey suffix; a count of
        // "12" shows as an underlined 12 before the suffix.
        String str = "<u style=\"color:#51a4ef\"><font color=\"#51a4ef\">"+ object.getString("count") + "</font></u><font color=\"#888888\"> 人</font>";
        itemHolder.count.setText(Html.fromHtml(str));
        // Dividers appear only between children, so the last child of each group hides its
        // divider.
        if (!isLastChild) {
            itemHolder.line.setVisibility(View.VISIBLE);
        } else {
            itemHolder.line.setVisibility(View.GONE);
        }
        // The listener is set on every bind, so a recycled row opens the child it currently shows;
        // the final object is what the listener captures.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // "userType" is the same fixed value for every tap, while type and classify come
                // from the tapped child.
                bundle.putString("userType", "back");
                bundle.putString("type", object.getString("type"));
                bundle.putString("classify", object.getString("classify"));
                ((BaseAppActivity) context).startActivity(ChildrenListActivity.class, "儿童列表", bundle);
            }
        });
        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    private static class ParentHolder {
        public View line;
        public TextView tv_groupname;

        public ImageView img_group;
    }

    private static class ChildHolder {
        public View line;
        public TextView tv_childname;
        private TextView count;
    }
}
