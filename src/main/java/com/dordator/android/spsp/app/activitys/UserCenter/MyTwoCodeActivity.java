/*
 * Shows the current user's name, avatar and a QR code built from the cached user. The code's
 * content is the JSON text of the user's id and phone number. encode asks the ZXing QRCodeWriter
 * for a bit matrix and copies it into an ARGB bitmap one pixel at a time. With no cached user,
 * nothing is filled in.
 */
package com.dordator.android.spsp.app.activitys.UserCenter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的二维码：把本人的 id 与手机号（JSON 文本 {"id":…,"phone":…}）编码成二维码显示。
 */
@ContentView(R.layout.activity_my_two_code)
public class MyTwoCodeActivity extends BaseAppActivity {

    /**
     * The requested width and height in pixels, passed to QRCodeWriter for both sides.
     */
    private static final int SIZE = 480;

    @ViewInject(R.id.head)
    private ImageView head;
    @ViewInject(R.id.txtName)
    private TextView txtName;
    @ViewInject(R.id.imgCode)
    private ImageView imgCode;

    @Override
    protected void init() {
        JSONObject user = PreferencesUtil.getInstatnce(this).getUser(this);
        if (user == null) {
            return;
        }
        // The nickname is shown when set, then the real name, then an empty string.
        txtName.setText(Helper.value(user.getString("nickName"), Helper.value(user.getString("realName"), "")));
        String photo = user.getString("photo");
        if (!StringUtils.isEmpty(photo)) {
            ImageUtil.ShowHeader(head, UrlConfig.BASE_IMAGE_URL + photo);
        }
        JSONObject content = new JSONObject();
        content.put("id", user.getString("id"));
        // The phone comes from mobile, then phone, then an empty string, so the code always has a
        // phone key.
        content.put("phone", Helper.value(user.getString("mobile"), Helper.value(user.getString("phone"), "")));
        try {
            imgCode.setImageBitmap(encode(content.toJSONString()));
        } catch (WriterException e) {
            showCustomToast("二维码生成失败！");
        }
    }

    private Bitmap encode(String text) throws WriterException {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // UTF-8 lets non-ASCII text in the content be encoded, and a margin of 1 keeps a
        // one-module quiet border.
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE, hints);
        // The size is read back from the matrix, which can differ from SIZE when the code needs
        // more room.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row at y * width + x. Set modules are black and the
                // rest white.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
