/*
 * Shows the details of one civil explosives filing record and its approval trail, all read-only.
 * init reads the record id and step from the launching intent. It then binds one empty JSONArray
 * to each attachment list through showImage, and one to the audit list through its own delegate.
 * onResume calls getData on every return to the foreground. On success, getData fills the text
 * fields, clears each shared array and refills it in place, and shows or hides the section
 * layouts. Tapping an attachment row opens ImageBrowserActivity in album mode with every path of
 * that list. The arrays must already exist when getData succeeds, because the callback clears and
 * refills those same instances.
 */
package com.dordator.android.spsp.app.activitys.CivilExplosivesUnprofit;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 民用爆炸物品备案详情
 */

@ContentView(R.layout.activity_civil_apply_detail)
public class CivilApplyDetailActivity extends BaseTackPhotoActivity {


    /**
     * Comes from the "id" extra and is sent as the request body parameter. It stays null when the
     * intent carries no extras.
     */
    private String mID;//id
    /**
     * Read from the "step" extra. Bundle.getInt gives 0 when the key is absent.
     */
    private int step;
    /**
     * Overwritten from model.status on every successful load.
     */
    private int status;

    @ViewInject(R.id.detail_apply_danwei_name)
    private TextView detail_apply_danwei_name;//基本信息--单位名称

    @ViewInject(R.id.detail_apply_danwei_address)
    private TextView detail_apply_danwei_address;//基本信息--所在地

    @ViewInject(R.id.detail_apply_zuoye_address)
    private TextView detail_apply_zuoye_address;//基本信息--爆破作业地点

    @ViewInject(R.id.detail_apply_police5)
    private TextView detail_apply_police5;//基本信息--无爆备案机关

    @ViewInject(R.id.detail_apply_police7)
    private TextView detail_apply_police7;//基本信息--所在地派出所


    @ViewInject(R.id.detail_apply_faren_name)
    private TextView detail_apply_faren_name;//法定代表人

    @ViewInject(R.id.detail_apply_faren_ID)
    private TextView detail_apply_faren_ID;//法定代表人身份证号

    @ViewInject(R.id.detail_apply_faren_phone)
    private TextView detail_apply_faren_phone;//法定代表人联系电话




    @ViewInject(R.id.detail_zjzyjb_recyclerView)
    private RecyclerView detail_zjzyjb_recyclerView;//主要负责人及技术负责人

    /**
     * Unlike picList1 to picList11, this list is filled directly in the success callback from
     * "zjzyjbList", and whether it has entries drives layout80.
     */
    private JSONArray picList;//主要负责人及技术负责人图片集合


    @ViewInject(R.id.detail_yyzz_RecyclerView)
    private RecyclerView detail_yyzz_RecyclerView;//营业执照复印件
    private JSONArray picList1;//营业执照复印件图片集合


    @ViewInject(R.id.detail_ckxkz_RecyclerView)
    private RecyclerView detail_ckxkz_RecyclerView;//民用爆炸物品生产企业采矿许可证
    /**
     * picList2 to picList11 each back one attachment list. getImageList fills each from the
     * response key given at its call.
     */
    private JSONArray picList2;

    @ViewInject(R.id.detail_safe_RecyclerView)
    private RecyclerView detail_safe_RecyclerView;//保安资质证及复印件
    private JSONArray picList3;


    @ViewInject(R.id.detail_jsfzrzl_RecyclerView)
    private RecyclerView detail_jsfzrzl_RecyclerView;//爆炸作业技术负责人资历
    private JSONArray picList4;


    @ViewInject(R.id.detail_bpzyryzl_RecyclerView)
    private RecyclerView detail_bpzyryzl_RecyclerView;//爆破作业人员资料
    private JSONArray picList5;


    @ViewInject(R.id.detail_qszm_RecyclerView)
    private RecyclerView detail_qszm_RecyclerView;//爆炸场地所有权证明
    private JSONArray picList6;


    @ViewInject(R.id.detail_safe_ysjl_RecyclerView)
    private RecyclerView detail_safe_ysjl_RecyclerView;//安全评价评审结论
    private JSONArray picList7;


    @ViewInject(R.id.detail_sbylb_RecyclerView)
    private RecyclerView detail_sbylb_RecyclerView;//爆破作业设备、仪器清单
    private JSONArray picList8;


    @ViewInject(R.id.detail_xgfp_RecyclerView)
    private RecyclerView detail_xgfp_RecyclerView;//爆破作业先期相关费用缴纳发票
    private JSONArray picList9;


