/*
 * Loads one battery-car sale record by the id passed in the launching intent, fills the edit form
 * with its fields, and shows its photos in a three-column grid with an add tile placed after them.
 * Tapping a tile stores its index in which and opens the photo picker. takeSuccess then hands the
 * chosen file to upPic, which either inserts the uploaded path before the add tile or replaces the
 * tapped photo's path. Brand and QR code values come back from the brand and scan screens through
 * onActivityResult. Submitting validates the fields, posts them with the image list, and closes
 * the screen on success.
 */
package com.dordator.android.spsp.app.activitys.tehang.Batterycar;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.activitys.Comm.CommonScanActivity;
import com.dordator.android.spsp.app.activitys.tehang.usedcar.UsedCarBrand;
import com.dordator.android.spsp.app.models.ImageModel;
import com.dordator.android.spsp.app.utils.CarNumberUtil;
import com.dordator.android.spsp.app.utils.EmojiUtils;
import com.dordator.android.spsp.app.utils.IDCardUtils;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.FileUtil;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.io.File;
import java.util.ArrayList;

@ContentView(R.layout.activity_batterysale_add)
public class BatterycarSaleModifyActivity extends BaseTackPhotoActivity implements UITableViewDelegate {
    /**
     * Record id read from the intent extras and sent by getDetailData; it stays null when the
     * intent carries no extras.
     */
    private String id;
    @ViewInject(R.id.batterysale_add_Id)
    private EditText batterysale_add_Id;
    @ViewInject(R.id.batterysale_add_num)
    private EditText batterysale_add_num;
    @ViewInject(R.id.batterysale_add_scan)
    private TextView batterysale_add_scan;
    @ViewInject(R.id.batterysale_add_typenum)
    private EditText batterysale_add_typenum;
    @ViewInject(R.id.batterysale_add_brand)
    private TextView batterysale_add_brand;
    @ViewInject(R.id.batterysale_add_value)
    private EditText batterysale_add_value;
    @ViewInject(R.id.batterysale_add_name)
    private EditText batterysale_add_name;
    @ViewInject(R.id.batterysale_add_phone)
    private EditText batterysale_add_phone;
    @ViewInject(R.id.batterysale_add_commit)
    private Button batterysale_add_commit;
    @ViewInject(R.id.batterysale_add_recyclerview)
    private RecyclerView recyclerView;
    private String scanrestult;
    /**
     * Id of the brand picked on the brand screen, set in onActivityResult; submission sends the
     * brand's shown text, not this id.
     */
    private String carbra;
    /**
     * 图片数据
     */
    public ArrayList<ImageModel> alist;
    /**
     * 更改哪一个item
     */
    private int which;
    /**
     * 点击的是add - 还是修改
     */
    private int position;
    /**
     * 定义一个json数组
     */
    private JSONArray piclist;

