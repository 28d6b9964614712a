/*
 * Collects one person's details through pickers and photo uploads, keeping each choice in a field.
 * A tap on any of the three image views sets `position` and opens a picture-source dialog. The
 * picked file then arrives in takeSuccess, goes to upFile, and the upload callback uses `position`
 * to decide which path field and which view receive the server result. Sex and marry choices come
 * from bottom sheets, sex from a local word book and marry from a list fetched in init. Nation and
 * address come back from other activities through onActivityResult.
 */
package com.dordator.android.spsp.app.activitys.SafeSchool.BaseMessage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.dordator.android.material.app.BottomSheetDialog;
import com.dordator.android.material.drawable.ThemeDrawable;
import com.dordator.android.material.util.ViewUtil;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.activitys.Psychiatry.AreaSelectActivity2;
import com.dordator.android.spsp.app.activitys.Electronicresidence.ElctronicresidenceNationtype;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.app.utils.WordBookFactory;
import com.dordator.android.spsp.app.widget.views.MyDatePickerDialog;
import com.dordator.android.spsp.base.utils.FileUtil;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.io.File;
import java.util.Calendar;

@ContentView(R.layout.activity_baoan_add)
public class BaoAnAddActivity extends BaseTackPhotoActivity {
    @ViewInject(R.id.head)
    private ImageView head;//头像
    @ViewInject(R.id.sfz_p)
    private ImageView sfz_p;//身份证正面
    @ViewInject(R.id.sfz_b)
    private ImageView sfz_b;//身份证反面
    @ViewInject(R.id.inTime)
    private TextView inTime;
    @ViewInject(R.id.sex)
    private TextView sex;
    @ViewInject(R.id.nation)
    private TextView nation;
    @ViewInject(R.id.marry)
    private TextView marry;
    @ViewInject(R.id.address)
    private TextView address;
    @ViewInject(R.id.born)
    private TextView born;
    /**
     * Holds the integer "value" of the last tapped marry item, and stays 0 until the user makes a
     * choice.
     */
    private int marryId;//婚姻状况

    /**
     * strHead, sfz1 and sfz2 hold the paths returned by the upload. Each is appended to
     * UrlConfig.BASE_IMAGE_URL for display and handed to FileUtil.showSelectDialog when its image
     * is tapped again.
     */
    private String strHead;
    private String sfz1;
    private String sfz2;
    /**
     * The slot is 1 for sfz_p, 2 for sfz_b and 3 for head. It is written on tap and read only when
     * an upload answers, so a result lands in whichever slot was tapped last.
     */
    private int position;//图片标识

    //sex
    private BottomSheetDialog mBottomSheetDialog;
    /**
     * Holds the "value" string of the chosen sex item, and stays null until a row is tapped.
     */
    private String sexid;
    //户政省市选择ID
    private String areaId;
    /**
     * Both fields are filled from an "area_select" result. area is the display text shown in
     * address, and areaId is the matching "area_id" extra.
     */
    private String area;
    private String nationId;

    //时间选择器
    private int y1, m1, d1;
    /**
     * y1/m1/d1 belong to born and y2/m2/d2 to inTime. The two pickers are kept apart so neither
     * reopens at the other's date. Months are 1-based, as they come from Calendar.MONTH + 1.
     */
    private int y2, m2, d2;

    private BottomSheetDialog hnyinmBottomSheetDialog;
    /**
     * Starts empty in gethunyinData and is replaced when the response is parsed. Opening the marry
     * sheet before that shows an empty list.
     */
    private JSONArray hunyinlist;
    private RecyclerView hunyinRecycleView;

    @Override
    protected void init() {
        // The marry list is requested on start so that showhunyin can read it later without a
        // request of its own.
        gethunyinData();
    }

    @Event(R.id.head)
    private void onHead(View v) {
        // Must be set before addPic, because the upload result is routed by this value.
        position = 3;
        addPic(strHead);
    }

    //点击事件
    @Event(R.id.sfz_p)
    private void onSfzP(View v) {
        position = 1;
        addPic(sfz1);
    }

    @Event(R.id.sfz_b)
    private void onSfzB(View v) {
        position = 2;
        addPic(sfz2);
    }

    @Event(R.id.sex)
    private void onSex(View v) {
        sexType();
    }

    @Event(R.id.nation)
    private void onNation(View v) {
        // The chosen nation returns through onActivityResult under the type "nation_type".
        startActivityForResult(ElctronicresidenceNationtype.class, "民族", null);
    }

