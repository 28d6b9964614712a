/*
 * Builds a home screen from a three-page banner pager with a circle indicator and a three-column
 * grid of menu cells. The cells come from the names and pics arrays, paired by index. The activity
 * is its own grid delegate, so getItemViewHolder and onBindData build and bind each cell. A tap
 * opens the screen chosen by the cell's position and passes the "type" value read from the
 * launching intent. init reads that type before building the grid, so every cell's bundle carries
 * it.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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
import com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage.BaseMainActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.Children.ChildrenActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.DailyRoundCheck.DailRoundCheckListAcitivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.FireDrill.FireDrillListActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.FoodSafety.FoodSafeListActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.HiddenDangerReport.HiddenDangerListAcitivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.Hobe.HobeListActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.SafeEducation.SafeEducationListActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.SafeLogReport.SafeLogReportListAcitivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.SchoolBusLocation.SchoolBusLocationListActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.SchoolXunLuo.SchoolXunLuoActivity;
import com.dordator.android.spsp.app.activitys.SafeSchool.VisitorRegistration.VisitorRegistrationListActivity;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerGridItemDecoration;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_safe_school_main)
public class SafeSchoolMainActivity extends BaseAppActivity implements UITableViewDelegate{

    @ViewInject(R.id.indicator)
    private CirclePageIndicator indicator;
    @ViewInject(R.id.pager)
    private ViewPager pager;//轮播图
    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    private PagerAdapter adapter;

    private List<View> picList;

    /**
     * Paired with pics by index, and both hold 13 entries. initList reads pics[i] for each name,
     * so a shorter pics array would overrun during the loop.
     */
    private String[] names={"校园基本信息","校车实时定位",
            "访客实名登记","校园巡逻","日常巡检","安全防患上报","安全日志上报","安全教育记录",
            "消防演习记录","食品安全","留守儿童","流动人口","安全资讯"};

    //图标
    private int[] pics={R.drawable.safe_school_menu1,R.drawable.safe_school_menu2
            ,R.drawable.safe_school_menu3,R.drawable.safe_school_menu4,
            R.drawable.safe_school_menu5,R.drawable.safe_school_menu6,
            R.drawable.safe_school_menu7,R.drawable.safe_school_menu8,
            R.drawable.safe_school_menu9,R.drawable.safe_school_menu10,
            R.drawable.safe_school_menu11,R.drawable.safe_school_menu12
            ,R.drawable.safe_school_menu13};


    private JSONArray bannerArray;
    private JSONArray array;

    /**
     * Stays 0 when the intent carries no extras.
     */
    private int type;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            type=bundle.getInt("type");
        }
        getBanner();

        initList();
    }

    private void getBanner() {
        // Three empty objects only set the page count, because initBanner ignores their contents
        // and shows the same drawable on every page.
        bannerArray=new JSONArray(
        );
        for (int i = 0; i <3 ; i++) {
            JSONObject object=new JSONObject();
            bannerArray.add(object);
        }
        initBanner();
    }


    /**
     * One ImageView is created per banner entry and reused as that page's view for the life of the
     * adapter.
     */
    private void initBanner() {
        picList=new ArrayList<>();
        for (int i=0;i<bannerArray.size();i++){

            ImageView image = new ImageView(this);
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            image.setImageResource(R.drawable.safe_school_banner);
            picList.add(image);
        }
        // Each page object is the ImageView itself. Pages are added to and removed from the
        // container directly, so isViewFromObject can compare by identity.
        adapter=new PagerAdapter() {
            @Override
            public int getCount() {
                return picList.size();
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager)container).removeView(picList.get(position));
            }

            @Override
            public Object instantiateItem(View container, int position) {
                ((ViewPager)container).addView(picList.get(position),0);
                return picList.get(position);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        // The adapter is set before the indicator is attached, so the pager already has its pages
        // when the indicator starts following it.
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        indicator.setVisibility(View.VISIBLE);
    }

    private void initList() {
        // Each entry stores "name" and the drawable id under "pic". onBindData reads the id back
        // with getIntValue.
        array=new JSONArray();
        for (int i = 0; i < names.length; i++) {
            JSONObject object=new JSONObject();
            object.put("name",names[i]);
            object.put("pic",pics[i]);
            array.add(object);
        }




        // With three columns, the 13 items fill 5 rows: 13 / 3 gives 4 full rows and 1 item on the
        // last.
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        recyclerView.getRecyclerView().addItemDecoration(new DividerGridItemDecoration(this, false));
        // The delegate is installed before the data, so binding already has this activity's
        // callbacks.
        recyclerView.setDelegate(this);
        recyclerView.setDataSource(array);
    }



    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // The cell is inflated without a parent and returned wrapped in ViewHolder.
        final View view= LayoutInflater.from(this).inflate(R.layout.list_item_dating_function,null,false);


        return new ViewHolder(view);
    }




    @Override
    public void onBindData(BaseViewHolder hoderView, int position) {
        // Reads from array, the same list handed to the grid, so the position indexes the matching
        // name and icon.
        final JSONObject object=(JSONObject)array.get(position);

        final ViewHolder holder=(ViewHolder)hoderView;
        // A fresh bundle is made for each bound cell, holding the type captured in init.
        final Bundle bundle=new Bundle();
        bundle.putInt("type",type);
        holder.title.setText(object.getString("name"));

        holder.pic.setImageResource(object.getIntValue("pic"));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The captured position picks the target, and case numbers follow the order of
                // names. For example, 4 is the fifth name and opens DailRoundCheckListAcitivity.
                switch (position){
                    case 0:
                        startActivity(BaseMainActivity.class, "基本信息上报",bundle);
                        break;
                    case 1:
                        startActivity(SchoolBusLocationListActivity.class, "校车实时定位",bundle);
                        break;
                    case 2:
                        startActivity(VisitorRegistrationListActivity.class, "访客实名登记",bundle);
                        break;
                    case 3:
                        startActivity(SchoolXunLuoActivity.class, "校园巡逻",bundle);
                        break;
                    case 4:
                        startActivity(DailRoundCheckListAcitivity.class,"日常巡检",bundle);
                        break;
                    case 5:
                        startActivity(HiddenDangerListAcitivity.class, "安全防患上报",bundle);
                        break;
                    case 6:
                        startActivity(SafeLogReportListAcitivity.class, "安全日志上报",bundle);
                        break;
                    case 7:
                        startActivity(SafeEducationListActivity.class,"安全教育列表",bundle);
                        break;
                    case 8:
                        startActivity(FireDrillListActivity.class,"消防演练列表",bundle);
                        break;
                    case 9:
                        startActivity(FoodSafeListActivity.class,"食品安全列表",bundle);
                        break;
                    case 10:
                        startActivity(ChildrenActivity.class,"留守儿童",bundle);
                        break;
                    case 11:
                        startActivity(HobeListActivity.class,"流动人口");
                        break;
                }
            }
        });

    }

    /**
     * Holds the title and pic views of one cell. Its click methods do nothing, because cell clicks
     * are set in onBindData.
     */
    private class ViewHolder extends BaseViewHolder{

        private TextView title;
        private ImageView pic;
        public ViewHolder(View itemView) {
            super(itemView);
            title=(TextView) itemView.findViewById(R.id.title);
            pic=(ImageView) itemView.findViewById(R.id.pic);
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