    @Override
    protected void init() {
        // Reads the id first because getDetailData sends it in the detail request.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        getDetailData();
        this.batterysale_add_value.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Calling setText inside onTextChanged runs this method again. The check of the
                // comma-free text against ValueUtils.touzi_ed_values22 decides whether the field
                // is rewritten. When it is, the field gets ValueUtils.addComma's output and the
                // cursor moves to the end of that text.
                if (!ValueUtils.touzi_ed_values22.equals(batterysale_add_value.getText().toString().trim().replaceAll(",", ""))) {
                    batterysale_add_value.setText(ValueUtils.addComma(batterysale_add_value.getText().toString().trim().replaceAll(",", ""), batterysale_add_value));
                    batterysale_add_value.setSelection(ValueUtils.addComma(batterysale_add_value.getText().toString().trim().replaceAll(",", ""), batterysale_add_value).length());

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 获取详情信息
     */
    private void getDetailData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.BATTERYCAR_SALE_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // The form fields come from the response's model object, while the photo list is
                // read from imageList at the top level of the same response.
                JSONObject jsonObject = JSON.parseObject(result).getJSONObject("model");

                batterysale_add_num.setText(Helper.value(jsonObject.getString("frameNum"), ""));
                batterysale_add_scan.setText(Helper.value(jsonObject.getString("qrcode")));
                batterysale_add_typenum.setText(Helper.value(jsonObject.getString("model"), ""));
                batterysale_add_brand.setText(Helper.value(jsonObject.getString("brandName"), ""));
                batterysale_add_value.setText(Helper.value(jsonObject.getString("value"), ""));
                batterysale_add_Id.setText(Helper.value(jsonObject.getString("buyerId"), ""));
                batterysale_add_name.setText(Helper.value(jsonObject.getString("buyerName"), ""));
                batterysale_add_phone.setText(Helper.value(jsonObject.getString("buyerTel"), ""));
                JSONArray pic = JSON.parseObject(result).getJSONArray("imageList");
                getdetailPic(pic);
            }

            @Override
            public void complete(String result) {

            }
        });
    }

    /**
     * 获取图片信息
     */
    private void getdetailPic(JSONArray pic) {
        // Builds a new alist and piclist on each call, so calling this again does not add the
        // photos twice.
        alist = new ArrayList<ImageModel>();
        piclist = new JSONArray();
        recyclerView.setDataSource(alist);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        recyclerView.setDelegate(this);
        piclist.clear();
        // A missing imageList leaves the grid with only the add tile.
        if (pic != null) {
            piclist.addAll(pic);
        }
        for (int i = 0; i < piclist.size(); i++) {
            // Each server image becomes a non-add ImageModel whose url is the entry's path, kept
            // in server order.
            String url = ((JSONObject) piclist.get(i)).getString("path").toString();
            ImageModel imageModel = new ImageModel();
            imageModel.setUrl(url);
            imageModel.setIsAdd(false);
            alist.add(imageModel);
        }
        // The add tile goes last, and takeSuccess and upPic treat index alist.size() - 1 as that
        // tile. For example, two server photos give [p1, p2, add], so the add tile is at index 2.
        ImageModel model = new ImageModel();
        model.setIsAdd(true);
        alist.add(model);
        if (alist != null && alist.size() > 0) {
            recyclerView.setDataSource(alist);
        }
    }

    /**
     * 选择品牌
     *
     * @param view
     */
    @Event(R.id.batterysale_add_brand)
    private void setBatterysale_add_brand(View view) {
        // The pick comes back in onActivityResult with type CarBrand plus brandname and id.
        startActivityForResult(UsedCarBrand.class, "品牌", null);
    }

    /**
     * 扫一扫
     *
     * @param view
     */
    @Event(R.id.batterysale_add_scan)
    private void scaning(View view) {
        // The scanned value comes back in onActivityResult under the key scanrestul.
        Bundle bundle = new Bundle();
        bundle.putString("type", "batterycar");
        bundle.putString("battery", "batterytype");
        startActivityForResult(CommonScanActivity.class, "扫一扫", bundle);
    }

    /**
     * 提交
     *
     * @param view
     */
    @Event(R.id.batterysale_add_commit)
    private void setBatterysale_add_commit(View view) {
        // The checks run in this order and stop at the first failure with a toast, so each tap
        // shows at most one message.
        String scan = batterysale_add_scan.getText().toString().trim();
        if (StringUtils.isEmpty(scan)) {
            this.showCustomToast("二维码不可为空");
            return;
        }
        String name = this.batterysale_add_name.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            this.showCustomToast("请输入姓名");
            return;
        } else if (name.length() > 20) {
            this.showCustomToast("最多可以输入20个字符的姓名");
            return;
        } else if (EmojiUtils.containsEmoji(name)) {
            this.showCustomToast("姓名不允许有表情，请重新输入");
            return;
        }
        String id = this.batterysale_add_Id.getText().toString().trim();
        if (StringUtils.isEmpty(id)) {
            showCustomToast("请输入身份证号");
            return;
        } else if (EmojiUtils.containsEmoji(id)) {
            this.showCustomToast("身份证号不允许有表情，请重新输入");
            return;
        }
        // If IDCardUtils.isIDCard throws, the exception is caught and ignored, and submission
        // carries on past this check.
        try {
            if (!IDCardUtils.isIDCard(id)) {
                this.showCustomToast("身份证格式不正确");
                return;
            }
        } catch (Exception e) {

        }
        String phone = this.batterysale_add_phone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            this.showCustomToast("请输入联系电话");
            return;
        } else if (!PhoneUtils.isPhone(phone) && !PhoneUtils.isMobileNO(ValueUtils.gettel(phone))) {
            this.showCustomToast("联系电话格式不正确");
            return;
        }
        String num = this.batterysale_add_num.getText().toString().trim();
        if (StringUtils.isEmpty(num)) {
            showCustomToast("请输入车架号");
            return;
        } else if (EmojiUtils.containsEmoji(num)) {
            this.showCustomToast("车架号不允许有表情，请重新输入");
            return;
        } else if (CarNumberUtil.isCarjao(num)) {
            showCustomToast("车架号包含数字和字母，请重新输入");
            return;
        } else if (num.length() > 17) {
            this.showCustomToast("车架号最多输入17位！");
            return;
        }
        String carbrand = this.batterysale_add_brand.getText().toString().trim();
        if (StringUtils.isEmpty(carbrand)) {
            this.showCustomToast("请选择车品牌");
            return;
        }
        String typenum = this.batterysale_add_typenum.getText().toString().trim();
        if (StringUtils.isEmpty(typenum)) {
            this.showCustomToast("请输入型号");
            return;
        }
        String car_count = this.batterysale_add_value.getText().toString().trim();
        if (StringUtils.isEmpty(car_count)) {
            this.showCustomToast("请输入车价值");
            return;
        }
        // The limit applies to the text ValueUtils.getValue derives from the comma-formatted
        // field, and the same text is sent as value. A result of 11 characters is refused, while
        // 10 passes.
        String MINPRICE = ValueUtils.getValue(car_count);
        if (MINPRICE.length() > 10) {
            this.showCustomToast("价格超出最大值，请重新输入");
            return;
        } else {
            // An alist of one entry or fewer counts as having no photo, because the list holds the
            // add tile alongside the photos.
            if (alist.size() <= 1) {
                this.showCustomToast("请上传至少一张可疑照片,最多上传3张");
                return;
            }
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("frameNum", num);
        params.addBodyParameter("model", typenum);
        // The brand is sent as the name shown in the brand view.
        params.addBodyParameter("brand", carbrand);
        params.addBodyParameter("value", ValueUtils.getValue(car_count));
        params.addBodyParameter("buyerId", id);
        params.addBodyParameter("buyerName", name);
        params.addBodyParameter("buyerTel", phone);
        params.addBodyParameter("qrcode", scan);
        // ImageUtil.getImages receives the whole alist, add tile included, and its result is sent
        // as images.
        String Image = ImageUtil.getImages(alist);
        params.addBodyParameter("images", Image);
        HttpUtil.post(this, UrlConfig.BATTERYCAR_SALE_MODIFY, params, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                showSuccess("提交成功");
                finish();
            }

            @Override
            public void complete(String result) {

            }
        });
    }


    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        // Every grid cell inflates the same picture layout; onBindData decides whether a cell
        // shows the add icon or a photo.
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_picture, null, false);

        return new BatterycarSaleModifyActivity.MyViewHolder(view);
    }
    @Override
    public void onBindData(BaseViewHolder holder, final int index) {
        // The listeners capture index, so a tap acts on the position the tile had when it was
        // bound. Each delete resets the data source, which rebinds the tiles with their new
        // indexes.
        final ImageModel model = alist.get(index);
        BatterycarSaleModifyActivity.MyViewHolder hodle = (BatterycarSaleModifyActivity.MyViewHolder) holder;
        // The add tile hides its delete button and shows the add icon. Photo tiles show the delete
        // button and load their image from BASE_IMAGE_URL followed by the stored url.
        if (model.isAdd()) {
            hodle.delete.setVisibility(View.INVISIBLE);
            hodle.addico.setImageResource(R.drawable.addpic);
            hodle.addico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    which = index;
                    addImg("");
                }
            });
            hodle.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alist.remove(index);
                    recyclerView.setDataSource(alist);
                }
            });
        } else {
            hodle.delete.setVisibility(View.VISIBLE);
            ImageUtil.ShowIamge(hodle.addico, UrlConfig.BASE_IMAGE_URL + model.getUrl());
            hodle.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alist.remove(index);
                    recyclerView.setDataSource(alist);
                }
            });
        }
        // This is set after the branch, so it replaces the addico listener set above. A tap on any
        // tile therefore records its index, sets position to 1, and opens the picker with that
        // tile's url.
        hodle.addico.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                which = index;
                position = 1;
                addImg(model.getUrl());
            }
        });

    }

    /**
     * The path is passed to FileUtil.showSelectDialog, and the chosen file comes back through
     * takeSuccess.
     */
    public void addImg(String path) {
        FileUtil.showSelectDialog(this, path);
    }

    @Override
    public void takeSuccess(String result) {
        super.takeSuccess(result);
        // position starts at 0 and becomes 1 at the first tile tap. The limit only stops taps on
        // the add tile once more than three entries exist. With three photos, [p1, p2, p3, add]
        // has size 4 and which 3, so the toast shows. With two photos the size is 3, so the upload
        // goes ahead. A tap that replaces an existing photo is never stopped here.
        if (position == 0) {
        } else {
            //对于非add的item
            if( position == 1 && which == alist.size() - 1 && alist.size() > 3){
                this.showCustomToast("照片最多可上传3张");
                return;
            }
        }
        File file = new File(result);
        upPic(file);
    }

    /**
     * 上传文件
     *
     * @param file
     */
    public void upPic(File file) {

        // Integer division turns bytes into whole kilobytes, rounding down; 2 MB (2048 KB) or
        // more is refused.
        long length = file.length() / 1024;
        if (length >= 2 * 1024) {
            this.showCustomToast("请上传小于2M的图片");
        } else {
            EGRequestParams param = new EGRequestParams();
            param.addBodyParameter("fileName", file);
            param.addBodyParameter("isCompress", "false");
            HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, param, new HttpUtil.Ok() {
                @Override
                public void success(String result) {
                    // which still holds the tapped tile's index. If it is the last index, the add
                    // tile was tapped and the new path goes just before it, so [p1, add] with
                    // which 1 becomes [p1, new, add]. Otherwise the tapped photo's url is
                    // overwritten in place.
                    if (which == alist.size() -1) {
                        //增加图片 其实就是add 图片
                        ImageModel model = new ImageModel(); //先new在增加，不然，图片就会一直覆盖 自带的add
                        model.setUrl(result);
                        model.setIsAdd(false);
                        alist.add(alist.size() -1, model);
                        recyclerView.setDataSource(alist);
                    } else {
                        alist.get(which).setUrl(result);
                        recyclerView.setDataSource(alist);
                    }

                }

                @Override
                public void complete(String result) {

                }
            });

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so the bundle's contents alone decide what changes. A type
        // of CarBrand sets the brand name and stores its id in carbra. Any scanrestul value,
        // whichever screen sent it, replaces the QR code text.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String type = bundle.getString("type");
                    if ("CarBrand".equals(type)) {
                        batterysale_add_brand.setText(bundle.getString("brandname"));
                        carbra = bundle.getString("id");
                    }
                    String scanretul = bundle.getString("scanrestul");
                    if (scanretul != null) {
                        batterysale_add_scan.setText(scanretul);
                    }
                }
            }
        }
    }

    /**
     * Holds the picture tile's image and delete views that onBindData wires up; the holder's own
     * onClick does nothing and its onLongClick returns false.
     */
    private class MyViewHolder extends BaseViewHolder {
        private ImageView addico;
        private ImageView delete;

        public MyViewHolder(View view) {
            super(view);
            this.addico = (ImageView) view.findViewById(R.id.addico);
            delete = (ImageView) view.findViewById(R.id.delete);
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
