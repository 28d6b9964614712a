/*
 * Lists vehicle records (nickname, brand, frame number) of one data type in a pull-to-refresh
 * table. Each row can be deleted after a confirmation dialog or opened in GpsCarMainActivity. The
 * type comes from the "type" argument and goes, with the stored user's id, into every
 * GetGpsCarList request made by getData. onResume, becoming visible and a successful delete each
 * start a fresh load, and the table's load-more callback appends the next page. requestSeq makes
 * sure only the latest request's reply updates the list and clears the loading state.
 */
package com.dordator.android.spsp.app.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.dordator.android.core.LogUtil;
import com.dordator.android.core.base.BaseFragment;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.CarGps.GpsCarMainActivity;
import com.dordator.android.spsp.app.adapters.CommonAdapter;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerItemDecoration;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.fragment_gpscar_list)
public class GpsCarListFragment extends BaseFragment implements UITableViewDelegate {

    public UITableView listView;
    /**
     * The rows on screen. A fresh load replaces them and load-more extends them, and onBindData
     * and the row click listener read them by position.
     */
    private JSONArray jsonlist;
    private CommonAdapter commonAdapter;
    private static final String KEY_CONTENT = "TestFragment:Content";
    private String mContent = "???";
    /**
     * Page size sent as a string with every list request.
     */
    private String pageCount = "20";
    /**
     * Page number for load-more. It starts at 0, goes up by one just before each load-more
     * request, and is reset to 1 when a fresh load succeeds.
     */
    private int pageIndex;
    private int pageSize;
    /**
     * Set while a request is in flight. onLoadMore checks it so another page is not asked for
     * while one is pending.
     */
    private boolean isLoading = false;
    /**
     * Number of the latest request. Replies to older requests are ignored in both callbacks.
     */
    private int requestSeq = 0;
    private String type;

    @Override
    protected void init(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT)) {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
        // type is read here, before any view exists, so every getData call can send it as
        // dataType.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
        }
    }

    /**
     * The layout is inflated and the table is wired through initView here, because init does
     * nothing in this fragment.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_gpscar_list, null, false);
        initView(view);
        return view;
    }

    /**
     * Whenever the page becomes visible and a type is set, the list is reloaded from page 1.
     * onResume reloads too, so both can fire, and the requestSeq check keeps only the last reply.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtil.e("------setUserVisibleHint--" + type + "-------" + isVisibleToUser);
        if (isVisibleToUser && type != null) {
            getData(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.e("------onResume--" + type);
        getData(false);
    }

    protected void initView(View view) {
        jsonlist = new JSONArray();
        listView = (UITableView) view.findViewById(R.id.listview);
        listView.isLoadMoreEnabled(true);
        listView.setDelegate(this);
        listView.getRecyclerView().addItemDecoration(new DividerItemDecoration(getActivity(), 1, false));
        listView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                if (!isLoading) {
                    // The page number goes up before the request. With pageIndex 1 after a fresh
                    // load, load-more asks for page 2, then page 3, and so on.
                    pageIndex++;
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // Reloads page 1 and replaces the whole list when the reply arrives.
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
    }

    /**
     * Only the positive button sends the delete, and both buttons dismiss the dialog.
     */
    protected void dialog(final String id, final String number) {
        new AlertDialog.Builder(getActivity()).setTitle("系统提示").setMessage("确定删除车辆信息吗？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
                del(id, number);
            }
        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                d.dismiss();
            }
        }).show();
    }

    private void del(String id, String frameNumber) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        params.addBodyParameter("frameNumber", frameNumber);
        // The delete sends the same dataType as the list, together with the record's id and frame
        // number.
        params.addBodyParameter("dataType", type);
        HttpUtil.post((BaseAppActivity) getActivity(), UrlConfig.RemoveBatteryCar, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showCustomToast("删除成功");
                // After a successful delete, the list is reloaded from page 1 so the removed row
                // disappears.
                getData(false);
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    /**
     * The parameter selects load-more (true) or a fresh load (false). It shadows the field, which
     * the first line sets as the in-flight guard.
     */
    private void getData(final boolean isLoading) {
        this.isLoading = true;
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("dataType", type);
        // The user id is taken from the user object stored through PreferencesUtil.
        para.addBodyParameter("userId", PreferencesUtil.getInstatnce(getActivity()).getUser(getActivity()).getString("id"));
        // Asks for page `pageIndex` of `pageCount` rows; a fresh load starts again at page 1.
        para.addBodyParameter("page", String.valueOf(isLoading ? pageIndex : 1));
        para.addBodyParameter("size", pageCount);
        HttpUtil.post((BaseAppActivity) getActivity(), UrlConfig.GetGpsCarList, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // A fresh load replaces the whole list and load-more appends to it. A null or
                // empty result adds nothing.
                if (!isLoading) {
                    jsonlist.clear();
                    pageIndex = 1;
                }
                JSONArray jsonArray = JSON.parseArray(result);
                // The table is rebound even when nothing arrives, so a fresh load with an empty
                // reply shows an empty list.
                if (jsonArray == null || jsonArray.size() == 0) {
                    listView.setDataSource(jsonlist);
                } else {
                    jsonlist.addAll(jsonArray);
                    listView.setDataSource(jsonlist);
                }
            }

            @Override
            public void complete(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // Only the latest request clears the guard and stops the table's refresh or
                // load-more indicator.
                GpsCarListFragment.this.isLoading = false;
                listView.setComplete();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_gpscar, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, final int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        // Empty fields clear the row's previous text.
        final JSONObject t = jsonlist.getJSONObject(position);
        ImageView iv_delete = myViewHolder.iv_delete;
        TextView tv_name = myViewHolder.tv_name;
        TextView tv_type = myViewHolder.tv_type;
        TextView tv_number = myViewHolder.tv_number;
        LinearLayout m = myViewHolder.main_layout;

        String name = t.getString("carNickName");
        String typeName = t.getString("brandName");
        String number = t.getString("frameNumber");
        if (!TextUtils.isEmpty(name)) {
            tv_name.setText(name);
        } else {
            tv_name.setText("");
        }
        if (!TextUtils.isEmpty(typeName)) {
            tv_type.setText(typeName);
        } else {
            tv_type.setText("");
        }
        if (!TextUtils.isEmpty(number)) {
            tv_number.setText(number);
        } else {
            tv_number.setText("");
        }

        // Delete uses the id and frame number of the record captured when the row was bound.
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = t.getString("id");
                dialog(id, t.getString("frameNumber"));
            }
        });

        // Opening a row passes the whole record as a JSON string and the list's type under
        // "isFoucs". The record is read from jsonlist by position at click time, not at bind time.
        m.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("jsonData", jsonlist.getJSONObject(position).toJSONString());
                bundle.putString("isFoucs", type + "");
                startActivity(GpsCarMainActivity.class, "电瓶车定位", bundle);
            }
        });
    }

    /**
     * Holds the delete icon, the three text fields and the clickable row layout. Its own click
     * handlers do nothing, because clicks are wired in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private ImageView iv_delete;
        private TextView tv_name;
        private TextView tv_type;
        private TextView tv_number;
        private LinearLayout main_layout;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_number = (TextView) itemView.findViewById(R.id.tv_no);
            main_layout = (LinearLayout) itemView.findViewById(R.id.main_layout);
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
