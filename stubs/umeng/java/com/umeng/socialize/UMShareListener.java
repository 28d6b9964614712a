/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize): not the vendor's code. It holds only the
 * members that Fragment4 and ZiXunDetailActivity call.
 */
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * Outcome of one share.
 */
public interface UMShareListener {

    void onResult(SHARE_MEDIA platform);

    void onError(SHARE_MEDIA platform, Throwable t);

    void onCancel(SHARE_MEDIA platform);
}
