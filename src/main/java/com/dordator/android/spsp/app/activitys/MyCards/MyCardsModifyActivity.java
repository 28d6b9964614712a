/*
 * Edits an existing card by reusing the add screen's views, checks, photo upload and submit,
 * changing only the endpoint and adding the record id. init fills the type, number and photo path
 * from the launch extras and locks the type. When no photo path came in, getImage loads the record
 * and takes its first image. The id set in init is sent both by getImage and by addParams at
 * submit.
 */
package com.dordator.android.spsp.app.activitys.MyCards;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 修改证卡：由 MyCardsDetailActivity 打开（extras type = 类型名称、num、image、id），
 * 类型不变，可改号码与照片；没有带来照片时按 MYCARDS_DETAIL 的 imageList 显示原照片。
 * 提交 UrlConfig.MYCARDS_MODIFY（id、category、cardNum、images），改后重新待核验。
 */
@ContentView(R.layout.activity_my_cards_edit)
public class MyCardsModifyActivity extends MyCardsAddActivity {

    /**
     * 修改证卡：id、category、cardNum、images
     */

    private String id;

    @Override
    protected void init() {
        // Views must be bound before the extras are written into them.
        bindViews();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            String type = bundle.getString("type");
            // Maps the displayed type name back to its code. An unknown or missing name leaves
            // category null, which getImage may then fill from the server.
            category = categoryOf(type);
            txtType.setText(Helper.value(type, ""));
            edtCardNum.setText(Helper.value(bundle.getString("num"), ""));
            imagePath = bundle.getString("image");
        }
        // 类型随原证卡，不能改
        txtType.setEnabled(false);
        // Covers both a missing bundle and a bundle without an image.
        if (StringUtils.isEmpty(imagePath)) {
            getImage();
        } else {
            showImage();
        }
    }

    private void getImage() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("id", id);
        HttpUtil.post(this, UrlConfig.MYCARDS_DETAIL, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject object = JSON.parseObject(str);
                if (object == null) {
                    return;
                }
                // The server's category is used only when the extras gave none, so a recognised
                // type name from the extras wins.
                if (StringUtils.isEmpty(category)) {
                    category = object.getString("category");
                }
                JSONArray images = object.getJSONArray("imageList");
                if (images != null && images.size() > 0) {
                    // Only the first image is used; any others in imageList are ignored.
                    imagePath = images.getJSONObject(0).getString("path");
                    showImage();
                }
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Override
    protected String submitUrl() {
        return UrlConfig.MYCARDS_MODIFY;
    }

    @Override
    protected void addParams(EGRequestParams params) {
        // Adds the record id ahead of category, cardNum and images.
        params.addBodyParameter("id", id);
    }
}