    @ViewInject(R.id.detail_xjgajgbbyjb_RecyclerView)
    private RecyclerView detail_xjgajgbbyjb_RecyclerView;//设区的市级（地区）以上公安机关的备案意见书
    private JSONArray picList10;


    @ViewInject(R.id.detail_other_RecyclerView)
    private RecyclerView detail_other_RecyclerView;//其他材料
    private JSONArray picList11;


    @ViewInject(R.id.applyShenHeResultRecyclerView)
    private RecyclerView applyShenHeResultRecyclerView;//审批结果
    /**
     * Rows come from "auditlist". Each row is read for auditNode, auditTime, userName, opinion and
     * state.
     */
    private  JSONArray dataList;//审批结果集合


    /**
     * Shown only when "auditlist" has at least one entry.
     */
    @ViewInject(R.id.layout62)
    private LinearLayout layout62;//审批结果布局

    /**
     * Wraps the principal and technical person attachments. It is visible only when "zjzyjbList"
     * has entries.
     */
    @ViewInject(R.id.layout80)
    private LinearLayout layout80;

    /**
     * Toggled only by getImageList calls whose tag is 11.
     */
    @ViewInject(R.id.layout_other)
    private LinearLayout layout_other;//其他材料布局


    /**
     * Runs the one-time setup: reads the extras, then binds every list to the array it will keep
     * for the life of the screen.
     */
    @Override
    protected void init() {


        Bundle bundle = getIntent().getExtras();
        // Without extras, mID and step keep their defaults and getData posts no id.
        if(bundle!=null){
            mID = bundle.getString("id");
            step= bundle.getInt("step");
        }

        // Each array instance is bound once here. getData later clears and refills the same
        // instance rather than creating a new one.
        picList=new JSONArray();
        showImage(picList, detail_zjzyjb_recyclerView,this);

        picList1=new JSONArray();
        showImage(picList1, detail_yyzz_RecyclerView,this);

        picList2=new JSONArray();
        showImage(picList2, detail_ckxkz_RecyclerView,this);

        picList3=new JSONArray();
        showImage(picList3, detail_safe_RecyclerView,this);

        picList4=new JSONArray();
        showImage(picList4, detail_jsfzrzl_RecyclerView,this);

        picList5=new JSONArray();
        showImage(picList5, detail_bpzyryzl_RecyclerView,this);

        picList6=new JSONArray();
        showImage(picList6, detail_qszm_RecyclerView,this);

        picList7=new JSONArray();
        showImage(picList7, detail_safe_ysjl_RecyclerView,this);

        picList8=new JSONArray();
        showImage(picList8, detail_sbylb_RecyclerView,this);

        picList9=new JSONArray();
        showImage(picList9, detail_xgfp_RecyclerView,this);


        picList10=new JSONArray();
        showImage(picList10, detail_xjgajgbbyjb_RecyclerView,this);

        picList11=new JSONArray();
        showImage(picList11, detail_other_RecyclerView,this);

        //审批结果
        dataList = new JSONArray();
        // A one-column grid layout makes the audit results a single vertical column.
        applyShenHeResultRecyclerView.setDataSource(dataList);
        applyShenHeResultRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        applyShenHeResultRecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View contactView = LayoutInflater.from(CivilApplyDetailActivity.this).inflate(R.layout.item_profit_shehe_result_show, parent, false);
                return new MyViewHolder1(contactView);
            }

