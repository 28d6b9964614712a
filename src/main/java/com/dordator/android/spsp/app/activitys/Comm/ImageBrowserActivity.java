/*
 * Shows one or more server images in a swipeable pager with a page counter. init builds the path
 * list from the extras and clamps the start position. The adapter creates one ImageView per page
 * and loads it through url(), and the page listener keeps txtIndex in step with the visible page.
 * Tapping any image closes the screen.
 */
package com.dordator.android.spsp.app.activitys.Comm;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览。extras：image_type "image_photo" + path（一张），或 "image_album" + images（List&lt;String&gt;）+ position。
 * 路径是服务器上的相对路径，显示时加 BASE_IMAGE_URL；已是 http 地址的原样显示。左右滑动翻页。
 */
@ContentView(R.layout.activity_image_browser)
public class ImageBrowserActivity extends BaseAppActivity {

    @ViewInject(R.id.pager)
    private ViewPager pager;
    @ViewInject(R.id.txtIndex)
    private TextView txtIndex;

    /**
     * Holds the paths as passed in, without the base prefix; url() adds the base only when a page
     * is shown.
     */
    private List<String> images;

    @Override
    @SuppressWarnings("unchecked")
    protected void init() {
        images = new ArrayList<>();
        int position = 0;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if ("image_album".equals(bundle.getString("image_type"))) {
                Serializable list = bundle.getSerializable("images");
                if (list instanceof List) {
                    // Each entry goes through String.valueOf, so a null entry becomes the text
                    // "null" rather than being skipped.
                    for (Object o : (List<Object>) list) {
                        images.add(String.valueOf(o));
                    }
                }
                // Position is read only in album mode; a single photo always starts at 0.
                position = bundle.getInt("position");
            } else {
                String path = bundle.getString("path");
                if (path != null) {
                    images.add(path);
                }
            }
        }
        // Bad positions are reset to 0, e.g. position 5 with 3 images; with no images at all this
        // also yields 0, and the pager has no pages.
        if (position < 0 || position >= images.size()) {
            position = 0;
        }
        pager.setAdapter(new ImageAdapter());
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int index) {
                showIndex(index);
            }
        });
        pager.setCurrentItem(position);
        // Called directly so the counter is right before any swipe happens.
        showIndex(position);
    }

    private void showIndex(int index) {
        // The counter shows only when there is more than one image; index 0 of 3 reads "1/3".
        if (images.size() > 1) {
            txtIndex.setVisibility(View.VISIBLE);
            txtIndex.setText((index + 1) + "/" + images.size());
        } else {
            txtIndex.setVisibility(View.GONE);
        }
    }

    private static String url(String path) {
        // Absolute http or https addresses pass through; anything else is appended straight to
        // BASE_IMAGE_URL, with no slash trimming.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return UrlConfig.BASE_IMAGE_URL + path;
    }

    private class ImageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the ImageView itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageBrowserActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            ImageUtil.ShowIamge(imageView, url(images.get(position)));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view here balances the addView in instantiateItem as pages leave the
            // pager.
            container.removeView((View) object);
        }
    }
}
