/*
 * Searches shortcut entries and opens the one the user taps. On start it asks the person endpoint
 * for authState, keeps it in state and also saves it under "presonState". The toolbar tb_add item
 * sends the trimmed input as a search, and a non-empty JSON array reply replaces list and rebuilds
 * a three-column grid. Tapping a cell goes through menuGo, which picks a route by the item's
 * category. Category 2 is gated by state and the second password and may come back through
 * onActivityResult, which reopens the item kept in plmodel.
 */
package com.dordator.android.spsp.app.activitys.Comm;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dordator.android.spsp.app.activitys.Gesture.GestureSettingDetailActivity;
import com.dordator.android.spsp.app.activitys.Gesture.LockScreenActivity;
import com.dordator.android.spsp.app.activitys.PersonAuth.PersonAuthActivity;
import com.dordator.android.spsp.app.utils.MenuHelper;
import com.dordator.android.spsp.app.utils.ScreenUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

/**
 * @类说明：快捷入口搜索
 */
@ContentView(R.layout.activity_comm_search)
public class CommSearchActivityV2 extends BaseAppActivity {

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    /**
     * Authentication state set by getAuthState; it stays 0 until that reply arrives, and menuGo
     * and MenuHelper both read it.
     */
    private int state;
    private EditText edtValue;
    /**
     * Current search results, each a JSONObject read for name, icon and category; assigned only
     * from a non-empty search reply.
     */
    private JSONArray list;
    /**
     * Item last tapped, kept so onActivityResult can open it after the second-password screen
     * returns.
     */
    private JSONObject plmodel;

