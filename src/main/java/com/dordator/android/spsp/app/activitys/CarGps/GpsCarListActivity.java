/*
 * Hosts two tabs of GpsCarListFragment, and each fragment's page index is passed in as its "type"
 * argument. The toolbar add item opens a popup with two rows. If the camera can be used, each row
 * starts CommonScanActivity with type "0" or "1" and fromGpsCar "1", then dismisses the popup. The
 * activity observes RefreshSender from initView until onDestroy. When a ChangeGpsCarListActivity
 * message arrives, it switches to the tab given by that message's index. getCarInfo looks up a car
 * by QR code and opens GpsCarAddActivity with the reply.
 */
package com.dordator.android.spsp.app.activitys.CarGps;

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

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.Comm.CommonScanActivity;
import com.dordator.android.spsp.app.fragments.GpsCarListFragment;
import com.dordator.android.spsp.app.utils.PermissionTool;
import com.dordator.android.spsp.app.utils.PixelUtils;
import com.dordator.android.spsp.app.utils.PopUtils;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.viewpagerindicator.TabPageIndicator;

import java.util.Observable;
import java.util.Observer;

@ContentView(R.layout.activity_gpscar_list)
public class GpsCarListActivity extends BaseAppActivity  implements View.OnClickListener,Observer {

    private TabPageIndicator indicator;
    private ViewPager pager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Tab titles; the array length sets the page count, and each position is handed to its
     * fragment as "type".
     */
    private String        [] contents  = new String[] { "我的","我关注的"
    };
    private PopupWindow popwd;

    @Override
    protected void init() {

        initView();
        initEvent();

    }

    private void initEvent() {

    }




    protected void initView() {
        // Registered here and removed in onDestroy, so update only runs between those two points.
        RefreshSender.getInstances().addObserver(this);

        indicator  = (TabPageIndicator) findViewById(R.id.indicator);
        pager  = (ViewPager) findViewById(R.id.pager);


        indicator.setVisibility(View.VISIBLE);
        // FragmentPagerAdapter builds each fragment through getItem when the pager first needs
        // that position, so arguments are set at creation.
        pagerAdapter = new ForumlistAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        // The indicator is bound after the adapter is set because it reads titles and count from
        // the pager's adapter.
        indicator.setViewPager(pager);

    }
    //根据车辆二维码获取车辆信息
    private void getCarInfo(final String rCode, final String type) {
        EGRequestParams requestParams=new EGRequestParams();
        requestParams.addBodyParameter("code",rCode);
        HttpUtil.post(this, UrlConfig.GetGpsCarByQRCode, requestParams, new HttpUtil.Ok() {
            @Override
            public void success(String result) {
                JSONObject jsonObject= JSON.parseObject(result);
                // If the reply does not parse to an object, an empty one is sent on instead, so
                // GpsCarAddActivity still opens. It then receives "{}" as carInfo, together with
                // the original type and code.
                if(jsonObject==null){
                    jsonObject = new JSONObject();
                }
                Bundle bundle=new Bundle();
                bundle.putString("carInfo",jsonObject.toJSONString());
                bundle.putString("type",type);
                bundle.putString("QRCode",rCode);
                GpsCarListActivity.this.startActivity(GpsCarAddActivity.class,"结果",bundle);

                // The list screen is closed once the add screen has been started.
                GpsCarListActivity.this.finish();
            }

            @Override
            public void complete(String result) {

            }
        });

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The two rows differ only in the "type" extra ("0" for rl_1, "1" for rl_2), and both
            // set fromGpsCar to "1".
            case R.id.rl_1:
                if (PermissionTool.isCameraCanUse()) {
                    Bundle bundle=new Bundle();
                    bundle.putString("type","0");
                    bundle.putString("fromGpsCar","1");
                    startActivity(CommonScanActivity.class, " ", bundle);
                    // popwd is only assigned once showAddCarPop has shown the popup, hence the
                    // null and isShowing checks.
                    if (popwd!=null&&popwd.isShowing()){

                        popwd.dismiss();

                    }
                } else {
                    showCustomToast("无法获取摄像头权限，请检查是否打开摄像头权限");
                }
                break;
            case R.id.rl_2:
                if (PermissionTool.isCameraCanUse()) {
                    Bundle bundle2=new Bundle();
                    bundle2.putString("type","1");
                    bundle2.putString("fromGpsCar","1");
                    startActivity(CommonScanActivity.class, " ", bundle2);
                    if (popwd!=null&&popwd.isShowing()){

                        popwd.dismiss();

                    }
                } else {
                    showCustomToast("无法获取摄像头权限，请检查是否打开摄像头权限");
                }
               break;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Messages arrive as JSON strings, and only the ChangeGpsCarListActivity type is handled.
        // Its "index" must be a numeric string for an existing tab: "0" selects 我的 and "1" selects
        // 我关注的.
        final JSONObject jsonObject = JSON.parseObject(data.toString());
        String type=jsonObject.getString("type");
        if(MsgType.ChangeGpsCarListActivity.equals(type)){
            String index=jsonObject.getString("index");
            indicator.setCurrentItem(Integer.parseInt(index));

        }
    }


