/*
 * Builds a fixed three-column grid of seven menu entries and opens a matching screen when an entry
 * is tapped. init pairs names with pics into JSON rows holding name and pic in array order, then
 * gives the array to the RecyclerView wrapper with this activity as delegate. onBindData reads the
 * row at the bound position to fill the title and icon. It also attaches a click listener that
 * picks the target activity by that same position. Array order is therefore the link between
 * labels, icons and destinations.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage;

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
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerGridItemDecoration;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

/**
 * 基本信息 列表
 */
@ContentView(R.layout.comm_list)
public class BaseMainActivity extends BaseAppActivity implements UITableViewDelegate {


    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    /**
     * names and pics are parallel arrays: init indexes pics with every index of names, so pics
     * must be at least as long as names. Adding an entry means adding to both and adding a
     * matching case in onBindData.
     */
    private String[] names={"学校信息","安保人员","司机信息","车辆信息","学校制度","消防设备","视频设备"};
    private int[] pics={R.drawable.safe_school_menu1,R.drawable.safe_school_base_menu2,R.drawable.safe_school_base_menu3,R.drawable.safe_school_base_menu4,R.drawable.safe_school_base_menu5,R.drawable.safe_school_base_menu6,R.drawable.safe_school_base_menu7};
    private JSONArray array;

    @Override
    protected void init() {
        array=new JSONArray();
        // Each pass makes one row. For example, i=1 gives name names[1] and pic
        // safe_school_base_menu2.
        for (int i=0;i<names.length;i++){
            JSONObject object=new JSONObject();
            object.put("name",names[i]);
            object.put("pic",pics[i]);
            array.add(object);
        }

        // Three cells per grid row, so the seven entries fill rows of 3, 3 and 1.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        recyclerView.getRecyclerView().addItemDecoration(new DividerGridItemDecoration(this,false));
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(BaseMainActivity.this).inflate(R.layout.list_item_dating_function, null, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder hoderView, final int position) {
        // The bound position indexes array directly, so adapter positions and array indexes must
        // stay aligned.
        final JSONObject object= (JSONObject) array.get(position);

        ViewHolder holder=(ViewHolder)hoderView;

        holder.title.setText(object.getString("name"));
        // pic holds an int drawable id, read back with getIntValue.
        holder.pic.setImageResource(object.getIntValue("pic"));

        // A new listener is set on each bind and replaces the one on the recycled item view, so
        // the captured position is always the one most recently bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cases 0 to 6 follow the order of names. For example, tapping cell 1 opens
                // BaoAnListActivity. Any other position falls through and nothing happens.
                switch (position){
                    case 0:
                        startActivity(SchoolBaseMsgActivity.class,"学校基本信息");
                        break;
                    case 1:
                        startActivity(BaoAnListActivity.class,"安保人员");
                        break;
                    case 2:
                        startActivity(DriverListActivity.class,"司机信息");
                        break;
                    case 3:
                        startActivity(CarListActivity.class,"车辆信息");
                        break;
                    case 4:
                        startActivity(SchoolRulesListActivity.class,"学校制度");
                        break;
                    case 5:
                        startActivity(XiaoFangListActivity.class,"消防设备");
                        break;
                    case 6:
                        startActivity(MovieListActivity.class,"视频设备");
                        break;
                }
            }
        });
    }


    /**
     * Looks up the title and icon views once, when the holder is built. Taps are handled by the
     * listener set on itemView in onBindData, not by this class's onClick.
     */
    private class ViewHolder extends BaseViewHolder {

        private TextView title;
        private ImageView pic;

        public ViewHolder(View itemView) {
            super(itemView);
            title= (TextView) itemView.findViewById(R.id.title);
            pic=(ImageView)itemView.findViewById(R.id.pic);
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
