/*
 * Shows one move-car record fetched by the id passed in the launch extras. From the same screen
 * the user can resend a message, place a phone call or send the move-over request. init sets up a
 * two-column picture grid and then calls getData. getData posts the id, fills the text views,
 * disables action rows according to state and message count, and swaps in the server's image list.
 * The resend and move-over actions post the same id to their own endpoints and then call getData
 * again, and move-over also closes the screen.
 */
package com.dordator.android.spsp.app.activitys.MoveCar;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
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
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.io.Serializable;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_move_car_detail)
public class MoveCarDetailActivity extends BaseAppActivity {
    @ViewInject(R.id.picRecyclerView)
    private RecyclerView picRecyclerView;

    @ViewInject(R.id.txt_chepai)
    private TextView txt_chepai;
    @ViewInject(R.id.txt_chepai_type)
    private TextView txt_chepai_type;
    @ViewInject(R.id.date)
    private TextView date;
    @ViewInject(R.id.times)
    private TextView times;
    @ViewInject(R.id.tongzhi)
    private TextView tongzhi;
    @ViewInject(R.id.address)
    private TextView address;
    @ViewInject(R.id.intro)
    private TextView intro;
    @ViewInject(R.id.sendMessage)
    private LinearLayout sendMessage;
    @ViewInject(R.id.call)
    private LinearLayout call;
    @ViewInject(R.id.move_over)
    private LinearLayout move_over;