            @Override
            public void onBindData(BaseViewHolder myViewHolder, int position) {

                MyViewHolder1 holder=(MyViewHolder1)myViewHolder;
                // getIntValue and getLongValue below return 0 for missing keys, so absent fields
                // fall through to the zero cases.
                JSONObject object = (JSONObject)dataList.get(position);
                int auditNode=object.getIntValue("auditNode");
                long time=object.getLongValue("auditTime");
                // Nodes 1 to 3 are the review, sign-off and approval stages, and 4 is completion.
                // Any other value, including 0 from a missing key, sets none of the four texts.
                switch (auditNode){
                    case 1:
                        holder.sp_leader.setText("业务科室审查");
                        holder.sp_persons.setText("审查人:"+ Helper.value(object.getString("userName"),""));
                        // When auditTime is missing or 0, the date line is left as it is, with no
                        // epoch date shown.
                        if(time>0){
                            holder.sp_dates.setText("审查时间:"+TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",time));
                        }
                        holder.sp_ideas.setText("审查意见:"+Helper.value(object.getString("opinion"),""));
                        break;
                    case 2:
                        holder.sp_leader.setText("支队领导审核");
                        holder.sp_persons.setText("审核人:"+ Helper.value(object.getString("userName"),""));
                        if(time>0){
                            holder.sp_dates.setText("审核时间:"+TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",time));
                        }
                        holder.sp_ideas.setText("审核意见:"+Helper.value(object.getString("opinion"),""));
                        break;
                    case 3:
                        holder.sp_leader.setText("局领导审批");
                        holder.sp_persons.setText("审批人:"+ Helper.value(object.getString("userName"),""));
                        if(time>0){
                            holder.sp_dates.setText("审批时间:"+TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",time));
                        }
                        holder.sp_ideas.setText("审批意见:"+Helper.value(object.getString("opinion"),""));
                        break;
                    case 4://办结，不显示意见
                        // Limiting the label to two ems makes the multi-line text stack as a
                        // narrow vertical stamp.
                        holder.sp_leader.setEms(2);//字数
                        holder.sp_leader.setText("    ︵\n服治\n务安\n大支\n厅队\n    ︶\n  办\n  结");
                        holder.sp_persons.setText("办结人:"+ Helper.value(object.getString("userName"),""));
                        if(time>0){
                            holder.sp_dates.setText("办结时间:"+TimerHelper.getFromatDate("yyyy-MM-dd HH:mm:ss",time));
                        }
                        // Only the completion row hides the opinion line.
                        holder.sp_ideas.setVisibility(View.GONE);
                        break;
                }


                // A missing state reads as 0 and is shown as not approved.
                int state=object.getIntValue("state");//0 是未审批  1 是已审批 同意   2  退回或者驳回
                if(state==0){//未审批
                    holder.tv_states.setText("未审批");
                    holder.shenhe_main.setBackgroundResource(R.drawable.check_fail);
                }else {
                    // State 1 and state 2 each set text, colour, icon and background. Values above
                    // 2 leave the status views untouched.
                    if(state==1){//同意

                        holder.tv_states.setText("审批通过");
                        holder.tv_states.setTextColor(Color.parseColor("#43c681"));
                        holder.iv_states.setImageResource(R.drawable.civil_success_icon);
                        holder.shenhe_main.setBackgroundResource(R.drawable.check_success);
                    } else if(state==2){
                        holder.tv_states.setText("退回");
                        holder.tv_states.setTextColor(Color.parseColor("#ff802d"));
                        holder.iv_states.setImageResource(R.drawable.civil_fail_icon);
                        holder.shenhe_main.setBackgroundResource(R.drawable.check_fail);
                    }
                }
            }
        });
    }

    /**
     * getData runs on every resume, so coming back from the image browser reloads the record.
     */
    @Override
    protected void onResume() {

        // super.onResume must come first, as Android requires.
        super.onResume();

        getData(mID);

    }

