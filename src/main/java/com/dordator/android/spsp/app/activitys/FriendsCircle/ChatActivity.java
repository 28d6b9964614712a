/*
 * Runs one chat screen: a one-to-one XMPP chat, or a group chat over a Smack MultiUserChat when
 * chatType is "2". Intent extras fix the mode and the target in initView. initView then builds the
 * dialogs, binds the chat and loads stored messages from MessageDao or GroupMessageDao into cList.
 * It also checks over HTTP whether the user is still a friend or a group member. Text and uploaded
 * images are sent through XmppUserUtils or GroupUtils, after which initData reloads cList from the
 * database and the adapter is told to redraw. RefreshSender notices arrive in update and are
 * routed through the handler to refresh the list or show the removed-from-chat dialogs.
 */
package com.dordator.android.spsp.app.activitys.FriendsCircle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import com.dordator.android.spsp.app.Daos.MessageDao;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.utils.PopUtils;
import com.dordator.android.spsp.app.utils.keyboradUtils;
import com.dordator.android.spsp.app.xmpp.ChatMessage;
import com.dordator.android.spsp.app.xmpp.ChatUserAdapter;
import com.dordator.android.spsp.app.xmpp.ConnectionType;
import com.dordator.android.spsp.app.xmpp.GroupMsgSqliteModel;
import com.dordator.android.spsp.app.xmpp.GroupUtils;
import com.dordator.android.spsp.app.xmpp.MsgSqliteModel;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.MyMediaPlayer;
import com.dordator.android.spsp.app.xmpp.RecorderUtils;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.app.xmpp.TimeCountView;
import com.dordator.android.spsp.app.xmpp.XMPPService;
import com.dordator.android.spsp.app.xmpp.XmppUserUtils;
import com.dordator.android.spsp.app.xmpp.emoji.EmojiconEditText;
import com.dordator.android.spsp.app.xmpp.emoji.EmoteInputView;
import com.dordator.android.spsp.base.utils.Badger.BadgeUtil;
import com.dordator.android.spsp.base.utils.FileUtil;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.File;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.chat.ChatManager;
import org.jivesoftware.smackx.muc.MultiUserChat;

/**
 * Implementing Observer lets initView register the activity with RefreshSender so its JSON string
 * notices reach update; onDestroy removes the registration again.
 */
@ContentView(R.layout.activity_chat)
public class ChatActivity extends BaseTackPhotoActivity implements Observer {

    /**
     * Input views looked up in initView. et_content and tv_record_audio swap visibility as the
     * user switches between typing and hold-to-record.
     */
    EmojiconEditText et_content;
    Button btn_send;
    ImageView iv_addimg;
    RelativeLayout emojicons;
    ListView listview;
    ImageView iv_addimoji;
    TextView tv_record_audio;
    ImageView iv_addaudio;
    LinearLayout ll_main;//主要的布局

    /**
     * Trimmed text of the latest send attempt, read from et_content by the send button handler.
     */
    String content;
    /**
     * Taken from MyApplication.mChatList at groupChatIndex in initChat. It stays null for
     * one-to-one chats and when that list is null or empty.
     */
    MultiUserChat multiUserChat;
    ChatUserAdapter adapter;
    String titleName;
    ServiceConnection serviceConnection;
    /**
     * Recipient from the "to" extra. It is the DAO key for one-to-one history, is compared with
     * friendMobile in checkisFriend and with the "from" field of removal notices.
     */
    String to;
    private XMPPService mXmppService;
    /**
     * The checks are written as "2".equals(chatType), so a missing extra, which leaves null here,
     * counts as a one-to-one chat.
     */
    String chatType = "";//"2":群聊界面，其他为单聊界面
    String groupID = "";//群ID,当chatType："2" 时使用
    /**
     * The same list instance is shared with ChatUserAdapter. initData clears and refills it in
     * place, so callers only need notifyDataSetChanged and never a new adapter.
     */
    List<ChatMessage> cList = new ArrayList<ChatMessage>();
    private int groupChatIndex;//群聊在MyApplication.mChatList中的下标
    /**
     * alertDialog offers a reconnect when sending or chat creation fails. alertDialog2 is built
     * only when XMPPService reports the account logged in elsewhere. delalertDialog and
     * delalertDialog2 announce removal by the friend or from the group. alertDialog3 is rebuilt
     * each time the group icon fetch has failed.
     */
    private AlertDialog alertDialog;
    private AlertDialog alertDialog2;
    private AlertDialog delalertDialog;
    private AlertDialog delalertDialog2;
    private AlertDialog alertDialog3;
    private JSONObject re_obj;
    private String single_chat_openfireId;
    private String isFromHistory;//"1"：是从历史列表新建的界面

