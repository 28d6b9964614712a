package com.dordator.android.material.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

/**
 * 工具栏的菜单：在 onCreateOptionsMenu 中 createMenu(R.menu.x) 把菜单加载进 action bar，
 * 点击的菜单项到达 Activity 的 onOptionsItemSelected。
 * 当前的 Menu 由 Activity 在调用 onCreateOptionsMenu 之前交给 setMenu。
 */
public class ToolbarManager {

    private final Activity activity;
    private final Toolbar toolbar;
    private Menu menu;

    public ToolbarManager(Activity activity, Toolbar toolbar) {
        this.activity = activity;
        this.toolbar = toolbar;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public void createMenu(int menuRes) {
        Menu target = menu != null ? menu : toolbar.getMenu();
        activity.getMenuInflater().inflate(menuRes, target);
    }
}
