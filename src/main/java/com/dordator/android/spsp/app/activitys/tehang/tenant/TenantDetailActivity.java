/*
 * Shows one guest's check-in record and lets the user check the guest out. init takes the record
 * id from the intent extras, binds an empty image array to the recycler view and calls getData.
 * getData posts the id to the detail endpoint and, on success, fills the text rows, sets the
 * check-out button and check-out time row by the record's state, and swaps in the record's image
 * list. onBindData loads each image by its path and opens the image browser on tap. commit
 * confirms with a dialog, posts the same id to the check-out endpoint and closes the screen when
 * that succeeds.
 */
package com.dordator.android.spsp.app.activitys.tehang.tenant;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Description:
 * <p>
 * 入住客详情
 **/

@ContentView(R.layout.activity_rzk_detail)
public class TenantDetailActivity extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.tixing)
    private TextView tixing;

    @ViewInject(R.id.SUSPICIOUSREMARKS)
    private TextView kysm;

    @ViewInject(R.id.IDNO)
    private TextView idno;

    @ViewInject(R.id.commit)
    private Button commit;

    @ViewInject(R.id.ROOMNO)
    private TextView roomno;

    @ViewInject(R.id.NAME)
    private TextView name;

    @ViewInject(R.id.CheckInLongTime)
    private TextView rztime;

    @ViewInject(R.id.recyclerview)
    private RecyclerView recyclerview;

    /**
     * Row around kysm; hidden when the record has no suspicious remarks.
     */
    @ViewInject(R.id.ll_ky)
    private LinearLayout ll_ky;

    /**
     * Check-out time row, shown for state "2" and hidden for state "1".
     */
    @ViewInject(R.id.ll_checkouttime)
    private LinearLayout ll_checkouttime;

    @ViewInject(R.id.CheckoutTime)
    private TextView CheckoutTime;

    /**
     * Identity-number row; made visible only when idNo is non-empty, otherwise it keeps its layout
     * visibility.
     */
    @ViewInject(R.id.ll_sfz)
    private LinearLayout ll_sfz;

    /**
     * Record id from the "id" extra, sent as the only body parameter of both the detail and the
     * check-out request; null when the activity starts without extras.
     */
    String id;
    String time1;
    /**
     * Images of the record as JSON objects with a "path" key; starts empty and is replaced by the
     * response's imageList in getData, and onBindData and the tap handler read it by position.
     */
    JSONArray list;

    @Override
    protected void init() {

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        // An empty array is bound before the request so the adapter has a data source to count
        // while the detail loads; the one-column grid manager stacks the images vertically.
        list = new JSONArray();
        recyclerview.setDataSource(list);
        recyclerview.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        // This activity creates and binds the image rows through getItemViewHolder and onBindData.
        recyclerview.setDelegate(this);
        getData();

    }

    @Event(R.id.commit)
    private void commit(View view) {

        // The check-out request is sent only after the user confirms in this dialog.
        new AlertDialog.Builder(this).setMessage("您确定要退房吗？")

                .setPositiveButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })

                .setNegativeButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        EGRequestParams params = new EGRequestParams();
                        params.addBodyParameter("id", id);
                        // On success a toast is shown, the button is hidden and the screen closes.
                        HttpUtil.post(TenantDetailActivity.this, UrlConfig.RZ_EXIT, params, new HttpUtil.Ok() {
                            @Override
                            public void success(String response) {
                                showSuccess("退房成功");
                                commit.setVisibility(View.GONE);
                                finish();
                            }

                            @Override
                            public void complete(String response) {

                            }
                        });

                    }
                }).show();
    }

    /**
     * Loads the record by id and fills the screen from the response object; runs once from init.
     */
    void getData() {

        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.RZ_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONObject json = JSON.parseObject(response);
                name.setText(Helper.value(json.getString("name"),""));
                if (!StringUtils.isEmpty(json.getString("idNo"))){
                    ll_sfz.setVisibility(View.VISIBLE);
                    idno.setText(Helper.value(json.getString("idNo"),""));
                }

                String state = json.getString("state");
                // State "2" hides the check-out button and shows the check-out time row; "1" shows
                // the button and hides the row; any other value leaves both as the layout set
                // them.
                if (state.equals("2")) {
                    commit.setVisibility(View.GONE);
                    ll_checkouttime.setVisibility(View.VISIBLE);
                    // getLongValue yields 0 when checkOutTime is absent, and then the time text is
                    // left empty rather than formatted.
                    long checkouttime = json.getLongValue("checkOutTime");
                    if (checkouttime != 0) {
                        CheckoutTime.setText(Helper.value(TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", checkouttime)));
                    }

                } else if (state.equals("1")) {
                    commit.setVisibility(View.VISIBLE);
                    ll_checkouttime.setVisibility(View.GONE);

                }

                roomno.setText(Helper.value(json.getString("roomNo"),""));
                // The check-in time is formatted without the zero check used for the check-out
                // time.
                time1 = TimerHelper.getFromatDate("yyyy-MM-dd HH:mm", json.getLongValue("checkInTime"));
                rztime.setText(time1);
                tixing.setText(Helper.value(json.getString("isSuspiciousStr")));
                // Remarks are written only when present; otherwise the whole remarks row is
                // hidden.
                if (!StringUtils.isEmpty(json.getString("suspiciousRemarks"))) {
                    kysm.setText(Helper.value(json.getString("suspiciousRemarks"),""));
                }else {
                    ll_ky.setVisibility(View.GONE);
                }
                // The field now points at the response array, and the data source is rebound only
                // when it holds at least one image; with one image the tap handler opens a single
                // photo, with more it opens an album.
                list = json.getJSONArray("imageList");
                if (list != null && list.size() > 0) {
                    recyclerview.setDataSource(list);
                }
            }

            @Override
            public void complete(String response) {

            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Builds the toolbar menu from menu_live_out through the base class's toolbar manager;
        // returning true lets the menu show.
        mToolbarManager.createMenu(R.menu.menu_live_out);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getGroupId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int viewType) {
        // Each image row is inflated from item_log_detail with no parent, so the root's layout
        // attributes from the XML are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new MyHolder(view);
    }

    /**
     * Paths of every image in list, rebuilt on each bind and handed to the image browser as the
     * album.
     */
    private List<String> pathlist;

    /**
     * Shows the image at position from BASE_IMAGE_URL plus its path and sets a tap handler that
     * opens ImageBrowserActivity.
     */
    @Override
    public void onBindData(com.dordator.android.weight.listViews.BaseViewHolder viewHolder, final int position) {

        final MyHolder holder = (MyHolder) viewHolder;
        final JSONObject object = (JSONObject) list.get(position);

        // The path list is rebuilt from the whole array on every bind; the tap handler reads the
        // field when tapped, so it gets the list from the latest bind, which holds the same paths.
        pathlist = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject object1 = (JSONObject) list.get(i);
            pathlist.add(object1.getString("path"));
        }

        ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Bundle bundle = new Bundle();
                // A single image opens as one photo by path; otherwise the album gets every path
                // and the tapped position, so tapping the second of three images sends position 1
                // with all three paths.
                if (list.size() == 1) {
                    String str = object.getString("path").toString();
                    bundle.putString("image_type", "image_photo");
                    bundle.putString("path", str);
                } else {
                    bundle.putString("image_type", "image_album");
                    bundle.putInt("position", position);
                    bundle.putSerializable("images", (Serializable) pathlist);
                }
                startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
            }
        });
    }

    /**
     * Holds the ImageView of one image row; taps are handled by the listener set in onBindData.
     */
    class MyHolder extends BaseViewHolder {

        private ImageView pic;

        public MyHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.pic);
        }

        @Override
        public void onClick(View v) {

        }

        /**
         * Returning false leaves long presses unconsumed.
         */
        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }
}
