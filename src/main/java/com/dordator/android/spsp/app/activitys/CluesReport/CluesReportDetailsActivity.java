/*
 * Shows one clue report in read-only form: text fields for status, type, person, area, content and
 * handling opinion, plus two three-column grids for pictures and videos. init reads the "id"
 * extra, wires both grids to the JSONArrays picList and movList, and then calls getData. getData
 * posts that id and, in its success callback, fills the text views and refills the same two arrays
 * in place before handing them back to the grids. The grids must be set up before getData runs,
 * because the callback only changes the arrays and the views the grids already hold.
 */
package com.dordator.android.spsp.app.activitys.CluesReport;

import android.os.Bundle;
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
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
import com.dordator.android.spsp.app.activitys.Comm.PlayVideoActivity;
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

/**
 * 类描述：线索详情
 */
@ContentView(R.layout.activity_clues_report_details)
public class CluesReportDetailsActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.Details_renyuanName)
    private TextView Details_renyuanName;
    @ViewInject(R.id.Details_studas)
    private TextView Details_studas;
    @ViewInject(R.id.Details_detailAddress)
    private TextView Details_detailAddress;
    @ViewInject(R.id.Details_time)
    private TextView Details_time;
    @ViewInject(R.id.Details_shejiArea)
    private TextView Details_shejiArea;
    @ViewInject(R.id.Details_leibie)
    private TextView Details_leibie;
    @ViewInject(R.id.Details_xiansuoContent)
    private TextView Details_xiansuoContent;
    @ViewInject(R.id.Details_chuliyijian)
    private TextView Details_chuliyijian;
    @ViewInject(R.id.SPrecyclerView)
    private RecyclerView SPrecyclerView;
    @ViewInject(R.id.SvideorecyclerView)
    private RecyclerView SvideorecyclerView;
    @ViewInject(R.id.chakans)
    private TextView chakans;
    @ViewInject(R.id.cluesreport_person)
    private LinearLayout cluesreport_person;
    @ViewInject(R.id.layout20)
    private LinearLayout layout20;

    private String cAnonymousID;   //是否匿名
    private String areaId;  //事件区域
    /**
     * Clue id from the "id" extra; it stays null when the activity is started without extras, and
     * getData then sends it unchanged as the request's "id".
     */
    private String mID;//接受数据ID
    /**
     * 图片
     */
    private JSONArray picList;
    /**
     * 视频
     */
    private JSONArray movList;

    @Override
    protected void init() {
        // Only the "id" key is read from the extras; the start bundle carries nothing else this
        // screen uses.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mID = bundle.getString("id");
        }
        //配置图片
        picList = new JSONArray();
        // The grid keeps this same array object, so the clear and addAll calls in getData change
        // what the delegate's picList.get(position) returns.
        SPrecyclerView.setDataSource(picList);
        // The second argument is the column count, so for example seven pictures fill rows of 3, 3
        // and 1.
        SPrecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        SPrecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(CluesReportDetailsActivity.this).inflate(R.layout.list_item_picture, parent, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder holder, final int position) {
                final JSONObject object = (JSONObject) picList.get(position);
                MyViewHolder viewHolder = (MyViewHolder) holder;
                // The delete icon is hidden because items on this screen can only be viewed.
                viewHolder.delete.setVisibility(View.GONE);
                // The thumbnail URL is BASE_IMAGE_URL joined with the record's relative "path".
                ImageUtil.ShowIamge(viewHolder.addico, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The image browser receives the relative path and not the full URL built
                        // for the thumbnail.
                        String imgPath = object.getString("path").toString();
                        Bundle bundle = new Bundle();
                        bundle.putString("image_type", "image_photo");
                        bundle.putString("path", imgPath);
                        startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
                    }
                });
            }
        });
        movList = new JSONArray();
        // The video grid shares movList the same way the picture grid shares picList, and it uses
        // the same item layout and holder.
        SvideorecyclerView.setDataSource(movList);
        SvideorecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        SvideorecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(CluesReportDetailsActivity.this).inflate(R.layout.list_item_picture, parent, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder holder, int position) {
                final JSONObject object = (JSONObject) movList.get(position);
                MyViewHolder viewHolder = (MyViewHolder) holder;
                viewHolder.delete.setVisibility(View.GONE);
                final String path = object.getString("path");
                // fastjson's getIntValue gives 0 when "isTranscoding" is absent, and 0 falls into
                // the "cannot play" branch below.
                final int isTranscoding = object.getIntValue("isTranscoding");
                if (!StringUtils.isEmpty(path)) {
                    // Videos show a fixed placeholder drawable and no frame from the file.
                    viewHolder.addico.setImageResource(R.drawable.videopic);
                    viewHolder.addico.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Transcoding codes: 1 or 3 mean still processing, 2 means ready to
                            // play, and any other value, 0 included, shows the cannot-play toast.
                            if (isTranscoding == 1 || isTranscoding == 3) {
                                showCustomToast("视频处理中，请稍后...");
                            } else if (isTranscoding == 2) { // 转码成功
                                Bundle bundle = new Bundle();
                                // The player gets the raw path, without the BASE_IMAGE_URL prefix
                                // used for pictures.
                                bundle.putString("url", path);
                                startActivity(PlayVideoActivity.class, "", bundle);
                            } else {
                                showCustomToast("视频无法播放");
                            }
                        }

                    });
                } else {
                    // An item with an empty path hides its own icon and also the chakans view,
                    // which belongs to the whole screen and not to this cell.
                    chakans.setVisibility(View.GONE);
                    viewHolder.addico.setVisibility(View.GONE);
                }
            }
        });
        // Runs only after both grids have their data sources and delegates.
        getData();

    }

    /**
     * Posts the clue id to CLUES_REPORT_DETAIL and maps the returned JSON object onto the views
     * and the two media arrays.
     */
    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", mID);
        HttpUtil.post(CluesReportDetailsActivity.this, UrlConfig.CLUES_REPORT_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String obj) {
                JSONObject object = JSON.parseObject(obj);
                cAnonymousID = object.getString("isAnonymous");
                // A missing or zero createTime leaves Details_time with the text it already had.
                long ltime = object.getLongValue("createTime");
                if (ltime > 0) {
                    Details_time.setText(TimerHelper.getFromatDate("yyyy年MM月dd日 HH:mm:ss", ltime));
                }
                // Only states 1 to 4 have a label; any other value leaves Details_studas
                // unchanged.
                int state = object.getIntValue("state");
                // 事件状态显示
                if (state == 1) {
                    Details_studas.setText("未受理");
                }
                if (state == 2) {
                    Details_studas.setText("已受理");
                }
                if (state == 3) {
                    Details_studas.setText("已拒绝");
                }
                if (state == 4) {
                    Details_studas.setText("已取消");
                }
                //事件类型是否显示
                String category = Helper.value(object.getString("category"), "暂无");
                // Category codes "1", "2" and "3" map to the three labels; any other string leaves
                // Details_leibie unchanged.
                if (category.equals("1")) {
                    Details_leibie.setText("人");
                }
                if (category.equals("2")) {
                    Details_leibie.setText("物");
                }
                if (category.equals("3")) {
                    Details_leibie.setText("事");
                }
                Details_renyuanName.setText(Helper.value(object.getString("relatedPerson"), "暂无"));
                String relatedArea = object.getString("relatedArea");
                // relatedArea is a JSON string inside the response, so it is parsed a second time
                // into an AddressModel; an empty value leaves the area and address views
                // untouched.
                if (!StringUtils.isEmpty(relatedArea)) {
                    AddressModel am = JSON.parseObject(relatedArea, AddressModel.class);
                    if (am != null) {
                        areaId = Helper.value(am.getAddressCode(), "");
                        String address = Helper.value(ValueUtils.getValue(am.getAddressName()), "");
                        Details_shejiArea.setText(address);
                        Details_detailAddress.setText(Helper.value(Helper.value(am.getAddressDetail()), ""));
                    }
                }
                Details_xiansuoContent.setText(Helper.value(object.getString("description"), "暂无"));
                Details_chuliyijian.setText(Helper.value(object.getString("recvResult"), "暂无"));
                //图片与视频
                picList.clear();
                JSONArray arrays = object.getJSONArray("imageList");
                // A missing or empty imageList leaves picList empty after the clear above, so an
                // earlier load's pictures do not remain.
                if (arrays != null && arrays.size() > 0) {
                    picList.addAll(arrays);
                }
                SPrecyclerView.setDataSource(picList);
                movList.clear();
                JSONArray array = object.getJSONArray("attachment");
                // Only a missing "attachment" hides layout20; an empty array keeps the section
                // visible with no items.
                if (array != null) {
                    movList.addAll(array);
                } else {
                    layout20.setVisibility(View.GONE);
                }
                SvideorecyclerView.setDataSource(movList);

            }

            @Override
            public void complete(String s) {

            }
        });

    }


    /**
     * Holds the picture and delete image views of list_item_picture; click handling is attached
     * per item in the delegates, so the holder's own click methods do nothing.
     */
    private class MyViewHolder extends BaseViewHolder {
        /**
         * 添加按钮
         */
        private ImageView addico;
        /**
         * 删除按钮
         */
        private ImageView delete;


        public MyViewHolder(View itemView) {
            super(itemView);
            addico = (ImageView) itemView.findViewById(R.id.addico);
            delete = (ImageView) itemView.findViewById(R.id.delete);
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
