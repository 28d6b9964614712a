/*
 * Lets the user create a chat group, edit, delete or leave an existing one, or apply to join one
 * found by search, depending on the extras read in init. In edit mode it loads the member list and
 * the group details from the server, works out from the members whether the current user owns the
 * group, and shows the members in a three-column grid followed by two placeholder cells that open
 * the contact chooser for adding or removing people. Lists of added or removed contacts arrive as
 * RefreshSender messages handled in update, which rebuild the member lists. Saving then posts the
 * member ids, name, notice and uploaded photo. A successful save, delete or quit updates the local
 * group message store, sends a marker text to the group room through the MultiUserChat, and
 * broadcasts refresh messages for the chat screen.
 */
package com.dordator.android.spsp.app.activitys.FriendsCircle;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.MyApplication;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.Daos.GroupMessageDao;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.adapters.CommonAdapter;
import com.dordator.android.spsp.app.utils.EmojiUtils;
import com.dordator.android.spsp.app.xmpp.GroupUtils;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.ObserverModelImpl;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.Constant;
import com.dordator.android.spsp.base.utils.FileUtil;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.io.File;
import java.net.URLDecoder;
import java.util.Observable;
import java.util.Observer;

import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * 新建或管理群
 */
@ContentView(R.layout.activity_create_friend_group)
public class CreateorDelGroupActivity extends BaseTackPhotoActivity implements Observer, UITableViewDelegate {

    Button btn_create, btn_del;

    RecyclerView girdView;
    CommonAdapter<JSONObject> adapter;
    /**
     * Grid data: real member objects followed by two empty placeholder objects, so the last two
     * positions are always the add and delete cells.
     */
    JSONArray list;
    TextView tv_groupnums;
    RelativeLayout ll_del_record;
    /**
     * Holds the current user's "isowner" value once checkLevel has run; it stays null until the
     * members load, and only "1" counts as owner.
     */
    private String ISMASTER;
    EditText t_name, tv_news;
    ImageView iv1, iv3, iv_head;
    /**
     * True when an existing group is being managed; false when a new group is being created.
     */
    Boolean isDel;
    String hadIdStr = "";
    String ids = "";
    String heads = "";
    String names = "";
    JSONArray choose_return_list = new JSONArray();
    /**
     * Real members only, without placeholders; it drives the member count and is passed to the
     * contact chooser.
     */
    JSONArray net_temp_list = new JSONArray();
    /**
     * Comma-joined member ids that create builds afresh on each save.
     */
    String addUserIDs = "";
    String removeUserIDs = "";
    String groupID = "";
    private String GroupIcon = "";//群图像
    /**
     * Index into MyApplication.mChatList of this group's chat room; defaults to 0 when the extra
     * is missing.
     */
    private int groupChatIndex;//组聊天室下标
    /**
     * Dash-prefixed ids of members removed on this page, for example "-u1-u2"; it is appended to
     * the delete marker sent to the room when an edit is saved.
     */
    private String delMsg_id = "";

    private boolean isFromSearch = false;//是否是从搜索
    private String _isGroup;//从搜索进入时为"1"则不显示加入按钮

    @Override
    protected void init() {
        // Extras are read first because initView branches on isDel; the observer is registered
        // last and removed again in onDestroy.
        Bundle bundle = this.getIntent().getExtras();
        isDel = bundle.getBoolean("isDel");
        groupID = bundle.getString("groupID");
        isFromSearch = bundle.getBoolean("isFromSearch");
        _isGroup = bundle.getString("_isGroup");
        groupChatIndex = bundle.getInt("groupChatIndex", 0);
        setContentView(R.layout.activity_create_friend_group);
        initView();
        initEvent();
        RefreshSender.getInstances().addObserver(this);
    }

