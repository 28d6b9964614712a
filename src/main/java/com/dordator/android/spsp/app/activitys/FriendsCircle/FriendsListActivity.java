/*
 * Shows the user's contacts as a letter-indexed list, with group chats placed at the head. Each
 * resume clears both lists, posts a friends request, turns each returned JSON object into a
 * ContractModel keyed by the first letter of its converted name, sorts them with PinyinComparator,
 * and then requests the group list. The group reply puts group rows tagged '@' at the top, starts
 * a background thread that joins any chat room not yet recorded in MyApplication.mChatList, then
 * binds the adapter and rewrites the local friends table from clist. Touching the side bar jumps
 * the list to a letter, and the toolbar add button opens a popup whose three rows start the
 * add-friend, new-group and add-group screens.
 */
package com.dordator.android.spsp.app.activitys.FriendsCircle;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.LogUtil;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.MyApplication;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.Daos.FriendsDao;
import com.dordator.android.spsp.app.adapters.MenSortAdapter;
import com.dordator.android.spsp.app.models.ContractModel;
import com.dordator.android.spsp.app.utils.PixelUtils;
import com.dordator.android.spsp.app.utils.PopUtils;
import com.dordator.android.spsp.app.utils.ScreenUtils;
import com.dordator.android.spsp.app.widget.views.SideBar;
import com.dordator.android.spsp.app.xmpp.CharacterParser;
import com.dordator.android.spsp.app.xmpp.FriendsSqliteModel;
import com.dordator.android.spsp.app.xmpp.GroupMessageListener;
import com.dordator.android.spsp.app.xmpp.GroupUtils;
import com.dordator.android.spsp.app.xmpp.XMPPService;
import com.dordator.android.spsp.base.utils.Constant;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 好友列表页
 */
@ContentView(R.layout.activity_friends_list)
public class FriendsListActivity extends BaseAppActivity implements View.OnClickListener {


    ListView listview;

    /**
     * Header layout above the list whose text shows the section letter of the first row;
     * updataview resets its top margin to 0.
     */
    LinearLayout xuanfuLayout, main;

    TextView xuanfaText;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;

    private MenSortAdapter adapter;
    private SideBar sideBar;
    private PinyinComparator pinyinComparator;

    private TextView dialog;

    /**
     * Rows shown by the adapter and written to the database; testData recreates it empty on each
     * resume, filledData appends friends, then addListHead inserts groups at index 0.
     */
    List<ContractModel> clist;
    /**
     * Screen width in pixels, read once in init and used to push the add popup against the right
     * edge.
     */
    private int mScreenWidth;
    /**
     * Popup handed back by PopUtils, kept so onClick can dismiss it after a row is chosen.
     */
    private PopupWindow popwd;

    @Override
    protected void init() {
        mScreenWidth = ScreenUtils.getScreenDispaly(this)[0];
        initView();
        initEvent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // testData must run before getFriendsData: it empties list and clist, otherwise each
        // resume would append the server rows a second time.
        testData();
        getFriendsData();
    }

