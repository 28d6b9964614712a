/*
 * Builds every app screen as a vertical layout with the toolbar on top and the @ContentView layout
 * filling the rest, turns the toolbar into the support action bar, and then injects views and
 * calls init. The title shown in txtTitle comes from the Intent that opened the screen or from the
 * activity label, and setTitle keeps it in sync afterwards. Screens can swap their content with
 * setContentView(int), replace the title with a custom view, and show one shared loading dialog,
 * which is dismissed before the activity is destroyed.
 */
package com.dordator.android.spsp;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordator.android.core.base.BaseActivity;
import com.dordator.android.core.injector.ViewInjector;
import com.dordator.android.material.app.ToolbarManager;
import com.dordator.android.spsp.app.widget.ProcessDialog;

/**
 * 应用界面的基类。onCreate：@ContentView 的布局放在工具栏下面，工具栏作为 action bar
 * （返回键关闭界面），标题取自打开时的 Intent extra（BaseActivity.EXTRA_TITLE）并显示在 txtTitle 中，
 * 注入 @ViewInject / @Event，最后调用 init()。
 */
public abstract class BaseAppActivity extends BaseActivity {

    protected Toolbar toolbar;
    /** 工具栏中的标题（txtTitle）。 */
    protected TextView textView;
    protected ToolbarManager mToolbarManager;
    /**
     * Screen size in pixels, read once in onCreate before init, so subclasses can use it there.
     */
    public int mScreenWidth;
    public int mScreenHeight;
    protected boolean isLoding;

    /**
     * Created on the first showLoadingDialog call and reused afterwards.
     */
    private ProcessDialog loadingDialog;
    /** 工具栏和其下的内容。 */
    private LinearLayout rootLayout;

    protected abstract void init();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The super call registers the activity with AppManager before any layout work.
        super.onCreate(savedInstanceState);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // Inflated against root only to get its layout params; it is added explicitly on the next
        // line.
        toolbar = (Toolbar) getLayoutInflater().inflate(R.layout.base_toolbar, root, false);
        root.addView(toolbar);
        // Only classes below BaseAppActivity are searched, so the nearest subclass annotation is
        // used.
        int layout = ViewInjector.contentView(getClass(), BaseAppActivity.class);
        if (layout != 0) {
            addContent(root, layout);
        }
        setContentView(root);
        // Set once the first layout is in place; from here on setContentView(int) replaces only
        // the part under the toolbar.
        rootLayout = root;

        // Found before setTitle below, because the override only updates the text view when it is
        // non-null.
        textView = (TextView) toolbar.findViewById(R.id.txtTitle);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // The action bar's own title is hidden so that only txtTitle shows the title; the up arrow
        // is handled in onOptionsItemSelected.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        mToolbarManager = new ToolbarManager(this, toolbar);
        // 没有传标题时显示界面的 label
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        setTitle(title != null ? title : getTitle());

        // Injection runs after the content is added, so @ViewInject and @Event ids resolve against
        // the whole window.
        ViewInjector.inject(this, BaseAppActivity.class, new ViewInjector.Finder() {
            @Override
            public View findViewById(int id) {
                return BaseAppActivity.this.findViewById(id);
            }
        });
        // Called last, so fields, title and toolbar are ready when subclasses run.
        init();
    }

    private void addContent(LinearLayout root, int layout) {
        View content = getLayoutInflater().inflate(layout, root, false);
        // Height 0 with weight 1 makes the content take exactly the space left under the toolbar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** 界面自己再设置布局时，只换掉工具栏下面的内容。 */
    @Override
    public void setContentView(int layoutResID) {
        if (rootLayout == null) {
            super.setContentView(layoutResID);
            return;
        }
        // Keeps child 0, the toolbar, and drops whatever content was added before.
        while (rootLayout.getChildCount() > 1) {
            rootLayout.removeViewAt(1);
        }
        addContent(rootLayout, layoutResID);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (textView != null) {
            textView.setText(title);
        }
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, Menu menu) {
        // Hands the options menu to ToolbarManager before super calls onCreateOptionsMenu, so
        // createMenu inflates into this menu.
        if (featureId == Window.FEATURE_OPTIONS_PANEL && mToolbarManager != null) {
            mToolbarManager.setMenu(menu);
        }
        return super.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in onCreate closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** 隐藏工具栏。 */
    public void hideToolBar() {
        toolbar.setVisibility(View.GONE);
    }

    public void showToolBar() {
        toolbar.setVisibility(View.VISIBLE);
    }

    /** 用自定义布局代替工具栏中的标题，其中的控件随后可用 findViewById 找到。 */
    public void setCustomView(int layoutRes) {
        // Hides txtTitle and shows the layout as the action bar's custom view; setTitle still
        // updates the hidden text.
        textView.setVisibility(View.GONE);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(layoutRes);
    }

    public void showCustomToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /** 成功提示，通常随后 finish()。 */
    public void showSuccess(String msg) {
        // Uses the application context, so the toast is not tied to an activity that is about to
        // finish.
        Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }

    public void showLoadingDialog(String msg) {
        // Once the activity is finishing, no dialog is created or shown.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new ProcessDialog.Builder(this).create();
        }
        // Repeated calls while the dialog is showing do nothing, so a single dismiss hides it.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy, so the dialog does not outlive its window.
        dismissLoadingDialog();
        super.onDestroy();
    }
}
