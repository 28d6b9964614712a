/*
 * One cell of an image grid. isAdd defaults to false, so a new instance is an image cell until
 * setIsAdd(true) marks it as the add button.
 */
package com.dordator.android.spsp.app.models;

import com.dordator.android.core.base.Entity;

/**
 * 图片列表中的一格：url 为图片地址；isAdd 为 true 时这一格是"添加图片"按钮而不是图片。
 */
public class ImageModel extends Entity {
    private String url;
    private boolean isAdd;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isAdd() {
        return isAdd;
    }

    public void setIsAdd(boolean isAdd) {
        this.isAdd = isAdd;
    }
}