    /**
     * Both fields are read from XMPPService's static fields once, when the activity object is
     * constructed. Later assignments to those statics do not reach this instance.
     */
    private XMPPConnection xmpptcpConnection = XMPPService.realXmppConnection;
    private ChatManager chatManager = XMPPService.chatManager;
    private int screenHeight = 0;//屏幕高度
    private int keyHeight = 0; //软件盘弹起后所占高度
    /**
     * A new RecorderUtils is made on each press of tv_record_audio. audio_path keeps the path
     * returned by startRecord and passes it back to stopRecord on release.
     */
    private RecorderUtils recorderUtils;
    private String audio_path;
    private PopUtils popUtils;
    //录音提示弹窗
    private PopupWindow pop;
    /**
     * Set from the inflated pop_audio layout by onGetPopLayoutView. The start() call in onSet
     * relies on that assignment having happened first.
     */
    private TimeCountView tv_time;//计时

    /**
     * 图片上传结果
     */
    private String sendImgUrl;
    private boolean nextShowAudioIco = false;//下次时显示语音图标，还是键盘图标
    /**
     * Holds the return value of the last stopRecord. The text and image sends below pass it along
     * too.
     */
    private String audLength = "";//语音时长
    private long curtime = 0;//上次点击输入框的时间

    /**
     * Read only once, by initErrorDialog. Changing it later does not alter the dialog that was
     * already built.
     */
    private String errorDialogMessge = "服务器连接不稳定";
    private String isFriend = "2";//"1"是好友，"0"不是好友，"2"获取失败
    private String isInGroup = "2";//"1"在群中，"0"不在群中，"2"获取失败
    /**
     * Starts from the "groupIcon" extra and is sent with each group message. netGetGroupIcon
     * overwrites it with the server's "photo" field. The send handler treats the literal
     * "noDefined" as a missing icon.
     */
    private String groupIcon;
    private String getGroupIconErr;//"1"：获取群聊头像失败
    private String photo = "";
    private PopupWindow popup;
    private PopupWindow popupWindow;
    private MyMediaPlayer player;
    /**
     * Emoji panel bound to et_content. Its visibility decides whether the emoji button or a double
     * tap opens it or goes back to the keyboard.
     */
    private EmoteInputView faces;

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the activity, which
     * is the main thread, so work posted from update runs there. what 222 and 333 show the removal
     * dialogs. Any other what, including the 0 of a bare Message, reloads the list.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 222) {//被移除好友
                try {
                    // The isShowing check stops repeated notices from showing the dialog a second
                    // time. Any exception from show is swallowed and that notice is lost.
                    if (null != delalertDialog && !delalertDialog.isShowing()) {
                        delalertDialog.show();
                    }
                } catch (Exception e) {

                }
            } else if (msg.what == 333) {//被踢出群聊
                try {
                    if (null != delalertDialog2 && !delalertDialog2.isShowing()) {
                        delalertDialog2.show();
                    }
                } catch (Exception e) {

                }
            } else {
                // Full reload: initData re-reads every stored message instead of appending one,
                // and then the list scrolls to the last entry.
                initData();
                adapter.notifyDataSetChanged();
                if (cList.size() > 0) {
                    listview.smoothScrollToPosition(cList.size() - 1);
                }
            }
        }
    };

    @Override
    protected void init() {
        // initView must run first, because initEvent attaches listeners to the views that initView
        // looks up.
        initView();
        initEvent();
    }

    protected void initView() {

        // When the bundle exists, getString returns null for any absent key. That null replaces
        // the "" defaults of chatType, groupID and photo. groupChatIndex falls back to 0.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            chatType = bundle.getString("chatType");
            groupID = bundle.getString("groupID");
            groupChatIndex = bundle.getInt("groupChatIndex", 0);
            to = bundle.getString("to");
            single_chat_openfireId = bundle.getString("single_chat_openfireId");
            titleName = bundle.getString("titleName");
            groupIcon = bundle.getString("groupIcon");
            photo = bundle.getString("photo");
            isFromHistory = bundle.getString("isFromHistory");
        }
        //初始化页面
        textView.setText(titleName);
        faces=(EmoteInputView)findViewById(R.id.faces);

        listview = (ListView) findViewById(R.id.listview);
        et_content = (EmojiconEditText) findViewById(R.id.et_content);
        btn_send = (Button) findViewById(R.id.btn_send);
        iv_addimg = (ImageView) findViewById(R.id.iv_addimg);
        emojicons = (RelativeLayout) findViewById(R.id.emojicons);
        iv_addimoji = (ImageView) findViewById(R.id.iv_addimoji);
        tv_record_audio = (TextView) findViewById(R.id.tv_record_audio);
        iv_addaudio = (ImageView) findViewById(R.id.iv_addaudio);
        ll_main = (LinearLayout) findViewById(R.id.ll_main);
        //注册广播
        RefreshSender.getInstances().addObserver(this);

        faces.setEditText(et_content);
        faces.hideDelBtn();

        screenHeight = getWindowManager().getDefaultDisplay().getHeight(); //获取屏幕高度
        // Worked example: a screen height of 1920 px gives keyHeight 1920 / 3 = 640 px.
        keyHeight = screenHeight / 3;//弹起高度为屏幕高度的1/3

        // The dialogs must exist before initChat runs, because initChat may show alertDialog when
        // chat creation fails.
        initErrorDialog();
        initChat();//初始化xmpp
        // initData fills cList before initListview hands that same list to the adapter, so the
        // first draw already shows the history.
        initData();//初始化数据
        initListview();//给listview配置数据
        // Runs after initData, which has already read each row's isSee value for the badge count.
        MessageDao messageDao = new MessageDao(ChatActivity.this);
        messageDao.setIsSee0(to);
        if (cList.size() > 0) {
            listview.setSelection(cList.size() - 1);
        }
        et_content.setFocusable(true);
        et_content.requestFocus();
        // For screens opened from history, the send handler refuses group text while groupIcon is
        // still "noDefined". This fetch replaces that value or marks the fetch as failed.
        if ("1".equals(isFromHistory)) {
            netGetGroupIcon();
        }
        // Both checks are asynchronous. Until their callbacks run, the flag stays "2", which the
        // send handler treats as unknown.
        if (!"2".equals(chatType)) {//不是群聊天
            checkisFriend();
        } else {//群聊天界面
            checkisinGroup();
        }
    }

    /**
     * Posts the stored accountRefId and sets isInGroup to "1" if any returned entry's id equals
     * groupID, otherwise to "0". A null parse result or an empty array also gives "0". If success
     * never runs, the flag keeps its earlier value, which is "2" at start.
     */
    private void checkisinGroup() {
        String userID = PreferencesUtil.getInstatnce(this).getUser(this).getString("accountRefId");
        EGRequestParams par = new EGRequestParams();
        par.addBodyParameter("userRefId", userID);
        HttpUtil.post(this, UrlConfig.GetCircleList, par, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                //获取群列表后
                JSONArray jsonArray = JSON.parseArray(str);
                if (jsonArray == null) {
                    isInGroup = "0";
                } else {
                    if (jsonArray.size() != 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            String s = jsonArray.getJSONObject(i).getString("id");
                            // An empty groupID never matches, so the flag then ends as "0".
                            if (!TextUtils.isEmpty(groupID) && groupID.equals(s)) {
                                isInGroup = "1";
                                // Returning here leaves the callback at the first match and skips
                                // the "0" assignment after the loop.
                                return;
                            }
                        }
                        isInGroup = "0";
                    } else {
                        isInGroup = "0";
                    }
                }

            }

            @Override
            public void complete(String str) {

            }
        });
    }

    /**
     * Requests page 1 with size 200 and sets isFriend to "1" when any returned friendMobile equals
     * to. A friend missing from this one response is recorded as "0". As in checkisinGroup, the
     * flag keeps its earlier value when success does not run.
     */
    private void checkisFriend() {
        EGRequestParams par = new EGRequestParams();
        par.addBodyParameter("page", "1");
        par.addBodyParameter("size", "200");
        HttpUtil.post(this, UrlConfig.GetFriends, par, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                JSONArray jsonArray = JSON.parseArray(str);
                if (jsonArray == null) {
                    isFriend = "0";
                } else {
                    if (jsonArray.size() != 0) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            String s = jsonArray.getJSONObject(i).getString("friendMobile");
                            if (!TextUtils.isEmpty(to) && to.equals(s)) {
                                isFriend = "1";
                                return;
                            }
                        }
                        isFriend = "0";
                    } else {
                        isFriend = "0";
                    }
                }
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    /**
     * Builds three dialogs up front without showing any: alertDialog for connection trouble,
     * delalertDialog for removal by this friend and delalertDialog2 for removal from this group.
     */
    private void initErrorDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("重新连接", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                JSONObject object = new JSONObject();
                // The reconnect is delegated: a ReConnectionInHistoryActivity notice goes out
                // through RefreshSender, and this screen then finishes.
                object.put("type", MsgType.ReConnectionInHistoryActivity);
                RefreshSender.getInstances().sendMessage(object.toJSONString());
                alertDialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        builder.setTitle("提示");
        builder.setMessage(errorDialogMessge);

        alertDialog = builder.create();


        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
        builder2.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Both buttons of both removal dialogs finish the activity, so once the notice is
                // shown the chat cannot stay open.
                ChatActivity.this.finish();
                delalertDialog.dismiss();
            }
        });
        builder2.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChatActivity.this.finish();
                delalertDialog.dismiss();
            }
        });
        builder2.setTitle("提示");
        builder2.setMessage("您已从对方好友列表移除");

        delalertDialog = builder2.create();

        AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
        builder3.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChatActivity.this.finish();
                delalertDialog2.dismiss();
            }
        });
        builder3.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ChatActivity.this.finish();
                delalertDialog2.dismiss();
            }
        });
        builder3.setTitle("提示");
        builder3.setMessage("您已被移除此群");

        delalertDialog2 = builder3.create();
    }

    /**
     * Wires the input row. It covers the audio/text toggle, hold-to-record, double-tap and emoji
     * switching, the send/image button swap, and text sending.
     */
    protected void initEvent() {

        //添加语音
        iv_addaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When nextShowAudioIco is true, recording mode is on and the tap returns to the
                // text field and keyboard. Otherwise the tap switches to hold-to-record and hides
                // the keyboard. Both ways clear the typed text, and the TextWatcher then swaps
                // btn_send back to iv_addimg.
                if (nextShowAudioIco) {
                    iv_addaudio.setImageResource(R.drawable.add_audio_ico);
                    tv_record_audio.setVisibility(View.GONE);
                    et_content.setVisibility(View.VISIBLE);
                    et_content.setText("");
                    nextShowAudioIco = false;
                    showKeyBord();
                } else {
                    iv_addaudio.setImageResource(R.drawable.keyboard_ico);
                    tv_record_audio.setVisibility(View.VISIBLE);
                    et_content.setVisibility(View.GONE);
                    et_content.setText("");
                    nextShowAudioIco = true;
                    hideKeyBord();
                }
            }
        });
        //为按住输入添加监听
        tv_record_audio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN opens the recording prompt and starts a recording. A press while pop
                // is still showing returns early, so no second recorder is started.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {//按下
                    if (pop != null && pop.isShowing()) {
                        return false;
                    }
                    // PopUtils hands the window to onSet for positioning. Capturing it in pop lets
                    // the release branch dismiss it.
                    popUtils = new PopUtils(new PopUtils.onSetShowLoacation() {
                        @Override
                        public void onSet(PopupWindow popupWindow, View view) {
                            pop = popupWindow;
                            popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
                            tv_time.start();
                        }
                    });
                    popUtils.showCustomPop(ChatActivity.this, ll_main, R.layout.pop_audio, new PopUtils.onGets() {
                        @Override
                        public void onGetPopView(PopupWindow popupWindow) {

                        }

                        @Override
                        public void onGetPopLayoutView(View inflate) {
                            tv_time = (TimeCountView) inflate.findViewById(R.id.tv_time);
                        }
                    });
                    recorderUtils = new RecorderUtils();
                    audio_path = recorderUtils.startRecord(ChatActivity.this);

                }
                // ACTION_CANCEL is handled like ACTION_UP, so a gesture taken over by a parent
                // view still stops the recorder and closes the prompt.
                if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {//松开

                    if (pop != null) {
                        pop.dismiss();
                        tv_time.stop();
                    }
                    if (recorderUtils != null) {
                        audLength = recorderUtils.stopRecord(ChatActivity.this, audio_path);
                    }
                }
                return false;
            }
        });
        // The listener does nothing and returns false. Registering it still makes the view
        // long-clickable, so the view's own touch handling claims the gesture after onTouch
        // returns false, and the later ACTION_UP reaches the touch listener above.
        tv_record_audio.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                return false;
            }
        });
        et_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Two taps on the field within 300 ms toggle between the emoji panel and the soft
                // keyboard. For example, taps at 1000 and 1250 ms differ by 250 and toggle, while
                // taps at 1000 and 1400 ms do not. curtime updates on every tap, so three quick
                // taps toggle twice.
                if (System.currentTimeMillis() - curtime < 300) {//双击
                    if (faces.isShown()) {
                        faces.setVisibility(View.GONE);
                        iv_addimoji.setImageResource(R.drawable.nof);
                        showKeyBord();
                        keyboradUtils.enableShowSoftInput(et_content);
                    } else {
                        setEmojiconFragment(false);
                        keyboradUtils.disableShowSoftInput(et_content);
                    }
                }
                curtime = System.currentTimeMillis();
            }
        });
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty text shows the send button in place of the image button.
                // Whitespace-only text counts as non-empty here, but the send handler trims it and
                // reports it as empty.
                if (s != null && s.toString().length() > 0) {
                    iv_addimg.setVisibility(View.GONE);
                    btn_send.setVisibility(View.VISIBLE);
                } else {
                    btn_send.setVisibility(View.GONE);
                    iv_addimg.setVisibility(View.VISIBLE);
                }
            }
        });
        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content = et_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    showCustomToast("内容为空");
                } else {
                    org.jivesoftware.smack.packet.Message message = new org.jivesoftware.smack.packet.Message();
                    message.setBody(content);
                    String result = "";
                    // A one-to-one send needs isFriend "1": "0" refuses, and "2" restarts the
                    // friend check and asks the user to try again. A group send needs a known icon
                    // and isInGroup "1", following the same pattern.
                    if (!"2".equals(chatType)) {
                        if ("0".equals(isFriend)) {
                            showCustomToast("你和对方不是好友关系");
                            return;
                        }
                        if ("2".equals(isFriend)) {
                            checkisFriend();
                            showCustomToast("获取数据失败");
                            return;
                        }
                        result = XmppUserUtils.sendMsg(ChatActivity.this, xmpptcpConnection, chatManager, to, content, MsgType.Text, "", audLength, titleName, photo);
                    } else {//不是单聊天
                        // Only for history-opened screens whose icon is still "noDefined". After a
                        // failed fetch the user gets the retry dialog, and while the fetch is
                        // pending the user gets a waiting toast.
                        if ("1".equals(isFromHistory) && "noDefined".equals(groupIcon)) {//是从历史列表新建的界面，且群聊头像缺省
                            if ("1".equals(getGroupIconErr)) {
                                showErrGetGroupIconDialog();
                            } else {
                                showCustomToast("正在获取群聊头像信息");
                            }
                            return;
                        }
                        if ("0".equals(isInGroup)) {
                            showCustomToast("你已经不再此群中，请重新加入");
                            return;
                        }
                        if ("2".equals(isInGroup)) {
                            checkisinGroup();
                            showCustomToast("获取数据失败");
                            return;
                        }
                        result = GroupUtils.sendMsg(ChatActivity.this, multiUserChat, to, groupID, content, MsgType.Text, audLength, groupIcon);


                    }

                    // Only HasLogin counts as failure: it opens the reconnect dialog and keeps the
                    // typed text. Any other result reloads cList from the database, scrolls to the
                    // end and clears the field.
                    if (ConnectionType.HasLogin.equals(result)) {
                        showErrorDialog1();
                    } else {
                        initData();
                        adapter.notifyDataSetChanged();
                        if (cList.size() > 0) {
                            listview.smoothScrollToPosition(cList.size() - 1);
                        }
                        et_content.setText("");
                    }
                }
            }
        });
        //添加图片
        iv_addimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                picDilog();

            }
        });
        iv_addimoji.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same toggle as the double tap on et_content. Soft-input display is switched back
                // on together with the keyboard and off together with the panel.
                if (faces.isShown()) {
                    faces.setVisibility(View.GONE);
                    iv_addimoji.setImageResource(R.drawable.nof);
                    showKeyBord();
                    keyboradUtils.enableShowSoftInput(et_content);
                } else {
                    setEmojiconFragment(false);
                    keyboradUtils.disableShowSoftInput(et_content);
                }

            }
        });
    }

    /**
     * Builds a new dialog on each call. Retry resets getGroupIconErr to "0" before calling
     * netGetGroupIcon, so the send handler shows the waiting toast instead of this dialog until
     * the request reports again.
     */
    private void showErrGetGroupIconDialog() {
        AlertDialog.Builder builder3 = new AlertDialog.Builder(this);
        builder3.setPositiveButton("重新获取", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getGroupIconErr = "0";
                netGetGroupIcon();
                alertDialog3.dismiss();
            }
        });
        builder3.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog3.dismiss();
            }
        });
        builder3.setTitle("提示");
        builder3.setMessage("获取群聊头像失败");
        alertDialog3 = builder3.create();
        if (!alertDialog3.isShowing()) {
            alertDialog3.show();
        }
    }

    /**
     * On success, groupIcon takes the server's "photo" field and the failure flag is cleared.
     * complete sets the flag to "1" only when its argument is the network-error string, so any
     * other outcome leaves getGroupIconErr unchanged.
     */
    private void netGetGroupIcon() {
        EGRequestParams par2 = new EGRequestParams();
        par2.addBodyParameter("id", groupID);
        HttpUtil.post(ChatActivity.this, UrlConfig.GetGroupInfo, par2, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                JSONObject obj = JSON.parseObject(s);
                groupIcon = obj.getString("photo");
                getGroupIconErr = "0";
            }

            @Override
            public void complete(String s) {
                if ("网络错误".equals(s)) {
                    getGroupIconErr = "1";
                }
            }
        });
    }

    /**
     * Shows the reconnect dialog built in initErrorDialog. It is null only if called before
     * initView has run initErrorDialog.
     */
    private void showErrorDialog1() {
        if (alertDialog != null) {
            alertDialog.show();
        }
    }

    /**
     * 选中图片
     */
    private void picDilog() {
        FileUtil.showSelectDialog(this, "");
    }

    /**
     * 显示表情面板
     */
    private void setEmojiconFragment(boolean isDel) {
        faces.setVisibility(View.VISIBLE);
        iv_addimoji.setImageResource(R.drawable.keyboard_ico);
        hideKeyBord();

    }

    /**
     * 显示键盘
     */
    private void showKeyBord() {
        // Focus is requested first, because InputMethodManager.showSoftInput acts on the view that
        // currently has input focus.
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        //键盘管理器
        InputMethodManager inputManager = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //显示键盘
        inputManager.showSoftInput(et_content, 0);
    }

    /**
     * 隐藏键盘
     */
    private void hideKeyBord() {
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();
        //键盘管理器
        InputMethodManager inputManager = (InputMethodManager) et_content.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //隐藏系统默认键盘
        inputManager.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
    }

    /**
     * Rebuilds cList from the database on every call, so callers only refresh the adapter
     * afterwards. One-to-one rows come from MessageDao keyed by to, and group rows from
     * GroupMessageDao keyed by groupID. Both map the same fields onto ChatMessage's var slots, and
     * group rows also carry the unique string. The badge is reduced by the isSee value of the last
     * row that parses as an integer, or by 0.
     */
    private void initData() {
        cList.clear();
        int badge_num = 0;
        if (!"2".equals(chatType)) {
            List<MsgSqliteModel> sqlMsgList = new MessageDao(this).getlistByName(to);
            if (sqlMsgList != null && sqlMsgList.size() > 0) {
                String senderHeadUrl = "";
                Boolean hasSenderHeadUrl = false;
                // Walks backwards to find the row nearest the end whose typeFrom is not "1". For
                // example, with rows typed "1","0","1","0", index 3 is taken and its head URL is
                // used for every incoming message. If no such row exists, senderHeadUrl stays "".
                for (int j = sqlMsgList.size() - 1; j > -1; j--) {
                    MsgSqliteModel msgSqliteModel = sqlMsgList.get(j);
                    if (!"1".equals(msgSqliteModel.getTypeFrom()) && !hasSenderHeadUrl) {
                        senderHeadUrl = msgSqliteModel.getSenderHeadUrl();
                        hasSenderHeadUrl = true;
                    }
                }
                for (int i = 0; i < sqlMsgList.size(); i++) {
                    ChatMessage chatMessage = new ChatMessage();
                    MsgSqliteModel msgSqliteModel = sqlMsgList.get(i);
                    MsgSqliteModel msgSqliteModelLast = sqlMsgList.get(sqlMsgList.size() - 1);
                    chatMessage.setVar(msgSqliteModel.getMsgContent());
                    chatMessage.setVar1(msgSqliteModel.getSendName());
                    chatMessage.setVar2(msgSqliteModel.getTypeFrom());
                    chatMessage.setVar3(msgSqliteModel.getMsgDate());
                    // Rows with typeFrom "1" keep their own stored head URL.
                    if ("1".equals(msgSqliteModel.getTypeFrom())) {
                        chatMessage.setVar4(msgSqliteModel.getSenderHeadUrl());
                    } else {
                        chatMessage.setVar4(senderHeadUrl);//对方的头像统一取最近一条对方消息中的头像
                    }

                    // An empty or null image URL passes through undecoded. Any other URL is
                    // URL-decoded into var11, while var13 keeps the raw stored value.
                    chatMessage.setVar11(TextUtils.isEmpty(msgSqliteModel.getImgUrl()) ? msgSqliteModel.getImgUrl() : URLDecoder.decode(msgSqliteModel.getImgUrl()));//解码后的图片地址
                    chatMessage.setVar12(msgSqliteModel.getTypeMsg());//消息类型
                    chatMessage.setVar13(msgSqliteModel.getImgUrl());//图片地址
                    chatMessage.setVar14(msgSqliteModel.getFileUrl());//文件地址
                    chatMessage.setVar15(msgSqliteModel.getAudioLength());
                    cList.add(chatMessage);
                    // Integer.parseInt throws on null or non-numeric text. Such rows are skipped
                    // and leave badge_num unchanged.
                    try {
                        badge_num = Integer.parseInt(msgSqliteModel.getIsSee());
                    } catch (Exception e) {

                    }
                }
            }
        } else {
            List<GroupMsgSqliteModel> sqlGroupMsgList = new GroupMessageDao(this).getAllList(groupID);

            if (sqlGroupMsgList != null && sqlGroupMsgList.size() > 0) {
                for (int i = 0; i < sqlGroupMsgList.size(); i++) {
                    ChatMessage chatMessage = new ChatMessage();
                    GroupMsgSqliteModel msgSqliteModel = sqlGroupMsgList.get(i);
                    GroupMsgSqliteModel msgSqliteModelLast = sqlGroupMsgList.get(sqlGroupMsgList.size() - 1);
                    chatMessage.setVar(msgSqliteModel.getMsgContent());
                    chatMessage.setVar1(msgSqliteModel.getSendName());
                    chatMessage.setVar2(msgSqliteModel.getTypeFrom());
                    chatMessage.setVar3(msgSqliteModel.getMsgDate());
                    chatMessage.setVar4(msgSqliteModel.getSenderHeadUrl());
                    chatMessage.setVar11(TextUtils.isEmpty(msgSqliteModel.getImgUrl()) ? msgSqliteModel.getImgUrl() : URLDecoder.decode(msgSqliteModel.getImgUrl()));//解码后的图片地址
                    chatMessage.setVar12(msgSqliteModel.getTypeMsg());//消息类型
                    chatMessage.setVar13(msgSqliteModel.getImgUrl());//图片地址
                    chatMessage.setVar14(msgSqliteModel.getFileUrl());//文件地址
                    chatMessage.setVar15(msgSqliteModel.getAudioLength());
                    chatMessage.setVar16(msgSqliteModel.getUniqueStr());
                    cList.add(chatMessage);
                    try {
                        badge_num = Integer.parseInt(msgSqliteModel.getIsSee());
                    } catch (Exception e) {

                    }
                }
            }
        }
        BadgeUtil.reduce(this, badge_num);
    }

    /**
     * If XMPPService has flagged HasLogin, a dedicated reconnect dialog is shown and no chat is
     * bound. Otherwise a one-to-one chat is created through chatManager, or a group chat is taken
     * from MyApplication.mChatList. Either failure shows alertDialog.
     */
    private void initChat() {

        if (ConnectionType.HasLogin.equals(XMPPService.errorConnection)) {//账号已在其他地方登录
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setPositiveButton("重新连接", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    JSONObject object = new JSONObject();
                    object.put("type", MsgType.ReConnectionInHistoryActivity);
                    RefreshSender.getInstances().sendMessage(object.toJSONString());
                    alertDialog2.dismiss();
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertDialog2.dismiss();
                }
            });
            builder.setTitle("提示");
            builder.setMessage("您的账号已在其他地方登录");

            alertDialog2 = builder.create();
            alertDialog2.show();
        } else {
            if (!"2".equals(chatType)) {
                if (!XmppUserUtils.createChat(chatManager, to)) {
                    if (alertDialog != null) {
                        alertDialog.show();
                    }
                }
            } else {
                // When mChatList is null or empty, multiUserChat stays null and no dialog is
                // shown.
                if (MyApplication.mChatList != null && MyApplication.mChatList.size() > 0) {
                    // groupChatIndex must be a valid index into mChatList. The check above only
                    // rules out an empty list.
                    multiUserChat = (MultiUserChat) MyApplication.mChatList.get(groupChatIndex).get("multiUserChat");
                    if (multiUserChat == null) {//没有登录状态，给用户提示
                        if (alertDialog != null) {
                            alertDialog.show();
                        }
                    }
                }
            }
        }
    }

    private void initListview() {
        adapter = new ChatUserAdapter(this, cList);
        listview.setAdapter(adapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag;
        // keyCode 4 is KeyEvent.KEYCODE_BACK. While popupWindow is showing, Back only dismisses it
        // and the event is consumed.
        if (4 == keyCode && popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            flag = true;
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only group chats inflate the menu with the details action. Returning true still displays
        // the menu, which is empty for one-to-one chats.
        if ("2".equals(chatType)) {
            mToolbarManager.createMenu(R.menu.menu_gogroup);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        // tb_add opens CreateorDelGroupActivity for this group with isDel true, the current title
        // and the same groupChatIndex.
        switch (item.getItemId()) {
            case R.id.tb_add://详情
                Bundle bundle = new Bundle();
                bundle.putString("groupID", groupID);
                bundle.putBoolean("isDel", true);
                bundle.putInt("groupChatIndex", groupChatIndex);
                startActivity(CreateorDelGroupActivity.class, textView.getText().toString(), bundle);
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Each notice is a JSON string with a "type" field. The ifs are independent, so every
        // matching branch runs. Refresh and removal go through the handler, while finish and the
        // title change run directly in update.
        JSONObject object = JSON.parseObject(data.toString());
        if (MsgType.FreshChatActivity.equals(object.getString("type"))) {//刷新
            // A bare Message has what 0, which the handler treats as a refresh.
            handler.sendMessage(new Message());
        }
        if (MsgType.FinishChatActivity.equals(object.getString("type"))) {//关闭界面
            finish();
        }
        if (MsgType.ChangeChatActivityTitle.equals(object.getString("type"))) {//改标题

            String name = object.getString("name");
            titleName = name;
            textView.setText(titleName);
        }
        // Removal notices are filtered by "from" or "group", so notices for other chats are
        // ignored. TextUtils.equals treats two nulls as equal.
        if (MsgType.DeledChatActivity.equals(object.getString("type")) && TextUtils.equals(to, object.getString("from"))) {//被这个好友移除
            Message message = new Message();
            message.what = 222;
            handler.sendMessage(message);
        }
        if (MsgType.DeledGroupChatActivity.equals(object.getString("type")) && TextUtils.equals(groupID, object.getString("group"))) {//从这个群被移除
            Message message = new Message();
            message.what = 333;
            handler.sendMessage(message);
        }
    }

    @Override
    protected void onDestroy() {
        RefreshSender.getInstances().deleteObserver(this);
        // Drops pending refresh and removal messages, so none of them runs after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void takeSuccess(String s) {
        super.takeSuccess(s);
        File file = new File(s);
        UploadImage(file);
    }

    /**
     * Uploads the file with isCompress "false". The response body is URL-decoded, stored in
     * sendImgUrl and sent as a Media message to the current friend or group. No friend, membership
     * or group-icon check runs before this send.
     */
    private void UploadImage(File file) {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("fileName", file);
        para.addBodyParameter("isCompress", "false");
        HttpUtil.post(ChatActivity.this, UrlConfig.UP_LOAD_FILE, para, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                sendImgUrl = URLDecoder.decode(s);
                String result;
                if (!"2".equals(chatType)) {//非群聊
                    result = XmppUserUtils.sendMsg(ChatActivity.this, xmpptcpConnection, chatManager, to, sendImgUrl, MsgType.Media, "", audLength, titleName, photo);
                } else {
                    result = GroupUtils.sendMsg(ChatActivity.this, multiUserChat, to, groupID, sendImgUrl, MsgType.Media, audLength, groupIcon);
                }
                // As for text: not connected (logged in elsewhere) is told, not passed over.
                if (ConnectionType.HasLogin.equals(result)) {
                    showErrorDialog1();
                }
                // Here the list reloads even after a HasLogin result, while the text path skips
                // the reload in that case.
                initData();
                adapter.notifyDataSetChanged();
                if (cList.size() > 0) {
                    listview.smoothScrollToPosition(cList.size() - 1);
                }
            }

            @Override
            public void complete(String s) {

            }
        });
    }
}
