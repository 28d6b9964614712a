/*
 * Asks the backend for the latest version without a loading dialog. When the reply's versionCode
 * is higher than the installed one and it carries a url, a dialog is shown whose download button
 * opens that url. The request goes through HttpUtil, so success receives only the envelope's data
 * on a code 0 reply. Failures are reported by HttpUtil, and complete here does nothing.
 */
package com.dordator.android.spsp.base;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.base.utils.HttpUtil;

/**
 * 检查新版本：后台应答 {versionCode, versionName, url}，versionCode 比已安装的大时提示下载（浏览器打开 url）。
 */
public class UpdateManager {

    private final Context context;

    public UpdateManager(Context context) {
        this.context = context;
    }

    /**
     * @param showLatest 没有新版本时也提示
     * @param force      新版本必须安装（不能取消）
     */
    public void CheckVersion(final Activity activity, String url, final boolean showLatest, final boolean force) {
        HttpUtil.postNoProcess(activity, url, new EGRequestParams(), new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                // An empty data string is treated the same as having no new version.
                JSONObject version = StringUtils.isEmpty(result) ? null : JSON.parseObject(result);
                // getIntValue gives 0 for a missing versionCode, and installedVersion gives 0 when
                // the package is not found; a reply without versionCode therefore compares as 0.
                if (version != null && version.getIntValue("versionCode") > installedVersion()
                        && !StringUtils.isEmpty(version.getString("url"))) {
                    showUpdate(activity, version, force);
                } else if (showLatest) {
                    Toast.makeText(context, "已是最新版本", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void complete(String result) {
            }
        });
    }

    private int installedVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    private void showUpdate(final Activity activity, final JSONObject version, boolean force) {
        // The reply arrives asynchronously, so if the activity is already finishing, no dialog is
        // attached to it.
        if (activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + version.getString("versionName"))
                .setCancelable(!force)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(version.getString("url"))));
                    }
                });
        if (!force) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }
}