    @Override
    protected void init() {
        setCustomView(R.layout.view_search_top);
        edtValue=(EditText)findViewById(R.id.edtValue);
        edtValue.clearFocus();
        // Queried on every init so state is fresh for the category-2 checks in menuGo.
        getAuthState();
    }

    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_search);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.tb_add) {

            // The trimmed text is sent as it is, an empty string included; no local check is made
            // before the request.
            String strValue= edtValue.getText().toString().trim();
            search(strValue);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Rebuilds the grid from list; search calls it only after storing a non-empty array, so list
     * is set whenever this runs.
     */
    private void initSearchList() {
        if(list.size()>0){
            recyclerView.setVisibility(View.VISIBLE);
        }else{
            recyclerView.setVisibility(View.GONE);
        }
        // A new three-column layout manager, data source and delegate are installed on every
        // search, replacing the previous ones.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        recyclerView.setDataSource(list);
        recyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int position) {
                View view = LayoutInflater.from(CommSearchActivityV2.this).inflate(R.layout.list_item_dating_function_v2, null, false);
                // Each cell is a quarter of the screen width tall, while the three columns share
                // the width; on a 1080-pixel-wide screen a row is 270 pixels high.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth(CommSearchActivityV2.this) / 4);
                view.setLayoutParams(lp);
                return new MyViewHolder1(view);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, final int position) {
                MyViewHolder1 holder = (MyViewHolder1) baseViewHolder;
                final JSONObject model = (JSONObject) list.get(position);
                model.getString("id");
                holder.title.setText(model.getString("name"));
                String image_path = model.getString("icon");
                // An empty icon path falls back to the default picture instead of requesting
                // BASE_IMAGE_URL with nothing appended.
                if (!StringUtils.isEmpty(image_path)) {
                    ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + image_path);
                } else {
                    holder.pic.setImageResource(R.drawable.ic_chat_def_pic);
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The item is stored before menuGo so that a later onActivityResult can
                        // reopen it.
                        plmodel=(JSONObject) list.get(position);
                        menuGo(model);
                    }
                });
            }
        });
    }

    private void getAuthState() {
        EGRequestParams para = new EGRequestParams();
        HttpUtil.postNoProcess(this, UrlConfig.PERSON_QUERY, para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // Expects an object whose data holds authState; the value is both kept in state
                // and saved under presonState.
                JSONObject object=JSON.parseObject(s).getJSONObject("data");
                state=object.getIntValue("authState");
                PreferencesUtil.getInstatnce(CommSearchActivityV2.this).save("presonState", state);
            }

            @Override
            public void complete(String s) {

            }
        });
    }

    /**
     * 处理菜单功能点击后的动作
     */
    private void menuGo(JSONObject model) {
        // Category picks the route: 1 and 3 go straight to MenuHelper with 0 and 1, 2 first checks
        // authentication, and any other value does nothing.
        String category=model.getString("category");
        String type= category;
        if("1".equals(type)){
            MenuHelper.open(CommSearchActivityV2.this, state, model, 0);
        }
        if("2".equals(type)){

            // States 1, 2 and 4 (not verified, under review, review failed) each show a message
            // and open the real-name page. Only state 3 goes on; while state is still 0, or any
            // other value, the tap does nothing.
            if (state == 1) {
                showCustomToast("请先实名认证");
                startActivity(PersonAuthActivity.class, "实名认证");
            } else if (state == 2) {
                showCustomToast("实名认证审核中！");
                startActivity(PersonAuthActivity.class, "实名认证");
            } else if (state == 4) {
                showCustomToast("实名认证审核失败！");
                startActivity(PersonAuthActivity.class, "实名认证");
            } else if (state == 3) {
                JSONObject object = PreferencesUtil.getInstatnce(CommSearchActivityV2.this).getUser(CommSearchActivityV2.this);
                // With no saved user the tap does nothing.
                if (object != null) {
                    // When secondState is 2 a second password exists, so the lock screen gets it
                    // with from=menu to check; otherwise the gesture page opens with type 2 so one
                    // can be set.
                    if (2 == object.getIntValue("secondState")) {//有二级密码
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "menu");
                        bundle.putString("password", object.getString("secondPass"));
                        startActivityForResult(LockScreenActivity.class, "", bundle);
                    } else {
                        Bundle bundle1 = new Bundle();
                        bundle1.putString("type", "2");
                        startActivityForResult(GestureSettingDetailActivity.class, "二级手势密码设置", bundle1);
                    }
                }
            }
        }
        if("3".equals(type)){

            MenuHelper.open(CommSearchActivityV2.this, state, model, 1);
        }

    }

    /**
     * 搜索功能
     */
    private void search(String strValue) {
        EGRequestParams para = new EGRequestParams();
        // flag is fixed at 1, and the reply is parsed as a bare JSON array, not an object.
        para.addBodyParameter("flag", "1");
        para.addBodyParameter("search", strValue);
        HttpUtil.postNoProcess(CommSearchActivityV2.this, UrlConfig.ShouYeSearch, para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                JSONArray result = JSON.parseArray(s);
                // A null or empty reply only shows a toast, leaving the previous list and grid as
                // they were.
                if (result == null || result.size() == 0) {
                    showCustomToast("无搜索结果");
                } else {
                    list = result;
                    initSearchList();
                }
            }

            @Override
            public void complete(String s) {

            }
        });
    }


    /**
     * 接受窗口返回数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 whose result extras carry type menu reopens plmodel through
        // MenuHelper with 2; all other results are ignored.
        if (requestCode == 1) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String type = bundle.getString("type");
                    //来自于菜单按钮的跳转
                    if ("menu".equals(type)) {
                        MenuHelper.open(CommSearchActivityV2.this, state, plmodel, 2);
                    }
                }
            }
        }
    }

    private class MyViewHolder extends BaseViewHolder {

        private TextView txtV;
        private View btnClean;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtV = (TextView) itemView.findViewById(R.id.txtValue);
            btnClean = itemView.findViewById(R.id.btnClean);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    /**
     * Holder for one grid cell, looking up the icon, title and tag views once when the cell is
     * created.
     */
    private static class MyViewHolder1 extends BaseViewHolder {
        ImageView pic;
        TextView title, tv_tag;

        public MyViewHolder1(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.pic);
            title = (TextView) itemView.findViewById(R.id.title);
            tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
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
