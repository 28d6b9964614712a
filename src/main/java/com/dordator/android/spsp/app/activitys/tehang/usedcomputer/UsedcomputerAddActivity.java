/*
 * Collects a used-computer deal record from the form fields and up to three photos, uploads each
 * picked photo, and posts the finished form. Photo tiles live in picList, which ends with an "add"
 * placeholder. Tapping a tile stores its index in witch and sets position to 1 before the picker
 * opens, and the upload callback then uses those fields to append or replace a url. The ID-card
 * button sets position to 0 instead, so its uploaded image goes to an OCR request that fills the
 * name and ID fields. commitMessage validates the fields in order, stops at the first failure with
 * a toast, then posts everything with the joined image urls to COMPUTER_ADD.
 */
package com.dordator.android.spsp.app.activitys.tehang.usedcomputer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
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
import com.dordator.android.spsp.app.models.ImageModel;
import com.dordator.android.spsp.app.utils.EmojiUtils;
import com.dordator.android.spsp.app.utils.IDCardUtils;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.base.utils.FileUtil;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_usedcomputer_add)
public class UsedcomputerAddActivity extends BaseTackPhotoActivity implements UITableViewDelegate {
    @ViewInject(R.id.txt_tips)
    private EditText txt_tips;
    @ViewInject(R.id.add_computer_ID)
    private EditText add_computer_ID;
    @ViewInject(R.id.radiogroup)
    private RadioGroup radiogroup;
    @ViewInject(R.id.add_computer_userName)
    private EditText add_computer_userName;
    @ViewInject(R.id.add_computer_phone)
    private EditText add_computer_phone;
    @ViewInject(R.id.add_computer_type)
    private EditText add_computer_type;
    @ViewInject(R.id.add_computer_description)
    private EditText add_computer_description;
    @ViewInject(R.id.computerRecyclerView)
    private RecyclerView computerRecyclerView;
    @ViewInject(R.id.add_computer_companyName)
    private TextView add_computer_companyName;

    /**
     * Uploaded photos come first and the placeholder with isAdd true comes last. The same list is
     * passed to setDataSource after every change, and strImg and the size checks in commitMessage
     * and takeSuccess depend on the placeholder being last.
     */
    private List<ImageModel> picList;

    /**
     * 1 when the picker was opened from a grid tile and 0 when it was opened from the ID-card
     * button. The upload callback reads it to choose between updating the grid and running OCR.
     */
    private int position;
    private String enterpriseRefId;
    private String enterprisetypeName;
    @ViewInject(R.id.layout34)
    private LinearLayout layout34;
    /**
     * Index of the tile tapped last. When it equals picList.size()-1 it points at the placeholder,
     * so the upload appends a photo; any other index makes the upload replace that tile's url.
     */
    private int witch = 0;
    /**
     * Set by the yes and no buttons. When true, the suspicious-remarks field is shown and must be
     * filled on commit.
     */
    private boolean flag = false;
    /**
     * true sends dealType "1" and false sends "2". add_computer_sale sets it to true and
     * add_computer_receive sets it to false.
     */
    private boolean type = true;//默认是收购
    private String way = "";
    private int types = 0;

    @Override
    protected void init() {
        // Both extras can be absent. In that case enterpriseRefId stays null and the company name
        // view keeps its layout text.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){

            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
            if(!StringUtils.isEmpty(enterprisetypeName)){
                add_computer_companyName.setText(enterprisetypeName);
            }
        }
        // Starts the grid with only the add tile.
        picList = new ArrayList<>();
        ImageModel model = new ImageModel();
        model.setIsAdd(true);
        picList.add(model);


