/*
 * Lists rental-house records from the server, ten per page, and reloads them when a matching
 * search notification arrives. The fragment observes RefreshSender from onCreate to onDestroy, and
 * update takes a keyword and category from a notification and starts a first-page request. getData
 * sends the keyword, the category held in flag and the page number. Its success callback replaces
 * or extends list before handing it to the view. A request counter lets only the newest request's
 * callbacks change state, and tapping a row opens its detail screen by id.
 */
package com.dordator.android.spsp.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.base.BaseFragment;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.WangGeYuan.WangGeFangPoliceDetailActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

import java.util.Observable;
import java.util.Observer;

/**
 * 网格化 - 出租房屋列表
 */
@ContentView(R.layout.activity_wang_ge_ren_police_list)
public class GaWangGeFangTypeList extends BaseFragment implements UITableViewDelegate, Observer {
    /**
     * Sent as the category parameter. It is set from the flag argument in init and stays 0 without
     * arguments. A chuzu notification replaces it with its flags value.
     */
    private int flag;
    private int pageSize = 10;
    private  int pageIndex=1;
    private  boolean isLoading=false;
    private int requestSeq=0;
    private String key="";//关键字，模糊查询用

    @ViewInject(R.id.renRecyclerView)
    private UITableView renRecyclerView;
    private JSONArray list;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with deleteObserver in onDestroy, so notifications stop once the fragment is
        // destroyed.
        RefreshSender.getInstances().addObserver(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RefreshSender.getInstances().deleteObserver(this);
    }

    @Override
    protected void init(View inflatedView) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            flag = bundle.getInt("flag");
        }
        list = new JSONArray();
        renRecyclerView.isLoadMoreEnabled(true);
        renRecyclerView.setDelegate(this);
        renRecyclerView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1, false));
        renRecyclerView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if(!isLoading) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // A pull-to-refresh drops the search keyword, so the first page comes back
                // unfiltered, while flag keeps its last value.
                key="";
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
        // Called from init, not onResume, so coming back from the detail screen does not call it
        // here.
        renRecyclerView.initLoad();
    }


    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_wangge_fang_police_list, parent, false);
        return new GaWangGeFangTypeList.MyViewHolder(v);
    }

    @Override
    public void onBindData(BaseViewHolder baseHolder, final int position) {
        GaWangGeFangTypeList.MyViewHolder holder = (GaWangGeFangTypeList.MyViewHolder)baseHolder;
        final  JSONObject object = (JSONObject)list.get(position);
        holder.wangge_fang_police_name.setText(Helper.value(object.getString("lessorName"),""));//出租人
        holder.wangge_fang_police_shangbao_shequ.setText(Helper.value(ValueUtils.spl(object.getString("gridAddressName")),""));

        // A missing createTime reads as 0 and leaves the date view as it was.
        long time=object.getLongValue("createTime");
        if(time>0){
            holder.wangge_fang_police_shangbao_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd",time));
        }
        holder.wangge_fang_police_shangbao_ren.setText(Helper.value(object.getString("userName"),""));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               Bundle bundle=new Bundle();
                bundle.putString("id",object.getString("id"));
                startActivity(WangGeFangPoliceDetailActivity.class,"详情",bundle);
            }
        });

    }

    @Override
    public void update(Observable o, Object arg) {
        // The notification's argument is read as JSON text, and any type other than chuzu leaves
        // this list alone.
        JSONObject json = JSON.parseObject(arg.toString());
        if(json!=null&& "chuzu".equals(json.getString("type"))){
            key=json.getString("key");
            // key and flag are stored even when key is empty. In that case nothing reloads now,
            // but the next refresh or load more uses the new flag.
            flag=json.getIntValue("flags");
            if(!StringUtils.isEmpty(key)) {
                // Unlike pull-to-refresh, the rows are cleared at once, before the reply arrives.
                // Example: key abc with flags 2 sends gridAddressName=abc, category=2, page=1,
                // size=10.
                list.clear();
                pageIndex = 1;
                getData(false);
            }
        }
    }

    private void getData(final boolean isLoadMore){
        isLoading=true;
        final int seq=++requestSeq;
        EGRequestParams para=new EGRequestParams();
        // Left out when key is empty, so the request carries no address filter.
        if(!StringUtils.isEmpty(key)){
            para.addBodyParameter("gridAddressName",key);//关键字作为“网格地址”参数上送
        }
        para.addBodyParameter("category",""+  flag);
        // Load more sends pageIndex, while refresh or search sends 1. pageIndex rises only when a
        // reply brings rows, so after an empty page the same page is asked for next time.
        para.addBodyParameter("page",""+  (isLoadMore?pageIndex:1));
        para.addBodyParameter("size",""+  pageSize);
        HttpUtil.postNoProcess((BaseAppActivity)getActivity(), UrlConfig.GA_WANGGE_CHUZU_FANG_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String content) {
                // A reply to a request that a newer one has replaced, such as a load more
                // overtaken by a search, is dropped.
                if(seq!=requestSeq){
                    return;
                }
                if(!isLoadMore){
                    list.clear();
                    pageIndex=1;
                }
                // The reply must be a JSON array of objects. A null or empty reply adds nothing
                // and does not advance pageIndex.
                JSONArray arr= JSON.parseArray(content);
                if(arr!=null&&arr.size()>0){
                    pageIndex++;
                    list.addAll(arr);
                }
                // init never calls setDataSource, so the view is first given list here.
                renRecyclerView.setDataSource(list);
            }

            @Override
            public void complete(String content) {
                // Only the latest request clears isLoading and calls setComplete.
                if(seq!=requestSeq){
                    return;
                }
                isLoading=false;
                renRecyclerView.setComplete();
            }
        });
    }

    /**
     * Holds the four text views of one row, looked up once by id when the row view is created.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView wangge_fang_police_name;//出租人
        private TextView wangge_fang_police_shangbao_shequ;//申报街道
        private TextView wangge_fang_police_shangbao_ren;//最新信息提报人
        private TextView wangge_fang_police_shangbao_time;//最新信息提报时间

        public MyViewHolder(View itemView) {
            super(itemView);
            wangge_fang_police_name=itemView.findViewById(R.id.wangge_fang_police_name);
            wangge_fang_police_shangbao_shequ=itemView.findViewById(R.id.wangge_fang_police_shangbao_shequ);
            wangge_fang_police_shangbao_ren=itemView.findViewById(R.id.wangge_fang_police_shangbao_ren);
            wangge_fang_police_shangbao_time=itemView.findViewById(R.id.wangge_fang_police_shangbao_time);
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
