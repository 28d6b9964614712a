/*
 * Plays one video in a VideoView with media controls, first turning a relative server path into a
 * full address; playback pauses when the activity pauses.
 */
package com.dordator.android.spsp.app.activitys.Comm;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.base.utils.UrlConfig;

/**
 * 播放视频：extra "url" 为附件在服务器上的路径（BASE_IMAGE_URL 之后的部分）或完整地址。
 */
@ContentView(R.layout.activity_play_video)
public class PlayVideoActivity extends BaseAppActivity {

    @ViewInject(R.id.videoView)
    private VideoView videoView;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        String url = bundle == null ? null : bundle.getString("url");
        // A missing bundle, a missing key or an empty string all end here with a toast and no
        // playback.
        if (StringUtils.isEmpty(url)) {
            showCustomToast("视频无法播放");
            return;
        }
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            // One leading slash is dropped so the parts join cleanly: "/v/a.mp4" becomes
            // BASE_IMAGE_URL plus "v/a.mp4".
            url = UrlConfig.BASE_IMAGE_URL + (url.startsWith("/") ? url.substring(1) : url);
        }
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(url));
        videoView.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Nothing restarts playback on resume; the user starts it again from the media controller.
        videoView.pause();
    }
}
