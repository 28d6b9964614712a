/*
 * Shows one user's profile and acts on it, in one of two modes chosen by the launching intent's
 * extras. In search mode ("isfromSearch" is "1") it loads details by userId, masks the mobile
 * number and offers an add-friend request. Otherwise it loads the friend's record, derives the
 * chat address and display name, checks that an XMPP chat can be opened, and offers chat and
 * delete. The parsed server response is kept in one field that later add and delete requests read
 * their "id" from, so those actions do nothing until a load has succeeded.
 */
package com.dordator.android.spsp.app.activitys.FriendsCircle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.LogUtil;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.MyApplication;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.Daos.MessageDao;
import com.dordator.android.spsp.app.models.AddressModel;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.app.xmpp.XMPPService;
import com.dordator.android.spsp.app.xmpp.XmppUserUtils;
import com.dordator.android.spsp.base.utils.Constant;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.util.Observable;
import java.util.Observer;

import org.jivesoftware.smack.chat.ChatManager;

@ContentView(R.layout.activity_friends_detail)
public class FriendDetailActivity extends BaseAppActivity implements Observer{
    ImageView iv_head;
    ImageView iv_sex;
    TextView tv_name;
    TextView tv_nickname;
    TextView tv_diqu;
    TextView tv_tel;

    Button btn_gochat;
    Button btn_del;
    /**
     * Id of the profile to show, taken from the "fUserID" extra; sent as "userId" in search mode
     * and as "id" otherwise.
     */
    String fUserID = "";

    /**
     * Last parsed profile: the "data" sub-object in search mode, the whole response otherwise;
     * stays null until a request succeeds.
     */
    private JSONObject object;


    private String photo="";

    /**
     * 传递过来名称优先级1如果没存用手机号；
     */
    private String showName="";

    /**
     * Read once from XMPPService's static field when the activity is constructed.
     */
    private ChatManager chatManager = XMPPService.chatManager;
    /**
     * Set only in friend mode, from the profile's "phone"; used as the XMPP chat target, the local
     * message key and the deletion notice recipient.
     */
    String  toName="";
    private AlertDialog alertDialog;
    private String isfromSearch;
    private String isFriend;


    @Override
    protected void init() {
        initView();
        initEvent();
    }


