/*
 * Turns an incoming chat message, given as a JSON string, into a status-bar notification.
 * showMsgNotification reads the sender, group and avatar fields, picks the display text by message
 * type, then starts an AsyncTask that downloads the avatar off the main thread. Its onPostExecute
 * passes the bitmap, which may be null, to openNitifMsgs. That method fills a custom RemoteViews
 * layout and attaches a PendingIntent that opens ChatActivity. Every notification is posted under
 * the same id, so a newer message replaces the one on screen instead of stacking.
 */
package com.dordator.android.spsp.app.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.MyApplication;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.FriendsCircle.ChatActivity;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;

public class NotificationUtils {
    /**
     * Set lazily on the first openNitifMsgs call.
     */
    private static NotificationManager nm;

    /**
     * 弹出消息通知提醒
     *
     * @param content
     */
    public static void showMsgNotification(final Context context, String content, String msgType, final String isGroup) {
        JSONObject contentObj = JSON.parseObject(content);

        String content2 = "";
        String headurl = "";
        String toName = "";
        String groupNameValue = "";
        String groupIdValue = "";
        String singleNameValue = "";
        // Any exception in the reads below is swallowed, so values read before the failure are
        // kept and the later ones stay at their empty defaults.
        try {
            toName = contentObj.getString("ToName2");
            groupNameValue = contentObj.getString("ToName1");
            groupIdValue = contentObj.getString("FW9");
            singleNameValue = contentObj.getString("SendName");
            // A missing HeadUrl becomes "" before decoding. For example, "%2Fimg%2Fa.png" decodes
            // to "/img/a.png"; it contains no "http", so the base image URL is prefixed.
            headurl = URLDecoder.decode(contentObj.getString("HeadUrl") ==null?"":contentObj.getString("HeadUrl"));
            //是否增加访问路径
            if (!isFullUrl(headurl)) {
                headurl = UrlConfig.BASE_IMAGE_URL + headurl;
            }
            // A null msgType throws inside the String switch and lands in the catch. Any type
            // other than "1", "2" or "3" leaves content2 empty; "2" and "3" show fixed placeholder
            // labels instead of the message body.
            switch (msgType) {//消息类型
                case "1":
                    content2 = (contentObj.getString("MsgContent"));
                    break;
                case "2":
                    content2 = ("[图片]");
                    break;
                case "3":
                    content2 = ("[语音]");
                    break;
            }
        } catch (Exception e) {
        }
        // Copied into final locals because the anonymous AsyncTask below captures them.
        final String showContent = content2;
        final String to = toName;
        final String groupName = groupNameValue;
        final String groupId = groupIdValue;
        final String singleName = singleNameValue;
        AsyncTask<String,Void,Bitmap> task = new AsyncTask<String, Void, Bitmap>() {
            @Override
            protected Bitmap doInBackground(String... params) {
                URL url = null;
                Bitmap bitmap = null;
                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    // params[0] is the headurl passed to execute. Only the connect timeout is set,
                    // at 6 seconds.
                    url = new URL(params[0]);
                    conn = (HttpURLConnection) url
                            .openConnection();
                    conn.setConnectTimeout(6 * 1000);
                    conn.setDoInput(true);
                    conn.setUseCaches(false);
                    conn.connect();
                    int code = conn.getResponseCode();
                    // Any status other than 200 leaves bitmap null. decodeStream also yields null
                    // when the body is not a decodable image.
                    if (code == 200) {
                        is = conn.getInputStream();
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                    bitmap = null;
                } catch (IOException e) {
                    e.printStackTrace();
                    bitmap = null;
                } finally {
                    // The stream and the connection are released on both success and failure.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                return bitmap;
            }

            @Override
            protected void onPostExecute(Bitmap result) {
                super.onPostExecute(result);
                // Runs on the main thread after the download. A null result is replaced with the
                // default avatar inside openNitifMsgs.
                openNitifMsgs(context, result, showContent, to, groupName, groupId, isGroup, singleName);
            }
        };
        // An empty HeadUrl still receives the base prefix, so a download is attempted; if it
        // fails, the default avatar is shown.
        task.execute(headurl);
    }

    /**
     * @param ct          上下文句柄
     * @param result
     * @param showContent 要通知显示的消息内容
     * @param to          发送消息人的用户名
     * @param groupName   要通知显示的消息组名
     * @param groupId     群组的编号
     * @param isgroup     是否是群组的消息
     * @param singleName  个人所显示的名字
     */
    private static void openNitifMsgs(Context ct, Bitmap result, String showContent, String to, String groupName, String groupId, String isgroup, String singleName) {
        // The application context supplies the system service and the package name for the
        // RemoteViews.
        Context context = ct.getApplicationContext();
        if (result == null)
            result = BitmapFactory.decodeResource(ct.getResources(), R.drawable.head1);
        if (nm == null)
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = new Notification();
        notification.defaults |= Notification.DEFAULT_SOUND;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.layout_notification);
        remoteView.setImageViewBitmap(R.id.iv_head, result);
        remoteView.setTextViewText(R.id.tv_content, showContent);
        // For group messages ("1"), the title is the group name and a "sender:" line is added.
        // Otherwise only the single name is set, and tv_sendname keeps whatever the layout
        // defines.
        if ("1".equals(isgroup)) {
            remoteView.setTextViewText(R.id.tv_name, groupName);
            remoteView.setTextViewText(R.id.tv_sendname, (to + ":"));
        } else {
            remoteView.setTextViewText(R.id.tv_name, singleName);
        }
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(ct)
                .setContentText("")
                .setSmallIcon(R.drawable.logo)
                .setTicker("新消息来了");
        mBuilder.setAutoCancel(true);
        mBuilder.setContent(remoteView);
        mBuilder.setAutoCancel(true);
        // Only vibration is requested through the builder's defaults.
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE); // 振动
        NotificationManager mNotificationManager = (NotificationManager) ct.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notifi = mBuilder.build();
        Intent appIntent = new Intent(ct, ChatActivity.class);//点击后要打开的界面
        if ("1".equals(isgroup)) {//判断是否是群聊
            appIntent.putExtra("to", groupName);
            appIntent.putExtra("titleName", groupName);
            int index = 0;
            // Finds the position in MyApplication.mChatList whose "index" equals groupId. For
            // example, with entries indexed "7" and "12" and groupId "12", groupChatIndex is 1. It
            // stays 0 when the list is empty or nothing matches.
            if (MyApplication.mChatList != null && MyApplication.mChatList.size() > 0) {
                for (int j = 0; j < MyApplication.mChatList.size(); j++) {
                    String id = (String) MyApplication.mChatList.get(j).get("index");
                    if (!TextUtils.isEmpty(id) && id.equals(groupId)) {
                        index = j;
                        break;
                    }
                }
            }
            appIntent.putExtra("groupChatIndex", index);
            appIntent.putExtra("chatType", "2");
            appIntent.putExtra("groupID", groupId);
        } else {
            appIntent.putExtra("to", to);
            appIntent.putExtra("titleName", singleName);
        }
        // Request code 0 together with FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites
        // its extras with the latest message's.
        PendingIntent contentIntent = PendingIntent.getActivity(ct, 0, appIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        notifi.contentIntent = contentIntent;
        // The fixed id 10 makes each new message replace the previous notification.
        mNotificationManager.notify(10, notifi);//消息的唯一id
    }


    private void showNotification(Context context) {
    }

    /**
     * 是否是完整路径
     *
     * @param showValue
     * @return
     */
    private static boolean isFullUrl(String showValue) {
        return !TextUtils.isEmpty(showValue) && showValue.contains("http");
    }

}
