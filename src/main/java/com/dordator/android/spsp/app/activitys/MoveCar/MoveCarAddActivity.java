package com.dordator.android.spsp.app.activitys.MoveCar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 自助移车：车牌分类、车牌号码、挪车地点、情况说明、现场照片（UP_LOAD_FILE），
 * 提交 UrlConfig.MOVE_CAR_ADD（categoryName、licensePlate、address、intro 以 URL 编码，与
 * MoveCarDetailActivity 的解码对应；images）。提交成功或点“列表”转到 MoveCarListActivity，
 * 本页关闭（列表页的返回键再打开本页）。
 */
@ContentView(R.layout.activity_move_car_add)
public class MoveCarAddActivity extends BaseTackPhotoActivity {

    static final String[] CATEGORIES = {"小型汽车", "大型汽车", "摩托车", "其他"};

    @ViewInject(R.id.txtCategory)
    private TextView txtCategory;
    @ViewInject(R.id.edtLicensePlate)
    private EditText edtLicensePlate;
    @ViewInject(R.id.edtAddress)
    private EditText edtAddress;
    @ViewInject(R.id.edtIntro)
    private EditText edtIntro;
    @ViewInject(R.id.imgPhoto)
    private ImageView imgPhoto;

    /*车牌分类名称*/
    private String categoryName;
    /*照片的相对路径*/
    private String imagePath;

    @Override
    protected void init() {
    }

    @Event(R.id.txtCategory)
    private void onCategory(View view) {
        new AlertDialog.Builder(this)
                .setTitle("车牌分类")
                .setItems(CATEGORIES, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        categoryName = CATEGORIES[which];
                        txtCategory.setText(categoryName);
                    }
                })
                .show();
    }

    @Event(R.id.imgPhoto)
    private void onPhoto(View view) {
        takePic();
    }

    @Override
    public void takeSuccess(String path) {
        super.takeSuccess(path);
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", new File(path));
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                imagePath = str;
                ImageUtil.ShowIamge(imgPhoto, UrlConfig.BASE_IMAGE_URL + str);
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    @Event(R.id.btnCommit)
    private void onCommit(View view) {
        if (StringUtils.isEmpty(categoryName)) {
            showCustomToast("请选择车牌分类！");
            return;
        }
        String plate = edtLicensePlate.getText().toString().trim().toUpperCase();
        if (StringUtils.isEmpty(plate)) {
            showCustomToast("请输入车牌号码！");
            return;
        }
        String address = edtAddress.getText().toString().trim();
        if (StringUtils.isEmpty(address)) {
            showCustomToast("请输入挪车地点！");
            return;
        }
        if (StringUtils.isEmpty(imagePath)) {
            showCustomToast("请上传现场照片！");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("categoryName", categoryName);
        params.addBodyParameter("licensePlate", encode(plate));
        params.addBodyParameter("address", encode(address));
        params.addBodyParameter("intro", encode(edtIntro.getText().toString().trim()));
        params.addBodyParameter("images", imagePath);
        HttpUtil.post(this, UrlConfig.MOVE_CAR_ADD, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                showSuccess("提交成功，正在通知车主！");
                startActivity(MoveCarListActivity.class, "移车记录");
                finish();
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    private static String encode(String text) {
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_list);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getGroupId() == R.id.tb_group_list) {
            startActivity(MoveCarListActivity.class, "移车记录");
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
