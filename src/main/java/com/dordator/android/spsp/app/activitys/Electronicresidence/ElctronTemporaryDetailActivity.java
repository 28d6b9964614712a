/*
 * Shows the detail of one electronic residence application, fetched from the server by id. init
 * reads the id and applytype extras, and getData posts the id to ELC_DETAIL. The success callback
 * then fills the labelled fields, the two ID-card images, the address block, the status icon and
 * the review and validity dates. Tapping either image opens ImageBrowserActivity through Pic with
 * that image's raw path. The applytype extra decides whether the address is parsed, so the
 * launcher has to pass it along with the id.
 */
package com.dordator.android.spsp.app.activitys.Electronicresidence;

import android.os.Bundle;
import android.view.View;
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
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.List;

@ContentView(R.layout.activity_dianzizhanzhu_detail)
public class ElctronTemporaryDetailActivity extends BaseAppActivity {
    @ViewInject(R.id.detail_danzhu_sqname)
    private TextView detail_danzhu_sqname;

    @ViewInject(R.id.detail_danzhu_sqid)
    private TextView detail_danzhu_sqid;

    @ViewInject(R.id.detail_dianzi_phone)
    private TextView detail_dianzi_phone;

    @ViewInject(R.id.detail_dianzi_sq_type)
    private TextView detail_dianzi_sq_type;

    @ViewInject(R.id.detail_dianzi_nowaddress)
    private TextView detail_dianzi_nowaddress;

    @ViewInject(R.id.detail_dianzi_moreaddress)
    private TextView detail_dianzi_moreaddress;

    @ViewInject(R.id.detail_dianzi_shtype)
    private TextView detail_dianzi_shtype;

    @ViewInject(R.id.iv_sh)
    private ImageView iv_sh;

    @ViewInject(R.id.detail_dianzi_mark)
    private TextView detail_dianzi_mark;

    @ViewInject(R.id.detail_dianzi_sh_time)
    private TextView detail_dianzi_sh_time;

    @ViewInject(R.id.detail_dianzi_used_time)
    private TextView detail_dianzi_used_time;

    @ViewInject(R.id.img3)
    private ImageView img3;

    @ViewInject(R.id.img4)
    private ImageView img4;

    @ViewInject(R.id.ll_moreaddress)
    private LinearLayout ll_moreaddress;
    private JSONArray parentList;
    private String applytype;
    String image1;
    String image2;

    private List<String> pathlist;
    private String id;
    private JSONArray piclist;

