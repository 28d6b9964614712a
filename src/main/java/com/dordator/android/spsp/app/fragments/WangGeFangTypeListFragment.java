/*
 * Shows a paged list of lessor records for one category, taken from the "type" argument. Tapping a
 * row opens an edit activity with the record id; type 2 picks a different activity and row label.
 * onCreateView inflates the layout and sets up the table through initView and initList, while init
 * does nothing. Page 1 is fetched again on every resume and every time the fragment becomes
 * visible. Requests use the same pattern of a sequence counter and a loading flag, so only the
 * newest response updates the list.
 */
package com.dordator.android.spsp.app.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.LogUtil;
import com.dordator.android.core.base.BaseFragment;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeFangAddDetailActivity;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeFangAddDetailZiZhuActivity;
import com.dordator.android.spsp.app.utils.DateUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.activity_wang_ge_wushi_list)
public class WangGeFangTypeListFragment extends BaseFragment{

    /**
     * Assigned in initView through findViewById, and null until onCreateView runs, which
     * setUserVisibleHint checks.
     */
    @ViewInject(R.id.RecyclerView)
    UITableView RecyclerView;

    /**
     * The backing list shared with the table. It is created in initList and changed in place by
     * getData.
     */
    private JSONArray list;

    /**
     * Sent to the server as the category and used to pick labels and the edit target. Value 2 gets
     * purchase-time wording and WangGeFangAddDetailZiZhuActivity; any other value gets rent
     * wording.
     */
    private int type;