    /**
     * Registers as an observer first, then reads the extras; getExtras must not be null, since
     * "fUserID" is read from it directly.
     */
    protected void initView(){
		RefreshSender.getInstances().addObserver(this);
        iv_head=(ImageView) findViewById(R.id.iv_head);
        iv_sex=(ImageView) findViewById(R.id.iv_sex);
        tv_name=(TextView) findViewById(R.id.tv_name);
        tv_nickname=(TextView) findViewById(R.id.tv_nickname);
        tv_diqu=(TextView) findViewById(R.id.tv_diqu);
        tv_tel=(TextView) findViewById(R.id.tv_tel);
        btn_gochat=(Button) findViewById(R.id.btn_gochat);
        btn_del=(Button) findViewById(R.id.btn_del);
        Bundle bundle=new Bundle();
        bundle=getIntent().getExtras();
        fUserID=bundle.getString("fUserID");
        isfromSearch=bundle.getString("isfromSearch");
        isFriend=bundle.getString("isFriend");

        // Search mode hides delete, turns the main button into "add friend" and hides it when the
        // user is already a friend ("isFriend" is "1").
        if ("1".equals(isfromSearch)) {
            btn_del.setVisibility(View.GONE);
            btn_gochat.setText("添加好友");
            if("1".equals(isFriend))
                btn_gochat.setVisibility(View.GONE);
            getUserInfo2();
        } else
            getdata();
        initDialog() ;
    }

    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton("重新连接",new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                reConnection() ;
                alertDialog.dismiss();
            }
        });
        builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        builder.setTitle("提示");
        builder.setMessage("服务器连接不稳定");
        alertDialog = builder.create();
    }

    /**
     * Restarts XMPPService by stopping then starting it; unlike the chat list, no loading dialog
     * is shown.
     */
    private void reConnection() {
        MyApplication.getInstanse().stopService(new Intent(this, XMPPService.class));
        MyApplication.getInstanse().startService(new Intent(this, XMPPService.class));
    }

    /**
     * 搜索进来的详情
     */
    private void getUserInfo2(){
        // On success the response's "data" object replaces the stored profile, so addFriend reads
        // "id" from that inner object.
        EGRequestParams param=new EGRequestParams();
        param.addBodyParameter("userId",fUserID);
        HttpUtil.post(FriendDetailActivity.this, UrlConfig.UPDATE_USER_DETIAL, param, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                object=JSON.parseObject(str);
                object=object.getJSONObject("data");
                upData2(object);
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    /**
     * Fills the profile views in search mode; toName and showName are not set here.
     */
    private void upData2(JSONObject object){
        if(!TextUtils.isEmpty(object.getString("photo"))){
            photo=object.getString("photo");
            ImageUtil.ShowHeader(iv_head, UrlConfig.BASE_IMAGE_URL+photo);
        }

        iv_sex.setVisibility(View.GONE);

        tv_name.setText(object.getString("realName"));
        tv_nickname.setText(object.getString("nickName"));

        // Any failure while parsing "idAddress" or reading its name, such as a missing address,
        // leaves the region blank instead of stopping the screen.
        try{
            AddressModel addressModel=JSON.parseObject(object.getString("idAddress"),AddressModel.class);
            tv_diqu.setText(""+addressModel.getAddressName());
        } catch (Exception e) {
            tv_diqu.setText("");
        }
        // Shows the "mobile" field masked through gethidetel.
        tv_tel.setText(gethidetel(object.getString("mobile")));
    }

    private void getdata(){
        EGRequestParams par=new EGRequestParams();
        par.addBodyParameter("id",fUserID);
        HttpUtil.post(FriendDetailActivity.this, UrlConfig.GetFriendInfo, par, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // Stores the whole response as the profile, so "id", "phone" and the name fields
                // are read from the top level.
                object=JSON.parseObject(str);
                upData(object);
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    private void upData(JSONObject object){
        if(!TextUtils.isEmpty(object.getString("photo"))){
            photo=object.getString("photo");
            ImageUtil.ShowHeader(iv_head, UrlConfig.BASE_IMAGE_URL+photo);
        }

        iv_sex.setVisibility(View.GONE);

        tv_name.setText(object.getString("realName"));
        tv_nickname.setText(object.getString("nickName"));
        // Joins the address name and detail, then drops every comma: name "A,B" with detail "C"
        // gives "A,BC", split into "A" and "BC", shown as "ABC". An empty "idAddress" shows that
        // empty value.
        if(!TextUtils.isEmpty(object.getString("idAddress"))) {
            AddressModel addressModel = JSON.parseObject(object.getString("idAddress"), AddressModel.class);
            String strdz = addressModel.getAddressDetail();
            String[] temp = (addressModel.getAddressName() + strdz).split(",");
            String addr = "";
            if (temp != null && temp.length > 0) {
                for (int i = 0; i < temp.length; i++) {
                    addr += temp[i];
                }
            }
            tv_diqu.setText(addr);
        }else{
            tv_diqu.setText(object.getString("idAddress"));
        }

        tv_tel.setText(object.getString("phone"));

        // The display name falls back from realName to nickName to the phone number, e.g. empty
        // realName and nickName "Tom" gives "Tom".
        toName=object.getString("phone");
        if(!TextUtils.isEmpty(object.getString("realName")))
            showName=object.getString("realName");
        else if(!TextUtils.isEmpty(object.getString("nickName")))
            showName=object.getString("nickName");
        else
            showName=toName;

        // Checks the chat channel only after toName is set, since the check opens a chat to that
        // address.
        checkChat() ;
    }

    /**
     * 验证聊天通道
     */
    private void checkChat() {
        // If no chat can be created for the friend, offers the reconnect dialog instead of failing
        // silently.
        if (!XmppUserUtils.createChat(chatManager,toName)){
            if (alertDialog != null)
                alertDialog.show();
        }
    }

    protected void initEvent(){
        btn_gochat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same button adds a friend in search mode and opens the chat otherwise,
                // following the label set in initView.
                if("1".equals(isfromSearch)) {
                    addFriend();
                } else {
                    goChat();
                }
            }
        });
        btn_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FriendDetailActivity.this);
                builder.setMessage("删除此好友").setTitle("提示")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            // Deletion runs only after the user confirms in this dialog.
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                                del();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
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
     * 添加好友
     */
    private void addFriend() {
        // Returns quietly if the profile has not loaded, because the request needs its "id".
        if (object == null)
            return;
        EGRequestParams par = new EGRequestParams();
        par.addBodyParameter("friendUserRefId", object.getString("id"));
        String url = UrlConfig.AddFriend;
        HttpUtil.post(this, url, par, new HttpUtil.Ok() {
            @Override
            public void success(String s) {
                showCustomToast("好友邀请发送成功，等待对方同意邀请！");
                finish();
            }

            @Override
            public void complete(String str) {

            }
        });
    }

    /**
     * 开始聊天
     */
    private void goChat(){
        Bundle bundle = new Bundle();
        bundle.putString("to", toName);
        // The chat title is sent only once a profile has loaded; the recipient and photo are
        // always passed, possibly empty.
        if (object != null)
            bundle.putString("titleName", showName);
        bundle.putString("photo", photo);
        startActivity(ChatActivity.class, showName, bundle);
    }

    /**
     * 删除联系人
     */
    private void del(){
        if (object == null)
            return;
        // The current user's accountRefId comes from stored preferences and is sent with the
        // friend's id.
        final JSONObject obj = PreferencesUtil.getInstatnce(this).getUser(this);
        EGRequestParams par=new EGRequestParams();
        par.addBodyParameter("userRefId",obj.getString("accountRefId"));
        par.addBodyParameter("friendUserRefId",object.getString("id"));
        HttpUtil.post(FriendDetailActivity.this, UrlConfig.DeleteFriend, par, new HttpUtil.Ok() {
            @Override
            public void success(String str) {
                // On server success, the other side is notified over XMPP first, then this
                // friend's local messages are deleted and the screen closes.
                sendDelMsg();
                new MessageDao(FriendDetailActivity.this).deteAll(toName);
                showCustomToast("删除成功");
                finish();
            }

            @Override
            public void complete(String str) {
            }
        });
    }

    /**
     * 删除好友信息发送
     */
    private void sendDelMsg() {
        // Sends a text message to toName whose body is Constant.chatDelMsg followed by "you", with
        // every other optional field empty.
        XmppUserUtils.sendMsg(FriendDetailActivity.this,null ,null ,toName, Constant.chatDelMsg+"you", MsgType.Text,"","","","");
    }

    @Override
    public void update(Observable observable, Object data) {
        // Events from the shared sender are only logged on this screen.
        LogUtil.e("---------->" + data);
    }
    @Override
    protected void onDestroy() {
        // Unregisters before the base class tears down, so the sender drops this activity.
        RefreshSender.getInstances().deleteObserver(this);
        super.onDestroy();
    }


    /**
     * 隐藏手机号码中间四位数
     * @param tel
     * @return
     */
    public String gethidetel(String tel){
        // Only 11-character numbers are masked, keeping the first three and last four:
        // "12345678901" becomes "123****8901"; anything else, including empty or null, shows as
        // "".
        if(!TextUtils.isEmpty(tel)&&tel.length()==11){
            return tel.substring(0,3)+"****"+tel.substring(7,11);
        }
        return "";
    }
}
