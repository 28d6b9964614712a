package com.dordator.android.spsp.app.activitys.FriendsCircle;

import com.dordator.android.spsp.app.activitys.Message.MessageListActivity;

/**
 * 实名认证未通过时代替“消息”页打开的消息界面（MainActivity.checkPresonState）：
 * 会话和通讯录要等认证通过，这里只列出全部通知，认证结果的通知也在其中。
 */
public class TempMsgActivity extends MessageListActivity {
}
