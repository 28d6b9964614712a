/*
 * Shows one electronic residence permit application as a read-only screen. init takes the record
 * id from the intent extras, and initView gives every list view a grid layout, a delegate and its
 * backing field list. getEle then posts the id to UrlConfig.ELC_DETAIL, and its success callback
 * fills the text views, picks which section to show from jzzType and jjlx, and refills the image
 * lists and the audit opinion array. The delegates index the same field lists that success
 * refills, so initView must run before getEle. Tapping any image calls addPic, which opens
 * ImageBrowserActivity with that image's relative path.
 */
package com.dordator.android.spsp.app.activitys.Electronicresidence;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.dordator.android.spsp.app.activitys.Comm.ImageBrowserActivity;
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.app.models.EleModel;
import com.dordator.android.spsp.app.models.ImageModel;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.utils.WordBookFactory;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 电子居住证详细
 */
@ContentView(R.layout.activity_dianzi_detail)
public class ElctronicresidenceDetailActivity extends BaseAppActivity {

    /**
     * Record id from the "id" intent extra. It stays null when the activity is started without
     * extras, and is then posted to the server as is.
     */
    private String id;

    /**
     * Status icon. Only the state switch in the success callback sets it, and only for states 1 to
     * 5; any other state leaves the layout's default image.
     */
    @ViewInject(R.id.iv_sh)
    private ImageView iv_sh;

    @ViewInject(R.id.dianzi_name)
    private TextView dianzi_name;

    @ViewInject(R.id.sq_type)
    private TextView sq_type;

    @ViewInject(R.id.add_dianzi_sex)
    private TextView add_dianzi_sex;

    @ViewInject(R.id.add_dianzi_sfz)
    private TextView add_dianzi_sfz;

    @ViewInject(R.id.add_dianzi_phone)
    private TextView add_dianzi_phone;

    @ViewInject(R.id.address)
    private TextView address;

    @ViewInject(R.id.detail_address)
    private TextView addressDetail;

    @ViewInject(R.id.add_dianzi_hystate)
    private TextView add_dianzi_hystate;

    /**
     * Status label paired with iv_sh. Both are written in the same state case.
     */
    @ViewInject(R.id.detail_dianzi_shtype)
    private TextView detail_dianzi_shtype;

    /**
     * Shows the validateTime date. It is written only for states 3, 4 and 5, and only when that
     * value is positive.
     */
    @ViewInject(R.id.detail_dianzi_sh_time)
    private TextView shTime;

    /**
     * Shows the validTime date. State 4 writes a placeholder text when the value is missing, while
     * state 5 leaves the view as it was.
     */
    @ViewInject(R.id.detail_dianzi_used_time)
    private TextView end_time;

    @ViewInject(R.id.detail_dianzi_mark)
    private TextView mark;

    @ViewInject(R.id.detail_dianzi_residence)
    private TextView detail_dianzi_residence;

    @ViewInject(R.id.detail_dianzi_residence_address)
    private TextView detail_dianzi_residence_address;

    @ViewInject(R.id.police)
    private TextView police;
    @ViewInject(R.id.pcs)
    private TextView pcs;
    /**
     * The job, school and live containers are section panels, and each jzzType case from 1 to 3
     * makes exactly one of them visible and hides the other two.
     */
    @ViewInject(R.id.job)
    private LinearLayout job;
    @ViewInject(R.id.school)
    private LinearLayout school;
    @ViewInject(R.id.company_name)
    private TextView companyName;
    @ViewInject(R.id.jobRecycleView)
    private RecyclerView jobRecycleView;
    @ViewInject(R.id.studentCardRecycleView)
    private RecyclerView studentCardRecycleView;
    @ViewInject(R.id.liveCardRecycleView)
    private RecyclerView liveCardRecycleView;
    @ViewInject(R.id.houseCardRecycleView)
    private RecyclerView houseCardRecycleView;
    @ViewInject(R.id.buyHouseCardRecycleView)
    private RecyclerView buyHouseCardRecycleView;
    @ViewInject(R.id.otherRecycleView)
    private RecyclerView otherRecycleView;