    //婚姻状况选择
    @Event(R.id.marry)
    private void onMarry(View v) {
        showhunyin();
    }

    //出生日期
    @Event(R.id.born)
    private void onBorn(View v) {
        final MyDatePickerDialog mDialog = new MyDatePickerDialog(this, true);
        String sTime = born.getText().toString();
        // Today's date is used only while born is blank; otherwise the picker reopens at the last
        // pick. Calendar.MONTH is 0-based, so January gives 0 and m1 becomes 1.
        if (StringUtils.isEmpty(sTime)) {
            Calendar mCalendar = Calendar.getInstance();
            y1 = mCalendar.get(Calendar.YEAR);
            m1 = mCalendar.get(Calendar.MONTH) + 1;
            d1 = mCalendar.get(Calendar.DAY_OF_MONTH);
        }
        mDialog.setDate(y1, m1, d1);
        mDialog.show();
        mDialog.setBirthdayListener(new MyDatePickerDialog.OnBirthListener() {
            @Override
            public void onClick(String year, String month, String day) {
                // Storing the ints makes the next open start at this choice. The text is built
                // from the strings exactly as the picker returned them.
                y1 = Integer.parseInt(year);
                m1 = Integer.parseInt(month);
                d1 = Integer.parseInt(day);
                //回显时间
                born.setText(year + "-" + month + "-" + day);
            }
        });
    }

    @Event(R.id.inTime)
    private void onInTime(View v) {
        final MyDatePickerDialog mDialog = new MyDatePickerDialog(this, true);
        String sTime = inTime.getText().toString();
        // Same seeding rule as born, but it uses y2/m2/d2, so the two date fields never share
        // state.
        if (StringUtils.isEmpty(sTime)) {
            Calendar mCalendar = Calendar.getInstance();
            y2 = mCalendar.get(Calendar.YEAR);
            m2 = mCalendar.get(Calendar.MONTH) + 1;
            d2 = mCalendar.get(Calendar.DAY_OF_MONTH);
        }
        mDialog.setDate(y2, m2, d2);
        mDialog.show();
        mDialog.setBirthdayListener(new MyDatePickerDialog.OnBirthListener() {
            @Override
            public void onClick(String year, String month, String day) {
                y2 = Integer.parseInt(year);
                m2 = Integer.parseInt(month);
                d2 = Integer.parseInt(day);
                //回显时间
                inTime.setText(year + "-" + month + "-" + day);
            }
        });
    }

    //省市选择
    @Event(R.id.address)
    private void onAddress(View v) {
        // The chosen area returns through onActivityResult under the type "area_select".
        startActivityForResult(AreaSelectActivity2.class, "地址选择", null);
    }


    //sex
    private void sexType() {
        // A new dialog is built on every tap and replaces mBottomSheetDialog. The row click
        // dismisses whichever dialog is current.
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.Material_App_BottomSheetDialog);
        final View v = LayoutInflater.from(this).inflate(R.layout.sex_type, null);
        ViewUtil.setBackground(v, new ThemeDrawable(R.array.bg_window));
        RecyclerView recyclerView = (RecyclerView) v.findViewById(R.id.recyclerView);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        // Each word-book entry carries "name" for display and "value" for sexid.
        final JSONArray arr = WordBookFactory.SexBookInstanse().getBookArray();
        recyclerView.setDataSource(arr);

        recyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(BaoAnAddActivity.this).inflate(R.layout.list_item_area, null, false);
                return new SexViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, int i) {
                SexViewHolder holder = (SexViewHolder) baseViewHolder;
                final JSONObject object = (JSONObject) arr.get(i);
                holder.txtTitle.setText(object.getString("name"));
                // The listener captures this row's object, so a tap copies that entry's name and
                // value.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sex.setText(object.getString("name"));
                        sexid = object.getString("value");
                        mBottomSheetDialog.dismiss();
                    }
                });
            }
        });
        mBottomSheetDialog.contentView(v).show();
    }

    /**
     * Binds txtTilte from list_item_area. Its own click methods do nothing, because row clicks are
     * wired in onBindData.
     */
    private class SexViewHolder extends BaseViewHolder {
        private TextView txtTitle;

        public SexViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTilte);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    //婚姻数据
    private void showhunyin() {
        // Rebuilt on every tap. It reads hunyinlist as it stands at that moment, not a copy taken
        // at fetch time.
        hnyinmBottomSheetDialog = new BottomSheetDialog(this, R.style.Material_App_BottomSheetDialog);
        final View v = LayoutInflater.from(this).inflate(R.layout.list_item_hunyinstate, null);
        ViewUtil.setBackground(v, new ThemeDrawable(R.array.bg_window));
        hunyinRecycleView = (RecyclerView) v.findViewById(R.id.hunyinRecycleView);
        hunyinRecycleView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(BaoAnAddActivity.this).inflate(R.layout.list_item_area, null, false);
                return new MyhunyinViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, int i) {
                MyhunyinViewHolder holder = (MyhunyinViewHolder) baseViewHolder;
                // Rows are read from the shared hunyinlist field, so the bound data is the latest
                // fetched list.
                final JSONObject object = (JSONObject) hunyinlist.get(i);
                holder.txtTitle.setText(object.getString("name"));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        marry.setText(object.getString("name"));
                        // The value is read as an int, unlike sexid, which keeps its value as a
                        // string.
                        marryId = object.getIntValue("value");
                        hnyinmBottomSheetDialog.dismiss();
                    }
                });
            }
        });
        // The delegate is installed first, so rows can be built as soon as the data source is set.
        hunyinRecycleView.setDataSource(hunyinlist);
        hnyinmBottomSheetDialog.contentView(v).show();
    }

    //婚姻状况
    private class MyhunyinViewHolder extends BaseViewHolder {

        private TextView txtTitle;

        public MyhunyinViewHolder(View itemView) {
            super(itemView);
            txtTitle = (TextView) itemView.findViewById(R.id.txtTilte);
        }

        @Override
        public void onClick(View view) {
        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    //婚姻状况选择
    private void gethunyinData() {
        // Reset to an empty array before the request, so showhunyin finds an array even if no
        // success ever arrives.
        hunyinlist = new JSONArray();
        EGRequestParams para = new EGRequestParams();
        HttpUtil.post(this, UrlConfig.ELC_HUNYIN, para, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // A successful response replaces the whole list; complete leaves it untouched.
                hunyinlist = JSON.parseArray(result);
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    //////////////////添加图片///////////

    //添加图片
    private void addPic(String imgUrls) {
        // The picked or captured image comes back through takeSuccess, not through this method.
        FileUtil.showSelectDialog(this, imgUrls);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are cancelled, carry no data, or use request code 126 are ignored.
        // Everything else is routed by its "type" extra.
        if (resultCode == Activity.RESULT_OK && requestCode != 126 && data != null) {
            Bundle b = data.getExtras();
            if (b != null) {
                String type = b.getString("type");
                switch (type) {
                    case "nation_type":
                        nation.setText(b.getString("name"));
                        nationId = b.getString("value");
                        break;
                    case "area_select":
                        // The area text goes through ValueUtils.getValue before it is stored and
                        // shown.
                        area = ValueUtils.getValue(b.getString("area"));
                        areaId = b.getString("area_id");
                        address.setText(area);
                        break;
                }
            }
        }
    }

    @Override
    public void takeSuccess(String imagePath) {
        // The base handling runs first, and then the file at imagePath is uploaded.
        super.takeSuccess(imagePath);
        File file = new File(imagePath);

        upFile(file);
    }

    private void upFile(File file) {
        // The byte count is compared directly, so any file above 2 MiB is refused.
        if (file.length() > 2L * 1024 * 1024) {
            showCustomToast("请上传2M以内的图片！");
        } else {
            EGRequestParams para = new EGRequestParams();
            //接收服务器上传后得返回新地址
            para.addBodyParameter("fileName", file);
            // The flag is sent as the string "false" next to the file part.
            para.addBodyParameter("isCompress", "false");
            HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
                @Override
                public void success(String result) {
                    // position is read when the response arrives. With position 2, for example,
                    // the path goes to sfz2 and is shown in sfz_b.
                    if (position == 1) {
                        sfz1 = result;
                        ImageUtil.ShowIamge(sfz_p, UrlConfig.BASE_IMAGE_URL + sfz1);
                    } else if (position == 2) {
                        sfz2 = result;
                        ImageUtil.ShowIamge(sfz_b, UrlConfig.BASE_IMAGE_URL + sfz2);
                    } else if (position == 3) {
                        strHead = result;
                        // The head image uses ShowHeader, while the other two slots use ShowIamge.
                        ImageUtil.ShowHeader(head, UrlConfig.BASE_IMAGE_URL + strHead);
                    }
                }

                @Override
                public void complete(String result) {

                }
            });
        }
    }

}
