/*
 * Presents a bottom sheet listing the entries of the stored user's accountTypes array and reports
 * the tapped entry to a UserType callback. The constructor inflates the list layout, makes this
 * class the list delegate, loads the data and shows the sheet at once. getItemViewHolder and
 * onBindData build one row per array element, each showing its name. show() and dismiss() act on
 * the inner bottom sheet rather than on this dialog, and type() must be called before any row is
 * tapped, since the click handler calls userType.
 */
package com.dordator.android.spsp.app.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.base.BaseActivity;
import com.dordator.android.material.app.BottomSheetDialog;
import com.dordator.android.material.app.Dialog;
import com.dordator.android.material.drawable.ThemeDrawable;
import com.dordator.android.material.util.ViewUtil;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.Interface.UserType;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

public class TeHangDialog extends Dialog implements UITableViewDelegate {
    BottomSheetDialog mBottomSheetDialog=null;
    private BaseActivity mContext;
    private  JSONArray list;
    private String selectId=null;
    private RecyclerView tehangrecyclerView;
    UserType userType;
    public TeHangDialog(BaseActivity activity,int themeResId) {
        super(activity, themeResId);

        mContext=activity;
        mBottomSheetDialog=new BottomSheetDialog(mContext, R.style.Material_App_BottomSheetDialog);
        View v = LayoutInflater.from(activity).inflate(R.layout.list_item_tehang, null);
        tehangrecyclerView= (RecyclerView)v.findViewById(R.id.tehangrecyclerView);
        ViewUtil.setBackground(v, new ThemeDrawable(R.array.bg_window));
        mBottomSheetDialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        //列表数据初始化
        tehangrecyclerView.setDataSource(list);
        tehangrecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(getContext(),1));
        tehangrecyclerView.setDelegate(this);
        mBottomSheetDialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
       // getData replaces list and hands it to the RecyclerView, so the rows are in place when the
       // sheet is shown just below.
       getData();
        mBottomSheetDialog.contentView(v);
        mBottomSheetDialog.show();

    }
    public void type(UserType type){
        this.userType=type;
    }

    @Override
    public void show() {
        mBottomSheetDialog.show();
    }

    @Override
    public void dismiss() {
        // Closes the bottom sheet; this outer dialog is never shown itself, because show() is
        // routed to the sheet as well.
        mBottomSheetDialog.cancel();
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        //获取用来显示数据的视图
        View view= LayoutInflater.from(getContext()).inflate(R.layout.list_item_select_tehang, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        MyViewHolder holder = (MyViewHolder)baseViewHolder;//通过RecyclerView.ViewHolder能拿到每个Item生成的View。
        // The position indexes straight into list, so the rows on screen must come from the same
        // array that getData set.
        final JSONObject object = (JSONObject) list.get(i);
        String name = Helper.value(object.getString("name"), "未知");
        holder.txt_tehang.setText(name);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the entry's value and name fields to the callback; the sheet stays open,
                // so closing it is left to whoever handles the callback.
                userType.getType(object.getString("value"),object.getString("name"));
            }
        });
    }

    private void getData(){
        // Reads the stored user every time it runs; onBindData expects accountTypes to hold
        // objects with name and value keys.
        JSONObject user = PreferencesUtil.getInstatnce(getContext()).getUser(getContext());
        list=user.getJSONArray("accountTypes");
        tehangrecyclerView.setDataSource(list);
    }
    private class MyViewHolder extends BaseViewHolder {
        private TextView txt_tehang;//信息
        public MyViewHolder(View itemView) {
            super(itemView);
            txt_tehang=(TextView)itemView.findViewById(R.id.txt_tehang);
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
