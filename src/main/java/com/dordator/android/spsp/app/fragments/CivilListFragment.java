/*
 * Lists one enterprise's records in a pull-to-refresh table that asks for ten per page. init reads
 * the enterprise fields from the arguments and routes both refresh and load-more to getData.
 * getData's callbacks either replace or extend the shared list and move pageIndex forward.
 * onBindData labels each record by status and sends taps to the edit or detail screen. A confirmed
 * long press on a status-1 record calls delete, whose success empties the list and loads page 1
 * again. requestSeq makes sure only the latest request's callbacks change list, pageIndex and
 * isLoading.
 */
package com.dordator.android.spsp.app.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit.UnprofitAddActivity;
import com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit.UnprofitDetailActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

@ContentView(R.layout.item_wanted_badly)
public class CivilListFragment extends BaseFragment implements UITableViewDelegate {

    @ViewInject(R.id.wbRecyclerView)
    private UITableView wbRecyclerView;
    /**
     * Holds the rows the table shows; this one instance is cleared, extended and passed back to
     * setDataSource after every load.
     */
    private JSONArray list;
    //用户企业主体id
    private String enterpriseRefId;
    private String enterprisetypeName;
    private String enterpriseType;
    /**
     * pageIndex holds the page the next load-more will ask for. It starts at 1 and goes up by one
     * after each non-empty reply, so after page 2 returns rows it becomes 3.
     */
    private int pageSize = 10;
    private int pageIndex = 1;

    @Override
    protected void init(View view) {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
            enterpriseType = bundle.getString("enterpriseType");
        }

        list = new JSONArray();
        wbRecyclerView.isLoadMoreEnabled(true);
        wbRecyclerView.setDelegate(this);
        wbRecyclerView.setDataSource(list);
        wbRecyclerView.setPullCallback(new PullCallback() {

            @Override
            public void onLoadMore() {
                // Ignores load-more while a request is still running, so the same page is not
                // fetched twice.
                if (!isLoading) {
                    getData(true);
                }
            }

            @Override
            public void onRefresh() {
                // The replacing load asks for page 1; pageIndex is reset only once it succeeds.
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

    @Override
    public void onResume() {
        super.onResume();
        // Starts the table's initial load on every resume, including on return from the edit or
        // detail screen.
        wbRecyclerView.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_profit, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, int i) {
        final MyViewHolder holder = (MyViewHolder) baseViewHolder;
        JSONObject obj = (JSONObject) list.get(i);
        // id is taken as it is and may be null; bpid is read but not used below.
        final String id = obj.getString("id");
        final String bpid = obj.getString("bpid");

        holder.company.setText(Helper.value(obj.getString("comName"), ""));

        holder.faren_name.setText(Helper.value(obj.getString("userName"), ""));

        long optime = obj.getLongValue("opTime");
        // A zero or absent opTime leaves the date text unset.
        if (optime > 0) {
            holder.apply_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", optime));
        }
        final int step = obj.getIntValue("status");
        final long laststep = obj.getLongValue("slTime");

        // Statuses 1 through 6 are the review stages in order; any other value sets no label.
        if (step == 1) {
            holder.profit_date.setText("业务科室审查");
        } else if (step == 2) {
            holder.profit_date.setText("支队领导审核");
        } else if (step == 3) {
            holder.profit_date.setText("局领导审批");
        } else if (step == 4) {
            holder.profit_date.setText("服务大厅(治安支队)办结");
        } else if (step == 5) {
            holder.profit_date.setText("办结");
        } else if (step == 6) {
            holder.profit_date.setText("办理失败");
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                bundle.putString("id", id);
                // Status 1 opens the add screen in edit mode with the enterprise type and id.
                // Every other status opens the detail screen, which gets only the id.
                if (step == 1) {
                    // still editable at the first step
                    bundle.putInt("flag", 1);
                    bundle.putString("enterpriseType", enterpriseType);
                    bundle.putString("enterpriseRefId", enterpriseRefId);
                    startActivity(UnprofitAddActivity.class, "编辑", bundle);
                } else {
                    startActivity(UnprofitDetailActivity.class, "详情", bundle);
                }
            }
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Deletion is offered only at status 1. Other statuses show nothing, yet true is
                // still returned, so the long press is consumed in every case.
                if (step == 1) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("尊敬的用户您好，您删除的信息无法恢复，请您知悉。");
                    builder.setTitle("");
                    builder.setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    dialog.dismiss();
                                    // delete runs asynchronously. Its success resets to page 1
                                    // and reloads the list.
                                    delete(id);
                                }
                            });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
                return true;
            }
        });
    }

    /**
     * Caches the four text views of one row; its click methods stay empty because the listeners
     * are set on itemView in onBindData.
     */
    private class MyViewHolder extends BaseViewHolder {
        private TextView company;
        private TextView faren_name;
        private TextView apply_time;
        private TextView profit_date;

        public MyViewHolder(View itemView) {
            super(itemView);

            company = (TextView) itemView.findViewById(R.id.company);
            faren_name = (TextView) itemView.findViewById(R.id.faren_name);

            apply_time = (TextView) itemView.findViewById(R.id.apply_time);
            profit_date = (TextView) itemView.findViewById(R.id.profit_date);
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
     * isLoading blocks overlapping load-more calls. requestSeq tags each getData call so that
     * replies to an older call can be recognised and ignored.
     */
    private boolean isLoading = false;
    private int requestSeq = 0;

    /**
     * Loads the current page; without loadMore the list is replaced.
     */
    private void getData(boolean loadMore) {
        isLoading = true;
        // For example, if load-more call 5 is still pending when a refresh starts as call 6, call
        // 5's reply finds requestSeq 6 and returns without touching the list.
        final int seq = ++requestSeq;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("enterpriseRefId", enterpriseRefId);
        para.addBodyParameter("page", "" + (loadMore ? pageIndex : 1));
        para.addBodyParameter("size", "" + pageSize);
        // The cast assumes the host activity is a BaseAppActivity.
        HttpUtil.post((BaseAppActivity) getActivity(), UrlConfig.CIVIL__BG_LIST, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (seq != requestSeq) {
                    return;
                }
                // A replacing load resets pageIndex only after its reply arrives, so a failed
                // refresh keeps the current paging position.
                if (!loadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                // The body is read as a bare JSON array. A null or empty result does not advance
                // pageIndex and, in replace mode, shows an empty list.
                JSONArray array = JSON.parseArray(result);
                if (array != null && array.size() > 0) {
                    pageIndex++;
                    list.addAll(array);
                }
                wbRecyclerView.setDataSource(list);
            }

            @Override
            public void complete(String result) {
                // Stale completions return early as well, so isLoading remains true until the most
                // recent request completes.
                if (seq != requestSeq) {
                    return;
                }
                isLoading = false;
                wbRecyclerView.setComplete();
            }
        });
    }

    /**
     * An empty id is not added to the request body at all.
     */
    private void delete(String id) {
        EGRequestParams params = new EGRequestParams();
        if (!StringUtils.isEmpty(id)) {
            params.addBodyParameter("id", id);
        }
        HttpUtil.post((BaseAppActivity) getActivity(), UrlConfig.CIVIL_APPLY_DELETE, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showCustomToast("删除数据成功");
                // Paging restarts and the rows are dropped, then getData(false) requests page 1
                // and rebuilds the list from the reply.
                pageIndex = 1;
                list.clear();
                getData(false);
            }

            @Override
            public void complete(String result) {

            }
        });
    }
}
