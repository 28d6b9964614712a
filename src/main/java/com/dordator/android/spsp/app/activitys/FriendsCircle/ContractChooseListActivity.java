/*
 * Lets the user tick contacts in a list for one of three actions chosen by the "oprName" extra:
 * adding friends fetched from the server to an existing set, removing members from a set passed in
 * as JSON, or sharing with friends (row clicks stop at three). Selections are kept as JSON objects
 * keyed by "userRefId", in add_returnlist for adding and sharing or in del_returnlist for
 * deleting. The toolbar item shows oprName only while that list is non-empty. Confirming either
 * posts a share request or broadcasts the chosen list through RefreshSender, then closes. The
 * search box filters rows against a snapshot that saveList takes once the data is loaded, and
 * rebuilds the adapter on each change.
 */
package com.dordator.android.spsp.app.activitys.FriendsCircle;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.LogUtil;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.adapters.CommonAdapter;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.spsp.base.utils.ViewHolder;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@ContentView(R.layout.activity_contract_choose)
public class ContractChooseListActivity extends BaseAppActivity {
    EditText et_search;
    ListView listview;
    CommonAdapter<JSONObject> adapter;
    /**
     * Rows currently bound to the adapter; the search filter removes entries from it and refills
     * it from edit_change_list.
     */
    JSONArray listview_list;
    /**
     * In add and share mode, the selected entries, starting with any existing ones parsed from
     * "toString"; in delete mode, every member from "toString", which del() checks before removing
     * a selection.
     */
    JSONArray add_returnlist;
    /**
     * Members ticked for removal in delete mode; it is only created in initList, so it stays null
     * in add mode, where checkAndSet and isSelected read add_returnlist instead.
     */
    JSONArray del_returnlist;
    /**
     * Unfiltered copy of listview_list made by saveList, which the search filter rebuilds from.
     */
    JSONArray edit_change_list;
    /**
     * initView appends a trailing comma to non-empty hadIdStr, heads and names extras, and
     * resultIdStr starts as that comma-terminated copy of hadIdStr.
     */
    String resultIdStr = "";
    String hadIdStr = "";
    String resultHeadStr = "";
    String hadNameStr = "";
    /**
     * Chooses which JSON keys rows are read with (user* in delete mode, friend* otherwise) and
     * which selection list is used.
     */
    Boolean isDel;
    /**
     * First menu item, captured in onPrepareOptionsMenu; checkAndSet writes its title, so the menu
     * must be prepared before any selection change.
     */
    private MenuItem item;
    String oprName;
    String toString;
    /**
     * Entries already in the set, parsed from "toString"; in add mode their rows get no checkbox
     * and cannot be toggled.
     */
    JSONArray list3;
    String RdID;
    String DataType;
    private String share_user_id;
    private String lxType;
    private String share_id;

    /**
     * initView must run first because it reads the extras and sets the isDel flag tested here.
     * Delete mode builds the list at once from the passed JSON, while add mode loads it
     * asynchronously, so initEvent attaches the search listener before the friend list arrives.
     */
    @Override
    protected void init() {
        initView();
        if (isDel) {
            initList();
        } else {
            getData();
        }
        initEvent();
    }

    /**
     * Requests only the first page, of up to 200 friends. On success the rows are appended and the
     * existing members from "toString" become both the initial selection and the locked set list3.
     * saveList runs before showListview so the search has an unfiltered snapshot.
     */
    private void getData() {

        EGRequestParams par = new EGRequestParams();
        par.addBodyParameter("page","1");
        par.addBodyParameter("size","200");
        HttpUtil.post(this, UrlConfig.GetFriends, par, new HttpUtil.Ok() {
            @Override
            public void success(String content) {
                JSONArray result = JSON.parseArray(content);
                if(result!=null && result.size()==0){
                    showCustomToast("您暂无朋友");
                }
                listview_list.addAll(result);
                if (!TextUtils.isEmpty(toString)) {
                    add_returnlist = JSON.parseArray(toString);
                    list3 = JSON.parseArray(toString);
                }
                saveList();
                showListview();
            }

            @Override
            public void complete(String content) {
            }
        });
    }

