/*
 * Presents a grid of seven fixed tiles and sends each tap to a review or management screen.
 * initData turns the title array into JSON objects. onBindData uses the row position both to pick
 * the icon and to choose the destination, so the title order, the icon switch and the click switch
 * must stay aligned. Review tiles pass workflow ids: positions 0 and 2 send a JSON list of
 * name/wfid choices to PoliceTypeSelectActivity, while position 1 sends one wfid directly to
 * PoliceBanSecurityListActivity.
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
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.EleAnBaoCard.EleanbaocardListActivity;
import com.dordator.android.spsp.app.activitys.PoliceTeHang.BaoanComActivity;
import com.dordator.android.spsp.app.activitys.SecurityManage.BanSecurity.PoliceBanSecurityListActivity;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

@ContentView(R.layout.activity_security_manage_main)
public class PoliceSecurityManagerMainActivity extends BaseAppActivity implements UITableViewDelegate{

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;
    private JSONArray array;
    /**
     * Position i in this array is the index both switches in onBindData use, so adding a title
     * needs a matching icon case and click case.
     */
    private String[] title={"办保安审核","当保安审核","备案审核","电子保安证","举报管理","巡逻日志管理","机构管理"};
    @Override
    protected void init() {
        Bundle bundle=getIntent().getExtras();
        initData();
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
    }

    /**
     * Builds one object per title, holding only a "title" key. It must run before setDataSource,
     * because array is null until it does.
     */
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
        // Icons are matched to tiles by position alone, e.g. position 3 ("电子保安证") gets
        // baoan_icon4.
        switch (position){
            case 0:
                holder.pic.setImageResource(R.drawable.baoan_icon1);
                break;
            case 1:
                holder.pic.setImageResource(R.drawable.baoan_icon2);
                break;
            case 2:
                holder.pic.setImageResource(R.drawable.baoan_icon3);
                break;
            case 3:
                holder.pic.setImageResource(R.drawable.baoan_icon4);
                break;
            case 4:
                holder.pic.setImageResource(R.drawable.baoan_icon5);
                break;
            case 5:
                holder.pic.setImageResource(R.drawable.baoan_icon6);
                break;
            case 6:
                holder.pic.setImageResource(R.drawable.baoan_icon7);
                break;
        }
        // A new listener is set on every bind and captures the final position, so a reused item
        // view opens the screen for the tile it now shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (position) {
                    // The braces give this case its own scope, so its bundle, jsonArray and object
                    // locals don't clash with same-named locals in other cases.
                    case 0: {//办保安
                        Bundle bundle=new Bundle();
                        JSONArray jsonArray=new JSONArray();
                        JSONObject object=new JSONObject();
                        object.put("name","办保安审核（分公司）");
                        object.put("wfid","2a292950-a4b2-4bad-8631-6b609c75820d");
                        jsonArray.add(object);

                        JSONObject object1=new JSONObject();
                        object1.put("name","办保安审核（总公司)");
                        object1.put("wfid","0c7c9013-fce1-4bad-a5df-fa1537d2341a");
                        jsonArray.add(object1);

                        // The choices travel as one JSON string under "data": an array of two
                        // objects, each with a name and a wfid.
                        bundle.putString("data",jsonArray.toJSONString());
                        startActivity(PoliceTypeSelectActivity.class,"办保安审核",bundle);
                    }
                    break;

                    // This review has a single workflow, so its wfid goes straight into the bundle
                    // and the type picker is skipped.
                    case 1://当保安
                        Bundle bundle=new Bundle();
                        bundle.putString("wfid","4c44e65e-d20a-47bf-889a-cc5110d77b19");
                        startActivity(PoliceBanSecurityListActivity.class,"当保安审核",bundle);
                        break;
                    // Same pattern as position 0, but with three name/wfid choices in the order
                    // they are added.
                    case 2: {//备案审核
                        Bundle bundle1=new Bundle();
                        JSONArray jsonArray=new JSONArray();

                        JSONObject object1=new JSONObject();
                        object1.put("name","备案审核（自招保安公司）");
                        object1.put("wfid","b1b0beb5-7db7-4778-a62e-f52633e0149f");
                        jsonArray.add(object1);

                        JSONObject object=new JSONObject();
                        object.put("name","备案审核（省外保安公司）");
                        object.put("wfid","ad5c01c9-7db3-4a1c-afbd-d0fae41afb56");
                        jsonArray.add(object);

                        JSONObject object2=new JSONObject();
                        object2.put("name","备案审核（省内保安公司）");
                        object2.put("wfid","cc064382-4c19-4fcc-aee9-067f63f4aa67");
                        jsonArray.add(object2);

                        bundle1.putString("data",jsonArray.toJSONString());
                        startActivity(PoliceTypeSelectActivity.class,"备案审核",bundle1);
                    }
                    break;
                    // Sends type 2; SecurityManageMainActivity opens the same list screen with
                    // type 1.
                    case 3://电子保安证
                        Bundle bundle2=new Bundle();
                        bundle2.putInt("type",2);
                        startActivity(EleanbaocardListActivity.class,"电子保安证",bundle2);
                        break;
                    // Three tiles open BaoanComActivity and differ by ptype ("jubao", "xunluo",
                    // "jigou"). Positions 4 and 6 also pass type 2, while position 5 passes flag 1
                    // instead.
                    case 4://举报管理
                        Bundle bundle3=new Bundle();
                        bundle3.putInt("type",2);
                        bundle3.putString("ptype","jubao");
                        startActivity(BaoanComActivity.class,"举报管理",bundle3);
                        break;
                    case 5://巡逻日志
                        Bundle bundle4=new Bundle();
                        bundle4.putInt("flag",1);
                        bundle4.putString("ptype","xunluo");
                        startActivity(BaoanComActivity.class,"巡逻日志管理",bundle4);
                        break;
                    case 6://机构管理
                        Bundle bundle5=new Bundle();
                        bundle5.putInt("type",2);
                        bundle5.putString("ptype","jigou");
                        startActivity(BaoanComActivity.class,"机构管理",bundle5);
                        break;
                }
            }
        });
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
