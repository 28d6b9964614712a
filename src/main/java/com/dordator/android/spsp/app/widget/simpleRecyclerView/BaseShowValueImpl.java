/*
 * Default display handlers that SimpleRecyclerView calls while binding a row, one method per
 * binding kind. Each receives the target view, the field value or values, and the whole row
 * object, so an override can read other fields too. Images go through ImageUtil after relative
 * paths are turned into full addresses.
 */
package com.dordator.android.spsp.app.widget.simpleRecyclerView;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * SimpleRecyclerView 的取值显示：行里每个带绑定说明的控件按说明调用这里对应的方法
 * （文字 text，头像 head，图片 head2）。子类覆盖这些方法做各自的显示和点击。
 */
public class BaseShowValueImpl {

    protected Context mContext;

    public BaseShowValueImpl(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 文字，一个字段
     */
    public void textviewOpr_text(TextView t, String value, JSONObject obj) {
        t.setText(value == null ? "" : value);
    }

    /**
     * 文字，多个字段：默认显示第一个非空的值
     */
    public void textviewOpr_text(TextView t, String[] value, JSONObject obj) {
        // Empty and null entries are skipped: {"", "Tom"} shows "Tom", and when every entry is
        // empty the text is cleared to "".
        String text = "";
        for (String v : value) {
            if (!TextUtils.isEmpty(v)) {
                text = v;
                break;
            }
        }
        t.setText(text);
    }

    /**
     * 头像
     */
    public void imageviewOpr_head(ImageView t, String value, JSONObject obj) {
        if (!TextUtils.isEmpty(value)) {
            ImageUtil.ShowHeader(t, imageUrl(value));
        } else {
            t.setImageResource(R.drawable.ic_chat_def_pic);
        }
    }

    /**
     * 图片
     */
    public void imageviewOpr_head2(ImageView t, String value, JSONObject obj) {
        // An empty value leaves the ImageView as it was, unlike imageviewOpr_head, which falls
        // back to a default picture.
        if (!TextUtils.isEmpty(value)) {
            ImageUtil.ShowIamge(t, imageUrl(value));
        }
    }

    /**
     * 服务器给的是相对路径时加上图片地址前缀
     */
    private static String imageUrl(String value) {
        // The "http" prefix test also matches "https". Any other value, e.g. "/img/a.jpg", gets
        // BASE_IMAGE_URL put in front.
        return value.startsWith("http") ? value : UrlConfig.BASE_IMAGE_URL + value;
    }
}