    @Override
    protected void init(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle=getArguments();
        if(bundle!=null){
            // Defaults to 1 when the key is missing. With no arguments at all, type stays 0.
            type=bundle.getInt("type",1);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with a null root, so the layout root's layout_ attributes get no parent to
        // apply to.
        View view=inflater.inflate(R.layout.activity_wang_ge_wushi_list,null,false);
        initView(view);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.e("------setUserVisibleHint--"+type+"-------"+isVisibleToUser);
        // Reloads page 1 each time the fragment becomes visible to the user, once its view exists (the pager
        // sets the hint of its first page before attaching it; onResume loads that page).
        if(isVisibleToUser&&RecyclerView!=null){
            pageIndex=1;
            getData(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("------onResume--"+type);
        // Resets pageIndex before a page 1 load, so coming back from the edit screen fetches page
        // 1 again.
        pageIndex=1;
        getData(false);
    }

    /**
     * Same roles as in the other list: isLoading gates load-more, and requestSeq lets only the
     * newest request's callbacks act.
     */
    private boolean isLoading=false;
    private int requestSeq=0;
    /**
     * Starts at 0, but every load path sets it to 1 first or asks for page 1.
     */
    private int pageIndex=0;
    private int pageSize=10;

    /**
     * Must run after RecyclerView is assigned. It creates the list, wires the pull callback, sets
     * a one-column grid layout manager, and installs the row delegate.
     */
    private void initList(){
        list=new JSONArray();
        RecyclerView.setDataSource(list);
        RecyclerView.isLoadMoreEnabled(true);
        RecyclerView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Skips load-more while a request is in flight, which prevents duplicate pages
                // from being appended.
                if(!isLoading){
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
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
        RecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(getActivity(),1));
        RecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View v= LayoutInflater.from(getActivity()).inflate(R.layout.list_item_wangge_fang,null,false);
                return new MyViewHolder(v);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, int position) {
                MyViewHolder holder=(MyViewHolder)hoderView;
                // Reads the row by adapter position from the same list that getData fills.
                final JSONObject object=list.getJSONObject(position);
                final String name=object.getString("lessorName");
                String no=object.getString("lessorIdNo");
                String phone=object.getString("lessorMobile");
                String createtime=object.getString("createTime");
                String lendtime=object.getString("lendTime");
                final String id=object.getString("id");
                if(type==2){
                    holder.tv_last_title.setText("购房时间");
                }else{
                    holder.tv_last_title.setText("出租时间");
                }
                holder.tv_name.setText(""+name);
                holder.tv_no.setText(""+no);
                // lendTime and createTime are millisecond strings, divided by 1000 so
                // ParseLongDate receives seconds. For example, "1500000000000" becomes 1500000000.
                // A missing one shows blank.
                holder.tv_renttime.setText(lendtime == null ? "" : ""+ DateUtils.ParseLongDate(Long.parseLong(lendtime)/1000));
                holder.tv_tel.setText(""+phone);
                holder.tv_time.setText(createtime == null ? "" : ""+ DateUtils.ParseLongDate(Long.parseLong(createtime)/1000));

                // The listener captures this row's id, and it reads type when clicked to choose
                // the edit activity.
                holder.rl_main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle=new Bundle();
                        bundle.putString("id",id);
                        if(type==2) {
                            startActivity(WangGeFangAddDetailZiZhuActivity.class, "修改", bundle);
                        }else{
                            startActivity(WangGeFangAddDetailActivity.class, "修改", bundle);
                        }
                    }
                });
            }
        });

    }

    protected void initView(View view){

        RecyclerView=(UITableView)view.findViewById(R.id.RecyclerView);
        initList();
    }
    private void tempdate(){
        for(int i=0;i<3;i++){
            JSONObject object=new JSONObject();
            list.add(object);
        }
    }


    /**
     * isLoadMore true asks for pageIndex and appends the result. False asks for page 1, and the
     * response replaces the list. The category is the fragment's type.
     */
    private void getData(final boolean isLoadMore){
        isLoading=true;
        final int seq=++requestSeq;

        EGRequestParams para=new EGRequestParams();
        para.addBodyParameter("page",(isLoadMore?pageIndex:1)+"");
        para.addBodyParameter("size",pageSize+"");
        para.addBodyParameter("category",type+"");
        // Uses HttpUtil.post, and the fragment must be hosted by a BaseAppActivity for this cast.
        HttpUtil.post((BaseAppActivity) getActivity(), UrlConfig.tfgridlessor_list, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                if(seq!=requestSeq){
                    return;
                }
                // The list is cleared only when the response arrives, so the previous rows stay on
                // screen during reloads.
                if(!isLoadMore){
                    list.clear();
                    pageIndex=1;
                }
                // The body must parse as a JSON array.
                JSONArray arr=JSONArray.parseArray(str);
                // An empty page does not advance pageIndex.
                if(arr.size()>0){
                    list.addAll(arr);
                    pageIndex++;
                }
                RecyclerView.setDataSource(list);
            }

            @Override
            public void complete(String str) {
                if(seq!=requestSeq){
                    return;
                }
                // Only the latest request clears the flag and stops the table's indicator. A stale
                // one returns above.
                isLoading=false;
                RecyclerView.setComplete();
            }
        });
    }

    /**
     * Caches the row's views, and rl_main carries the click listener. Its own onClick and
     * onLongClick do nothing.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView tv_name,tv_no,tv_time,tv_tel,tv_renttime;
        private ImageView iv;
        private TextView tv_last_title;
        private RelativeLayout rl;
        private LinearLayout rl_main;
        public MyViewHolder(View itemView) {
            super(itemView);
            iv=(ImageView)itemView.findViewById(R.id.iv);
            tv_time=(TextView) itemView.findViewById(R.id.tv_time);
            tv_no=(TextView) itemView.findViewById(R.id.tv_no);
            tv_name=(TextView) itemView.findViewById(R.id.tv_name);
            tv_tel=(TextView) itemView.findViewById(R.id.tv_tel);
            tv_renttime=(TextView) itemView.findViewById(R.id.tv_renttime);
            tv_last_title=(TextView) itemView.findViewById(R.id.tv_last_title);
            rl=(RelativeLayout)itemView.findViewById(R.id.rl);
            rl_main=(LinearLayout)itemView.findViewById(R.id.rl_main);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