    /**
     * img3 and img4 show the first two entries of idCardImgList, in that order.
     */
    @ViewInject(R.id.img3)
    private ImageView img3;
    @ViewInject(R.id.img4)
    private ImageView img4;
    @ViewInject(R.id.sfz_head)
    private ImageView sfz_head;
    @ViewInject(R.id.live)
    private LinearLayout live;

    /**
     * Shows the rows of jarray, using the dianzi_adpteritem layout and MyViewHolder.
     */
    @ViewInject(R.id.leaseRecyclerView)
    private RecyclerView parentlistview;

    @ViewInject(R.id.sfz_img)
    private ImageView sfz_img;
    @ViewInject(R.id.guanxi)
    private TextView guanxi;
    @ViewInject(R.id.school_name)
    private TextView schoolName;
    @ViewInject(R.id.rx_time)
    private TextView rxTime;
    @ViewInject(R.id.rs_time)
    private TextView rsTime;
    @ViewInject(R.id.zn_time)
    private TextView znTime;
    @ViewInject(R.id.nation)
    private TextView tv_nation;

    /**
     * Label for the jjlx sub-type, set inside jzzType case 3 only.
     */
    @ViewInject(R.id.txtLiveType)
    private TextView txtLiveType;
    /**
     * Sub-panels of the live section: book is shown for jjlx 1, buy for jjlx 2 and 3, and other_ll
     * for jjlx 4. The callback only ever makes them visible and never hides them.
     */
    @ViewInject(R.id.book)
    private LinearLayout book;
    @ViewInject(R.id.buy)
    private LinearLayout buy;
    @ViewInject(R.id.buy_time)
    private TextView buyTime;

    /**
     * Lists audit opinions. It is made visible only when the parsed opinion array has at least one
     * entry.
     */
    @ViewInject(R.id.sh_recyclerView)
    private RecyclerView shRecyclerView;
    @ViewInject(R.id.other_ll)
    private LinearLayout other_ll;

    /**
     * Data source of shRecyclerView, read by index in its onBindData. success replaces this field
     * with a new array, so it also passes the new instance to setDataSource to keep the view and
     * the delegate on the same object.
     */
    private JSONArray shArr;

    /**
     * Rows for parentlistview, created in initView just before they are bound.
     */
    private List<EleModel> jarray;

    /**
     * Each image list is handed to its RecyclerView in initView, then cleared and refilled in
     * place by success. Because the delegates call get(i) on these fields, the lists must keep the
     * same identity.
     */
    private List<ImageModel> jobArray;
    private List<ImageModel> studentCardArray;
    private List<ImageModel> liveCardArray;
    private List<ImageModel> houseCardArray;
    private List<ImageModel> buyHouseCardArray;
    private List<ImageModel> otherArray;

    @Override
    protected void init() {
        // getExtras returns null when the intent carries no extras, so the null check leaves id
        // unset instead of throwing.
        Bundle bundle = getIntent().getExtras();
        if(bundle != null)
            id = bundle.getString("id");

        // These lists are created before initView because initView passes these exact instances to
        // setDataSource, and the delegates read them by index.
        jobArray=new ArrayList<>();
        studentCardArray=new ArrayList<>();
        liveCardArray=new ArrayList<>();
        houseCardArray=new ArrayList<>();
        buyHouseCardArray=new ArrayList<>();
        otherArray=new ArrayList<>();
        shArr=new JSONArray();
        // Order matters here: initView sets up the layout managers and delegates before getEle
        // starts the request whose callback fills them.
        initView();
        getEle();
    }