    @Override
    protected void onDestroy() {
        // Removing the observer first stops RefreshSender from calling update on this activity
        // after it is destroyed.
        RefreshSender.getInstances().deleteObserver(this);
        super.onDestroy();
    }

    class ForumlistAdapter extends FragmentPagerAdapter {

        public ForumlistAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            GpsCarListFragment fragment=new GpsCarListFragment();
            Bundle bundle=new Bundle();
            // The position becomes a string argument, so the fragment gets "0" for 我的 and "1" for
            // 我关注的.
            bundle.putString("type",position+"");
            fragment.setArguments(bundle);
            return fragment ;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return contents[position];
        }

        @Override
        public int getCount() {
            return contents.length;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // This menu supplies the tb_add item that onOptionsItemSelected handles.
        mToolbarManager.createMenu(R.menu.menu_friend_add);
        return true;
    }

    /**
     * 菜单处理
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item is reported as handled. Only tb_add has an action: it opens the add popup,
        // passing in the R.id.view view.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.tb_add:

                showAddCarPop(GpsCarListActivity.this.findViewById(R.id.view));

                break;
        }
        return true;
    }



    int curIndex=0;

    private void showAddCarPop(View view) {
        PopUtils wiget = new PopUtils(new PopUtils.onSetShowLoacation() {
            @Override
            public void onSet(PopupWindow pop,View view) {
                // The popup is placed against the right edge of R.id.main: x is the screen width
                // minus the popup width, and y is 80dp in pixels. For example, a screen 1080 wide
                // and a popup 400 wide give x = 680.
                pop.showAtLocation((View) GpsCarListActivity.this.findViewById(R.id.main), Gravity.NO_GRAVITY, mScreenWidth-(pop.getWidth()), PixelUtils.dp2px(GpsCarListActivity.this,80));


            }
        });

        wiget.showCustomPop(GpsCarListActivity.this, view, R.layout.pop_gpscar_add, new PopUtils.onGets() {
            @Override
            public void onGetPopView(PopupWindow mPop) {
                // Keeps the popup so onClick can dismiss it after starting a scan.
                popwd=mPop;
            }
            @Override
            public void onGetPopLayoutView(View popContentView) {
                RelativeLayout rl_1=(RelativeLayout)popContentView.findViewById(R.id.rl_1);
                RelativeLayout rl_2=(RelativeLayout)popContentView.findViewById(R.id.rl_2);
                // Both rows route their clicks to this activity's onClick, which tells them apart
                // by view id.
                rl_1.setOnClickListener(GpsCarListActivity.this);
                rl_2.setOnClickListener(GpsCarListActivity.this);

            }

        });
    }
}