    /**
     * Read from the "id" extra in init and sent as the only body parameter of all three requests
     * here; it stays null when the activity is started without extras.
     */
    private String id;
    /**
     * Starts as an empty array so the grid has a source before the first reply; getData later
     * replaces the reference with the server's imageList, and the delegate reads this field rather
     * than a captured copy.
     */
    private JSONArray picList;
    private JSONArray movList;
    /**
     * Rebuilt from picList on every bind; the click handler reads the field when tapped, so it
     * gets the list built by the most recent bind.
     */
    private List<String> pathlist;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }

        picList = new JSONArray();
        movList = new JSONArray();

        picRecyclerView.setDataSource(picList);
        picRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 2));
        picRecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(MoveCarDetailActivity.this).inflate(R.layout.list_item_picture, null, false);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, final int position) {
                final JSONObject object = (JSONObject) picList.get(position);

                pathlist = new ArrayList<String>();
                // Collects every picture's path in picList order, so an index into this list
                // matches the grid position sent to the viewer.
                for (int j = 0; j < picList.size(); j++) {
                    JSONObject object1 = (JSONObject) picList.get(j);
                    pathlist.add(object1.getString("path"));
                }

                final MyViewHolder vh = (MyViewHolder) baseViewHolder;
                // Each bound cell hides the item layout's delete icon, so pictures on this screen
                // can only be viewed.
                vh.delete.setVisibility(View.GONE);
                ImageUtil.ShowIamge(vh.addico, UrlConfig.BASE_IMAGE_URL + object.getString("path"));
                vh.addico.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        // One picture opens the viewer with just its path; with two or more, the
                        // whole path list and the tapped position go along, e.g. tapping the
                        // second of three sends position 1 and all three paths.
                        if (picList.size() == 1) {
                            String path = object.getString("path").toString();
                            bundle.putString("image_type", "image_photo");
                            bundle.putString("path", path);
                        } else {
                            bundle.putString("image_type", "image_album");
                            bundle.putInt("position", position);
                            // The list built in onBindData is an ArrayList, which is Serializable,
                            // so this cast holds.
                            bundle.putSerializable("images", (Serializable) pathlist);
                        }
                        startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
                    }
                });
            }
        });
        getData();
    }

    /**
     * Holds one picture cell; taps are handled by the listener set on addico in onBindData, and
     * the holder's own onClick and onLongClick do nothing.
     */
    private class MyViewHolder extends BaseViewHolder {
        private ImageView addico;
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

    /**
     * Expects a JSON object with createTime, categoryName, address, state, messNum, smsCount,
     * licensePlate, intro and imageList; address, licensePlate and intro are URL-decoded before
     * display.
     */
    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.MOVE_CAR_DETAIL, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject object = JSON.parseObject(result);

                long lDate = object.getLongValue("createTime");
                // fastjson returns 0 for a missing createTime, so a missing or non-positive time
                // leaves the date view's text unchanged.
                if (lDate > 0) {
                    date.setText(TimerHelper.getFromatDate("yyyy年MM月dd日 HH:mm", lDate));
                }

                txt_chepai_type.setText(object.getString("categoryName"));  //车牌分类
                address.setText(URLDecoder.decode(object.getString("address")));

                int state = object.getIntValue("state");
                int messnum = object.getIntValue("messNum");
                int smsCount = object.getIntValue("smsCount");
                // The remaining count is messNum minus smsCount, e.g. messNum 3 and smsCount 1
                // show 2 in blue between grey text.
                String html = "<font color='#C8C7C7'>还剩余</font><font color='#2b96e8'>" + (messnum - smsCount) + "</font><font color='#C8C7C7'>次</font>";
                times.setText(Html.fromHtml(html));
                // States 1 to 4 set only the label and its colour, and disable resending once
                // smsCount reaches or passes messNum. State 5 hides the count and disables all
                // three action rows. Any other state leaves the label as it was. Nothing here
                // re-enables a row, so a disabled row stays disabled through later reloads on this
                // screen.
                switch (state) {
                    case 1:
                        tongzhi.setText("处理中");
                        tongzhi.setTextColor(Color.parseColor("#2b96e8"));
                        if (smsCount >= messnum) {
                            sendMessage.setBackgroundColor(Color.parseColor("#eaeaea"));
                            sendMessage.setEnabled(false);
                        }
                        break;
                    case 2:
                        tongzhi.setText("已通知");
                        tongzhi.setTextColor(Color.parseColor("#2b96e8"));
                        if (smsCount >= messnum) {
                            sendMessage.setBackgroundColor(Color.parseColor("#eaeaea"));
                            sendMessage.setEnabled(false);
                        }
                        break;
                    case 3:
                        tongzhi.setText("通知失败");
                        tongzhi.setTextColor(Color.parseColor("#DD0000"));
                        if (smsCount >= messnum) {
                            sendMessage.setBackgroundColor(Color.parseColor("#eaeaea"));
                            sendMessage.setEnabled(false);
                        }
                        break;
                    case 4:
                        tongzhi.setText("赶来中");
                        tongzhi.setTextColor(Color.parseColor("#2b96e8"));
                        if (smsCount >= messnum) {
                            sendMessage.setBackgroundColor(Color.parseColor("#eaeaea"));
                            sendMessage.setEnabled(false);
                        }
                        break;
                    case 5:
                        tongzhi.setText("已完成");
                        times.setVisibility(View.GONE);
                        tongzhi.setTextColor(Color.parseColor("#666666"));
                        sendMessage.setBackgroundColor(Color.parseColor("#eaeaea"));
                        sendMessage.setEnabled(false);
                        call.setBackgroundColor(Color.parseColor("#eaeaea"));
                        call.setEnabled(false);
                        move_over.setBackgroundColor(Color.parseColor("#eaeaea"));
                        move_over.setEnabled(false);
                        break;
                }

                txt_chepai.setText(URLDecoder.decode(object.getString("licensePlate")));  //车牌号码
                // The field now points to a new array, so the grid must be given it again; because
                // the delegate reads the field, binding also uses the new array.
                picList = object.getJSONArray("imageList");
                picRecyclerView.setDataSource(picList);
                intro.setText(URLDecoder.decode(object.getString("intro")));
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    /**
     * 再通知
     *
     * @param view
     */
    @Event(R.id.sendMessage)
    private void onSendMessage(View view) {
        // Posts the same id as getData; on success the details are fetched again so the state
        // label and remaining count reflect the extra message.
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.SEND_MESSAGE_AGAIN, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showSuccess("短信发送成功！");
                getData();
            }

            @Override
            public void complete(String result) {

            }
        });


    }

    @Event(R.id.call)
    private void onCall(View view) {

        // ACTION_CALL dials at once instead of opening the dialer and needs the CALL_PHONE
        // permission; the number is fixed and does not depend on the loaded record.
        Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + 122));
        // 启动
        startActivity(phoneIntent);

    }

    @Event(R.id.move_over)
    private void onMoveOver(View view) {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id", id);
        // After a successful reply, a toast is shown, getData is issued, and the activity
        // finishes, returning to the screen that started it.
        HttpUtil.post(this, UrlConfig.MOVE_CAR_OVER, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showCustomToast("移车完成！");
                getData();
                finish();
            }

            @Override
            public void complete(String result) {

            }
        });
    }

}