    /**
     * Posts the id to CIVIL_APPLY_DETAIL and fills the whole screen in the success callback. The
     * response holds a "model" object with the basic fields, plus top-level arrays for the
     * attachments and the audit trail.
     */
    private void  getData(String id){
        EGRequestParams params = new EGRequestParams();
        // An empty or null id sends the request with no "id" parameter.
        if (!StringUtils.isEmpty(id)) {
            params.addBodyParameter("id", mID);
        }
        HttpUtil.post(CivilApplyDetailActivity.this, UrlConfig.CIVIL_APPLY_DETAIL, params, new HttpUtil.Ok() {

            @Override
            public void success(String result) {
                // The text fields use Helper.value with "" as the fallback, so a missing field
                // blanks the view instead of showing "null".
                JSONObject jsonObject = JSON.parseObject(result);
                //基本信息
                JSONObject object= jsonObject.getJSONObject("model");
                status=object.getIntValue("status");

                //企业单位名称：
                String danwei_name =Helper.value(object.getString("comName"),"");
                detail_apply_danwei_name.setText(danwei_name);

                //企业所在地
                String relatedArea= object.getString("comaddr");
                // "comaddr" holds a JSON string, which is parsed into an AddressModel. The address
                // name and detail are joined with no separator, so "A District" plus "12 B Road"
                // gives "A District12 B Road".
                if(!StringUtils.isEmpty(relatedArea)){
                    AddressModel am = JSON.parseObject(relatedArea, AddressModel.class);
                    if (am != null) {
                        String danwei_address = Helper.value(ValueUtils.getValue( am.getAddressName()+am.getAddressDetail()), "");
                        detail_apply_danwei_address.setText(danwei_address);
                    }
                }

                //爆炸作业地点
                String zuoye_address = Helper.value(object.getString("zyaddr"), "");
                detail_apply_zuoye_address.setText(zuoye_address);


                String police = Helper.value(object.getString("gajName"), "");
                detail_apply_police5.setText(police);


                String police1 = Helper.value(object.getString("pcsName"), "");
                detail_apply_police7.setText(police1);

                //法定代表人 负责人
                String faren_name = Helper.value(object.getString("userName"), "");
                detail_apply_faren_name.setText(faren_name);

                String faren_ID = Helper.value(object.getString("idCard"), "");
                detail_apply_faren_ID.setText(faren_ID);

                String faren_phone = Helper.value(object.getString("tel"), "");
                detail_apply_faren_phone.setText(faren_phone);


                //营业执照复印件
                picList1.clear();
                // Each array was cleared on the line above, so the addAll inside getImageList
                // replaces the old rows instead of appending to them on a repeated resume. The
                // numeric tag matters only when it is 11.
                getImageList(picList1,detail_yyzz_RecyclerView,"licenceList",jsonObject,1);

                //民用爆炸物品生产企业采矿许可证
                picList2.clear();
                getImageList(picList2,detail_ckxkz_RecyclerView,"miningList",jsonObject,2);

                //保安资质证及复印件
                picList3.clear();
                getImageList(picList3,detail_safe_RecyclerView,"securityList",jsonObject,3);

                //爆炸作业技术负责人资历
                picList4.clear();
                getImageList(picList4,detail_jsfzrzl_RecyclerView,"techniqueList",jsonObject,4);

                //爆炸作业人员资料
                picList5.clear();
                getImageList(picList5,detail_bpzyryzl_RecyclerView,"staffList",jsonObject,5);

                //爆炸场地所有权证明
                picList6.clear();
                getImageList(picList6,detail_qszm_RecyclerView,"ownershipList",jsonObject,6);

                //安全评价评审结论
                picList7.clear();
                getImageList(picList7,detail_safe_ysjl_RecyclerView,"conclusionList",jsonObject,7);

                //爆破作业设备、仪器清单
                picList8.clear();
                getImageList(picList8,detail_sbylb_RecyclerView,"equipmentList",jsonObject,8);

                //爆破作业先期相关费用缴纳发票
                picList9.clear();
                getImageList(picList9,detail_xgfp_RecyclerView,"receiptList",jsonObject,9);

                //设区的市级（地区）以上公安机关的备案意见书
                picList10.clear();
                getImageList(picList10,detail_xjgajgbbyjb_RecyclerView,"opinionList",jsonObject,10);

                //其他材料
                picList11.clear();
                getImageList(picList11,detail_other_RecyclerView,"otherList",jsonObject,11);

                // Clearing before the refill keeps repeated loads from duplicating rows.
                picList.clear();
                //主要负责人及技术负责人
                JSONArray listArray =jsonObject.getJSONArray("zjzyjbList");
                // A null or empty array hides layout80. The list itself is made visible only in
                // the non-empty branch.
                if (listArray!=null&&listArray.size() > 0) {
                    layout80.setVisibility(View.VISIBLE);
                    detail_zjzyjb_recyclerView.setVisibility(View.VISIBLE);
                    picList.addAll(listArray);
                }else {
                    layout80.setVisibility(View.GONE);
                }
                // Rebinding in both branches lets a list that has been emptied refresh as empty.
                detail_zjzyjb_recyclerView.setDataSource(picList);






                //审批结果
                dataList.clear();
                // Stages are shown in the order the server returns them.
                JSONArray  array = jsonObject.getJSONArray("auditlist");
                if (array != null && array.size() > 0) {
                    //有审批结果再显示
                    layout62.setVisibility(View.VISIBLE);
                    dataList.addAll(array);
                    // The data source is reset only when rows exist. When there are none, the
                    // whole audit section is hidden instead.
                    applyShenHeResultRecyclerView.setDataSource(dataList);
                }else {
                    //没有审批结果再隐藏
                    layout62.setVisibility(View.GONE);
                }


            }

            // Nothing runs after the request finishes, whatever its outcome.
            @Override
            public void complete(String result) {

            }
        });
    }

    /**
     * 解析图片数组
     * @param array
     * @param recyclerView
     * @param key
     * @param jsonObject
     * @param what
     */
    private void getImageList(JSONArray array ,RecyclerView recyclerView,String key,JSONObject jsonObject,int what){
        // Reads the array named by key from the top-level response and appends its rows to the
        // given array, which the caller has already cleared. It then rebinds the list view.
        JSONArray  licenceList = jsonObject.getJSONArray(key);
        if (licenceList.size() > 0) {
            // Tag 11 is the "other materials" section, whose wrapper is shown or hidden here.
            // Every other section keeps its visibility regardless of content.
            if(what==11){
                layout_other.setVisibility(View.VISIBLE);
            }
            array.addAll(licenceList);
        }else {
            if(what==11){
                layout_other.setVisibility(View.GONE);
            }
        }
        // The rebind runs in both branches, so an empty response also refreshes the list.
        recyclerView.setDataSource(array);

    }

