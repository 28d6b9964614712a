/*
 * Search screen for either users or groups, chosen by the "hintStr" extra. The exact hint
 * "姓名/昵称/手机号/用户名" selects user mode, and any other value selects group mode. The mode decides
 * which binder fills the SimpleRecyclerView rows, which search URL is posted and which add URL add
 * posts. search replaces the contents of the shared list with the server's array and hands it back
 * to the recycler. The binders call add with a row id, and a successful add shows a toast and
 * closes the screen.
 */
package com.dordator.android.spsp.app.activitys.FriendsCircle;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.Daos.FriendsDao;
import com.dordator.android.spsp.app.adapters.CommonAdapter;
import com.dordator.android.spsp.app.widget.simpleRecyclerView.BaseShowValueImpl;
import com.dordator.android.spsp.app.widget.simpleRecyclerView.SimpleRecyclerView;
import com.dordator.android.spsp.app.xmpp.FriendsSqliteModel;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_friends_add)
public class AddGroupAndFriendActivity extends BaseAppActivity {
/**
 * One list object is kept for the screen's life; searches replace its contents rather than the
 * object.
 */
JSONArray list;
    SimpleRecyclerView simpleRcyview;
    GridView girdView;
    CommonAdapter<JSONObject> adapter;
    EditText et_search;
    Button btn_search;
    String hintStr;
    List<FriendsSqliteModel> clist;
    /**
     * Set once in initView from hintStr; add and the binder choice both depend on it.
     */
    private boolean isGroup;

    @Override
    protected void init() {
        initView();
        initEvent();
    }

    protected void initView() {
        btn_search = (Button) findViewById(R.id.btn_search);
        et_search = (EditText) findViewById(R.id.et_search);
        // The launching intent must carry extras, because getExtras() is used without a null
        // check.
        hintStr = getIntent().getExtras().getString("hintStr");
        et_search.setHint(hintStr);
        if ("姓名/昵称/手机号/用户名".equals(hintStr)) {
            isGroup = false;
        } else {
            isGroup = true;
        }
// clist is loaded from the local FriendsDao. testData then starts the result list empty, so
// nothing shows until a search succeeds.
initClist();
        testData();
        simpleRcyview = (SimpleRecyclerView) findViewById(R.id.simpleRcyview);
        BaseShowValueImpl baseShowValue;
        // The friend binder reads name and status from value indexes 0 to 2; the group binder
        // reads value[3] and value[1].
        if (!isGroup) {
            baseShowValue = new AddFriendBindImpl(this);
        } else {
            baseShowValue = new AddGroupBindImpl(this);
        }
        simpleRcyview.setBaseShowValue(baseShowValue);
        simpleRcyview.setDataSource(list);
        simpleRcyview.show();
        girdView = (GridView) findViewById(R.id.girdView);
    }

    private void initClist() {
        // A null result from the DAO is replaced by an empty list, so clist is never null
        // afterwards.
        clist= new FriendsDao(this).getAllList();
        if(clist==null){
            clist=new ArrayList<>();
        }
    }

    /***
     * 判断当前是否已添加好友
     * @param name 真实姓名
     * @return true：说明已添加，false：未添加
     */
    private boolean hasAdd(String name){
// Linear scan that returns true on the first saved friend whose real name equals name exactly.
if(clist!=null&&clist.size()>0){
    for(FriendsSqliteModel model:clist){
        if(model.getF_RealName().equals(name)){
            return true;
        }
    }
}
        return false;
    }

/**
 * Called by the binders with a row id. In user mode the id is posted as friendUserRefId to
 * AddFriend; in group mode it is posted as friendGroupRefId to ApplyToCircle. Only success closes
 * the screen, and complete does nothing, so after a failure the screen stays open.
 */
public void add(String id){
    EGRequestParams par = new EGRequestParams();
    String url;
    if (!isGroup) {
        par.addBodyParameter("friendUserRefId", id);
        url = UrlConfig.AddFriend;
    } else {
        par.addBodyParameter("friendGroupRefId", id);
        url = UrlConfig.ApplyToCircle;

    }
    HttpUtil.post(AddGroupAndFriendActivity.this, url, par, new HttpUtil.Ok() {
        @Override
        public void success(String s) {
            if (!isGroup) {
                showCustomToast("好友邀请发送成功，等待对方同意邀请！");
            } else {
                showCustomToast("申请加入群发送成功，等待群主同意！");
            }
            finish();
        }

        @Override
        public void complete(String str) {
        }
    });
}
    private void testData() {
        list = new JSONArray();

    }

    protected void initEvent() {
        btn_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(et_search.getText().toString().trim());
            }
        });
    }

    private void search(String trim) {
        // The caller trims the text first, so blank or whitespace-only input is refused with a
        // toast and no request is sent.
        if (TextUtils.isEmpty(trim)) {
            showCustomToast("搜索条件不能为空");
            return;
        } else {
            EGRequestParams par = new EGRequestParams();
            par.addBodyParameter("q", trim);
            String url;
            // Picks the URL by comparing hintStr again, with the same condition that set isGroup.
            if ("姓名/昵称/手机号/用户名".equals(hintStr)) {
                url = UrlConfig.FindUsers;
            } else {
                url = UrlConfig.FindCircles;
            }
            HttpUtil.post(this, url, par, new HttpUtil.Ok() {
                @Override
                public void success(String s) {
                    // Clearing and refilling keeps the same list object the recycler already
                    // holds; a zero-length result shows a "no match" toast.
                    JSONArray jsonArray = JSON.parseArray(s);
                    list.clear();
                    list.addAll(jsonArray);
                    simpleRcyview.setDataSource(list);
           if(list.size()==0) {
               showCustomToast("当前无匹配结果");
           }
                }

                @Override
                public void complete(String str) {

                }
            });
        }
    }

}
