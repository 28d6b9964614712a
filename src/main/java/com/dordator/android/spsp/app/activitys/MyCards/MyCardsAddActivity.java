/*
 * Collects a card type, a card number and one photo, uploads the photo as soon as it is taken, and
 * posts all three to a submit endpoint. bindViews finds the views and wires the type picker, the
 * photo and the commit button. The picker sets category, the upload callback sets imagePath, and
 * onCommit checks both, plus the number, before posting. A subclass reuses the whole flow by
 * overriding submitUrl and addParams, and must call bindViews before it touches the view fields.
 */
package com.dordator.android.spsp.app.activitys.MyCards;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;

/**
 * 添加证卡：证卡类型（1 身份证、2 营业执照、3 驾驶证、4 行驶证，与 MyCardsDetailActivity 一致）、
 * 证卡号码、证卡照片（UP_LOAD_FILE），提交 UrlConfig.MYCARDS_ADD（category、cardNum、images），新证卡待核验（authState 1）。
 * MyCardsModifyActivity 继承它做修改。
 */
@ContentView(R.layout.activity_my_cards_edit)
public class MyCardsAddActivity extends BaseTackPhotoActivity {

    /**
     * 添加证卡：category、cardNum、images（照片相对路径，多张以逗号分隔）
     */

    static final String[] TYPES = {"身份证", "营业执照", "驾驶证", "行驶证"};

    // 视图在 bindViews 里查找（不用注入），修改页继承时同样可用
    protected TextView txtType;
    protected EditText edtCardNum;
    protected ImageView imgCard;

    /*证卡类型代码 "1" 到 "4"*/
    protected String category;
    /*照片的相对路径*/
    protected String imagePath;

    @Override
    protected void init() {
        // Only binds views here. A subclass that overrides init calls bindViews itself.
        bindViews();
    }

    /**
     * Uses findViewById rather than injection, so the fields are filled in subclasses too. It must
     * run before any view field is used.
     */
    protected void bindViews() {
        txtType = (TextView) findViewById(R.id.txtType);
        edtCardNum = (EditText) findViewById(R.id.edtCardNum);
        imgCard = (ImageView) findViewById(R.id.imgCard);
        txtType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onType();
            }
        });
        imgCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                takePic();
            }
        });
        findViewById(R.id.btnCommit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommit();
            }
        });
    }

    /**
     * 类型名称对应的代码，如 "营业执照" → "2"；不认识的名称返回 null。
     */
    static String categoryOf(String typeName) {
        // Position i in TYPES maps to code i+1, the same mapping onType uses with which+1. For
        // example, "驾驶证" at index 2 gives "3". Matching is exact, and a name that is not found, or
        // null, returns null.
        for (int i = 0; i < TYPES.length; i++) {
            if (TYPES[i].equals(typeName)) {
                return String.valueOf(i + 1);
            }
        }
        return null;
    }

    protected void showImage() {
        // Nothing is shown until some upload has set a path. The stored path is relative, so it is
        // prefixed with BASE_IMAGE_URL.
        if (!StringUtils.isEmpty(imagePath)) {
            ImageUtil.ShowIamge(imgCard, UrlConfig.BASE_IMAGE_URL + imagePath);
        }
    }

    private void onType() {
        new AlertDialog.Builder(this)
                .setTitle("证卡类型")
                .setItems(TYPES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is 0-based, so the fourth item gives category "4".
                        category = String.valueOf(which + 1);
                        txtType.setText(TYPES[which]);
                    }
                })
                .show();
    }

    @Override
    public void takeSuccess(String path) {
        super.takeSuccess(path);
        EGRequestParams para = new EGRequestParams();
        // Uploads the local file right away and keeps the response string as the relative path.
        // Each later photo replaces the path, so the last successful upload is the one submitted.
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                imagePath = str;
                showImage();
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    private void onCommit() {
        // Checks run in order: type, number, length, photo. The first one that fails shows a toast
        // and stops the submit.
        if (StringUtils.isEmpty(category)) {
            showCustomToast("请选择证卡类型！");
            return;
        }
        String cardNum = edtCardNum.getText().toString().trim();
        if (StringUtils.isEmpty(cardNum)) {
            showCustomToast("请输入证卡号码！");
            return;
        }
        // Counts characters after trimming, so a 31-character number is rejected and 30 passes.
        if (cardNum.length() > 30) {
            showCustomToast("证卡号码最多30位！");
            return;
        }
        if (StringUtils.isEmpty(imagePath)) {
            showCustomToast("请上传证卡照片！");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        // The subclass hook adds its fields before the common ones.
        addParams(params);
        params.addBodyParameter("category", category);
        params.addBodyParameter("cardNum", cardNum);
        params.addBodyParameter("images", imagePath);
        HttpUtil.post(this, submitUrl(), params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                showSuccess("提交成功，等待核验！");
                // Finishes only on success. A failed post leaves the form open for another try.
                finish();
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    /**
     * 提交地址；修改页换成 MYCARDS_MODIFY。
     */
    protected String submitUrl() {
        return UrlConfig.MYCARDS_ADD;
    }

    /**
     * 提交前补充的参数；修改页加 id。
     */
    protected void addParams(EGRequestParams params) {
    }
}
