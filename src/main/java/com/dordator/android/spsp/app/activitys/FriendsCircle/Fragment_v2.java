/*
 * Shows the chat-history list and keeps it and the chat-server connection state in step with
 * events from the shared RefreshSender. onCreateView builds the view and dialogs and registers the
 * fragment as an observer. onResume reloads the rows and attaches a fresh SwipeAdapter. update
 * turns each broadcast JSON payload into a numeric message code for the main handler, which
 * refreshes the list, closes dialogs, restarts the XMPP service or checks the connection. The row
 * list is shared by the handler, onResume and hide, and the two connection dialogs are shared by
 * every path that checks or restarts the connection.
 */
package com.dordator.android.spsp.app.activitys.FriendsCircle;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.LogUtil;
import com.dordator.android.spsp.BaseAppFragment;
import com.dordator.android.spsp.MyApplication;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.Daos.GroupMessageDao;
import com.dordator.android.spsp.app.Daos.MessageDao;
import com.dordator.android.spsp.app.widget.adapter.SwipeAdapter;
import com.dordator.android.spsp.app.widget.views.SwipeListView;
import com.dordator.android.spsp.app.xmpp.ConnectionType;
import com.dordator.android.spsp.app.xmpp.MessageHistoryModel;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.app.xmpp.XMPPService;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class Fragment_v2 extends BaseAppFragment implements Observer{
    SwipeListView swipListView;
    /**
     * Backs the adapter by reference, so it is only cleared and refilled, never replaced after
     * initView creates it; rows are added in display order and an adapter position indexes
     * straight into it.
     */
    List<MessageHistoryModel> list;
    private SwipeAdapter adapter;
    Handler service_handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

        }
    };

    /**
     * 消息变化handler
     */
    Handler handler = new Handler() {
        // Runs observer events on the looper of the thread that built the fragment, so list and
        // dialog updates happen there rather than on the thread that called update; code 0 (no
        // known type) falls through every branch.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (msg.what == 111) {
                // Clears and refills the same list object the adapter holds, then notifies, so the
                // adapter built in onResume shows the new rows without being recreated.
                list.clear();
                testData();

                list.addAll(new MessageDao(getActivity()).getHuiHualist(MyApplication.mChatList));
                adapter.notifyDataSetChanged();
            }
            if (msg.what == 222){
                // A successful connection closes the "please wait" dialog opened by reConnection
                // and the "unstable server" dialog if it is up.
                dismissLoadingDialog();
                if (alertDialog!=null)
                    alertDialog.dismiss();
            }
            if (msg.what == 333){
                reConnection();
            }
            if (msg.what == 444){
                checkOpenfireSta() ;
            }
        }
    };


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.activity_chat_history,null,false);
		initView(view);
		initEvent();
		return view;
	}

    @Override
    protected void init(View view) {

    }

	@Override
	public void onResume() {
		super.onResume();
        // Rebuilds the rows and a new adapter on every resume, so hides and new messages from
        // other screens show when the user returns.
        swipListView.setIsStopTopThree(true);
        list.clear();
        testData();
        list.addAll(new MessageDao(getActivity()).getHuiHualist(MyApplication.mChatList));
        // The adapter takes the list view's right-side width for the swipe area; tapping the
        // revealed right view hides that row through hide.
        adapter = new SwipeAdapter(getActivity(), list, swipListView, swipListView.getRightViewWidth(),
                new SwipeAdapter.IOnItemRightClickListener() {
                    @Override
                    public void onRightClick(View v, int position) {
                        hide(position);
                    }
                });
        swipListView.setAdapter(adapter);

	}

    private void hide(int position) {
	    String groupName = list.get(position).getGroupName();
	    // An empty group name means a one-to-one conversation, hidden by its recipient; otherwise
	    // the group conversation is hidden by group id.
	    if (TextUtils.isEmpty(groupName)) {
            new MessageDao(getActivity()).setIsHide(list.get(position).getTo());
        } else {
            new GroupMessageDao(getActivity()).setIsHide(list.get(position).getGroupId());
        }
        // Removes the row only after marking it hidden in storage, so the next reload in onResume
        // or on code 111 leaves it out as well.
        list.remove(position);
        adapter.notifyDataSetChanged();
    }

    private void testData() {
        for (int i = 0; i < 3; i++) {
            MessageHistoryModel messageHistoryModel = new MessageHistoryModel();
            messageHistoryModel.setIsHide("0");
            messageHistoryModel.setLastMsgContent("0");
            messageHistoryModel.setLastMsgDate("0");
            messageHistoryModel.setLastType("1");
            messageHistoryModel.setNum("0");
            messageHistoryModel.setTo("1");
            messageHistoryModel.setToHeadUrl("0");
            list.add(messageHistoryModel);
        }
    }

    protected void initView(View view){
        // Runs before initDialog, so both dialog fields are still null here and this first check
        // can show nothing; a dialog can only appear through later 444 events.
        checkOpenfireSta() ;
		RefreshSender.getInstances().addObserver(this);
        // Created here, in onCreateView, which runs before onResume reads and fills it.
        list = new ArrayList<>();
		swipListView=(SwipeListView) view.findViewById(R.id.swipListView);
        initDialog() ;
    }

    /**
     * Builds two dialogs with the same buttons: "reconnect" restarts the service and closes the
     * dialog, "cancel" only closes it. The first reports an unstable server, the second that the
     * account logged in elsewhere.
     */
    private void initDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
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
        AlertDialog.Builder builder2 = new AlertDialog.Builder(getActivity());
        builder2.setPositiveButton("重新连接",new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                reConnection() ;
                alreadyloggedDialog.dismiss();
            }
        });
        builder2.setNegativeButton("取消",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                alreadyloggedDialog.dismiss();
            }
        });
        builder2.setTitle("提示");
        builder2.setMessage("您的账号在其他地方登录");
        alreadyloggedDialog = builder2.create();
    }

    private AlertDialog alertDialog;
    private AlertDialog alreadyloggedDialog;

    private void checkOpenfireSta() {
        // A live connection whose error state is HasLogin shows the "logged in elsewhere" dialog
        // unless it is already showing; a null connection shows the "unstable server" dialog.
        if (XMPPService.realXmppConnection!=null){
            if (ConnectionType.HasLogin.equals(XMPPService.errorConnection)){
                if (alreadyloggedDialog!=null && !alreadyloggedDialog.isShowing()){
                    alreadyloggedDialog.show();
                }
            }
        }else if (alertDialog != null)alertDialog.show();
    }

    /**
     * 重新连接
     */
    private void reConnection() {

        // Stops and then starts XMPPService so it reconnects from scratch; the loading dialog
        // stays up until a ContectionSucceess event arrives as code 222.
        MyApplication.getInstanse().stopService(new Intent(getActivity(), XMPPService.class));
        Message message = new Message();
        service_handler.sendMessage(message);
        MyApplication.getInstanse().startService(new Intent(getActivity(), XMPPService.class));
        showLoadingDialog("请稍后...");
    }

    protected void initEvent(){

    }

    @Override
    public void update(Observable observable, Object data) {
        // Expects the broadcast object's text to be a JSON object with a "type" field; each
        // recognised type maps to one handler code, and if several checks matched, the last
        // assignment would win.
        JSONObject object = JSON.parseObject(data.toString());
        Message msg = new Message();
        if (MsgType.FreshChatHistoryActivity.equals(object.getString("type")))
            msg.what = 111;

        if (MsgType.ContectionSucceess.equals(object.getString("type")))
            msg.what = 222;

        if (MsgType.ReConnectionInHistoryActivity.equals(object.getString("type")))
            msg.what = 333;

        if (MsgType.HasLogin.equals(object.getString("type")))
            msg.what = 444;
        // Posts even when no type matched, leaving code 0, which the handler ignores.
        handler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.e("Fragment_v2_onDestroy");
        // Unregisters from the shared sender so later broadcasts do not reach a destroyed
        // fragment.
        RefreshSender.getInstances().deleteObserver(this);
    }
}