    protected void initView() {
        list = new JSONArray();
        tv_groupnums = (TextView) findViewById(R.id.tv_groupnums);
        btn_del = (Button) findViewById(R.id.btn_del);
        btn_create = (Button) findViewById(R.id.btn_create);
        ll_del_record = (RelativeLayout) findViewById(R.id.ll_del_record);
        tv_news = (EditText) findViewById(R.id.tv_news);
        t_name = (EditText) findViewById(R.id.t_name);
        iv_head = (ImageView) findViewById(R.id.iv_head);
        girdView = (RecyclerView) findViewById(R.id.gridView);
        iv1 = (ImageView) findViewById(R.id.iv1);
        iv3 = (ImageView) findViewById(R.id.iv3);
        // Sets the image alpha to 0, so both images are fully transparent but still take up their
        // space in the layout.
        iv1.setAlpha(0);
        iv3.setAlpha(0);
        // In edit mode both requests are asynchronous and the placeholders are added only after
        // the members arrive; in create mode the grid starts with just the two placeholders.
        if (isDel) {
            getNetGroups();
            getNetGroupDetail();
        } else {
            testData();
            initAdapter();
        }
        initRecyleView();
        getChatmuc();
    }

    private MultiUserChat multiUserChat;

    /**
     * Leaves multiUserChat null when there is no chat list, in which case del and create pass null
     * to GroupUtils.sendMsg.
     */
    private void getChatmuc() {
        if (MyApplication.mChatList != null) {
            if (MyApplication.mChatList.size() > 0) {
                multiUserChat = (MultiUserChat) MyApplication.mChatList.get(groupChatIndex).get("multiUserChat");
            }
        }
    }

