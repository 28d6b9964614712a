/*
 * Builds a bottom sheet holding a two-page ViewPager with a tab indicator, where each page is a
 * three-column grid of items loaded from the server. Selecting a page posts to that page's URL and
 * stores the parsed JSONArray in mLists at the page index before handing it to that page's
 * RecyclerView. The dialog is the delegate of both grids: it creates holders tagged with their
 * page and binds each one from mLists by that tag. Tapping an item hides the sheet and passes the
 * item's JSONObject to the onItemClick callback given to the constructor.
 */
package com.dordator.android.spsp.app.widget;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.base.BaseActivity;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.material.app.BottomSheetDialog;
import com.dordator.android.material.drawable.ThemeDrawable;
import com.dordator.android.material.util.ViewUtil;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图类型选择框
 */
public class BMMapTypeDialog implements UITableViewDelegate{
    BottomSheetDialog mBottomSheetDialog = null;
    private BaseActivity mContext;


    private TabPageIndicator indicator;
    private ViewPager pager;
    /**
     * Tab titles; index 0 and 1 match viewList, recyList and mLists.
     */
    private String[] mItems = new String[]{"特行地图", "警务地图"};



    List<View> viewList;
    private List<RecyclerView> recyList;
    /**
     * Holds the latest response from either page; before any load it is the empty array both grids
     * start with.
     */
    private JSONArray mList;
    /**
     * One array per page, replaced on each successful load of that page and read by onBindData.
     */
    private JSONArray[] mLists = new JSONArray[]{new JSONArray(), new JSONArray()};
    private onItemClick itemClick;
    /**
     * Both pages reuse one layout and are wired to this delegate before init runs, because init
     * loads page 0 into recyList straight away.
     */
    public BMMapTypeDialog(BaseActivity context, onItemClick  itemClick) {
        this.itemClick=itemClick;
        mList=new JSONArray();
        this.viewList = new ArrayList<>();
        this.recyList=new ArrayList<>();
        mContext = context;
        context.getLayoutInflater();
        LayoutInflater inflater_data = LayoutInflater.from(context);
        View first_window = inflater_data.inflate(R.layout.list_item_grid_bm_type, null);
        View second_window = inflater_data.inflate(R.layout.list_item_grid_bm_type, null);
        recyList.add((RecyclerView) first_window.findViewById(R.id.recyclerView));
        recyList.add((RecyclerView) second_window.findViewById(R.id.recyclerView));
        initRecy(recyList.get(0));
        initRecy(recyList.get(1));
        viewList = new ArrayList<View>();
        viewList.add(first_window);
        viewList.add(second_window);

        mBottomSheetDialog = new BottomSheetDialog(mContext, R.style.Material_App_BottomSheetDialog);
        View bottomSheetView = LayoutInflater.from(context).inflate(R.layout.dialog_bm_map_type, null);
        ViewUtil.setBackground(bottomSheetView, new ThemeDrawable(R.array.bg_window));

        indicator = (TabPageIndicator) bottomSheetView.findViewById(R.id.indicator);
        pager = (ViewPager) bottomSheetView.findViewById(R.id.pager);
        // The sheet height follows its content instead of a fixed size.
        mBottomSheetDialog.heightParam(ViewGroup.LayoutParams.WRAP_CONTENT);
        init();
        mBottomSheetDialog.contentView(bottomSheetView);
    }


    /**
     * 初始化函数
     */
    private void init() {
        MyPageAdapter adapter = new MyPageAdapter();
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // Every selection reloads that page from the server, so switching tabs fetches again even
        // when its data is already held.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                getData(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // ViewPager does not report the first page as selected, so page 0 is loaded here directly.
        getData(0);
    }




    /**
     * Sets a three-column grid, the shared empty mList as initial data, and this dialog as the
     * delegate that makes and binds item holders.
     */
    private void initRecy(RecyclerView recyclerView) {
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(mContext, 3));
        recyclerView.setDataSource(mList);
        recyclerView.setDelegate(this);
    }

    public void show(String title) {
        mBottomSheetDialog.show();
    }

    public void dismiss() {
        mBottomSheetDialog.hide();
    }



    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.grid_item_bm_opr, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        // The page is found by comparing parent with the inner view of the second grid; any other
        // parent, including the first grid's, gives 0.
        holder.page = parent == recyList.get(1).getRecyclerView() ? 1 : 0;
        return holder;
    }

    @Override
    public void onBindData(BaseViewHolder holder, final int position) {
        MyViewHolder viewHolder = (MyViewHolder) holder;

        // mLists holds the most recently loaded response for each page, and position indexes
        // into the list of the page this holder belongs to.
        final JSONObject object = mLists[viewHolder.page].getJSONObject(position);
        // The icon URL is BASE_IMAGE_URL followed by the item's iconPath, and the item's name
        // fills the label.
        ImageUtil.ShowIamge(viewHolder.imgIcon, UrlConfig.BASE_IMAGE_URL + object.getString("iconPath"));
        viewHolder.txtOprName.setText(object.getString("name"));
        // The listener is set on every bind and captures this position's object, so a recycled
        // holder always reports the item it currently shows.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is hidden before the callback runs.
                dismiss();
                itemClick.onClick(object);
            }
        });
    }

    /**
     * Adds the page index the holder was created for, set once in getItemViewHolder.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView txtOprName;
        private ImageView imgIcon;
        private int page;

        public MyViewHolder(View itemView) {
            super(itemView);
            txtOprName = (TextView) itemView.findViewById(R.id.txtOprName);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves long presses unconsumed.
            return false;
        }
    }
    /**
     * Index 0 posts to BM_MAP_TYPE1 and any other index posts to BM_MAP_TYPE2.
     */
    private void getData(final int index) {
        EGRequestParams params=new EGRequestParams();
        String url=UrlConfig.BM_MAP_TYPE1;
        if(index==0) {
            url=UrlConfig.BM_MAP_TYPE1;
        }else{
            url=UrlConfig.BM_MAP_TYPE2;
        }
        params.addBodyParameter("size","0");
        HttpUtil.post((BaseAppActivity) mContext, url,params,new HttpUtil.Ok() {
            @Override
            public void success(String result) {
              // The parsed array replaces mList and this page's slot, then becomes the grid's
              // data; index is only 0 or 1 here, as it comes from the two pages.
              mList=JSON.parseArray(result);
              mLists[index]=mList;
              recyList.get(index).setDataSource(mList);
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    /**
     * The pages are the two prebuilt views: instantiateItem adds a view and returns it as the key,
     * so isViewFromObject is an identity check, and destroyItem removes the same view.
     */
    class MyPageAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return viewList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(viewList.get(position));
        }

        @Override
        public int getItemPosition(Object object) {
            // The default keeps every page where it is when the adapter is notified.
            return super.getItemPosition(object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mItems[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(viewList.get(position));
            return (viewList.get(position));
        }
    }

    /**
     * Receives the JSONObject of the tapped item, after the sheet has been hidden.
     */
    public interface onItemClick {
        void onClick(JSONObject json);
    }
}
