package com.dordator.android.spsp.app.fragments;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.dordator.android.spsp.app.activitys.ZiXun.ZiXunDetailActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
* Fragment 3 列表
* */
@ContentView(R.layout.item_zixun_list)
public class FragmentTask extends BaseFragment implements UITableViewDelegate {
    /**
     * Bundle key under which mContent is restored in onCreate.
     */
    private static final String KEY_CONTENT = "TestFragment:Content";
    private String position;
    //列表滚动
    @ViewInject(R.id.ZiXunTableView)
    public UITableView ZiXunTableView;
    @ViewInject(R.id.ll_main)
    public LinearLayout ll_main;
    /**
     * Page size sent with every request. pageIndex starts at 1.
     */
    private int pageSize = 10;
    public int pageIndex = 1;
    public String title;
    public String type;

    private String mContent = "???";
    public boolean isRefrsh = true;


    private boolean isLoading = false;
    private int requestSeq = 0;
    /**
     * Fixed per fragment by the "type" argument, so every row and request in one instance uses the
     * same mode.
     */
    private boolean isTehang;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
            position = bundle.getString("position");
            // Only "tehangbukong" switches on the special list: different endpoint, compact rows,
            // unread marker.
            if(type.equals("tehangbukong")){
                isTehang = true;
            }else{
                isTehang = false;
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void init(View view) {
        list = new JSONArray();
        ZiXunTableView.isLoadMoreEnabled(true);
        ZiXunTableView.setDelegate(this);
        //设置分割线
        ZiXunTableView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1, false));
        ZiXunTableView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                // Skips a load-more while a request is in flight, so the same page is not fetched
                // twice. getData sets the flag and complete clears it.
                if (!isLoading) {


                    getData(true);

                }
            }

            @Override
            public void onRefresh() {
                // A refresh asks for page 1 with the search title cleared. getData then clears the
                // list and rewinds pageIndex once the response arrives.
                title = "";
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

        // The first load is triggered only when this page's position differs from
        // Fragment3.curPosition.
        if (!position.equals(Fragment3.curPosition))
            ZiXunTableView.initLoad();

    }

    public static FragmentTask newInstance() {

        FragmentTask fragment = new FragmentTask();
        return fragment;
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_zixun, parent,false);
        return new MyViewHolder(view);
    }
    private JSONArray list;
    @Override
    public void onBindData(BaseViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        if (list.size() <= 0)
            showCustomToast("没有数据");
        final JSONObject object = (JSONObject) list.get(position);
        // All rows in a list share one mode, so a recycled holder never needs these visibilities
        // reset.
        if(isTehang){
            myViewHolder.imageZiXun.setVisibility(View.GONE);
            myViewHolder.PingLun.setVisibility(View.GONE);
            myViewHolder.tongji.setVisibility(View.GONE);
            myViewHolder.tv_content.setVisibility(View.VISIBLE);
            myViewHolder.tv_content.setText(""+object.getString("content"));
            String isread = object.getString("isRead");
            // The unread marker shows only when "isRead" is exactly the string "1".
            if("1".equals(isread)){
                myViewHolder.tv_weidu.setVisibility(View.VISIBLE);
            }else{
                myViewHolder.tv_weidu.setVisibility(View.GONE);
            }
        }
        final String PicP = Helper.value(object.getString("showPic"), "未获取到图片路径");
        if (!StringUtils.isEmpty(object.getString("showPic"))) {
            ImageUtil.ShowIamge(myViewHolder.imageZiXun, UrlConfig.BASE_IMAGE_URL + PicP);
        } else {
            myViewHolder.imageZiXun.setImageResource(R.drawable.ic_chat_def_pic);
        }

        myViewHolder.xinwen.setText(Helper.value(object.getString("title"), "未知"));
        // Special-mode titles are cut to one line with a trailing ellipsis.
        if(isTehang){
            myViewHolder.xinwen.setMaxLines(1);
            myViewHolder.xinwen.setEllipsize(TextUtils.TruncateAt.END);
        }

        long time = object.getLongValue("createTime");
        if (time > 0) {
            myViewHolder.Time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", time));

        }
        myViewHolder.tongji.setText(Helper.value(object.getString("commentNum"), "未知"));
        myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle mbundle = new Bundle();
                // The detail screen receives id, title, icon path and the mode flag. Its title
                // text follows the mode.
                mbundle.putString("id", Helper.value(object.getString("id"), "未获取到id"));
                mbundle.putString("title", object.getString("title"));
                mbundle.putString("icon", PicP);
                mbundle.putBoolean("isTehang",isTehang);
                String title = "平安播报详情";
                if(isTehang)
                    title = "特行布控详情";
                startActivity(ZiXunDetailActivity.class,title,mbundle);
            }
        });
    }

    public void getData(final boolean loadMore) {
        isLoading = true;
        final int seq = ++requestSeq;
        final EGRequestParams para = new EGRequestParams();
        if (StringUtils.isEmpty(title)) {
            // An empty or null title is sent as a single space, and a non-empty one is trimmed.
            para.addBodyParameter("title", " ");
        } else {
            para.addBodyParameter("title", title.trim());
        }
        para.addBodyParameter("page", (loadMore ? pageIndex : 1) + "");
        para.addBodyParameter("size", pageSize + "");
        // The "type" argument is passed through as the program filter.
        para.addBodyParameter("programRefId", type);
        String url = "";
        if(isTehang){
            url = UrlConfig.thcms_list;
        }else{
            url = UrlConfig.ZIXUN_LIST;
        }
        // The response body is parsed directly as a JSON array.
        HttpUtil.postNoProcess((BaseAppActivity) getActivity(), url, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // A refresh replaces the list. A load-more appends to it.
                if (!loadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray array = JSON.parseArray(result);
                if (array != null && array.size() > 0) {
                    // The page advances only on a non-empty page. For example, at page 2 a 10-item
                    // reply moves it to 3, while an empty reply leaves it at 2, so the next
                    // load-more asks for page 2 again.
                    pageIndex++;

                    list.addAll(array);

                }
                ZiXunTableView.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // Runs after success or failure, so the loading flag and the pull indicator are
                // always reset.
                isLoading = false;
                ZiXunTableView.setComplete();
            }

        });
    }

    private class MyViewHolder extends BaseViewHolder {
        private ImageView imageZiXun, PingLun;
        private TextView xinwen, Time, tongji;
        private TextView tv_weidu;
        private TextView tv_content;
        public MyViewHolder(View itemView) {
            super(itemView);
            imageZiXun = (ImageView) itemView.findViewById(R.id.imageZiXun);
            PingLun = (ImageView) itemView.findViewById(R.id.PingLun);
            xinwen = (TextView) itemView.findViewById(R.id.xinwen);
            Time = (TextView) itemView.findViewById(R.id.Time);
            tongji = (TextView) itemView.findViewById(R.id.tongji);
            tv_weidu = (TextView) itemView.findViewById(R.id.tv_weidu);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);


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