        computerRecyclerView.setDataSource(picList);
        // Three tiles per row, so three photos plus the add tile wrap onto a second row.
        computerRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));
        computerRecyclerView.setDelegate(this);
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(this).
                inflate(R.layout.list_item_picture, null, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindData(BaseViewHolder holder, final int i) {
        MyViewHolder h = (MyViewHolder) holder;
        final ImageModel model = picList.get(i);
        if (model.isAdd()) {
            h.addico.setImageResource(R.drawable.addpic);
            h.delete.setVisibility(View.INVISIBLE);
            h.addico.setEnabled(true);
            h.addico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Stores this tile's index so the upload callback knows whether to append a
                    // photo or replace one.
                    witch = i;
                    types = 0;
                    position = 1;
                    addPic("");
                }
            });
        }else {
            // Model urls are joined to BASE_IMAGE_URL for display only; picList keeps the bare
            // value that is sent on commit.
            ImageUtil.ShowIamge(h.addico, UrlConfig.BASE_IMAGE_URL+model.getUrl());
            h.delete.setVisibility(View.VISIBLE);
            h.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // After removing by the bound index, resetting the data source rebinds every
                    // tile, so later tiles get listeners with their new indexes.
                    picList.remove(i);
                    computerRecyclerView.setDataSource(picList);
                }
            });
            h.addico.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    witch = i;
                    types = 0;
                    position = 1;
                    addPic(model.getUrl());
                }
            });
        }
    }


    /**
     * Holds the photo and delete views of list_item_picture. Its own click methods do nothing
     * because listeners are set on each bind in onBindData.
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
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }

    }

    @Event(R.id.add_computer_sale)
    private void type(View t) {
        type = true;
    }

    @Event(R.id.add_computer_receive)
    private void types(View t) {
            type = false;
    }

    @Event(R.id.add_computer_yes)
    private void yes(View t) {
        flag = true;
        layout34.setVisibility(View.VISIBLE);
    }

    @Event(R.id.add_computer_no)
    private void no(View t) {
        flag = false;
        layout34.setVisibility(View.GONE);
    }

    @Event(R.id.add_computer_commit)
    private void commitMessage(View t) {
        EGRequestParams params = new EGRequestParams();
        String name = add_computer_userName.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            showCustomToast("请输入姓名");
            return;
        } else if (name.length() > 20) {
            showCustomToast("请输入少于20个字符的姓名");
            return;
        } else if (EmojiUtils.containsEmoji(name)) {
            showCustomToast("姓名不能输入表情，请重新输入");
            return;
        } else {
            params.addBodyParameter("name", name);
        }
        String phone = add_computer_phone.getText().toString().trim();
        if (StringUtils.isEmpty(phone)) {
            showCustomToast("请输入手机号码");
            return;
        } else if (!PhoneUtils.isMobileNO(phone)) {
            showCustomToast("请输入正确的手机号码");
            return;
        } else {
            params.addBodyParameter("phone", phone);
        }
        String ID = add_computer_ID.getText().toString().trim();
        // An exception thrown by these checks is caught and ignored, and the ID is then added as
        // typed.
        try {
            if (StringUtils.isEmpty(ID)) {
                showCustomToast("请输入身份证号");
                return;
            } else if (!IDCardUtils.isIDCard(ID)) {
                showCustomToast("请输入正确格式的身份证号");
                return;
            } else if (EmojiUtils.containsEmoji(ID)) {
                showCustomToast("身份证号不能输入表情，请重新输入");
                return;
            }
        } catch (Exception ei) {

        }
        params.addBodyParameter("idCard", ID);
        if (type) {
            params.addBodyParameter("dealType", "1");//代表收购
        } else {
            params.addBodyParameter("dealType", "2");//代表出售
        }
        String xinghao = add_computer_type.getText().toString().trim();
        if (StringUtils.isEmpty(xinghao)) {
            showCustomToast("请输入电脑型号");
            return;
        } else if (xinghao.length() > 100) {
            showCustomToast("请输入100字符以内的电脑型号");
            return;
        } else {
            params.addBodyParameter("computerModel", xinghao);
        }
        String miaoshu = add_computer_description.getText().toString().trim();
        if (StringUtils.isEmpty(miaoshu)) {
            showCustomToast("请输入电脑描述");
            return;
        } else if (miaoshu.length() > 200) {
            showCustomToast("请输入200字符以内的电脑描述");
            return;
        } else {
            params.addBodyParameter("computerIntro", miaoshu);
        }
        String description = txt_tips.getText().toString().trim();
        // The remarks are read and checked only when flag is true. Otherwise isSuspicious is "2"
        // and no remarks are sent.
        if (flag) {
            if (StringUtils.isEmpty(description)) {
                showCustomToast("请输入可疑描述");
                return;
            } else if (EmojiUtils.containsEmoji(description)) {
                showCustomToast("可疑描述不能输入表情，请重新输入");
                return;
            } else if (description.length() > 200) {
                showCustomToast("可疑描述不能超出200字符，请重新输入");
                return;
            } else {
                params.addBodyParameter("isSuspicious", "1");
                params.addBodyParameter("suspiciousRemarks", description);
            }
        } else {
            params.addBodyParameter("isSuspicious", "2");
        }
        int size = picList.size();
        // A size of 1 means only the placeholder is left, so no photo has been uploaded yet.
        if (size<=1){
            showCustomToast("请至少上传1张照片");
            return;
        }else{
            String str = strImg(picList);
            params.addBodyParameter("images", str);
        }

        // Taken from the launching intent's extras; it is null when the activity was started
        // without extras.
        params.addBodyParameter("enterpriseRefId", enterpriseRefId);
        HttpUtil.post(this, UrlConfig.COMPUTER_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                showSuccess("数据提交成功");
                // The form closes only in the success callback; complete leaves it open.
                finish();
            }

            @Override
            public void complete(String s) {

            }
        });

    }

    /**
     * Opens the picker dialog. path is the current url of the tapped photo, or empty for the
     * placeholder.
     */
    private void addPic(String path){
        FileUtil.showSelectDialog(this,path);
    }

    // skips the trailing "add" placeholder and joins the image urls with commas
    private String strImg(List<ImageModel> list) {
        String imgUrl = "";
        // n leaves out the placeholder. For [a, b, add], n is 2, which gives "a,b" with no
        // trailing comma.
        int n = list.size() - 1;
        for (int i = 0; i < n; i++) {
            if (i == n - 1) {
                imgUrl = imgUrl + list.get(i).getUrl();
            } else {
                imgUrl = imgUrl + list.get(i).getUrl() + ",";
            }
        }
        return imgUrl;
    }
    @Override
    public void takeSuccess(String imgUrl) {
        super.takeSuccess(imgUrl);
        // picList always ends with the "add" placeholder, so a size above 3 means three photos are
        // already in (3 photos plus placeholder gives 4); a new pick from the add tile is then
        // refused.
        if(position == 1 && picList.size()> 3 && witch == picList.size() - 1){
            showCustomToast("照片最多可上传3张");
        }else{
            // Reached for picks within the cap, and for every ID-card photo, because position 0
            // skips the count check.
            File f = new File(imgUrl);
            upFile(f);
        }
    }
    private void upFile(final File f){
        // The byte length is compared directly, so any file above 2 MiB is refused.
        if (f.length() > 2L * 1024 * 1024) {
            showCustomToast("请上传2M以内的图片！");
        } else {
            EGRequestParams para = new EGRequestParams();
            para.addBodyParameter("fileName", f);
            para.addBodyParameter("isCompress", "false");

            HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
                @Override
                public void success(String s) {
                    // position and witch are read when the upload returns. With 0, the returned
                    // url goes to OCR. At the placeholder index, the placeholder takes the url,
                    // becomes a photo and gets a new placeholder after it, so [a, add] with witch
                    // 1 becomes [a, s, add]. Any other index replaces that tile's url.
                    if (position == 0) {
                        getORC(s);
                    } else if(witch == picList.size()-1){
                        picList.get(picList.size()-1).setUrl(s);
                        picList.get(picList.size()-1).setIsAdd(false);
                        ImageModel model = new ImageModel();
                        model.setIsAdd(true);
                        picList.add(model);
                        computerRecyclerView.setDataSource(picList);
                    }else {
                        picList.get(witch).setUrl(s);
                        computerRecyclerView.setDataSource(picList);
                    }
                }

                @Override
                public void complete(String s) {

                }
            });


        }

    }
    @Event(R.id.add_computer_sfz1)
    private void onSfz(View t){
        position = 0;
        takePic();
    }
    /**
     * Posts the uploaded image url to the OCR endpoint. When message.status is 2, the items of the
     * first card are scanned and those labelled as the name or the citizen ID number are copied
     * into the name and ID fields. Any other status shows a retry toast, and a missing message
     * object does nothing.
     */
    private void getORC(String s){

        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("imgURL", s);
        para.addBodyParameter("appId", "YOUR_APP_ID");

        HttpUtil.post(this, UrlConfig.ORC, para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                JSONObject d = JSON.parseObject(s);
                JSONObject m =  d.getJSONObject("message");
                if(m!=null){
                    int staus = m.getIntValue("status");
                    if(staus == 2){
                        JSONArray arr = d.getJSONArray("cardsinfo");
                        if(arr!=null){
                            // Only the first recognized card is used.
                            JSONObject o = (JSONObject) arr.get(0);
                            JSONArray arrs = o.getJSONArray("items");
                            if(arrs!=null){
                                for(int i = 0;i<arrs.size();i++){
                                    JSONObject jb = (JSONObject) arrs.get(i);
                                    if("姓名".equals(jb.getString("desc"))){
                                        add_computer_userName.setText(jb.getString("content"));
                                    }
                                    if("公民身份号码".equals(jb.getString("desc"))){
                                        add_computer_ID.setText(jb.getString("content"));
                                    }
                                }
                            }
                        }
                    }else{
                        showCustomToast("识别失败，请重新上传！");
                    }
                }
            }

            @Override
            public void complete(String s) {

            }
        });
    }
}
