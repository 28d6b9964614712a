/*
 * Shows a paged list of the user's electronic residence and temporary residence permit
 * applications fetched from ELC_LIST, and sends each row to a different screen depending on its
 * state. init creates the shared list and wires the table's pull callbacks to getData. getData
 * either replaces the list with page one or appends the next page, and onBindData reads rows back
 * by position. refreshGen makes replies to superseded requests do nothing. Rows in state 1 get a
 * long-press tip whose button calls delete, and a successful delete reloads from page one.
 */
package com.dordator.android.spsp.app.activitys.Electronicresidence;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.utils.WordBookFactory;
import com.dordator.android.spsp.app.widget.EasyDialog;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * 电子居住证/暂住证申请列表
 */
@ContentView(R.layout.dianzi_list_layout)
public class ElectronicresidenceListActivity extends BaseAppActivity implements UITableViewDelegate {
    /**
     * Next page to ask for on load-more. A refresh resets it to 1, and it is bumped only when a
     * page brings rows. For example, a refresh returning 10 rows leaves it at 2, so the next
     * load-more asks for page 2.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Single JSONArray shared by the table's data source and onBindData. It is cleared and
     * refilled in place, never swapped for a new array after init.
     */
    private JSONArray list;
    /**
     * Set when any request starts and cleared in complete. Only onLoadMore checks it, so a refresh
     * can start while another request is still pending.
     */
    private boolean isLoading = false;
    // Counts refreshes; a reply sent before the latest refresh is ignored.
    private int refreshGen;
    /**
     * Holds the "data" object from the person query made in getAuth.
     */
    private JSONObject data;
    @ViewInject(R.id.dianziUitableview)
    private UITableView dianziUitableview;
    private boolean iscommit;
    @Override
    protected void init() {
            // The person query runs alongside the list setup, and its reply only fills the data
            // field.
            getAuth();
            // The list must exist before setDataSource, because the table and onBindData both work
            // on this same instance.
            list=new JSONArray();

            dianziUitableview.setDataSource(list);


            dianziUitableview.isLoadMoreEnabled(true);
            dianziUitableview.setDelegate(this);
            dianziUitableview.setPullCallback(new PullCallback() {
                @Override
                public void onLoadMore() {
                    if (!isLoading) {
                        getData(true);
                    }
                }

                @Override
                public void onRefresh() {
                    getData(false);
                }

                // Both flags handed to the table are always false, so any guard against repeated
                // load-more comes from the isLoading field checked in onLoadMore.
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

    /***
     * 加载后台数据
     *
     * @param isLoadMore
     */
    private void getData(final boolean isLoadMore) {
        isLoading = true;
        // A refresh starts a new generation, and a load-more keeps the current one. For example, a
        // load-more sent at generation 3 followed by a refresh moves refreshGen to 4, so the
        // load-more reply (gen 3) is dropped.
        final int gen = isLoadMore ? refreshGen : ++refreshGen;
        EGRequestParams params = new EGRequestParams();
        // A refresh always asks for page 1, whatever pageIndex holds.
        params.addBodyParameter("page", "" + (isLoadMore ? pageIndex : 1));
        params.addBodyParameter("size", "" + pageSize);
        HttpUtil.postNoProcess(this, UrlConfig.ELC_LIST, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                if (gen != refreshGen) return;
                // The list is cleared when the reply arrives, not before sending, so old rows stay
                // visible until new data replaces them.
                if (!isLoadMore) {
                    list.clear();
                    pageIndex = 1;
                }
                JSONArray jArray =JSON.parseArray(result);
                // An empty page leaves pageIndex unchanged, so the next load-more asks for the
                // same page again.
                if (jArray.size() > 0) {
                    pageIndex++;
                    list.addAll(jArray);
                }
                dianziUitableview.setDataSource(list);
                dianziUitableview.setComplete();
            }

            @Override
            public void complete(String result) {
                // A stale reply leaves isLoading alone. The newer request's own complete clears
                // it.
                if (gen != refreshGen) return;
                isLoading = false;
                dianziUitableview.setComplete();
            }

        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks the table to load again each time the screen comes back to the foreground, for
        // example after returning from a detail screen.
        dianziUitableview.initLoad();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.dianzi_listitem_layout, null, false);
        return new MyHolder(view);
    }
    @Override
    public void onBindData(BaseViewHolder holder, final int position) {
        MyHolder myholder = (MyHolder) holder;
        // Reads the row's record by position from the shared list. The listeners below capture
        // this object, not the position.
        final JSONObject object = list.getJSONObject(position);
        myholder.listitem_name.setText(object.getString("name"));
        ImageUtil.ShowIamge(myholder.head, UrlConfig.BASE_IMAGE_URL+object.getString("idCardImg"));
        String sex = object.getString("sex");
        myholder.listitem_sex.setText(WordBookFactory.SexBookInstanse().getBookValue(sex));
        String sfz_no = object.getString("idCard");
        // An 18-digit ID holds the birth date as yyyyMMdd at characters 6–13. For example, digits
        // "19900215" there give substring(6,10)="1990", (10,12)="02" and (12,14)="15". Any other
        // length leaves the born text untouched.
        if (sfz_no != null) {
            if (sfz_no.length() == 18) {
                myholder.born.setText(sfz_no.substring(6, 10) + "年" + sfz_no.substring(10, 12) + "月" + sfz_no.substring(12, 14) + "日");
            }
        }
        myholder.sfz_num.setText(sfz_no);
        String address = Helper.value(object.getString("residenceAddressName"));
        myholder.sfz_address.setText(address);

         // nowAddress arrives as a JSON string inside the record, so it is parsed on its own. The
         // displayed address is addressName followed directly by addressDetail.
         JSONObject nowAddress = JSON.parseObject(object.getString("nowAddress"));
        myholder.now_address.setText(nowAddress.getString("addressName")+nowAddress.getString("addressDetail"));

        String starttime = object.getString("validTime");
        // validTime is read as a string to test for emptiness, then as a long timestamp formatted
        // with the yyyy-MM-dd pattern.
        if ( StringUtils.isEmpty(starttime)) {
            myholder.listitem_jiezhitime.setText("");
        } else {
            myholder.listitem_jiezhitime.setText(TimerHelper.getFromatDate("yyyy-MM-dd", object.getLongValue("validTime")));
        }
        myholder.mz.setText(object.getString("nationStr"));
        String state = object.getString("state");
        // Holders are recycled, so the long-click listener is cleared first. Without this, a row
        // reused from a state-1 item would keep the delete tip. Only state 1 sets it again.
        myholder.itemView.setOnLongClickListener(null);
        // State 2 always opens the residence permit detail screen, whatever the applyType, and
        // passes applyType as "applytype".
        if (state.equals("2")) {
            myholder.listitem_jiezhitime.setText("");
            myholder.listitem_shenhstate.setTextColor(Color.parseColor("#333333"));
            myholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",object.getString("id"));
                    bundle.putString("state",object.getString("state"));
                    bundle.putString("applytype",object.getString("applyType"));
                        //跳转到电子居住证页面
                        startActivity(ElctronicresidenceDetailActivity.class, "电子居住证详情",bundle);

                }
            });
        } else if (state.equals("3")) {
            myholder.listitem_jiezhitime.setText("");
            myholder.listitem_shenhstate.setTextColor(Color.parseColor("#333333"));
            myholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",object.getString("id"));
                    bundle.putString("state",object.getString("state"));
                    bundle.putString("applytype",object.getString("applyType"));
                    // In this state the detail screen is chosen by applyType. "1" opens the
                    // residence detail and "2" the temporary detail, and any other value makes the
                    // tap do nothing.
                    if (object.getString("applyType").equals("1")) {
                        //跳转到电子居住证页面
                        startActivity(ElctronicresidenceDetailActivity.class, "电子居住证详情",bundle);
                    } else if (object.getString("applyType").equals("2")) {
                        //跳转到电子暂住证页面
                        startActivity(ElctronTemporaryDetailActivity.class, "电子暂住证详情",bundle);
                    }
                }
            });
        } else if (state.equals("1")) {
            // State 1 rows can be edited or deleted: a long-press shows a tip above layoutdianzi,
            // and a tap opens the add form for the same id.
            myholder.listitem_jiezhitime.setText("");
            myholder.listitem_shenhstate.setTextColor(Color.parseColor("#333333"));
            myholder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    EasyDialog dlog = new EasyDialog(ElectronicresidenceListActivity.this);
                    dlog.setLayoutResourceId(R.layout.layout_tip_text)
                            .setBackgroundColor(0xff555555)
                            .setLocationByAttachedView(myholder.layoutdianzi)
                            .setGravity(EasyDialog.GRAVITY_TOP)
                            .setAnimationAlphaShow(600, 0.0f, 1.0f)
                            .setAnimationAlphaDismiss(600, 1.0f, 0.0f)
                            .setTouchOutsideDismiss(true)
                            .setMatchParent(false)
                            .setMarginLeftAndRight(24, 24)
                            .setOutsideColor(Color.TRANSPARENT)
                            .show();

                    // The tip's content is the inflated layout_tip_text layout, whose view with id
                    // tv acts as the delete button.
                    View tipView = dlog.getContentView();

                    View btn_delate = tipView.findViewById(R.id.tv);
                    btn_delate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tip is dismissed before the delete request is sent, so it does
                            // not stay over the list while the list reloads.
                            dlog.dismiss();
                            delete(object.getString("id"));
                        }
                    });

                    // Returning true consumes the long-press, so the row's click listener does not
                    // also fire and open the form.
                    return true;
                }
            });
            myholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the other states, this bundle carries no "applytype" key. The form
                    // screen is picked by applyType here instead.
                    Bundle bundle = new Bundle();
                    bundle.putString("id",object.getString("id"));
                    bundle.putString("state",object.getString("state"));
                    if (object.getString("applyType").equals("1")) {
                        //跳转到电子居住证页面
                        startActivity(ElectronicresidenceAddActivity.class, "电子居住证申请",bundle);
                    } else if (object.getString("applyType").equals("2")) {
                        //跳转到电子暂住证页面
                        startActivity(ElectronTemporaryAddActivity.class, "电子暂住证详情",bundle);

                    }
                    // Closes this list after opening the form, so pressing back from the form does
                    // not return to it.
                    finish();

                }
            });
        } else if (state.equals("4")) {
            myholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",object.getString("id"));
                    bundle.putString("state",object.getString("state"));
                    bundle.putString("applytype",object.getString("applyType"));
                    if (object.getString("applyType").equals("1")) {
                        //跳转到电子居住证页面
                        startActivity(ElctronicresidenceDetailActivity.class, "电子居住证详情",bundle);
                    } else if (object.getString("applyType").equals("2")) {
                        //跳转到电子暂住证页面
                        startActivity(ElctronTemporaryDetailActivity.class, "电子暂住证详情",bundle);
                    }
                }
            });
            // State 4 shows applyTime~validTime/residentNo, but only when both timestamps are
            // positive. Otherwise the validTime text set above stays.
            myholder.listitem_shenhstate.setTextColor(Color.parseColor("#63bc34"));
            long data1=object.getLongValue("applyTime");
            long data2=object.getLongValue("validTime");
            if (data1 > 0 && data2 > 0){
                myholder.listitem_jiezhitime.setText(TimerHelper.getFromatDate("yyyy-MM-dd", data1) + "~" + TimerHelper.getFromatDate("yyyy-MM-dd", data2) + "/" + object.getString("residentNo"));
            }
        } else if (state.equals("5")) {
            myholder.listitem_jiezhitime.setText("");
            // State 5 clears the date text and gives the status its own color. Taps choose the
            // detail screen by applyType, as in state 3.
            myholder.listitem_shenhstate.setTextColor(Color.parseColor("#FF0501"));
            myholder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id",object.getString("id"));
                    bundle.putString("state",object.getString("state"));
                    bundle.putString("applytype",object.getString("applyType"));
                    if (object.getString("applyType").equals("1")) {
                        //跳转到电子居住证页面
                        startActivity(ElctronicresidenceDetailActivity.class, "电子居住证详情",bundle);
                    } else if (object.getString("applyType").equals("2")) {
                        //跳转到电子暂住证页面
                        startActivity(ElctronTemporaryDetailActivity.class, "电子暂住证详情",bundle);

                    }
                }
            });
        }
        // The status label always comes from the server's stateStr, whatever the branch above.
        myholder.listitem_shenhstate.setText(object.getString("stateStr"));
    }

    /**
     * Caches the row's views once per holder. Its own click handlers do nothing, because
     * onBindData attaches the real listeners to itemView.
     */
    class MyHolder extends BaseViewHolder {
        private TextView listitem_name, listitem_shenhstate, listitem_sex, sfz_num,sfz_address,now_address, listitem_jiezhitime,mz,born;private LinearLayout layoutdianzi;
        private ImageView head;

        public MyHolder(View itemView) {
            super(itemView);
            listitem_name = (TextView) itemView.findViewById(R.id.dianzi_listitem_name);
            listitem_shenhstate = (TextView) itemView.findViewById(R.id.dianzi_listitem_shenhstate);
            listitem_sex = (TextView) itemView.findViewById(R.id.dianzi_listitem_sex);
            sfz_num = (TextView) itemView.findViewById(R.id.sfz_num);
            sfz_address = (TextView) itemView.findViewById(R.id.sfz_address);
            now_address = (TextView) itemView.findViewById(R.id.now_address);
            listitem_jiezhitime = (TextView) itemView.findViewById(R.id.dianzi_listitem_jiezhitime);
            layoutdianzi = (LinearLayout) itemView.findViewById(R.id.layoutdianzi);
            mz = (TextView) itemView.findViewById(R.id.mz);
            born = (TextView) itemView.findViewById(R.id.born);
            head = (ImageView) itemView.findViewById(R.id.head);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {

            return false;

        }
    }

    //权限
    private void getAuth() {
        EGRequestParams para = new EGRequestParams();
        HttpUtil.post(this, UrlConfig.PERSON_QUERY, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject object = JSON.parseObject(result);
                // Stores only the reply's "data" object in the activity field.
                data = object.getJSONObject("data");
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    //删除
    private void delete(String id ) {

        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        // On success, shows a toast, empties the list, resets paging and refreshes through
        // getData(false), which starts a new generation so older replies are ignored.
        HttpUtil.post(this, UrlConfig.ELC_DELETE, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showSuccess("删除成功！");
                list.clear();
                pageIndex =1;
                getData(false);
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    // 去掉逗号，拼接各段
    private String reStr(String value) {
        // Removes commas by splitting on "," and joining the pieces. For example, "a,b,,c" gives
        // "abc". A null or empty value gives "".
        String string = "";
        if (!StringUtils.isEmpty(value)) {
            String[] arr = value.split(",");

            if (arr.length > 0) {

                for (int i = 0; i < arr.length; i++) {
                    string += arr[i];

                }
            }
        }
        return string;
    }

}