    @Override
    protected void init() {
        // If the intent carries no extras, id and applytype stay null and getData still runs with
        // no id set.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            applytype = bundle.getString("applytype");
        }
        getData();
    }

    private void getData() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.ELC_DETAIL, params, new HttpUtil.Ok() {
            // state lives on the callback object rather than the activity, so it only holds the
            // value from this one response.
            private String state;

            @Override
            public void success(String str) {
                // The whole response body is parsed as a single JSON object, and each view below
                // reads one key from it.
                final JSONObject object = JSON.parseObject(str);
                detail_danzhu_sqname.setText(Helper.value(object.getString("name"),""));
                detail_danzhu_sqid.setText(Helper.value(object.getString("idCard"),""));
                detail_dianzi_phone.setText(Helper.value(object.getString("linkPhone"),""));
                // Only the first two entries of idCardImg are shown: index 0 goes to img3 and
                // index 1 to img4, and the if chain skips any later entries. For example, three
                // entries fill img3 and img4 and the third is ignored.
                JSONArray ImageList = object.getJSONArray("idCardImg");
                if (ImageList.size() > 0) {
                    for (int i = 0; i < ImageList.size(); i++) {
                        // jb is declared inside the loop body, so each click listener keeps its
                        // own entry. The displayed URL is prefixed with BASE_IMAGE_URL, but Pic
                        // receives the bare path.
                        final JSONObject jb = (JSONObject) ImageList.get(i);

                        if (i == 0) {
                            ImageUtil.ShowIamge(img3, UrlConfig.BASE_IMAGE_URL + jb.getString("path"));

                            img3.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Pic(jb.getString("path"));
                                }
                            });

                        } else if (i == 1) {
                            ImageUtil.ShowIamge(img4, UrlConfig.BASE_IMAGE_URL + jb.getString("path"));
                            img4.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Pic(jb.getString("path"));
                                }
                            });

                        }


                    }
                }
                // The address is read only when the launcher's applytype extra is "2". nowAddress
                // holds a JSON string, which is parsed a second time into AddressModel to get the
                // name and detail lines.
                if(applytype.equals("2")) {
                    String relatedArea = object.getString("nowAddress");
                    if (!StringUtils.isEmpty(relatedArea)) {
                        AddressModel am = JSON.parseObject(relatedArea, AddressModel.class);
                        if (am != null) {
                            detail_dianzi_nowaddress.setText(Helper.value(ValueUtils.spl(am.getAddressName()),""));
                            detail_dianzi_moreaddress.setText(Helper.value(ValueUtils.spl(am.getAddressDetail()),""));

                        }
                    }
                }

                // This applyType comes from the response, not from the launcher extra. Any value
                // other than "1" or "2" leaves the type label unchanged.
                String applyType = object.getString("applyType");
                if(applyType.equals("1")){
                    detail_dianzi_sq_type.setText("居住证");
                }else if(applyType.equals("2")){
                    detail_dianzi_sq_type.setText("暂住证");
                }
                // status icon by review state
                state = object.getString("state");
                // States 1, 2 and 3 share one drawable, while 4 and 5 each get their own. Any
                // other state keeps the image the layout started with.
                if(state.equals("2")) {
                    iv_sh.setImageResource(R.drawable.delete_simple);
                }else if(state.equals("3")) {
                    iv_sh.setImageResource(R.drawable.delete_simple);
                }else if(state.equals("4")) {
                    iv_sh.setImageResource(R.drawable.tgico);
                }else if(state.equals("1")) {
                    iv_sh.setImageResource(R.drawable.delete_simple);
                }else if(state.equals("5")) {
                    iv_sh.setImageResource(R.drawable.electronic_wrong_icon);
                }
                // The status text is taken directly from stateStr and does not depend on which
                // icon was chosen above.
                detail_dianzi_shtype.setText(object.getString("stateStr"));
                detail_dianzi_mark.setText(Helper.value(object.getString("valideteIntro"), ""));

                // validateTime is first checked as a string so that a missing value shows the
                // fixed placeholder instead of being formatted. Otherwise it is read as a long and
                // TimerHelper formats it as yyyy-MM-dd.
                if (StringUtils.isEmpty(object.getString("validateTime"))) {
                    detail_dianzi_sh_time.setText("暂无");
                } else {
                    detail_dianzi_sh_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", object.getLongValue("validateTime")));
                }
                // When validTime is empty, its own string is shown unchanged; otherwise it is
                // formatted the same way as the review date.
                if (StringUtils.isEmpty(object.getString("validTime"))) {
                    detail_dianzi_used_time.setText(object.getString("validTime"));
                } else {
                    detail_dianzi_used_time.setText(TimerHelper.getFromatDate("yyyy-MM-dd", object.getLongValue("validTime")));
                }
            }

            // complete is empty, so success does all the work once the request finishes.
            @Override
            public void complete(String str) {

            }
        });
    }
    /**
     * Opens ImageBrowserActivity under a fixed title, passing the image path and an image_type
     * marker in the bundle.
     */
    private void  Pic(String url){
        Bundle bundle = new Bundle();
        bundle.putString("image_type", "image_photo");
        bundle.putString("path", url);
        startActivity(ImageBrowserActivity.class,"图片浏览", bundle);
    }
}
