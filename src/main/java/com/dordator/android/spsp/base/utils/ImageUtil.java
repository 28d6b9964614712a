/*
 * Loads remote images into ImageViews through the shared universal-image-loader instance,
 * initializing it with a default configuration on first use. Two fixed option sets choose plain or
 * circular display, and both cache in memory and on disk. getImages joins the urls of an image
 * list into one string.
 */
package com.dordator.android.spsp.base.utils;

import android.widget.ImageView;

import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.spsp.app.models.ImageModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.util.List;

/**
 * 网络图片的显示（universal-image-loader）。地址为空时控件保持原来的图片。
 */
public class ImageUtil {

    private static final DisplayImageOptions IMAGE = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .build();

    private static final DisplayImageOptions HEADER = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .displayer(new CircleBitmapDisplayer())
            .build();

    public static void ShowIamge(ImageView view, String url) {
        show(view, url, IMAGE);
    }

    /** 头像：圆形显示。 */
    public static void ShowHeader(ImageView view, String url) {
        show(view, url, HEADER);
    }

    private static void show(ImageView view, String url, DisplayImageOptions options) {
        if (view == null || StringUtils.isEmpty(url)) {
            return;
        }
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            // The application context is used so the loader's configuration does not hold on to
            // the view's activity.
            loader.init(ImageLoaderConfiguration.createDefault(view.getContext().getApplicationContext()));
        }
        // Loading is asynchronous, and the view is filled when the image arrives.
        loader.displayImage(url, view, options);
    }

    /**
     * 图片地址以逗号连接（跳过“添加”格）。
     */
    public static String getImages(List<ImageModel> list) {
        StringBuilder sb = new StringBuilder();
        for (ImageModel model : list) {
            // For example, urls "a", an add cell, "" and "b" give "a,b"; an empty or fully skipped
            // list gives "".
            if (model.isAdd() || StringUtils.isEmpty(model.getUrl())) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append(",");
            }
            sb.append(model.getUrl());
        }
        return sb.toString();
    }
}
