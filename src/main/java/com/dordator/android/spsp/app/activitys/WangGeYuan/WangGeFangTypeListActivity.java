/*
 * Two-tab screen built from a ViewPager and a TabPageIndicator. Each tab is a
 * WangGeFangTypeListFragment told its kind through a "type" argument. The add menu item opens a
 * small popup whose two entries each dismiss it and open a different add screen.
 */
package com.dordator.android.spsp.app.activitys.WangGeYuan;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.fragments.WangGeFangTypeListFragment;
import com.dordator.android.spsp.app.utils.PixelUtils;
import com.dordator.android.spsp.app.utils.PopUtils;
import com.dordator.android.weight.viewpagerindicator.TabPageIndicator;

/**
 * 网格房列表出和房屋自住
 */
@ContentView(R.layout.activity_gpscar_list)
public class WangGeFangTypeListActivity extends BaseAppActivity {
    //标题
    private String[] contents = new String[]{"出租房屋", "自住房屋"};

    /**
     * Supplies both tab fragments; titles come from contents by position.
     */
    private FragmentPagerAdapter pagerAdapter;
    int curIndex = 0;
    private TabPageIndicator indicator;
    private ViewPager pager;
    /**
     * Set by the popup helper's onGetPopView callback, so the entry click handlers can close the
     * popup before they leave the screen.
     */
    private PopupWindow popwd;


    @Override
    protected void init() {
        initView();
        initEvent();
    }

    private void initEvent() {

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the add item opens the popup, anchored on the view with id view.
        switch (item.getItemId()) {
            case R.id.tb_add:
                showAddCarPop(findViewById(R.id.view));
                break;
        }


        return super.onOptionsItemSelected(item);
    }


    /**
     * 初始化布局
     */
    protected void initView() {
        // The adapter has to be set on the pager before setViewPager, because the indicator builds
        // its tabs from the pager's adapter.
        indicator = (TabPageIndicator) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);
        indicator.setVisibility(View.VISIBLE);
        pagerAdapter = new ForumlistAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);


    }


    /**
     * Popup of 120dp by 80dp shown over the main view. Its x is mScreenWidth minus the popup
     * width, which puts it against the right edge: on a 1080px screen with a 360px popup it lands
     * at x=720. Its y is 80dp from the top.
     */
    private void showAddCarPop(View view) {
        PopUtils popUtils = new PopUtils(new PopUtils.onSetShowLoacation() {
            @Override
            public void onSet(PopupWindow popwd, View view) {
                popwd.showAtLocation((View) findViewById(R.id.main), Gravity.NO_GRAVITY, mScreenWidth - popwd.getWidth(), PixelUtils.dp2px(WangGeFangTypeListActivity.this, 80));
            }
        });

        popUtils.showCustomPop(this, view, R.layout.pop_wangge_fang_add, PixelUtils.dp2px(this,120), PixelUtils.dp2px(this,80), new PopUtils.onGets() {
            @Override
            public void onGetPopView(PopupWindow popupWindow) {
                popwd = popupWindow;
            }

            @Override
            public void onGetPopLayoutView(View popLayoutView) {
                popLayoutView.getLayoutParams();
                // Replaces the inflated root's layout params so the content is the same 120dp by
                // 80dp as the popup window itself.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(PixelUtils.dp2px(WangGeFangTypeListActivity.this,120), PixelUtils.dp2px(WangGeFangTypeListActivity.this,80));
                popLayoutView.setLayoutParams(params);

                // rl_1 leads to the rental add screen and rl_2 to the self-occupied add screen,
                // each opened with the same title.
                RelativeLayout rl_1 = (RelativeLayout) popLayoutView.findViewById(R.id.rl_1);
                RelativeLayout rl_2 = (RelativeLayout) popLayoutView.findViewById(R.id.rl_2);

                rl_1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // popwd can still be null if the helper has not called onGetPopView yet,
                        // so the close is guarded.
                        if (popwd != null) {
                            popwd.dismiss();
                        }
                        startActivity(WangGeFangAddDetailActivity.class, "新增");

                    }
                });

                rl_2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (popwd != null) {
                            popwd.dismiss();
                        }

                        startActivity(WangGeFangAddDetailZiZhuActivity.class, "新增");
                    }
                });


            }
        });
    }

    /**
     * fragment适配器
     */
    class ForumlistAdapter extends FragmentPagerAdapter {


        public ForumlistAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * A new fragment is built for each position, with type set to position + 1: tab 0 gets
         * type 1 and tab 1 gets type 2.
         */
        @Override
        public Fragment getItem(int position) {
            WangGeFangTypeListFragment fragment = new WangGeFangTypeListFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("type", position + 1);
            fragment.setArguments(bundle);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // position is always 0 or 1 here, since getCount returns 2 to match the two entries in
            // contents.
            return contents[position];
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

}