    private void initRecyleView() {
        girdView.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 3));

        girdView.setDelegate(this);
    }

    protected void initEvent() {
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the owner, or anyone creating a new group, may pick a photo; before the
                // members load, ISMASTER is null and the tap is ignored in edit mode.
                if ("1".equals(ISMASTER) || !isDel)
                    addPic("");
            }
        });
        btn_create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same button applies to join when the screen was opened from search, and
                // saves the group otherwise.
                if (isFromSearch) {
                    join();
                } else {
                    create();
                }
            }
        });
        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateorDelGroupActivity.this);
                // The owner is asked to delete the group and other members to leave it; del picks
                // the matching request in the same way.
                builder.setMessage("1".equals(ISMASTER) ? "删除该群" : "退出该群")
                        .setTitle("提示")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                del();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
        ll_del_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(CreateorDelGroupActivity.this);
                builder.setMessage("确定清空聊天记录吗？")
                        .setTitle("提示")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Only the local messages for groupID are removed;
                                // FreshChatActivity then tells the chat screen to reload.
                                new GroupMessageDao(CreateorDelGroupActivity.this).deteAllById(groupID);
                                JSONObject object1 = new JSONObject();
                                object1.put("type", MsgType.FreshChatActivity);
                                RefreshSender.getInstances().sendMessage(object1.toJSONString());
                                showCustomToast("清除聊天记录成功");
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();

            }
        });
    }

    /**
     * 加入群
     */
    private void join() {
        // Posts the group id to ApplyToCircle and closes the screen on success.
        EGRequestParams par = new EGRequestParams();
        par.addBodyParameter("friendGroupRefId", groupID);
        String url = UrlConfig.ApplyToCircle;
        HttpUtil.post(this, url, par, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                showCustomToast("添加成功");
                finish();
            }

            @Override
            public void complete(String s) {
            }
        });
    }

    /**
     * 退出群
     */
    private void quit() {

    }

    /** 群主删除群，成员退出群 */
    private void del() {
        // The owner deletes the group by its id; any other member quits by sending their own user
        // "id" together with the group id.
        JSONObject object = PreferencesUtil.getInstatnce(CreateorDelGroupActivity.this).getUser(CreateorDelGroupActivity.this);
        String url;
        EGRequestParams params = new EGRequestParams();
        if ("1".equals(ISMASTER)) {
            params.addBodyParameter("id", groupID);
            url = UrlConfig.RemoveCircle;
        } else {
            params.addBodyParameter("userRefId", object.getString("id"));
            params.addBodyParameter("friendGroupRefId", groupID);
            url = UrlConfig.QuitCircle;

        }
        HttpUtil.post(this, url, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // On success it sends the delete marker with the suffix "all" to the room, clears
                // the local messages and asks the chat screen to finish before closing this one.
                GroupUtils.sendMsg(CreateorDelGroupActivity.this, multiUserChat, "", "", Constant.chatDelMsg + "all", MsgType.Text, "", "");
                new GroupMessageDao(CreateorDelGroupActivity.this).deteAllById(groupID);
                JSONObject object1 = new JSONObject();
                object1.put("type", MsgType.FinishChatActivity);
                RefreshSender.getInstances().sendMessage(object1.toJSONString());
                showCustomToast("操作成功");
                finish();
            }

            @Override
            public void complete(String s) {

            }
        });
    }


    private void save() {

    }

    /**
     * Validates the name, builds the member id string and posts to SaveCircle; the "id" parameter
     * is added only in edit mode, so the same call both creates and updates.
     */
    private void create() {
        addUserIDs = "";
        String myid = PreferencesUtil.getInstatnce(CreateorDelGroupActivity.this).getUser(this).getString("accountRefId");
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // Skips the last two entries, which are the placeholders, and the entry whose
                // userRefId equals the user's accountRefId; for list [A, B, me, +, -] this gives
                // "A,B,".
                if (i < list.size() - 2) {
                    String s = list.getJSONObject(i).getString("userRefId");
                    if (!myid.equals(s))
                        addUserIDs += s + ",";
                }
            }
        }
        if (!TextUtils.isEmpty(addUserIDs)) {
            // Drops the trailing comma, so "A,B," becomes "A,B"; an empty string is left as it is.
            addUserIDs = addUserIDs.substring(0, addUserIDs.length() - 1);
        }
        if (!TextUtils.isEmpty(removeUserIDs)) {
            removeUserIDs = removeUserIDs.substring(0, removeUserIDs.length() - 1);
        }

        final String GroupName = t_name.getText().toString().trim();
        // The literal placeholder text counts as an empty name; only the truly empty case also
        // clears the field.
        if (GroupName.equals("请设置名称")) {
            showCustomToast("群名称不能为空");
            return;
        } else if (TextUtils.isEmpty(GroupName)) {
            showCustomToast("群名称不能为空");
            t_name.setText("");
            return;
        }
        String GroupNotice = tv_news.getText().toString().trim();
        // A notice still showing the placeholder text is sent as empty.
        if (GroupNotice.equals("请设置名称")) {
            GroupNotice = "";
        }
        if (EmojiUtils.containsEmoji(GroupName)) {
            showCustomToast("群名称不能包含表情");
            return;
        }
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("name", GroupName);
        params.addBodyParameter("photo", GroupIcon);
        params.addBodyParameter("notice", GroupNotice);
        params.addBodyParameter("memberRefIds", addUserIDs);
        if (isDel)
            params.addBodyParameter("id", groupID);

        HttpUtil.post(this, UrlConfig.SaveCircle, params, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // In edit mode it renames the group and updates its icon in the local store,
                // announces the removed members with the delete marker plus delMsg_id, and sends
                // the new title to the chat screen.
                if(isDel){
                    new GroupMessageDao(CreateorDelGroupActivity.this).upDataGroupIcon(GroupIcon,groupID);
                    new GroupMessageDao(CreateorDelGroupActivity.this).upDataGroupName(GroupName,groupID);
                    GroupUtils.sendMsg(CreateorDelGroupActivity.this, multiUserChat, "", "", Constant.chatDelMsg + delMsg_id, MsgType.Text, "", "");
                    JSONObject object1 = new JSONObject();
                    object1.put("type", MsgType.ChangeChatActivityTitle);
                    object1.put("name", GroupName);
                    RefreshSender.getInstances().sendMessage(object1.toJSONString());
                }
                showCustomToast("操作成功");
                finish();
            }

            @Override
            public void complete(String s) {
            }
        });

    }

    private void getNetGroupDetail() {
        EGRequestParams par2 = new EGRequestParams();
        par2.addBodyParameter("id", groupID);

        HttpUtil.post(this, UrlConfig.GetGroupInfo, par2, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                JSONObject obj = JSON.parseObject(s);
                // The photo path is kept exactly as the server returns it and is URL-decoded only
                // for display.
                GroupIcon = obj.getString("photo");
                String GroupName = obj.getString("name");
                try {
                    // If decoding throws, the name falls back to "未知".
                    GroupName = URLDecoder.decode(GroupName);
                } catch (Exception ex) {
                    GroupName = "未知";
                }
                String GroupNotice = obj.getString("notice");
                if (!TextUtils.isEmpty(GroupIcon)) {
                    ImageUtil.ShowHeader(iv_head, UrlConfig.BASE_IMAGE_URL + URLDecoder.decode(GroupIcon));
                }
                if (!TextUtils.isEmpty(GroupName))
                    t_name.setText(GroupName);
                if (!TextUtils.isEmpty(GroupNotice))
                    tv_news.setText(GroupNotice);
            }

            @Override
            public void complete(String s) {

            }
        });
    }

    /** 获取群成员列表 */
    private void getNetGroups() {
        EGRequestParams par = new EGRequestParams();
        par.addBodyParameter("friendGroupRefId", groupID);

        HttpUtil.post(this, UrlConfig.GetMembers, par, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // The response is parsed twice so list and net_temp_list hold separate objects;
                // only list later receives the placeholders.
                list = JSON.parseArray(s);
                net_temp_list = JSON.parseArray(s);
                // checkLevel must run before initAdapter and initCreateBtn, because cell binding
                // and button setup both read ISMASTER.
                checkLevel();
                if (!"1".equals(ISMASTER) && isDel) {

                }
                testData();
                initAdapter();
                initCreateBtn();
            }

            @Override
            public void complete(String s) {

            }
        });
    }

    /** 在列表末尾追加添加、删除两个占位项 */
    private void testData() {
        // Appends the two empty objects that onBindData turns into the add cell (size - 2) and the
        // delete cell (size - 1).
        for (int i = 0; i < 2; i++) {
            JSONObject object = new JSONObject();
            list.add(object);
        }
    }

    /**
     * Called only after the members load, which happens only in edit mode, so the search overrides
     * below apply only then.
     */
    private void initCreateBtn() {
        if (isDel) {
            if ("1".equals(ISMASTER)) {
                btn_create.setVisibility(View.VISIBLE);
            } else {
                btn_create.setVisibility(View.VISIBLE);
                btn_create.setText("保 存");
                btn_del.setVisibility(View.VISIBLE);
                ll_del_record.setVisibility(View.VISIBLE);
                btn_del.setText("退出群");
                setEditTextReadOnly(tv_news);
                setEditTextReadOnly(t_name);
            }
        } else {
            btn_create.setVisibility(View.VISIBLE);
        }
        if (isFromSearch) {
            btn_create.setVisibility(View.VISIBLE);
            btn_del.setVisibility(View.GONE);
            ll_del_record.setVisibility(View.GONE);
            btn_create.setText("加入此群");
            // When _isGroup is "1", the join button is hidden entirely.
            if ("1".equals(_isGroup)) {
                btn_create.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Turns off the cursor and both kinds of focus so that the text cannot be edited.
     */
    public void setEditTextReadOnly(EditText view) {
        view.setCursorVisible(false);
        view.setFocusable(false);
        view.setFocusableInTouchMode(false);
    }

    /**
     * 检测权限,看是否是群主
     */
    private void checkLevel() {
        // Finds the user's own entry by accountRefId. The loop stops at the first match marked
        // owner, so a non-owner match keeps scanning and ISMASTER ends up with the last value
        // found; if there is no match, ISMASTER stays null.
        String userid = PreferencesUtil.getInstatnce(CreateorDelGroupActivity.this).getUser(CreateorDelGroupActivity.this).getString("accountRefId");
        for (int i = 0; i < list.size(); i++) {
            String id = list.getJSONObject(i).getString("accountRefId");
            if (userid.equals(id)) {
                ISMASTER = list.getJSONObject(i).getString("isowner");
                if ("1".equals(ISMASTER)) {
                    // Only the owner gets the delete and clear-history controls at this point;
                    // non-owners get them later in initCreateBtn.
                    btn_del.setVisibility(View.VISIBLE);
                    ll_del_record.setVisibility(View.VISIBLE);
                    btn_create.setText("保 存");
                    break;
                }
            }
        }
    }

    private void initAdapter() {
        girdView.setDataSource(list);
        // Refreshes the member count together with the data source so both stay in step.
        updataNumers();
    }

    /**
     * Its click methods do nothing; taps are handled by the listener that onBindData attaches to
     * the head image.
     */
    private class MyViewHolder extends BaseViewHolder{
        private ImageView iv_head;
        private TextView tv_name;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_head = (ImageView) itemView.findViewById(R.id.iv_head);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

    @Override
    public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int i) {
        // Inflates with a null parent, so the layout parameters of the item root are not applied.
        View view = LayoutInflater.from(this).inflate(R.layout.item_group_add,null,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder baseViewHolder, final int position) {
        MyViewHolder holder = (MyViewHolder) baseViewHolder;
        JSONObject item = list.getJSONObject(position);
        ImageView iv_head = holder.iv_head;
        TextView tv_name = holder.tv_name;
        String url = item.getString("userPhoto");
        String name1 = item.getString("userRealName");
        String name2 = item.getString("userNickName");
        String name3 = item.getString("userMobile");
        String name = "";
        // The label uses the real name, then the nickname, then the mobile number, taking the
        // first one that is not empty.
        if (!TextUtils.isEmpty(name1)) {
            name = name1;
        } else if (!TextUtils.isEmpty(name2)) {
            name = name2;
        } else {
            name = name3;
        }

        if (!TextUtils.isEmpty(url)) {
            ImageUtil.ShowHeader(iv_head, UrlConfig.BASE_IMAGE_URL + url);
        } else {
            ImageUtil.ShowHeader(iv_head, "");
        }
        iv_head.setVisibility(View.VISIBLE);
        // The second-to-last cell always shows the add icon.
        if (position == list.size() - 2) {
            iv_head.setVisibility(View.VISIBLE);
            iv_head.setImageResource(R.drawable.icon_adduser);
            tv_name.setText("");
        }
        if (position == list.size() - 1) {
            // A non-owner in edit mode sees no delete cell, so they cannot open the removal
            // chooser.
            if (!"1".equals(ISMASTER) && isDel) {
                iv_head.setVisibility(View.GONE);
            } else {
                iv_head.setVisibility(View.VISIBLE);
                iv_head.setImageResource(R.drawable.icon_deleteuser);
                tv_name.setText("");
            }
        }
        tv_name.setText(name);
        // Every cell gets a listener, but only the two placeholder positions do anything when
        // tapped.
        iv_head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("hadIdStr", hadIdStr);
                bundle.putString("heads", heads);
                bundle.putString("names", names);
                if (position == list.size() - 2) {
                    bundle.putString("oprName", "添加");
                    // The chooser receives the current real members as JSON, with oprName telling
                    // it whether to add or to delete.
                    bundle.putString("toString", net_temp_list.toJSONString());
                    startActivity(ContractChooseListActivity.class, "选择联系人", bundle);
                }
                if (position == list.size() - 1) {
                    // A size of 2 means the list holds only the placeholders, so there is nobody
                    // to remove.
                    if (list.size() == 2) {
                        showCustomToast("无成员可以删除");
                    } else {
                        bundle.putString("oprName", "删除");
                        bundle.putString("toString", net_temp_list.toJSONString());
                        startActivity(ContractChooseListActivity.class, "选择联系人", bundle);
                    }
                }
            }
        });
    }

    private void updataNumers() {
        // Counts net_temp_list rather than list, so the two placeholders are not included.
        tv_groupnums.setText("群成员(" + net_temp_list.size() + ")");
    }

    /*选择图片*/
    private void addPic(String type) {
        FileUtil.showSelectDialog(this, type);
    }

    @Override
    public void takeSuccess(String imagepath) {
        // Once the base activity reports the picked image path, the file is uploaded straight
        // away.
        super.takeSuccess(imagepath);
        File file = new File(imagepath);
        updateHead(file);
    }

    /**
     * 上传头像
     *
     * @param file
     */
    private void updateHead(File file) {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", file);
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                // The decoded upload response becomes GroupIcon, which create sends as "photo" on
                // the next save.
                GroupIcon = URLDecoder.decode(s);
                ImageUtil.ShowHeader(iv_head, UrlConfig.BASE_IMAGE_URL + GroupIcon);


            }

            @Override
            public void complete(String s) {

            }
        });
    }

    private String oprList;
    /**
     * Taken from the update message: true when the returned contacts are to be removed, false when
     * they are to be added.
     */
    private boolean isDelContract;

    /**
     * Rebuilds list and net_temp_list from the returned contacts, then adds the placeholders back
     * and rebinds the grid.
     */
    private void updataView() {
        choose_return_list = JSON.parseArray(oprList);
        /* 保存更新的id串*/
        for (int i = 0; i < choose_return_list.size() && isDelContract; i++) {
            JSONObject obj = (JSONObject) choose_return_list.get(i);
            delMsg_id += "-" + (obj.getString("userRefId"));
        }
        // Clearing here also drops the old placeholders, which testData adds again at the end.
        list.clear();
        if (isDelContract) {
            // The removal path starts from the current members and removes each one whose
            // userRefId matches a returned contact; net_temp_list is emptied and refilled from
            // list below.
            list.addAll(net_temp_list);
            for (int i = 0; i < choose_return_list.size(); i++) {
                JSONObject obj = (JSONObject) choose_return_list.get(i);
                for (int j = 0; j < net_temp_list.size(); j++) {
                    JSONObject obj2 = (JSONObject) net_temp_list.get(j);
                    if ((obj.getString("userRefId")).equals(obj2.getString("userRefId")))
                        list.remove(obj2);
                }
            }
            net_temp_list.clear();

        } else {
            // The addition path starts from an empty list, so afterwards the grid holds only the
            // returned contacts, each added once because contains filters out repeats.
            for (int i = 0; i < choose_return_list.size(); i++) {
                JSONObject obj = (JSONObject) choose_return_list.get(i);
                // A member removed and added back on this page is no longer announced as removed.
                delMsg_id = (delMsg_id + "-").replace("-" + obj.getString("userRefId") + "-", "-");
                // Worked example: with "-u1-u2" and u1 added back, "-u1-u2-" becomes "-u2-" and
                // then "-u2"; with "" the value becomes "-" and then "" again.
                delMsg_id = delMsg_id.substring(0, delMsg_id.length() - 1);
                if (!list.contains(obj)) {
                    list.add(obj);
                }
            }
        }
        if (list.size() > 0) {
            net_temp_list.clear();
            for (int i = 0; i < list.size(); i++) {
                JSONObject obj = (JSONObject) list.get(i);
                // Entries without a userRefId are left out of the real-member list.
                if (!TextUtils.isEmpty(obj.getString("userRefId")))
                    net_temp_list.add(obj);
            }
        } else {
            net_temp_list.clear();
        }
        testData();
        initAdapter();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Reacts only to messages of type CreateorDelGroupActivity; the payload is read from
        // ObserverModelImpl.getObj() rather than from data.
        String type = ObserverModelImpl.getType(data);
        if (MsgType.CreateorDelGroupActivity.equals(type)) {
            JSONObject obj = ObserverModelImpl.getObj();
            isDelContract = obj.getBoolean("isDel");
            oprList = obj.getString("oprList");
            updataView();
            girdView.setDataSource(list);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters before the activity is destroyed, so that RefreshSender no longer calls
        // update on this instance.
        RefreshSender.getInstances().deleteObserver(this);
        super.onDestroy();
    }

}
