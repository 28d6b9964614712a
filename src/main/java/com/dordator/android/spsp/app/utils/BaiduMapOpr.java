/*
 * Adds nothing to BDLocationOpr; the constructor only forwards both arguments.
 */
package com.dordator.android.spsp.app.utils;

import android.content.Context;

/**
 * 服务里用的百度定位，与 BDLocationOpr 相同。
 */
public class BaiduMapOpr extends BDLocationOpr {

    public BaiduMapOpr(OnLocationResult result, Context context) {
        super(result, context);
    }
}