    /**
     * 显示图片
     * @param array
     * @param recyclerView
     */
    private void showImage(final JSONArray array ,RecyclerView recyclerView, final Context context) {

        // Binds the array, sets a single-column layout and installs a delegate that renders each
        // element's "path" as text. The array is captured by reference, so later clears and
        // refills show up in the rows the delegate draws.
        recyclerView.setDataSource(array);
        recyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        recyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                // Inflating with a null parent means the row's root layout parameters from XML are
                // not applied against the list.
                View contactView = LayoutInflater.from(context).inflate(R.layout.item_apply, null, false);
                return new MyViewHolder(contactView);
            }

            @Override
            public void onBindData(BaseViewHolder hoderView, final int position) {
                MyViewHolder holder = (MyViewHolder) hoderView;
                JSONObject jsonObject = (JSONObject) array.get(position);

                // The opr icon is hidden on every row because this screen only displays
                // attachments.
                holder.opr.setVisibility(View.GONE);
                // The row shows the raw "path" string, not a thumbnail.
                holder.name.setText(jsonObject.getString("path"));




                // The click handler captures the position the row was bound at.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The whole array is passed so the browser can page through every image in
                        // this section, starting from the tapped row.
                        showArrayView(position, array);
                    }
                });

            }
        });
        // The array is bound a second time, after the delegate is installed.
        recyclerView.setDataSource(array);

    }

    /**
     * 图片
     * @param image_path  图片路径
     */
    private void showView(String image_path) {
        // Opens the browser in single-photo mode with one path, titled the same as the album view.
        Bundle bundle = new Bundle();
        bundle.putString("image_type", "image_photo");
        bundle.putString("path", image_path);
        startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
    }

    /**
     * 图片集合
     * @param position 位置
     * @param ja 数据
     */
    private void showArrayView(int position, JSONArray ja) {
        // Opens the browser in album mode. For a three-item list tapped on the second row,
        // "images" holds the three paths in array order and "position" is 1.
        Bundle bundle = new Bundle();
        bundle.putString("image_type", "image_album");
        List<String> datas = new ArrayList<>();
        for (int i = 0; i < ja.size(); i++) {
            // Each element is assumed to be a JSONObject carrying a "path" key. A missing key adds
            // null to the list.
            datas.add(((JSONObject) ja.get(i)).getString("path"));
        }
        // ArrayList is Serializable, which makes the cast valid for the Bundle.
        bundle.putSerializable("images",(Serializable) datas);
        bundle.putInt("position", position);
        startActivity(ImageBrowserActivity.class, "图片浏览", bundle);
    }



    /**
     * Holds the icon and text views of an item_apply row. Taps are handled by the listener set on
     * itemView in showImage, not by this holder's onClick.
     */
    private class MyViewHolder extends BaseViewHolder {

        private ImageView opr;
        private TextView name;

        public MyViewHolder(View itemView){
            super(itemView);

            opr = (ImageView) itemView.findViewById(R.id.opr);
            name = (TextView) itemView.findViewById(R.id.name);
        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves long presses unconsumed.
            return false;
        }

    }


    /**
     * Holds the views of one audit result row. onBindData fills the stage label, person, date,
     * opinion, status text, status icon and background.
     */
    private class MyViewHolder1 extends BaseViewHolder {

        private RelativeLayout shenhe_main;

        private TextView sp_leader;
        private ImageView iv_states;

        private TextView tv_states;

        private TextView sp_persons;

        private TextView sp_dates;

        private TextView sp_ideas;


        public MyViewHolder1(View itemView){
            super(itemView);

            shenhe_main = (RelativeLayout) itemView.findViewById(R.id.shenhe_main);
            sp_leader = (TextView) itemView.findViewById(R.id.sp_leader);
            iv_states = (ImageView) itemView.findViewById(R.id.iv_states);
            tv_states = (TextView) itemView.findViewById(R.id.tv_states);
            sp_persons = (TextView) itemView.findViewById(R.id.sp_persons);
            sp_dates = (TextView) itemView.findViewById(R.id.sp_dates);
            sp_ideas = (TextView) itemView.findViewById(R.id.sp_ideas);

        }

        @Override
        public void onClick(View v) {

        }

        @Override
        public boolean onLongClick(View view) {
            // Returning false leaves long presses unconsumed.
            return false;
        }

    }
}