    /**
     * Posts the record id and, in the success callback, maps the JSON response onto every view.
     * Missing fields mostly leave their views at the layout defaults.
     */
    private void getEle(){
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("id",id);
        HttpUtil.post(this, UrlConfig.ELC_DETAIL, para, new HttpUtil.Ok() {
            // The complete callback is empty, so no work depends on it; all view updates happen in
            // success.
            @Override
            public void complete(String result) {

            }

            @Override
            public void success(String result) {
                // With fastjson, getString and getJSONArray return null for absent keys, while
                // getIntValue and getLongValue return 0. The guards below rely on these defaults.
                JSONObject object = JSON.parseObject(result);
                dianzi_name.setText(object.getString("name"));
                add_dianzi_sfz.setText(object.getString("idCard"));
                detail_dianzi_residence.setText(Helper.value(object.getString("residenceAddressName")));
                detail_dianzi_residence_address.setText(Helper.value(object.getString("residenceAddressDetail")));

                // Only indexes 0 and 1 are used. With three entries the third is ignored. With a
                // single entry, img4 keeps its layout image and gets no click listener.
                final JSONArray userImageList=object.getJSONArray("idCardImgList");
                if(userImageList!=null&&userImageList.size()>0){
                    for(int i=0;i<userImageList.size();i++){
                       // jb is final and declared inside each iteration, so each click listener
                       // captures its own entry's path.
                       final JSONObject jb=(JSONObject)userImageList.get(i);
                        if(i==0){
                            ImageUtil.ShowIamge(img3,UrlConfig.BASE_IMAGE_URL+jb.getString("path"));
                            img3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // addPic receives the relative path, not the URL with
                                    // BASE_IMAGE_URL in front that is used to display the image.
                                    addPic(jb.getString("path"));
                                }
                            });

                        }
                        else if(i==1){
                            ImageUtil.ShowIamge(img4,UrlConfig.BASE_IMAGE_URL+jb.getString("path"));
                            img4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    addPic(jb.getString("path"));
                                }
                            });
                        }
                    }
                }

                // Unlike the lists around it, idCardImg is displayed without any check on its
                // value.
                ImageUtil.ShowIamge(sfz_head,UrlConfig.BASE_IMAGE_URL+object.getString("idCardImg"));

                // Read as a single object, not an array. It is shown only when the key is present.
                final JSONObject idCardPhotolist= object.getJSONObject("idCardPhotolist");
                if(idCardPhotolist!=null) {
                    ImageUtil.ShowIamge(sfz_img, UrlConfig.BASE_IMAGE_URL +idCardPhotolist.getString("path"));
                }
                // jzzType reads as 0 when absent. Any value other than 1, 2 or 3 matches no case,
                // leaving sq_type and all three section panels as the layout defines them.
                int shenq = object.getIntValue("jzzType");
                switch (shenq){
                    case 1:
                        sq_type.setText("就业");
                        job.setVisibility(View.VISIBLE);
                        school.setVisibility(View.GONE);
                        live.setVisibility(View.GONE);
                        // The job-contract images replace jobArray only when the array is
                        // non-empty. The clear() call keeps a repeated success from appending
                        // duplicates.
                        final  JSONArray ldhtlist=object.getJSONArray("ldhtlist");
                        if(ldhtlist!=null&&ldhtlist.size()>0) {
                            jobArray.clear();
                            for(int i = 0;i<ldhtlist.size();i++){
                                final  JSONObject jb=(JSONObject) ldhtlist.get(i);
                                ImageModel im=new ImageModel();
                                im.setUrl(jb.getString("path"));
                                jobArray.add(im);
                            }
                            // The same instance is passed again after refilling it, so the view
                            // picks up the new contents.
                            jobRecycleView.setDataSource(jobArray);
                        }

                        companyName.setText(object.getString("dwmc"));
                        // A missing rssj reads as 0, and the > 0 guard then leaves rsTime
                        // untouched. The same guard pattern is used for every date below.
                        long rssj=object.getLongValue("rssj");
                        if(rssj >0){
                            rsTime.setText(TimerHelper.getFromatDate("yyyy-MM-dd",rssj));
                        }

                        break;
                    case 2:
                        sq_type.setText("就学");
                        job.setVisibility(View.GONE);
                        school.setVisibility(View.VISIBLE);
                        live.setVisibility(View.GONE);

                        // The school section fills two lists: xszlist goes into studentCardArray
                        // and zszmlist into liveCardArray. Each list is replaced only when its
                        // array is non-empty.
                        final JSONArray xszlist=object.getJSONArray("xszlist");
                        if(xszlist!=null&&xszlist.size()>0) {
                            studentCardArray.clear();
                            for(int i = 0;i<xszlist.size();i++){
                                final  JSONObject jb=(JSONObject) xszlist.get(i);
                                ImageModel im=new ImageModel();
                                im.setUrl(jb.getString("path"));
                                studentCardArray.add(im);
                            }
                            studentCardRecycleView.setDataSource(studentCardArray);
                        }


                        final  JSONArray zszmlist=object.getJSONArray("zszmlist");
                        if(zszmlist!=null&&zszmlist.size()>0) {
                            liveCardArray.clear();
                            for(int i = 0;i<zszmlist.size();i++){
                                final  JSONObject jb=(JSONObject) zszmlist.get(i);
                                ImageModel im=new ImageModel();
                                im.setUrl(jb.getString("path"));
                                liveCardArray.add(im);
                            }
                            liveCardRecycleView.setDataSource(liveCardArray);
                        }

                        schoolName.setText(object.getString("xxmc"));

                       long rxsj=object.getLongValue("rxsj");
                        if(rxsj >0){
                            rxTime.setText(TimerHelper.getFromatDate("yyyy-MM-dd",rxsj));
                        }

                        break;
                    case 3:
                        sq_type.setText("就居");
                        job.setVisibility(View.GONE);
                        school.setVisibility(View.GONE);
                        live.setVisibility(View.VISIBLE);
                        // jjlx chooses the sub-panel: 1 for rental, 2 or 3 for the buy panel, 4
                        // for other. Any other value shows the live section with no sub-panel and
                        // no txtLiveType label.
                        int liveType=object.getIntValue("jjlx");
                        if(liveType==1){
                            book.setVisibility(View.VISIBLE);
                            txtLiveType.setText("租居");
                            // The rental date zlsj is shown in znTime.
                            long zlsj=object.getLongValue("zlsj");
                            if(zlsj >0){
                                znTime.setText(TimerHelper.getFromatDate("yyyy-MM-dd",zlsj));
                            }

                            final  JSONArray zfhtlist=object.getJSONArray("zfhtlist");
                            if(zfhtlist!=null&&zfhtlist.size()>0) {
                                houseCardArray.clear();
                                for(int i = 0;i<zfhtlist.size();i++){
                                    final  JSONObject jb=(JSONObject) zfhtlist.get(i);
                                    ImageModel im=new ImageModel();
                                    im.setUrl(jb.getString("path"));
                                    houseCardArray.add(im);
                                }
                                houseCardRecycleView.setDataSource(houseCardArray);
                            }

                        }else if(liveType==2||liveType==3){
                            buy.setVisibility(View.VISIBLE);
                            // jjlx 2 and 3 differ only in this label. Both read the same gfsj date
                            // and gfhtlist images.
                            if(liveType==2){
                                txtLiveType.setText("自购");
                            }else{
                                txtLiveType.setText("寄居");
                            }

                            long gfsj=object.getLongValue("gfsj");
                            if(gfsj >0){
                                buyTime.setText(TimerHelper.getFromatDate("yyyy-MM-dd",gfsj));
                            }

                            final  JSONArray gfhtlist=object.getJSONArray("gfhtlist");
                            if(gfhtlist!=null&&gfhtlist.size()>0) {
                                buyHouseCardArray.clear();
                                for(int i = 0;i<gfhtlist.size();i++){
                                    final  JSONObject jb=(JSONObject) gfhtlist.get(i);
                                    ImageModel im=new ImageModel();
                                    im.setUrl(jb.getString("path"));
                                    buyHouseCardArray.add(im);
                                }
                                buyHouseCardRecycleView.setDataSource(buyHouseCardArray);
                            } }


                        else if(liveType==4){
                            other_ll.setVisibility(View.VISIBLE);
                            txtLiveType.setText("其他");
                            final  JSONArray otherlist=object.getJSONArray("qtlist");
                            // Unlike the other lists, only null is checked here, so an empty array
                            // still clears otherArray and rebinds an empty grid.
                            if(otherlist!=null){
                                otherArray.clear();
                                for(int i = 0;i<otherlist.size();i++){
                                    final  JSONObject jb=(JSONObject) otherlist.get(i);
                                    ImageModel im=new ImageModel();
                                    im.setUrl(jb.getString("path"));
                                    otherArray.add(im);
                                }
                                otherRecycleView.setDataSource(otherArray);
                            }


                        }

                        break;
                }

                // The numeric sex code is turned into display text through the lookup returned by
                // WordBookFactory.SexBookInstanse().
                int sexType = object.getIntValue("sex");
                add_dianzi_sex.setText(WordBookFactory.SexBookInstanse().getBookValue(sexType));
                add_dianzi_phone.setText(object.getString("linkPhone"));
                add_dianzi_sfz.setText(object.getString("idCard"));

                // nowAddress holds a JSON string nested inside the response, so it is parsed a
                // second time into an AddressModel.
                String addStr = object.getString("nowAddress");
                AddressModel appAddress = JSON.parseObject(addStr,AddressModel.class);
                address.setText(appAddress.getAddressName());
                addressDetail.setText(appAddress.getAddressDetail());

                police.setText(object.getString("xjName"));
                pcs.setText(object.getString("pcsName"));
                add_dianzi_hystate.setText(object.getString("mary"));
                mark.setText(Helper.value(object.getString("valideteIntro"),""));

                tv_nation.setText(object.getString("nationStr"));

                // Record state drives the status icon and label. States 1 to 3 share one icon.
                // States 3, 4 and 5 also show validateTime, and only 4 and 5 read validTime.
                int state  = object.getIntValue("state");
                switch (state){
                    case 1:
                        iv_sh.setImageResource(R.drawable.delete_simple);
                        detail_dianzi_shtype.setText("待提交");
                        break;
                    case 2:
                        iv_sh.setImageResource(R.drawable.delete_simple);
                        detail_dianzi_shtype.setText("派出所审核");
                        break;
                    case 3:
                        iv_sh.setImageResource(R.drawable.delete_simple);
                        detail_dianzi_shtype.setText("县局审核");
                        long l_sh_time0 = object.getLongValue("validateTime");
                        if(l_sh_time0 > 0){
                            shTime.setText(TimerHelper.getFromatDate("yyyy-MM-dd",l_sh_time0));
                        }
                        break;
                    case 4:
                        iv_sh.setImageResource(R.drawable.tgico);
                        detail_dianzi_shtype.setText("审核通过");
                        long l_sh_time = object.getLongValue("validateTime");
                        if(l_sh_time > 0){
                            shTime.setText(TimerHelper.getFromatDate("yyyy-MM-dd",l_sh_time));
                        }
                        // For an approved record (state 4), a missing validTime is shown as a
                        // placeholder text instead of a date.
                        long l_end_time = object.getLongValue("validTime");
                        if(l_end_time > 0){
                            end_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd",l_end_time));
                        }else{
                            end_time.setText("暂无");
                        }
                        break;
                    case 5:
                        iv_sh.setImageResource(R.drawable.electronic_wrong_icon);
                        detail_dianzi_shtype.setText("审核不通过");
                        long l_sh_time2 = object.getLongValue("validateTime");
                        if(l_sh_time2 > 0){
                            shTime.setText(TimerHelper.getFromatDate("yyyy-MM-dd",l_sh_time2));
                        }
                        // For a rejected record (state 5), a missing validTime leaves end_time
                        // unchanged, with no placeholder.
                        long l_end_time2 = object.getLongValue("validTime");
                        if(l_end_time2 > 0){
                            end_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd",l_end_time2));
                        }
                        break;
                }

                // The opinion list is read as a raw string and then parsed. StringUtils.isEmpty
                // therefore catches an absent key, which returns null, before parsing starts.
                String tfDzjzzAuditOpinionList = object.getString("tfDzjzzAuditOpinionList");
                if(!StringUtils.isEmpty(tfDzjzzAuditOpinionList)){
                    // This replaces the shArr field with a new array. The next step rebinds it so
                    // onBindData indexes the same object the view was given.
                    shArr = JSON.parseArray(tfDzjzzAuditOpinionList);
                    if(shArr.size()> 0){
                        shRecyclerView.setDataSource(shArr);
                        shRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    /**
     * Sets up every list view once. The six image grids share one pattern, parentlistview shows
     * person rows, and shRecyclerView shows audit opinions; each is bound to its current, possibly
     * empty, backing list.
     */
    private void initView(){

        // Two images per row.
        jobRecycleView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 2));
        jobRecycleView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
                // The item view is inflated with a null parent, unlike parentlistview, which
                // passes viewGroup.
                View view = LayoutInflater.from(ElctronicresidenceDetailActivity.this).inflate(R.layout.list_item_picture,null,false);
                return new MyViewHolder2(view);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, int i) {
                MyViewHolder2 holder = (MyViewHolder2) baseViewHolder;
                // Reads the jobArray field by position, which is why success refills that same
                // list instead of replacing it.
                final ImageModel model = jobArray.get(i);
                final String url = model.getUrl();

                ImageUtil.ShowIamge(holder.addico,UrlConfig.BASE_IMAGE_URL+url);

                // INVISIBLE hides the delete icon but keeps its space, so pictures line up the
                // same as on editable screens that use this item layout.
                holder.delete.setVisibility(View.INVISIBLE);

                // A new listener is set on every bind, replacing any listener left on a recycled
                // holder, so a tap always opens the image now bound there.
                holder.addico.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addPic(url);
                    }
                });
            }
        });
        jobRecycleView.setDataSource(jobArray);

        // Student-card grid: the same two-column pattern, backed by studentCardArray.
        studentCardRecycleView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 2));
        studentCardRecycleView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(ElctronicresidenceDetailActivity.this).inflate(R.layout.list_item_picture,null,false);
                return new MyViewHolder2(view);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, int i) {
                MyViewHolder2 holder = (MyViewHolder2) baseViewHolder;
                final ImageModel model = studentCardArray.get(i);

                final String url =model.getUrl();
                ImageUtil.ShowIamge(holder.addico,UrlConfig.BASE_IMAGE_URL+url);

                holder.delete.setVisibility(View.INVISIBLE);

                holder.addico.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addPic(url);
                    }
                });
            }
        });
        studentCardRecycleView.setDataSource(studentCardArray);

        // Residence-proof grid, backed by liveCardArray and shown inside the school section.
        liveCardRecycleView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 2));
        liveCardRecycleView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(ElctronicresidenceDetailActivity.this).inflate(R.layout.list_item_picture,null,false);
                return new MyViewHolder2(view);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, int i) {
                MyViewHolder2 holder = (MyViewHolder2) baseViewHolder;
                final ImageModel model =liveCardArray.get(i);
                final String url = model.getUrl();
                ImageUtil.ShowIamge(holder.addico,UrlConfig.BASE_IMAGE_URL+url);

                holder.delete.setVisibility(View.INVISIBLE);

                holder.addico.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addPic(url);
                    }
                });
            }
        });
        liveCardRecycleView.setDataSource(liveCardArray);

        // Rental-contract grid, backed by houseCardArray and filled only for jjlx 1.
        houseCardRecycleView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 2));
        houseCardRecycleView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(ElctronicresidenceDetailActivity.this).inflate(R.layout.list_item_picture,null,false);
                return new MyViewHolder2(view);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, int i) {
                MyViewHolder2 holder = (MyViewHolder2) baseViewHolder;
                final ImageModel model =houseCardArray.get(i);
                final String url = model.getUrl();
                ImageUtil.ShowIamge(holder.addico,UrlConfig.BASE_IMAGE_URL+url);

                holder.delete.setVisibility(View.INVISIBLE);

                holder.addico.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addPic(url);
                    }
                });
            }
        });
        houseCardRecycleView.setDataSource(houseCardArray);

        // Purchase-contract grid, backed by buyHouseCardArray and filled for jjlx 2 and 3.
        buyHouseCardRecycleView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 2));
        buyHouseCardRecycleView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(ElctronicresidenceDetailActivity.this).inflate(R.layout.list_item_picture,null,false);
                return new MyViewHolder2(view);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, int i) {
                MyViewHolder2 holder = (MyViewHolder2) baseViewHolder;
                final ImageModel model =buyHouseCardArray.get(i);

                final String url = model.getUrl();
                ImageUtil.ShowIamge(holder.addico,UrlConfig.BASE_IMAGE_URL+url);

                holder.delete.setVisibility(View.INVISIBLE);

                holder.addico.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addPic(url);
                    }
                });
            }
        });
        buyHouseCardRecycleView.setDataSource(buyHouseCardArray);

        // Grid for the jjlx 4 images, backed by otherArray.
        otherRecycleView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 2));
        otherRecycleView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(ElctronicresidenceDetailActivity.this).inflate(R.layout.list_item_picture,null,false);
                return new MyViewHolder2(view);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, int i) {
                MyViewHolder2 holder = (MyViewHolder2) baseViewHolder;
                final ImageModel model =otherArray.get(i);

                final String url = model.getUrl();
                ImageUtil.ShowIamge(holder.addico,UrlConfig.BASE_IMAGE_URL+url);

                holder.delete.setVisibility(View.INVISIBLE);

                holder.addico.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        addPic(url);
                    }
                });
            }
        });
        otherRecycleView.setDataSource(otherArray);



        // jarray is created here rather than in init, but before the setDataSource call below that
        // hands it to the view.
        jarray = new ArrayList<>();
        parentlistview.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
                // Inflated with the real parent and attachToRoot false, so the row's layout params
                // come from parent while the RecyclerView still does the attaching.
                View view = LayoutInflater.from(ElctronicresidenceDetailActivity.this).inflate(R.layout.dianzi_adpteritem, viewGroup, false);
                return new MyViewHolder(view);
            }
            @Override
            public void onBindData(final BaseViewHolder baseViewHolder, final int i) {
                MyViewHolder holder = (MyViewHolder) baseViewHolder;
                EleModel model = jarray.get(i);

                String name = model.getRelativeName();
                holder.et_name.setText(name);
                holder.et_sfz.setText(model.getIdCard());
                holder.relationShip.setText(model.getRelationship());
                // The EditTexts are disabled so that person rows can only be displayed, not
                // edited.
                holder.et_name.setEnabled(false);
                holder.et_sfz.setEnabled(false);
                holder.relationShip.setEnabled(false);

                // GONE removes the delete icon together with its space, unlike the INVISIBLE used
                // in the image grids.
                holder.delete_image.setVisibility(View.GONE);

            }
        });
        // Single column, so each person takes a full-width row.
        parentlistview.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        parentlistview.setDataSource(jarray);

        // One audit opinion per row.
        shRecyclerView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 1));
        shRecyclerView.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(ElctronicresidenceDetailActivity.this).inflate(R.layout.check_result_item,null,false);
                return new ShViewHolder(view);
            }
            @Override
            public void onBindData(BaseViewHolder baseViewHolder, int i) {
                // Indexes the shArr field, which success may have replaced with a new parsed
                // array.
                JSONObject object = (JSONObject)shArr.get(i);
                ShViewHolder holder1 = (ShViewHolder)baseViewHolder;
                holder1.item_check_person_name.setText(Helper.value(object.getString("username"),""));
                // In an opinion entry, 1 means passed and 2 means failed, which differs from the
                // record-level state where 4 is passed and 5 failed. Other values set neither the
                // background nor the result text.
                int shenheResult = object.getIntValue("state");
                if(shenheResult == 1){
                    holder1.shenhe_mains.setBackgroundResource(R.drawable.check_success);
                    holder1.item_check_result.setText("审核通过");
                }
                else if(shenheResult == 2){
                    holder1.shenhe_mains.setBackgroundResource(R.drawable.check_fail);
                    holder1.item_check_result.setText("审核不通过");
                }
                // audittime reads as 0 when absent, and the guard then leaves the time view unset.
                long times = object.getLongValue("audittime");
                if(times > 0){
                    holder1.item_check_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd",times));
                }
                holder1.item_check_organization.setText(Helper.value(object.getString("orgName"),""));
                holder1.item_check_remark.setText(Helper.value(object.getString("opinion"),""));
            }
        });
        // This initial binding uses the empty array created in init. success rebinds once opinions
        // arrive.
        shRecyclerView.setDataSource(shArr);

    }

    /**
     * 图片预览
     * @param url
     */
    private void addPic(String url){

        // Preview extras: "image_type" is fixed to "image_photo", and "path" carries the relative
        // image path as received. The base activity's startActivity overload also takes the screen
        // title.
        Bundle bundle = new Bundle();
        bundle.putString("image_type","image_photo");
        bundle.putString("path",url);
        startActivity(ImageBrowserActivity.class,"图片浏览",bundle);

    }


    /**
     * Holder for list_item_picture items: addico shows the image and delete is the icon the bind
     * code hides.
     */
    private class MyViewHolder2 extends BaseViewHolder{

        private ImageView addico;
        private ImageView delete;

        public MyViewHolder2(View itemView) {
            super(itemView);
            addico = (ImageView) itemView.findViewById(R.id.addico);
            delete = (ImageView) itemView.findViewById(R.id.delete);

        }

        /**
         * Left empty: taps are handled by the listener that onBindData sets on addico.
         */
        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    /**
     * Holder for dianzi_adpteritem rows. delete_image is looked up by R.id.delete, the same id
     * MyViewHolder2 uses for its delete icon.
     */
    public class MyViewHolder extends BaseViewHolder {

        private EditText et_name;
        private EditText et_sfz;
        private ImageView delete_image;
        private EditText relationShip;

        public MyViewHolder(View itemView) {
            super(itemView);
            et_name = (EditText) itemView.findViewById(R.id.et_name);
            et_sfz = (EditText) itemView.findViewById(R.id.et_sfz);
            delete_image = (ImageView) itemView.findViewById(R.id.delete);
            relationShip = (EditText) itemView.findViewById(R.id.relationShip);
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
     * Holder for check_result_item rows. shenhe_mains is the container whose background shows
     * whether an opinion passed or failed.
     */
    private class ShViewHolder extends BaseViewHolder{

        private LinearLayout shenhe_mains;
        private TextView item_check_result;
        private TextView item_check_person_name;
        private TextView item_check_time;
        private TextView item_check_remark;
        private TextView item_check_organization;

        public ShViewHolder(View itemView) {
            super(itemView);
            this.item_check_person_name = (TextView)itemView.findViewById(R.id.item_check_person_name);
            this.item_check_result = (TextView)itemView.findViewById(R.id.item_check_result);
            this.item_check_time = (TextView)itemView.findViewById(R.id.item_check_time);
            this.item_check_remark = (TextView)itemView.findViewById(R.id.item_check_remark);
            this.shenhe_mains = (LinearLayout)itemView.findViewById(R.id.shenhe_mains);
            this.item_check_organization = (TextView)itemView.findViewById(R.id.item_check_organization);
        }

        @Override
        public void onClick(View view) {

        }

        /**
         * Returns false, so the holder does nothing on long press and reports the event as not
         * consumed.
         */
        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }
}
