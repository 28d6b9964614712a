/*
 * Shows a current employee's details and lets the user record a leave date for them. init reads
 * the id extra and calls getData, whose POST response fills the text views and the image grid.
 * Tapping the leave-time view opens a date picker. Its result is accepted only if it is not before
 * the entry date shown. Tapping commit then posts the id and that date, and closes the screen on
 * success. Tapping an image opens ImageBrowserActivity as a single photo or as an album of all
 * paths.
 */
package com.dordator.android.spsp.app.activitys.tehang.enterpriseemployment;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@ContentView(R.layout.enterprise_employment_detail)
public class ZaiZhiDetailActivity extends BaseAppActivity implements UITableViewDelegate {
    @ViewInject(R.id.companyname)
    private TextView companyname;

    @ViewInject(R.id.NAME)
    private TextView NAME;

    @ViewInject(R.id.IDNO)
    private TextView idno;

    @ViewInject(R.id.phone)
    private TextView phone;

    @ViewInject(R.id.CheckInLongTime)
    private TextView CheckInLongTime;

    @ViewInject(R.id.CheckOutLongTime)
    private TextView CheckOutLongTime;

    @ViewInject(R.id.employdetail_address)
    private TextView employdetail_address;

    @ViewInject(R.id.recyclerView)
    private RecyclerView recyclerView;

    @ViewInject(R.id.commit)
    private Button commit;


    /**
     * Image records from the response, each with a path field, read by onBindData by position.
     */
    JSONArray list;
    /**
     * Record id from the intent extras, used both to fetch the detail and to submit the leave
     * date; it stays null without extras.
     */
    String id;
    /**
     * Holds the last date picker shown; a new one is created on each tap.
     */
    private Dialog dialog1 = null;
    /**
     * Created with the activity and never updated, so every picker opens on the day the activity
     * was created.
     */
    private Calendar calendar = Calendar.getInstance();
    private List<String> pathlist;

    @ViewInject(R.id.imag1)
    private ImageView imag1;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        list = new JSONArray();
        recyclerView.setDataSource(list);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(this);
        getData();

    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.EMPLOY_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                JSONObject objects = JSON.parseObject(s);
                companyname.setText(Helper.value(objects.getString("enterpriseName"), ""));
                NAME.setText(Helper.value(objects.getString("name")));
                idno.setText(Helper.value(objects.getString("idNo")));
                phone.setText(Helper.value(objects.getString("tel")));

                // The entry time is always formatted and written. The leave-date check parses this
                // text back, so what is shown here is the lower bound for a leave date.
                String rzsj = TimerHelper.getFromatDate("yyyy-MM-dd", objects.getLongValue("entryTime"));
                CheckInLongTime.setText(rzsj);

                String address = objects.getString("livingAddressDetail");
                if (!StringUtils.isEmpty(address)) {
                    employdetail_address.setText(Helper.value(address));
                }
                // list is reassigned either way, but the grid is only pointed at it when the
                // response has images.
                list = objects.getJSONArray("imageList");
                if (list != null && list.size() > 0) {
                    recyclerView.setDataSource(list);
                }

            }

            @Override
            public void complete(String s) {

            }
        });
    }

    //提交事件点击
    @Event(value = R.id.commit)
    private void setCommit(View view) {
        // Only the date picker in this class writes this view, so empty text means no valid date
        // has been picked.
        if (StringUtils.isEmpty(CheckOutLongTime.getText().toString())) {
            showCustomToast("请选择离职时间");
        } else {
            EGRequestParams params = new EGRequestParams();
            params.addBodyParameter("id", id);
            // The picked y-M-d text gets a midnight time suffix before it is sent.
            params.addBodyParameter("leaveTime", CheckOutLongTime.getText().toString() + " 00:00:00");

            HttpUtil.post(this, UrlConfig.EMPLOY_EXIT, params, new HttpUtil.Ok() {
                @Override
                public void success(String s) {
                    showSuccess("离职提交成功");
                    finish();
                }

                @Override
                public void complete(String s) {
                    commit.setVisibility(View.VISIBLE);
                }
            });
            // Hidden as soon as the request is sent, before the response, so a second tap cannot
            // submit again. finish() follows on success; the button is shown again once the request completes.
            commit.setVisibility(View.GONE);
        }
    }

    //离职时间点击
    @Event(value = R.id.CheckOutLongTime)
    private void setCheckOutLongTimeTime(View view) {
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // DatePicker months are zero-based, so month 2 becomes 3. The parts are not
                // zero-padded, which gives text such as year-3-5.
                String time = year + "-" + (month + 1) + "-" + dayOfMonth;
                long ti = TimerHelper.getStringToDatesed(time);
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

                String rztime = CheckInLongTime.getText().toString().trim();
                long rzti = TimerHelper.getStringToDatesed(rztime);
                // Equal values pass, so leaving on the entry day is allowed. An earlier day only
                // shows a toast and keeps the previous text.
                if (ti >= rzti) {
                    CheckOutLongTime.setText(time);
                    // The darker text color shows that a date has been chosen.
                    CheckOutLongTime.setTextColor(Color.parseColor("#333333"));
                } else {
                    showCustomToast("离职时间不可小于入职时间");
                }
            }
        };
        dialog1 = new DatePickerDialog(this, dateListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog1.show();
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_log_detail, null, false);
        return new MyHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, final int position) {
        MyHolder myHolder = (MyHolder) holder;
        final JSONObject object = (JSONObject) list.get(position);

        // Collects every image path in list order for the album, so a tap at position 2 opens the
        // third path.
        pathlist = new ArrayList<>();
        for (int j = 0; j < list.size(); j++) {
            JSONObject object1 = (JSONObject) list.get(j);
            pathlist.add(object1.getString("path"));
        }
        ImageUtil.ShowIamge(myHolder.pic, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // A single image opens as a lone photo by path; two or more open as an album at
                // the tapped index.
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

    class MyHolder extends BaseViewHolder {
        private ImageView pic;

        public MyHolder(View itemView) {
            super(itemView);
            // pic is looked up once here and reused by onBindData each time this holder is bound.
            pic = (ImageView) itemView.findViewById(R.id.pic);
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
