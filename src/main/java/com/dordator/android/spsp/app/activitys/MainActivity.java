/*
 * Runs the main screen: four bottom tabs, each backed by a fragment class, plus one toolbar menu
 * item whose icon and action change with the selected tab. At startup it registers a screen
 * on/off/unlock receiver, checks the storage permission before running the update check, builds
 * the tabs, subscribes to RefreshSender as an Observer and starts XMPPService. Group chat rooms
 * are joined in two steps: the circle list is fetched over HTTP, then each room is joined on a
 * background thread and recorded in MyApplication.mChatList. Observer notifications are passed
 * through the handler, and onDestroy undoes the observer and receiver registrations and stops the
 * service.
 */
package com.dordator.android.spsp.app.activitys;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTabHost;
import android.support.v7.view.menu.MenuItemImpl;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.LogUtil;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.material.app.BottomSheetDialog;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.MyApplication;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.BroadCast.LockScreenReciver;
import com.dordator.android.spsp.app.Interface.GetTitle;
import com.dordator.android.spsp.app.activitys.Comm.CommSearchActivity;
import com.dordator.android.spsp.app.activitys.Comm.CommonScanActivity;
import com.dordator.android.spsp.app.activitys.FriendsCircle.Fragment_v2;
import com.dordator.android.spsp.app.activitys.FriendsCircle.FriendsListActivity;
import com.dordator.android.spsp.app.activitys.FriendsCircle.TempMsgActivity;
import com.dordator.android.spsp.app.activitys.Gesture.LockScreenActivity;
import com.dordator.android.spsp.app.activitys.PersonAuth.PersonAuthActivity;
import com.dordator.android.spsp.app.fragments.Fragment1_v2;
import com.dordator.android.spsp.app.fragments.Fragment3;
import com.dordator.android.spsp.app.fragments.Fragment4;
import com.dordator.android.spsp.app.fragments.FragmentTask;
import com.dordator.android.spsp.app.utils.PermissionTool;
import com.dordator.android.spsp.app.widget.TeHangDialog;
import com.dordator.android.spsp.app.xmpp.GroupUtils;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.app.xmpp.XMPPService;
import com.dordator.android.spsp.base.UpdateManager;
import com.dordator.android.spsp.base.utils.Constant;
import com.dordator.android.spsp.base.utils.Helper;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.RecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 主界面
 */
@ContentView(R.layout.activity_main)
public class MainActivity extends BaseAppActivity implements Observer {

    /**
     * Set in init before initTabHost runs, because getTabItemView inflates every tab indicator
     * with it.
     */
    private LayoutInflater layoutInflater;

    /**
     * While this is null or empty, every onPrepareOptionsMenu call runs the lock-screen check in
     * setpasspwd. It becomes "isscreen" after a result with frommain, or "menu" after a "login"
     * notification, and either value stops the check.
     */
    private String isscreen;


    BottomSheetDialog mBottomSheetDialog;

    public GetTitle getTitle;
    private List<Map<String,Object>> mlist;

    /**
     * Stores the callback in the public getTitle field.
     */
    public void get(GetTitle getTitle){
        this.getTitle = getTitle;
    }

    private PopupWindow popupWindow;
    /**
     * Injected by annotation, and initTabHost assigns it again with findViewById.
     */
    @ViewInject(android.R.id.tabhost)
    private FragmentTabHost mTabHost;