    private void initEvent() {

        // 设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    listview.setSelection(position);
                }

            }
        });

    }

    @SuppressWarnings("deprecation")
    protected void initView() {
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();
        listview = (ListView) findViewById(R.id.listview);
        xuanfuLayout = (LinearLayout) findViewById(R.id.top_layout);
        xuanfaText = (TextView) findViewById(R.id.top_char);
        dialog = (TextView) findViewById(R.id.dialog);

        sideBar = (SideBar) findViewById(R.id.sidrbar);
        main = (LinearLayout) findViewById(R.id.main);


        // The side bar shows the currently touched letter in this dialog view.
        sideBar.setTextView(dialog);


    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_friend_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.tb_add:
                showAddFriendsPop(findViewById(R.id.view));
                break;
        }
        return true;
    }

    /**
     * 添加好友的弹出层
     */
    private void showAddFriendsPop(View anchorView) {
        PopUtils popUtils = new PopUtils(new PopUtils.onSetShowLoacation() {
            @Override
            public void onSet(PopupWindow pop, View layoutView) {
                // Places the popup with its right edge on the screen edge (x = screen width minus
                // popup width, e.g. 1080 - 400 = 680) and 80 dp below the top of the main layout's
                // window.
                pop.showAtLocation((View) FriendsListActivity.this.findViewById(R.id.main), Gravity.NO_GRAVITY,
                        mScreenWidth - pop.getWidth(),
                        PixelUtils.dp2px(FriendsListActivity.this, 80));
            }
        });
        popUtils.showCustomPop(this, anchorView, R.layout.pop_friends_add, new PopUtils.onGets() {
            @Override
            public void onGetPopView(PopupWindow popupWindow) {
                popwd = popupWindow;
            }

            @Override
            public void onGetPopLayoutView(View layoutView) {
                RelativeLayout rl_1 = ((RelativeLayout) layoutView.findViewById(R.id.rl_1));
                RelativeLayout rl_2 = ((RelativeLayout) layoutView.findViewById(R.id.rl_2));
                RelativeLayout rl_3 = ((RelativeLayout) layoutView.findViewById(R.id.rl_3));
                // All three rows route to this activity's onClick, which tells them apart by view
                // id.
                rl_1.setOnClickListener(FriendsListActivity.this);
                rl_2.setOnClickListener(FriendsListActivity.this);
                rl_3.setOnClickListener(FriendsListActivity.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_1://添加好友
                Bundle bundle = new Bundle();
                bundle.putString("hintStr", "姓名/昵称/手机号/用户名");
                startActivity(AddGroupAndFriendActivity.class, "添加好友", bundle);
                break;
            case R.id.rl_2://新建群
                Bundle bundle2 = new Bundle();
                bundle2.putBoolean("isDel", false);
                startActivity(CreateorDelGroupActivity.class, "新建群", bundle2);
                break;
            case R.id.rl_3://添加群
                Bundle bundle3 = new Bundle();
                bundle3.putString("hintStr", "群名称");
                startActivity(AddGroupAndFriendActivity.class, "添加群", bundle3);
                break;
        }
        // Runs after any click, so the popup closes whether or not a row matched.
        if (popwd != null && popwd.isShowing()) {
            popwd.dismiss();
        }
    }

    /**
     * Raw friend JSON appended by each friends reply; reset together with clist in testData.
     */
    private JSONArray list;

    /**
     * Appends one ContractModel per JSON friend to the shared clist and returns that same list, so
     * the caller's assignment keeps the same object.
     */
    private List<ContractModel> filledData(JSONArray obj) {

        if (obj.size() == 0) {

        } else {
            for (int i = 0; i < obj.size(); i++) {

                JSONObject jsonObject = (JSONObject) obj.get(i);
                String F_RealName = jsonObject.getString("friendNickName");
                // Display name falls back from real name to nickname to mobile; every branch
                // overwrites the first assignment.
                if (!TextUtils.isEmpty(jsonObject.getString("friendRealName"))) {
                    F_RealName = jsonObject.getString("friendRealName");
                } else if (!TextUtils.isEmpty(jsonObject.getString("friendNickName"))) {
                    F_RealName = jsonObject.getString("friendNickName");
                } else {
                    F_RealName = jsonObject.getString("friendMobile");
                }
                String tag = jsonObject.getString("tag");
                // The tag value is passed along to the conversion, and the first character of the
                // result, upper-cased, becomes the section letter, e.g. a result starting "zhang"
                // gives "Z".
                String pinyin = characterParser.getSelling(F_RealName, tag);
                String sortString = pinyin.substring(0, 1).toUpperCase();
                ContractModel model = new ContractModel();
                model.setName(F_RealName);

                model.setZimu(sortString);
                model.setPhoto(jsonObject.getString("friendPhoto"));
                model.setfUserID(jsonObject.getString("id"));
                // The chat user name falls back to the mobile number when F_UserName is null or
                // empty.
                String F_UserName = jsonObject.getString("F_UserName");
                if(TextUtils.isEmpty(F_UserName)){
                    F_UserName =  jsonObject.getString("friendMobile");
                }
                model.setSingleToName(F_UserName);
                clist.add(model);
            }

        }
        return clist;

    }

    /**
     * 为ListView填充数据
     */
    private void updataview() {
        // A new adapter is built on each refresh over the current clist.
        adapter = new MenSortAdapter(this, clist);
        listview.setAdapter(adapter);
        // The section value for row 0 is cast to a char and shown in the header; after sorting and
        // the group insert, row 0 is a group row whenever any groups were returned.
        int sectiion = adapter.getSectionForPosition(0);
        LinearLayout.MarginLayoutParams params = (LinearLayout.MarginLayoutParams) xuanfuLayout
                .getLayoutParams();
        params.topMargin = 0;
        xuanfuLayout.setLayoutParams(params);
        xuanfaText.setText((char) sectiion + "");
        // Persisting runs after binding, so the local table mirrors what is displayed, including
        // the group rows added by addListHead.
        inSqlite();

    }

    /**
     * 存入数据库
     */
    private void inSqlite() {
        FriendsDao dao = new FriendsDao(this);
        // The table is cleared first so each refresh replaces rows instead of adding to them; each
        // row is then added through a fresh FriendsDao.
        dao.deleteAll();

        for (ContractModel model : clist) {
            FriendsSqliteModel huanyoudi = new FriendsSqliteModel();
            huanyoudi.setF_RealName(model.getName());
            huanyoudi.setUserPhoto(model.getPhoto());
            huanyoudi.setF_USERID(model.getfUserID());
            huanyoudi.setZimu(model.getZimu());
            // 存入数据库
            new FriendsDao(this).add(huanyoudi);

        }

    }

    /**
     * 拿好友数据
     */
    private void getFriendsData() {

        EGRequestParams par = new EGRequestParams();
        par.addBodyParameter("page", "1");
        // Only the first page, of at most 200 friends, is requested.
        par.addBodyParameter("size", "200");
        HttpUtil.post(this, UrlConfig.GetFriends, par, new HttpUtil.Ok() {

            @Override
            public void success(String str) {
                JSONArray jsonArray = JSON.parseArray(str);
                list.addAll(jsonArray);

                clist = filledData(list);
                // 根据a-z进行排序源数据
                Collections.sort(clist, pinyinComparator);
                // Groups are fetched only after friends succeed, so clist already holds the sorted
                // friends when group rows are inserted.
                getGroupData();

            }

            @Override
            public void complete(String str) {


            }
        });

    }

    /**
     * 群聊数据
     */
    private void getGroupData() {
        // The logged-in user's account id from stored preferences selects whose groups are loaded.
        String userId = PreferencesUtil.getInstatnce(this).getUser(this).getString("accountRefId");

        EGRequestParams par = new EGRequestParams();
        par.addBodyParameter("userRefId", userId);
        HttpUtil.post(this, UrlConfig.GetCircleList, par, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONArray jsonArray = JSON.parseArray(str);
                // Group rows go in after the sort, so they sit above all friend rows regardless of
                // the comparator.
                addListHead(jsonArray);
                final JSONArray finalJsonArray = jsonArray;
                // Joining rooms goes through the XMPP connection off the main thread; updataview
                // runs at once and does not wait for it.
                new Thread() {
                    @Override
                    public void run()
                    {
                        super.run();
                        addRoom(finalJsonArray);
                    }
                }.start();
                updataview();
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    /**
     * Joins each returned group's room unless its id is already in MyApplication.mChatList, then
     * records the room, id and name there.
     */
    private void addRoom(JSONArray jsonArray){
        if (null == jsonArray || jsonArray.size() <= 0)return;
        // Locking on MyApplication.class keeps two concurrent calls, e.g. from quick successive
        // resumes, from both passing the check and joining the same room.
        synchronized (MyApplication.class) {
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject object = jsonArray.getJSONObject(i);
                String  name = object.getString("name");
                String id=object.getString("id");
                LogUtil.e("---加入-----"+name);
                if (null == MyApplication.mChatList)
                    MyApplication.mChatList = new ArrayList<>();
                boolean isJoin = false;
                for (int j = 0; j < MyApplication.mChatList.size(); j++) {
                    String hasId = (String) MyApplication.mChatList.get(j).get("index");
                    if (id.equals(hasId)) {
                        isJoin = true;

                    }
                }
                if (!isJoin) {//没有加入这个房间
                    String tel = PreferencesUtil.getInstatnce(this).getUser(this).getString("mobile");
                    // The room address is built as id@<group service name>.<server host>, and the
                    // user's mobile number is passed with the shared connection.
                    MultiUserChat chatRoom = GroupUtils.joinChatRoom(id + "@" + Constant.OpenFireGroupServiceName+ "." + Constant.OpenFireUrl,tel,"", XMPPService.mXmppConnection);
                    // A null room gets no listener but is still recorded, so later calls skip that
                    // id and do not try to join it again.
                    if(null!=chatRoom)
                        chatRoom.addMessageListener(new GroupMessageListener(getApplicationContext()));

                    LogUtil.e("---chatRoom-----"+chatRoom);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("multiUserChat", chatRoom);
                    map.put("index", id);
                    map.put("groupName", name);
                    MyApplication.mChatList.add(map);
                }
            }
        }
    }


    /**
     * Each group is inserted at index 0, so groups end up in reverse response order; "@" is the
     * section letter for groups.
     */
    private void addListHead(JSONArray jsonArray){
        for (int i = 0; i < jsonArray.size(); i++) {
            JSONObject obj = jsonArray.getJSONObject(i);
            ContractModel model = new ContractModel();
            model.setName(obj.getString("name"));
            model.setZimu("@");
            model.setPhoto(obj.getString("photo"));
            model.setGroupId(obj.getString("id"));
            clist.add(0, model);
        }
    }

    /**
     * Resets both lists; called at the start of each onResume before the requests.
     */
    private void testData() {
        list = new JSONArray();
        clist = new ArrayList<>();
    }

    /**
     * Orders '@' (groups) before '#', '#' after every other letter, and other letters as plain
     * strings; e.g. "@" vs "A" falls to compareTo, giving -1 since '@' is 64 and 'A' is 65.
     */
    public class PinyinComparator implements Comparator<ContractModel> {

        @Override
        public int compare(ContractModel o1, ContractModel o2) {
            int o;
            String str1 = o1.getZimu();
            String str2 = o2.getZimu();
            if (str1.equals("#") && str2.equals("@")) {
                o = 1;
            } else if (str1.equals("@") && str2.equals("#")) {//群字母@最前
                o = -1;
            } else if ((str1.equals("@") && str2.equals("#")) ||
                    (str1.equals("@") && str1.equals("#"))) {
                o = 1;
            } else if ((str2.equals("@") && str2.equals("#"))) {
                o = -1;
            } else {
                if (!str1.equals("#") && str2.equals("#")) {//非英文字母#后面
                    o = -1;
                } else {//英文字母按着正常的来
                    if (str1.equals("#") && !str2.equals("#"))
                        o = 1;
                    else
                        o = str1.compareTo(str2);
                }
            }
            return o;
        }
    }

}