    /**
     * Builds a fresh adapter over listview_list on every call (initial load and each search
     * change), so checkbox states are recomputed from the selection lists rather than kept in the
     * views.
     */
    private void showListview() {
        adapter = new CommonAdapter<JSONObject>(this, listview_list, R.layout.list_item_choose_contacts) {
            @Override
            public void convert(ViewHolder helper, final JSONObject item, final int position) {
                final CheckBox cb_selcet = (CheckBox) helper.getView(R.id.cb_selcet);
                final ImageView iv_head = (ImageView) helper.getView(R.id.iv_head);
                TextView tv_name = (TextView) helper.getView(R.id.tv_name);
                LinearLayout main = (LinearLayout) helper.getView(R.id.main);
                // The display name falls back through real name, nickname and mobile, first over
                // the friend* fields and then the user* fields, and takes the first non-empty one;
                // an entry with only "userNickName" set shows that nickname.
                String name = "";
                if (!TextUtils.isEmpty(item.getString("friendRealName"))) {
                    name = item.getString("friendRealName");
                } else if (!TextUtils.isEmpty(item.getString("friendNickName"))) {
                    name = item.getString("friendNickName");
                } else if (!TextUtils.isEmpty(item.getString("friendMobile"))) {
                    name = item.getString("friendMobile");
                } else if (!TextUtils.isEmpty(item.getString("userRealName"))) {
                    name = item.getString("userRealName");
                } else if (!TextUtils.isEmpty(item.getString("userNickName"))) {
                    name = item.getString("userNickName");
                } else {
                    name = item.getString("userMobile");
                }
                // The id chosen here is what isSelected and isCannotopr compare against the stored
                // "userRefId" values.
                String url="";
                String id="";
                if(isDel){
                    id=item.getString("userRefId");
                    url = item.getString("userPhoto");
                }else{
                    id=item.getString("friendUserRefId");
                    url = item.getString("friendPhoto");
                }
                if (TextUtils.isEmpty(url)) {
                    iv_head.setImageResource(R.drawable.head);
                } else {
                    ImageUtil.ShowHeader(iv_head,UrlConfig.BASE_IMAGE_URL + url);
                }
                LogUtil.e("---iv_head--"+iv_head.getId()+"---url--" + url+position);
                tv_name.setText(name);
                if (!isDel) {
                    if (isCannotopr(id)) {
                        cb_selcet.setVisibility(View.GONE);
                    } else {
                        cb_selcet.setVisibility(View.VISIBLE);
                    }
                }
                // The row view may be reused, so the old listener is removed first; otherwise
                // setChecked would fire the previous row's listener and add or delete the wrong
                // entry.
                cb_selcet.setOnCheckedChangeListener(null);
                cb_selcet.setChecked(isSelected(id));
                // Checking adds a copy of this row to the current mode's selection list and
                // unchecking removes it; both refresh the menu title.
                cb_selcet.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            add(item);
                        } else {
                            del(item);
                        }
                    }
                });
                final String finalId = id;
                // A click anywhere on the row toggles the checkbox, which then runs the listener
                // above; in add mode, clicks on locked rows are ignored.
                main.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isCannotopr(finalId) && !isDel) {
                            // already a member: cannot be selected
                        } else {
                            if (cb_selcet.isChecked()) {
                                cb_selcet.setChecked(false);
                            } else {
                                // When oprName equals the share label and three entries are
                                // already selected, checking a fourth is refused with a toast;
                                // unchecking is never blocked. The count includes entries parsed
                                // from "toString".
                                if (oprName.equals("分享") && (add_returnlist != null && add_returnlist.size() == 3)) {
                                    showCustomToast("最多可以分享三个好友");
                                } else {
                                    cb_selcet.setChecked(true);
                                }
                            }
                        }
                    }
                });
            }
        };
        listview.setAdapter(adapter);
    }

    /**
     * Scans the current mode's selection list for a matching "userRefId"; a null id or a null list
     * gives false.
     */
    private boolean isSelected(String id) {
        JSONArray list = isDel ? del_returnlist : add_returnlist;
        if (list != null && id != null) {
            for (int i = 0; i < list.size(); i++) {
                if (id.equals(list.getJSONObject(i).getString("userRefId"))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True when the id matches a "userRefId" in list3, the members passed in. In add mode list3 is
     * an empty array rather than null when "toString" is empty.
     */
    private boolean isCannotopr(String id) {
        if (list3 != null) {
            for (int i = 0; i < list3.size(); i++) {
                String ss = list3.getJSONObject(i).getString("userRefId");
                LogUtil.e("----ss-------" + ss + "-----------s-------" + id);
                if (ss.equals(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads every intent extra, so the intent must carry extras. The lists are created here so
     * that later code can add to them.
     */
    protected void initView() {
        listview_list = new JSONArray();
        add_returnlist = new JSONArray();
        list3 = new JSONArray();
        et_search = (EditText) findViewById(R.id.et_search);
        listview = (ListView) findViewById(R.id.listview);
        Bundle bundle = getIntent().getExtras();
        oprName = bundle.getString("oprName");
        hadIdStr = bundle.getString("hadIdStr");
        resultHeadStr = bundle.getString("heads");
        hadNameStr = bundle.getString("names");
        toString = bundle.getString("toString");
        RdID = bundle.getString("RdID");
        DataType = bundle.getString("DataType");

        share_user_id = bundle.getString("share_user_id");
        share_id = bundle.getString("share_id");
        lxType = bundle.getString("lxType");
        if (!TextUtils.isEmpty(hadIdStr)) {
            hadIdStr = hadIdStr + ",";
            resultIdStr = hadIdStr;
        }
        if (!TextUtils.isEmpty(resultHeadStr)) {
            resultHeadStr = resultHeadStr + ",";
        }
        if (!TextUtils.isEmpty(hadNameStr)) {
            hadNameStr = hadNameStr + ",";
        }
        // Comparing from the literal's side means a missing oprName falls into add mode instead of
        // throwing.
        if ("删除".equals(oprName)) {
            isDel = true;
        } else {
            isDel = false;
        }
    }

    /**
     * Runs before the menu is shown; it captures the item and syncs its title with the current
     * selection.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        item = menu.getItem(0);
        checkAndSet();
        return super.onPrepareOptionsMenu(menu);
    }

    /**
     * An empty title acts as the disabled state, since onOptionsItemSelected ignores the item
     * while its title is empty. A null list leaves the title unchanged.
     */
    private void checkAndSet() {
        if (isDel) {
            if (del_returnlist != null) {
                if (del_returnlist.size() == 0) {
                    item.setTitle("");
                } else {
                    item.setTitle(oprName);
                }
            }
        } else {
            if (add_returnlist != null) {
                if (add_returnlist.size() == 0) {
                    item.setTitle("");
                } else {
                    item.setTitle(oprName);
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_choose_sure);
        return true;
    }

    /**
     * Matches on the group id rather than the item id. The title picks the action: empty does
     * nothing, the share label calls share(), and any other title broadcasts the selection.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getGroupId();
        switch (id) {
            case R.id.tb_group_add:
                if (item.getTitle().equals("")) {
                } else if (item.getTitle().equals("分享")) {
                    share();
                } else {
                    // The payload holds the message type, the chosen list serialized as a JSON
                    // string under "oprList", and isDel so the receiver knows whether to add or
                    // remove. In add mode the list includes the entries parsed from "toString".
                    JSONObject object = new JSONObject();
                    object.put("type", MsgType.CreateorDelGroupActivity);
                    if (isDel) {
                        object.put("oprList", del_returnlist.toJSONString());
                    } else {
                        object.put("oprList", add_returnlist.toJSONString());
                    }
                    object.put("isDel", isDel);
                    RefreshSender.getInstances().sendMessage(object.toJSONString());
                    finish();
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Joins the selected userRefIds with commas and drops the trailing one; ids "7" and "9" give
     * "7,9," and then "7,9". An empty selection sends an empty string. The screen closes only on a
     * successful response.
     */
    private void share() {
        String friendUserRefId="";
        for (int i = 0; i < add_returnlist.size(); i++) {
            JSONObject object = add_returnlist.getJSONObject(i);
            String UserRefId=object.getString("userRefId")+",";
            friendUserRefId+=UserRefId;
        }
        if(friendUserRefId.length()>0)
            friendUserRefId=friendUserRefId.substring(0,friendUserRefId.length()-1);
        EGRequestParams par = new EGRequestParams();
        par.addBodyParameter("userId",share_user_id);
        par.addBodyParameter("friendUserRefId",friendUserRefId);
        par.addBodyParameter("aqcxId",share_id);
        par.addBodyParameter("lxType",lxType);
        HttpUtil.post(this, UrlConfig.aqcxShare, par, new HttpUtil.Ok() {
            @Override
            public void success(String content) {
                finish();
            }

            @Override
            public void complete(String content) {
            }
        });
    }

    /**
     * In add mode, removes the first selected entry whose "userRefId" equals the row's
     * "friendUserRefId" (add() stores it under that key). In delete mode, it removes from
     * del_returnlist only when the row's id is also in add_returnlist, the member list from
     * "toString".
     */
    private void del(JSONObject item) {
        if (!isDel) {
            for (int i = 0; i < add_returnlist.size(); i++) {
                JSONObject object = add_returnlist.getJSONObject(i);
                if (object.getString("userRefId").equals(item.getString("friendUserRefId"))) {
                    add_returnlist.remove(object);
                    break;
                }
            }
        } else {
            for (int i = 0; i < add_returnlist.size(); i++) {
                JSONObject object = add_returnlist.getJSONObject(i);
                if (object.getString("userRefId").equals(item.getString("userRefId"))) {
                    String temp = object.getString("userRefId");
                    for (int j = 0; j < del_returnlist.size(); j++) {
                        JSONObject object1 = (JSONObject) del_returnlist.get(j);
                        if (object1.getString("userRefId").equals(temp)) {
                            del_returnlist.remove(object1);
                            break;
                        }
                    }
                }
            }
        }
        checkAndSet();
    }

    /**
     * Copies the row into an object with fixed keys, mapping the friend* fields onto user* names
     * in add mode. Both selection lists, isSelected and the broadcast receiver can then read
     * "userRefId", "userPhoto" and the rest the same way. "ID" and "accountRefId" are copied under
     * the same names, and no duplicate check is made.
     */
    private void add(JSONObject item) {
        JSONObject obj = new JSONObject();
        obj.put("ID", item.getString("ID"));
        if (isDel) {
            obj.put("userRefId", item.getString("userRefId"));
            obj.put("userPhoto", item.getString("userPhoto"));
            obj.put("userNickName", item.getString("userNickName"));
            obj.put("userRealName", item.getString("userRealName"));
            obj.put("userMobile", item.getString("userMobile"));
            obj.put("accountRefId", item.getString("accountRefId"));
            del_returnlist.add(obj);
        } else {
            obj.put("userRefId", item.getString("friendUserRefId"));
            obj.put("userPhoto", item.getString("friendPhoto"));
            obj.put("userNickName", item.getString("friendNickName"));
            obj.put("userRealName", item.getString("friendRealName"));
            obj.put("userMobile", item.getString("friendMobile"));
            obj.put("accountRefId", item.getString("accountRefId"));
            add_returnlist.add(obj);
        }
        checkAndSet();
    }

    /**
     * In delete mode, listview_list and list3 are separate parses of the same "toString" JSON, and
     * add_returnlist is refilled with list3's objects. The current user's entry is removed from
     * the shown list but stays in add_returnlist; fastjson's JSONObject equality compares
     * contents, so the matching object from the other parse is found.
     */
    private void initList() {
            listview_list = JSON.parseArray(toString);
            list3 = JSON.parseArray(toString);
            del_returnlist = new JSONArray();
            add_returnlist.clear();
            for (int j = 0; j < list3.size(); j++) {
                JSONObject obj = (JSONObject) list3.get(j);
                add_returnlist.add(obj);
                JSONObject user= PreferencesUtil.getInstatnce(this).getUser(this);
                String realName = obj.getString("userRefId");
                // the current user is not listed as a removable member
                if (realName.equals(user.getString("id"))) {
                    listview_list.remove(obj);
                }
            }
            saveList();
            showListview();
    }

    protected void initEvent() {
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // In delete mode, every change to the search text resets add_returnlist to the
                // entries passed in "toString".
                if (isDel) {
                    add_returnlist = JSON.parseArray(toString);
                }
                String content = s.toString().trim();
                Pattern pattern = Pattern.compile("[0-9]{1,}");
                Matcher matcher = pattern.matcher(content);
                boolean isNum = matcher.matches();
                // The list is rebuilt from the snapshot on every change, so deleting characters
                // brings back entries filtered out earlier, and an empty query shows everything.
                listview_list.clear();
                listview_list.addAll(edit_change_list);
                // Matching is a case-sensitive substring test on each field; the query "an" keeps
                // an entry whose nickname is "Dan" even if its mobile and real name lack it.
                if (!TextUtils.isEmpty(content)) {
                    for (int i = 0; i < edit_change_list.size(); i++) {
                        JSONObject cantactEntity = edit_change_list.getJSONObject(i);
                        String tel="";
                        String realName="";
                        String nikeName="";
                        if(isDel){
                            tel = cantactEntity.getString("userMobile");
                            realName = cantactEntity.getString("userRealName");
                            nikeName = cantactEntity.getString("userNickName");
                        }else{
                            tel = cantactEntity.getString("friendMobile");
                            realName = cantactEntity.getString("friendRealName");
                            nikeName = cantactEntity.getString("friendNickName");
                        }
                        // drop entries whose mobile, real name and nickname all miss the search text
                        if ((!TextUtils.isEmpty(tel) && !tel.contains(content) || TextUtils.isEmpty(tel))
                                && (!TextUtils.isEmpty(realName) && !realName.contains(content) || TextUtils.isEmpty(realName))
                                && (!TextUtils.isEmpty(nikeName) && !nikeName.contains(content) || TextUtils.isEmpty(nikeName))) {
                            listview_list.remove(cantactEntity);
                        }
                    }
                }
                // The adapter is rebuilt so the remaining rows rebind against the selection lists.
                showListview();
                if(listview_list.size()==0){

                }
            }
        });

    }

    /**
     * Makes a shallow copy, so the same JSONObject instances are shared with listview_list and the
     * filter can remove them from it by equality.
     */
    private void saveList() {
        edit_change_list = new JSONArray();
        for (int i = 0; i < listview_list.size(); i++) {
            JSONObject cantactEntity = listview_list.getJSONObject(i);
            edit_change_list.add(cantactEntity);
        }
    }
}