    /**
     * The icon, text and fragment arrays are parallel and indexed by tab position. The text also
     * serves as the tab tag, so the tab listener and update match tabs by these strings.
     */
    private int[] mImageViewArray = {R.drawable.home_tab1, R.drawable.home_tab2, R.drawable.home_tab3,
            R.drawable.home_tab4};
    private String[] mTextviewArray = {"功能大厅", "消息","平安播报", "我的"};
    private Class[] fragmentArray = {Fragment1_v2.class, Fragment_v2.class,Fragment3.class, Fragment4.class};
    private String users;
    private String password;
    private String pushId;
    private String selectId;
    private String userSelcetName;
    /**
     * Together with isFriendsIco, picks what the tb_switch item does: search when this is true,
     * contacts when isFriendsIco is true, and the QR scanner otherwise.
     */
    private boolean showSearchicon = false;
    private String userValue="";
    private boolean isFriendsIco;
    /**
     * Assigned in onCreateOptionsMenu. The tab listener sets its icon, so the menu must be created
     * before any tab change.
     */
    private MenuItem viewItem;
    /**
     * Set true as soon as the handler starts a join, so init posts a join only once, and only
     * while MyApplication.hasConnction is true.
     */
    private boolean hasJoin=false;
    private TeHangDialog teHangDialog;
    private RecyclerView tehangrecyclerView;
    private SharedPreferences.Editor editor;
    private SharedPreferences sharedPreferences;
    private JSONArray array;
    private JSONArray list;
    private List<String> valuess;
    /**
     * Created on the main thread, so it has the main looper; update and init post to it to get
     * work onto the UI thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // "888" is the marker that update sends 500 ms after switching to the third tab on
            // GoCms. It rebroadcasts a CmsTab3 refresh instead of joining rooms.
            if("888".equals(msg.obj)){
                JSONObject obj=new JSONObject();
                obj.put("type",MsgType.CmsTab3);
                RefreshSender.getInstances().sendMessage(obj.toJSONString());
            }else{
                // The flag is set before joinRoom, so it stays true even if the join throws; the
                // catch swallows any exception.
                hasJoin=true;
                try {
                    joinRoom();
                }catch (Exception e){

                }
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The receiver is registered here and unregistered in onDestroy, so the two calls stay
        // paired for the activity's lifetime.
        toolbar.setNavigationIcon(null);
        registerListener();
        hideToolBar();
        checkpermissions();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Reads the stored user. Only when jewelryState is 2 does it open LockScreenActivity with
     * from=login and the stored jewelryPass. With no stored user the state stays 0 and nothing
     * opens.
     */
    private void setpasspwd(){
        JSONObject object = PreferencesUtil.getInstatnce(this).getUser(this);
        int jewelryState = 0;
        if (object != null) {
            jewelryState = object.getIntValue("jewelryState");
        }
        if(2 == jewelryState ){
            Bundle bundle = new Bundle();
            bundle.putString("from","login");
            bundle.putString("password",object.getString("jewelryPass"));
            startActivityForResult(LockScreenActivity.class,"",bundle);
        }
    }

    @Override
    protected void init() {
        list = new JSONArray();

        layoutInflater = LayoutInflater.from(this);
        initTabHost();
            RefreshSender.getInstances().addObserver(this);
        // An empty Message has a null obj, so the handler takes its join branch.
        if(!hasJoin&& MyApplication.hasConnction){
            handler.sendMessage(new Message());
        }
        LogUtil.e("启动XMPPService=============");
        startService(new Intent(this,XMPPService.class));

        // Caches the login values that getLogMessage later sends as its request body.
        users = Helper.value(PreferencesUtil.getInstatnce(this).getUser(this).getString("mobile"));
        password = PreferencesUtil.getInstatnce(this).getPwd();
        pushId = PreferencesUtil.getInstatnce(this).getPushId();

    }

