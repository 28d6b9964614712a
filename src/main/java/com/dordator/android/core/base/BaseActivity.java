/*
 * Base activity that registers with AppManager for its lifetime and opens other screens through
 * titleIntent, which packs an optional Bundle and a title into one Intent. BaseAppActivity reads
 * that title back from EXTRA_TITLE.
 */
package com.dordator.android.core.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.dordator.android.core.AppManager;

/**
 * 所有界面的基类：在应用的 Activity 管理中登记自己；按类名和标题打开界面。
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * 打开界面时标题所在的 Intent extra。不用 "title"：有的界面的 Bundle 自带另一个 "title"
     * （ZiXunDetailActivity 的文章标题），两者不能互相覆盖。
     */
    public static final String EXTRA_TITLE = "activityTitle";

    /** startActivityForResult(Class, String, Bundle) 的请求码。 */
    public static final int REQUEST_CODE = 1;

    /**
     * 打开 cls 的 Intent：标题放在 EXTRA_TITLE，bundle（可为 null）的内容作为 extras。
     */
    public static Intent titleIntent(Context context, Class<?> cls, String title, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Added after the bundle's extras, so the given title wins even if the bundle carries the
        // same key.
        intent.putExtra(EXTRA_TITLE, title);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered after super.onCreate; onDestroy removes it before super, so the list drops
        // the activity before it is torn down.
        AppManager.getAppManager().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }

    public void startActivity(Class<?> cls, String title) {
        startActivity(cls, title, null);
    }

    /**
     * The two-argument overload also ends up here, passing a null bundle.
     */
    public void startActivity(Class<?> cls, String title, Bundle bundle) {
        startActivity(titleIntent(this, cls, title, bundle));
    }

    /** 请求码固定为 1。 */
    public void startActivityForResult(Class<?> cls, String title, Bundle bundle) {
        startActivityForResult(titleIntent(this, cls, title, bundle), REQUEST_CODE);
    }
}
