/*
 * Collects a clue report and posts it to `CLUES_REPORT_ADD`. The category comes from a list
 * dialog, while the area and the anonymity choice come from picker activities whose answers
 * `onActivityResult` tells apart by their "type" extra. Pictures start with `takePic` and videos
 * with `chooseFile`. Both end in `takeSuccess`, which uploads the file and adds the returned path
 * to `images` or `videos` according to `pickingVideo`, set just before the call. `onCommit`
 * requires a category and a description, adds the area only when it has a code or a detail, and
 * sends each path list as one comma-separated string.
 */
package com.dordator.android.spsp.app.activitys.CluesReport;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.activitys.Comm.AreaSelectActivity2;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 线索上报：类别（1 人、2 物、3 事）、涉及人员、事件区域（AreaSelectActivity2）与详细地址、线索内容、
 * 是否匿名（IsAnonymousActivity：1 匿名、2 不匿名）、图片（takePic）与视频（chooseFile），文件先经 UP_LOAD_FILE 上传。
 * 提交 UrlConfig.CLUES_REPORT_ADD：category、relatedPerson、relatedArea（AddressModel 的 JSON：addressCode、
 * addressName、addressDetail，与 CluesReportDetailsActivity 的解析对应）、description、isAnonymous、
 * images、videos（路径以逗号分隔）。新线索为未受理。
 */
@ContentView(R.layout.activity_clues_report_add)
public class CluesReportAddActivity extends BaseTackPhotoActivity {

    /**
     * The dialog position plus one is the category code sent to the server, so "人" at position 0
     * becomes "1".
     */
    static final String[] CATEGORIES = {"人", "物", "事"};

    @ViewInject(R.id.txtCategory)
    private TextView txtCategory;
    @ViewInject(R.id.edtRelatedPerson)
    private EditText edtRelatedPerson;
    @ViewInject(R.id.txtArea)
    private TextView txtArea;
    @ViewInject(R.id.edtAddressDetail)
    private EditText edtAddressDetail;
    @ViewInject(R.id.edtDescription)
    private EditText edtDescription;
    @ViewInject(R.id.txtAnonymous)
    private TextView txtAnonymous;
    @ViewInject(R.id.picBox)
    private LinearLayout picBox;
    @ViewInject(R.id.txtVideos)
    private TextView txtVideos;

    private String category;
    private String areaCode;
    private String areaName;
    /*1 匿名，2 不匿名*/
    private int anonymousId = 2;
    /**
     * Server paths in upload order; the order of uploads that finish decides the order in the
     * joined string.
     */
    private final List<String> images = new ArrayList<>();
    private final List<String> videos = new ArrayList<>();
    /*下一次选到的文件是视频*/
    private boolean pickingVideo;

    @Override
    protected void init() {
        // The label matches the default `anonymousId` of 2, so the screen and the posted value
        // agree before any choice is made.
        txtAnonymous.setText("不匿名");
    }

    @Event(R.id.txtCategory)
    private void onCategory(View view) {
        new AlertDialog.Builder(this)
                .setTitle("线索类别")
                .setItems(CATEGORIES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stored as a string code, for example, "事" at position 2 becomes "3".
                        category = String.valueOf(which + 1);
                        txtCategory.setText(CATEGORIES[which]);
                    }
                })
                .show();
    }

    @Event(R.id.txtArea)
    private void onArea(View view) {
        startActivityForResult(AreaSelectActivity2.class, "地区选择", null);
    }

    @Event(R.id.txtAnonymous)
    private void onAnonymous(View view) {
        startActivityForResult(IsAnonymousActivity.class, "是否匿名", null);
    }

    @Event(R.id.btnAddPic)
    private void onAddPic(View view) {
        pickingVideo = false;
        takePic();
    }

    @Event(R.id.btnAddVideo)
    private void onAddVideo(View view) {
        pickingVideo = true;
        chooseFile();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getExtras() == null) {
            return;
        }
        Bundle bundle = data.getExtras();
        if ("IsAnonymous".equals(bundle.getString("type"))) {
            // Falls back to 2 when the picker omits the id, which keeps the report non-anonymous.
            anonymousId = bundle.getInt("AnonymousID", 2);
            txtAnonymous.setText(bundle.getString("Anonymous"));
        } else if ("area_select1".equals(bundle.getString("type"))) {
            // The code is kept for the posted JSON, while the name is kept with its commas for the
            // posted "addressName".
            areaCode = bundle.getString("area_id");
            areaName = bundle.getString("area");
            // Commas are removed only from the displayed text; `areaName` keeps them for
            // submission.
            txtArea.setText(areaName == null ? "" : areaName.replace(",", ""));
        }
    }

    @Override
    public void takeSuccess(String path) {
        super.takeSuccess(path);
        // The flag is copied into a final local so that a later button press while the upload is
        // running cannot send this file to the wrong list.
        final boolean video = pickingVideo;
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                if (video) {
                    videos.add(str);
                    txtVideos.setText("已添加视频" + videos.size() + "个");
                } else {
                    images.add(str);
                    ImageView img = new ImageView(CluesReportAddActivity.this);
                    // The 64 dp thumbnail size is converted to pixels; for example, at density 2.0
                    // it becomes 128 px.
                    int size = (int) (64 * getResources().getDisplayMetrics().density);
                    picBox.addView(img, new LinearLayout.LayoutParams(size, size));
                    // The preview is loaded from the server copy, using `BASE_IMAGE_URL` plus the
                    // returned path, not from the local file.
                    ImageUtil.ShowIamge(img, UrlConfig.BASE_IMAGE_URL + str);
                }
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.btnCommit)
    private void onCommit(View view) {
        if (StringUtils.isEmpty(category)) {
            showCustomToast("请选择线索类别！");
            return;
        }
        String description = edtDescription.getText().toString().trim();
        if (StringUtils.isEmpty(description)) {
            showCustomToast("请输入线索内容！");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("category", category);
        params.addBodyParameter("relatedPerson", edtRelatedPerson.getText().toString().trim());
        String detail = edtAddressDetail.getText().toString().trim();
        // "relatedArea" is sent only when there is an area code or a detail; an area name alone
        // never triggers it, because the name is set together with the code.
        if (!StringUtils.isEmpty(areaCode) || !StringUtils.isEmpty(detail)) {
            // An ordered fastjson object keeps the keys in insertion order in the posted string.
            JSONObject area = new JSONObject(true);
            area.put("addressCode", areaCode == null ? "" : areaCode);
            area.put("addressName", areaName == null ? "" : areaName);
            area.put("addressDetail", detail);
            params.addBodyParameter("relatedArea", area.toJSONString());
        }
        params.addBodyParameter("description", description);
        params.addBodyParameter("isAnonymous", String.valueOf(anonymousId));
        // An empty list is posted as an empty string, not omitted.
        params.addBodyParameter("images", join(images));
        params.addBodyParameter("videos", join(videos));
        HttpUtil.post(this, UrlConfig.CLUES_REPORT_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                showSuccess("线索上报成功！");
                finish();
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    /**
     * Joins the paths with commas and no trailing comma; for example, ["a","b"] becomes "a,b" and
     * an empty list becomes "".
     */
    private static String join(List<String> paths) {
        StringBuilder sb = new StringBuilder();
        for (String p : paths) {
            sb.append(sb.length() == 0 ? "" : ",").append(p);
        }
        return sb.toString();
    }
}