    /**
     * On API 23 and later without storage permission, it requests the permission with code 100 and
     * leaves the update check to onRequestPermissionsResult. In every other case the update check
     * runs at once.
     */
    private void checkpermissions() {
        if (Build.VERSION.SDK_INT >= 23) {
            int p = this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE");
            LogUtil.e("------------ "+p);
            if (p != PackageManager.PERMISSION_GRANTED) {
                this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);

            }else {
                UpdateManager updateManager=new UpdateManager(this);
                updateManager.CheckVersion(this, UrlConfig.COMM_CHECK_UPDATE,false,false);
            }
        }else {
            UpdateManager updateManager=new UpdateManager(this);
            updateManager.CheckVersion(this,UrlConfig.COMM_CHECK_UPDATE,false,false);
        }


    }


    private LockScreenReciver yBroadCastReceiver;

    private void registerListener() {
        yBroadCastReceiver = new LockScreenReciver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        registerReceiver(yBroadCastReceiver, filter);
    }



    /**
     * Builds one tab per fragment class, paints each indicator white, selects the first tab and
     * installs the listener that adjusts the toolbar per tab.
     */
    private void initTabHost() {
        PreferencesUtil.getInstatnce(this).getUser(this);

            mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

            mTabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

            // The count comes from fragmentArray, so the icon and text arrays must be at least
            // this long or getTabItemView goes out of bounds.
            final int count = fragmentArray.length;
            for (int i = 0; i < count; i++) {
                TabHost.TabSpec tabSpec = mTabHost.newTabSpec(mTextviewArray[i])
                        .setIndicator(getTabItemView(i));
                mTabHost.addTab(tabSpec, fragmentArray[i], null);
                mTabHost.getTabWidget().getChildAt(i)
                        .setBackgroundResource(R.color.white);
            }
            mTabHost.setCurrentTabByTag(mTextviewArray[0]);

            mTabHost.getTabWidget().setDividerDrawable(null);
            mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
                @Override
                public void onTabChanged(String tabId) {

                    // Resets the menu icon and the contacts flag first; each branch below then
                    // overrides them for its tab.
                    viewItem.setIcon(R.drawable.icon_scan);
                    isFriendsIco = false;
                    // The first and fourth tabs hide the toolbar and turn off search.
                    if (mTextviewArray[0].equals(tabId)) {
                        showSearchicon = false;
                        hideToolBar();
                        Fragment3.flag=false;
                    } else if (mTextviewArray[3].equals(tabId)) {
                        showSearchicon = false;
                        hideToolBar();
                        Fragment3.flag=false;
                    } else if (mTextviewArray[1].equals(tabId)) {

                        // If authentication fails, checkPresonState switches back to tab 0, which
                        // runs this listener again for the first tab.
                        if(checkPresonState()) {
                            showToolBar();
                            viewItem.setIcon(R.drawable.icon_contacts);
                            showSearchicon = false;
                            isFriendsIco = true;
                            initHead_1();
                            Fragment3.flag = false;
                        }
                    } else {
                        showToolBar();
                        // Only the third tab shows the search icon and the "平安播报" title; any other
                        // tag reaching this branch just turns search off.
                        if (mTextviewArray[2].equals(tabId)) {
                            showSearchicon = true;
                            viewItem.setIcon(R.drawable.searchico);
                            setTitle("平安播报");
                            TextView title = (TextView) toolbar.findViewById(R.id.txtTitle);
                            Drawable drawable =getResources().getDrawable(R.drawable.xiala);
                            drawable.setBounds(0, 0, 30, 20);
                            title.setCompoundDrawablePadding(10);

                            title.setCompoundDrawables(null, null, null, null);
                        } else {
                            showSearchicon = false;
                        }
                        Fragment3.flag = false;
                    }
                }
            });



    }

    /**
     * Reads the "presonState" saved by getAuthState. Only 3 returns true. A value of 4 opens
     * TempMsgActivity, any other value opens PersonAuthActivity, and both of these reset the tab
     * host to tab 0.
     */
    private    boolean checkPresonState(){
       boolean canInto=false;
        int sta=PreferencesUtil.getInstatnce(this).getInt("presonState");
        if(sta==3){
            canInto=true;
        }else if(sta==4) {
            showCustomToast("实名认证未通过审核 ！");
            startActivity(TempMsgActivity.class, "消息");
            mTabHost.setCurrentTab(0);
        } else {
            showCustomToast("请先进行实名认证 ！");
            startActivity(PersonAuthActivity.class,"实名认证");
            mTabHost.setCurrentTab(0);
        }
        return canInto;
    }

    private void initHead_1() {
        setTitle("圈子");
        TextView title=(TextView) toolbar.findViewById(R.id.txtTitle);
        Drawable drawable =getResources().getDrawable(R.drawable.xiala);
        drawable.setBounds(0, 0, 30, 20);
        title.setCompoundDrawablePadding(10);

        title.setCompoundDrawables(null, null, null, null);
    }


    /**
     * Inflates one indicator view and fills it from the icon and text arrays at the same index.
     */
    private View getTabItemView(int index) {
        View view = layoutInflater.inflate(R.layout.tab_home_item, null);



        ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        imageView.setImageResource(mImageViewArray[index]);

        TextView textView = (TextView) view.findViewById(R.id.tv_name);
        textView.setText(mTextviewArray[index]);

        return view;
    }

    /**
     * Runs each time the menu is prepared, so the lock-screen launch repeats until isscreen is
     * set.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if(StringUtils.isEmpty(isscreen))
            setpasspwd();

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_main);
        // Cached for the tab listener. If the menu is created again, the icon is restored for the
        // current tab: search for tab 2, contacts and the circle title for tab 1.
        viewItem = (MenuItemImpl) menu.getItem(0);
        if (mTabHost != null) {
            int index = mTabHost.getCurrentTab();
            if (index == 2) {
                menu.getItem(0).setIcon(R.drawable.searchico);
            }
            if (index == 1) {
                menu.getItem(0).setIcon(R.drawable.icon_contacts);
                initHead_1();
            }
        }
        return true;
    }





    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The cast assumes the toolbar delivers MenuItemImpl instances.
        MenuItemImpl i = (MenuItemImpl) item;
        switch (i.getItemId()) {
            case R.id.tb_switch: {
                if (showSearchicon) {
                    // The flag is set before CommSearchActivity starts; the tab listener clears it
                    // on the next tab change.
                    Fragment3.flag=true;
                    Bundle bundle = new Bundle();
                    bundle.putString("hint", "请输入新闻标题");
                    bundle.putInt("fromType", 272);
                    startActivityForResult(CommSearchActivity.class, "", bundle);

                }  else if(isFriendsIco){
                    startActivity(FriendsListActivity.class,"通讯录");
                }else {
                    // The scanner opens only when PermissionTool reports the camera usable, and it
                    // receives the current selectId.
                    if (PermissionTool.isCameraCanUse()) {
                        Bundle bd=new Bundle();
                        bd.putString("selectId",selectId);
                        startActivityForResult(CommonScanActivity.class, "扫一扫",bd);
                    } else {
                        showCustomToast("无法获取摄像头权限，请检查是否打开摄像头权限");
                    }


                }

                break;
            }
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Saves the server's authState as "presonState", which checkPresonState reads later. States 1,
     * 2 and 4 open PersonAuthActivity with a toast; every other state opens FriendsListActivity.
     */
    private void getAuthState(){
        EGRequestParams params=new EGRequestParams();
        HttpUtil.postNoProcess(this, UrlConfig.PERSON_QUERY, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONObject object1 = JSON.parseObject(str);
                JSONObject object=object1.getJSONObject("data");
                int state=object.getIntValue("authState");
                PreferencesUtil.getInstatnce(MainActivity.this).save("presonState",state);
                if(state==1){
                showCustomToast("请先实名认证");
                startActivity(PersonAuthActivity.class,"实名认证");
                }else if(state==2){
                    showCustomToast("实名认证审核中！");
                    startActivity(PersonAuthActivity.class,"实名认证");
                }else if(state==4){
                    showCustomToast("实名认证审核失败！");
                    startActivity(PersonAuthActivity.class,"实名认证");
                }else if(state==3){
                    startActivity(FriendsListActivity.class,"通讯录");
                }else{
                    startActivity(FriendsListActivity.class,"通讯录");
                }

            }
            @Override
            public void complete(String str) {

            }
        });
    }



    /**
     * Creates the 200x250 popup once and reuses it on later calls.
     */
    private void showWindow(View parent) {

        if (popupWindow == null) {
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.view_popuwindow, null);

            popupWindow = new PopupWindow(view, 200, 250);
        }

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // 如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

        // 设置好参数之后再show
        int xPos = windowManager.getDefaultDisplay().getWidth() / 2
                - popupWindow.getWidth() / 2;
        popupWindow.showAsDropDown(parent, xPos, 0);

    }


    /**
     * Handles only request code 1 when data is present. The returned "value" becomes the title of
     * the FragmentTask whose "position" equals Fragment3.curPosition, and that task reloads from
     * page 1.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && data != null) {
            Bundle bundle = data.getExtras();
            if (bundle != null) {
                title = bundle.getString("value");
                final int curp = Fragment3.curPosition;
                mlist=Fragment3.flist;
                for(Map<String,Object> mp:mlist){
                    // Unboxing requires every map in Fragment3.flist to hold a non-null Integer
                    // under "position".
                    int c = (int) mp.get("position");
                    if (curp == c) {
                        final FragmentTask f = (FragmentTask) mp.get("f");
                        f.title = title;
                        f.isRefrsh=false;
                        f.pageIndex=1;
                        f.getData(false);
                    }
                }
                String frommain=bundle.getString("frommain");
                // A "frommain" extra equal to "frommain" sets isscreen, which stops later
                // lock-screen launches from onPrepareOptionsMenu.
                if(!StringUtils.isEmpty(frommain)&& "frommain".equals(frommain)) {
                    isscreen = "isscreen";
                }
            }
        }
    }

    private String title;
    private JSONArray jsonArray;


    /**
     * Posts the user's accountRefId to GetCircleList, keeps the parsed array in jsonArray, then
     * hands it to joinRoomNext.
     */
    private void joinRoom(){
        String userID=PreferencesUtil.getInstatnce(this).getUser(this).getString("accountRefId");
        EGRequestParams par=new EGRequestParams();
        par.addBodyParameter("userRefId",userID);
        HttpUtil.postNoProcess(this, UrlConfig.GetCircleList, par, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                jsonArray= JSON.parseArray(str);
               joinRoomNext();
            }

            @Override
            public void complete(String str) {

            }
        });

    }


    /**
     * Joins every room from jsonArray on a new thread, off the main thread. A null or empty array
     * leaves MyApplication.mChatList untouched.
     */
    private void joinRoomNext(){

            new Thread(){
                @Override
                public void run() {
                    super.run();
                    if(jsonArray!=null&&jsonArray.size()>0) {
                        String s1="";
                        // Cleared before refilling, so a repeated join replaces the shared list
                        // rather than appending to it.
                        MyApplication.mChatList.clear();
                        JSONObject obj=PreferencesUtil.getInstatnce(getApplicationContext()).getUser(getApplicationContext());
                        for (int i = 0; i < jsonArray.size(); i++) {
                            JSONObject bs = jsonArray.getJSONObject(i);
                            String name = bs.getString("name");
                            String id = bs.getString("id");
                            if(i==jsonArray.size()-1){
                                s1+=id;
                            }else{
                                s1+=(id+",");
                            }
                            LogUtil.e("---加入-----"+name);
                            MultiUserChat chat_room = GroupUtils.joinChatRoom(id+"@"+ Constant.OpenFireGroupServiceName+"."+Constant.OpenFireUrl,obj.getString("phone"), "", XMPPService.mXmppConnection);

                            // The message listener is attached only to a non-null room, but the
                            // entry is still added with a null "multiUserChat".
                            if (null != chat_room){
                                chat_room.addMessageListener(MyApplication.groupListener);
                            }
                            LogUtil.e("---chatRoom-----"+chat_room);
                            final Map<String, Object> map = new HashMap<String, Object>();
                            map.put("multiUserChat", chat_room);
                            map.put("index", id);
                            map.put("groupName", name);
                            MyApplication.mChatList.add(map);
                        }
                    }
                }
            }.start();
    }

    @Override
    public void update(Observable o, Object arg) {
        // The argument is parsed as JSON, and its type is checked against three independent cases.
        JSONObject object= JSON.parseObject(arg.toString());
        if(object!=null){
            if(MsgType.JoinRoom.equals(object.getString("type"))){
                // Posts an empty message, which makes the handler join rooms.
                handler.sendMessage(new Message());
            }
            if("login".equals(object.getString("type"))){
                isscreen="menu";
            }
            if(MsgType.GoCms.equals(object.getString("type"))){
                // Switches to the third tab first, then sends the "888" message 500 ms later so
                // the CmsTab3 refresh follows the switch.
                mTabHost.setCurrentTabByTag(mTextviewArray[2]);
                Message msg=new Message();
                msg.obj="888";
                handler.sendMessageDelayed(msg,500);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops observing RefreshSender and removes the receiver so neither keeps calling into
        // this destroyed activity. It then clears "fragment1_fresh" and stops the XMPP service
        // that init started.
        RefreshSender.getInstances().deleteObserver(this);
        unregisterReceiver(yBroadCastReceiver);
        super.onDestroy();
        PreferencesUtil.getInstatnce(this).save("fragment1_fresh", "");
        stopService(new Intent(this, XMPPService.class));
    }

    /**
     * Logs in again with the cached mobile, password and push id, leaving out any that are empty,
     * and stores the response as the current user.
     */
    public void getLogMessage() {
        EGRequestParams params = new EGRequestParams();
        if (!StringUtils.isEmpty(users)) {
            params.addBodyParameter("username", users);
        }
        if (!StringUtils.isEmpty(password)) {
            params.addBodyParameter("userpwd", password);
        }
        if (!StringUtils.isEmpty(pushId)) {
            params.addBodyParameter("deviceNum", pushId);
        }

        HttpUtil.post(this, UrlConfig.USER_LOGIN, params, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                PreferencesUtil.getInstatnce(MainActivity.this).saveUser(MainActivity.this, str);
            }

            @Override
            public void complete(String str) {

            }
        });
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The update check runs for request 100 whether or not the permission was granted.
        if (requestCode == 100) {
            new UpdateManager(this).CheckVersion(this, UrlConfig.COMM_CHECK_UPDATE, false, false);
        }
    }
}
