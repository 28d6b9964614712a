package com.dordator.android.spsp.app.widget.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.MyApplication;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.Daos.GroupMessageDao;
import com.dordator.android.spsp.app.Daos.MessageTipDao;
import com.dordator.android.spsp.app.activitys.FriendsCircle.ChatActivity;
import com.dordator.android.spsp.app.activitys.Message.MessageListActivity;
import com.dordator.android.spsp.app.models.MessageTipModel;
import com.dordator.android.spsp.app.utils.TimerHelper;
import com.dordator.android.spsp.app.widget.views.SwipeListView;
import com.dordator.android.spsp.app.xmpp.MessageHistoryModel;
import com.dordator.android.spsp.base.utils.Badger.BadgeUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.net.URLDecoder;
import java.util.List;

/**
 * 抽屉适配器
 *
 */
public class SwipeAdapter extends BaseAdapter {
    /**
     * sarr, msgTypeArr and imgarr are parallel arrays indexed by row position 0 to 2. They must
     * keep the same length and order.
     */
    String[] sarr={"联系人消息","系统消息","用户通知"};
    String[] msgTypeArr={"1","2","3"};
    int[] imgarr={R.drawable.icon_msg_index1,R.drawable.icon_msg_index2,R.drawable.icon_msg_index3};
    SwipeListView swipeListView;
    List<MessageHistoryModel> list;
    private Context mContext = null;
    private int mRightWidth = 0;
    private IOnItemRightClickListener mListener = null;

    /**
     * @param ctx
     * @param rightWidth  抽屉宽度
     * @param l           抽屉点击事件
     */
    public SwipeAdapter(Context ctx, List<MessageHistoryModel> list, SwipeListView swipeListView, int rightWidth, IOnItemRightClickListener l) {
        this.swipeListView=swipeListView;
        this.list=list;
        mContext = ctx;
        mRightWidth = rightWidth;
        mListener = l;
        // Tip lists are read once here, so the badges on rows 0 and 1 only change when a new
        // adapter is built. "05102" backs row 0 and "05103" backs row 1, which matches the types
        // cleared in the click handler.
        tipList= new MessageTipDao(mContext).getAllList("05102");
        tipList2= new MessageTipDao(mContext).getAllList("05103");
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // This always returns null. Row data is read from list by position instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 列表显示item
     */
    @Override
    public View getView(final int i, View convertView, ViewGroup parent) {
        final ViewHolder item;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_chat_history, parent, false);
            item = new ViewHolder();
            item.iv_head = convertView.findViewById(R.id.iv_head);
            item.iv_tag = (ImageView) convertView.findViewById(R.id.iv_tag);
            item.ll_main =  convertView.findViewById(R.id.ll_main);
            item.tv_to = convertView.findViewById(R.id.tv_to);
            item.tv_num = convertView.findViewById(R.id.tv_num);
            item.tv_content = convertView.findViewById(R.id.tv_content);
            item.delete_button =  convertView.findViewById(R.id.delete_button);

            //---系统消息---
            item.view_right_tag = convertView.findViewById(R.id.view_right_tag);
            item.tv_push_title = convertView.findViewById(R.id.tv_push_title);
            item.ll_content = convertView.findViewById(R.id.ll_content);

            item.hided_line=convertView.findViewById(R.id.hided_line);
            //---群消息名称---
            item.tv_name = convertView.findViewById(R.id.tv_name);
            item.tv_tag = convertView.findViewById(R.id.tv_tag);
            item.xiaoxi_time=convertView.findViewById(R.id.xiaoxi_time);
            convertView.setTag(item);
        } else {
            item = (ViewHolder) convertView.getTag();
        }

        final MessageHistoryModel messageHistoryModel = list.get(i);

        RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(
                android.widget.RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        item.ll_main.setLayoutParams(lp1);

        final String groupName = messageHistoryModel.getGroupName();
        final String groupId = messageHistoryModel.getGroupId();
        JSONObject user = PreferencesUtil.getInstatnce(mContext).getUser(mContext);
        // The phone number keys the per-user push counters. For row 1 the key is "push_2_<phone>".
        final String usertel = user.getString("phone");
        if (i < 3) {
            int count1=0,count2=0;
            if(tipList!=null){
                count1 = tipList.size();
                if (tipList!=null&&tipList.size()>0) {
                    if(i == 0){
                        if (count1 > 0) {
                            item.tv_tag.setVisibility(View.VISIBLE);
                            item.tv_tag.setText("" + count1);
                        } else {
                            item.tv_tag.setVisibility(View.GONE);
                        }
                    }

                }
            }

            if(tipList2!=null){
                count2 = tipList2.size();
                if (tipList2!=null&&tipList2.size()>0) {
                    if (i == 1) {
                        if (count2 > 0) {
                            item.tv_tag.setVisibility(View.VISIBLE);
                            item.tv_tag.setText("" + count2);
                        } else {
                            item.tv_tag.setVisibility(View.GONE);
                        }
                    }

                }
            }


            // A missing counter reads as "0" and hides the dot. A stored value that is not an
            // integer makes parseInt throw.
            if (Integer.parseInt(PreferencesUtil.getInstatnce(mContext).getString("push_" + (i + 1) + "_" + usertel, "0")) > 0) {
                item.iv_tag.setVisibility(View.VISIBLE);
            } else {
                item.iv_tag.setVisibility(View.GONE);
            }

            item.tv_push_title.setVisibility(View.VISIBLE);
            item.view_right_tag.setVisibility(View.VISIBLE);
            item.ll_content.setVisibility(View.GONE);

            item.tv_push_title.setText(sarr[i]);
            item.iv_head.setImageResource(imgarr[i]);

            // This separator only appears under the last fixed row.
            if (i == 2) {
            item.hided_line.setVisibility(View.VISIBLE);
            }



        } else {
            // The listener is replaced on every bind, so a recycled view reports its current
            // position.
            item.delete_button.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onRightClick(v, i);
                    }
                }
            });
            // The stored head URL is percent-decoded before it is appended to BASE_IMAGE_URL.
            if (!TextUtils.isEmpty(messageHistoryModel.getToHeadUrl())) {
                ImageUtil.ShowHeader(item.iv_head, UrlConfig.BASE_IMAGE_URL
                        + URLDecoder.decode(messageHistoryModel.getToHeadUrl()));
            } else {
                item.iv_head.setImageDrawable(null);
            }
            String  time = messageHistoryModel.getLastMsgDate();
            try {
                times = Long.parseLong(time);
            }catch (Exception e){
                e.printStackTrace();
            }
            if (times > 0) {
                 item.xiaoxi_time.setText(TimerHelper.GetGoodTime2(this.times));
            }

            if(TextUtils.isEmpty(groupName)){
                item.tv_to.setText(messageHistoryModel.getSingleName());
            }else {
                item.tv_to.setText(groupName);
                item.tv_num.setVisibility(View.GONE);
            }
            // getIsHide carries the unread count. Null or non-numeric text counts as 0 and hides
            // the tag.
            int tempcout=0;
            try {
                tempcout = Integer.parseInt(messageHistoryModel.getIsHide());
            }catch (Exception e){

            }
            if (tempcout > 0) {
                item.tv_tag.setVisibility(View.VISIBLE);
                item.tv_tag.setText(""+tempcout);
            } else {
                item.tv_tag.setVisibility(View.GONE);
            }
            if(!TextUtils.isEmpty(groupName)) {
                item.tv_name.setText(messageHistoryModel.getTo() + ": ");
            }
            item.tv_num.setText("["+messageHistoryModel.getNum()+"]");

            // A null type throws NullPointerException in a string switch. Any other unlisted value
            // leaves tv_content unchanged.
            switch (messageHistoryModel.getLastType()) {				//1: 文本,2: 图片,3: 语音
                case "1":
                    item.tv_content.setText(messageHistoryModel.getLastMsgContent());
                    break;
                case "2":
                    item.tv_content.setText("[图片]");
                    break;
                case "3":
                    item.tv_content.setText("[语音]");
                    break;
            }
            if(list.size()>0){
                swipeListView.hiddenRight(convertView);
            }
        }

        item.ll_main.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i < 3) {
                    // Opening a fixed row subtracts its push count from the app badge and resets
                    // the counter to "0". It then marks that category as seen and clears its tips
                    // before opening the list. Row 0 clears "05102", while rows 1 and 2 both clear
                    // "05103".
                    int tagnum = Integer.parseInt(PreferencesUtil.getInstatnce(mContext).getString("push_" + (i + 1) + "_" + usertel, "0"));
                    BadgeUtil.reduce(mContext, tagnum);
                    PreferencesUtil.getInstatnce(mContext).save("push_" + (i + 1) + "_" + usertel, "0");
                    new MessageTipDao(mContext).setHasNew(msgTypeArr[i]);
                    new MessageTipDao(mContext).delAllListByType(i==0?"05102":"05103");

                    Bundle b = new Bundle();
                    b.putString("category", msgTypeArr[i]);
                    ((BaseAppActivity) mContext).startActivity(MessageListActivity.class, "消息", b);
                } else {
                    if (i > 2) {
                        Bundle bundle = new Bundle();
                        if (TextUtils.isEmpty(groupName)) {
                            bundle.putString("to", list.get(i).getTo());
                            bundle.putString("single_chat_openfireId", list.get(i).getOpenfireId());
                            bundle.putString("titleName", list.get(i).getSingleName());
                            bundle.putString("photo", list.get(i).getToHeadUrl());
                            ((BaseAppActivity) mContext).startActivity(ChatActivity.class, "", bundle);
                        } else {
                            // This finds the group's position in MyApplication.mChatList by
                            // matching "index" against groupId. If nothing matches, it stays 0,
                            // which is the same as the first entry.
                            int index = 0;
                            if (MyApplication.mChatList != null && MyApplication.mChatList.size() > 0) {
                                for (int j = 0; j < MyApplication.mChatList.size(); j++) {
                                    String id = (String) MyApplication.mChatList.get(j).get("index");
                                    if (!TextUtils.isEmpty(id) && id.equals(groupId)) {
                                        index = j;
                                        break;
                                    }
                                }
                            }
                            bundle.putString("isFromHistory","1");
                            bundle.putInt("groupChatIndex", index);
                            bundle.putString("chatType", "2");
                            bundle.putString("groupID", groupId);
                            bundle.putString("to", list.get(i).getGroupName());
                            bundle.putString("titleName", list.get(i).getGroupName());
                            bundle.putString("groupIcon", "noDefined");
                            GroupMessageDao groupMessageDao = new GroupMessageDao(mContext);
                            // The group is marked as seen before the chat opens.
                            groupMessageDao.setIsSee0(groupId);
                            ((BaseAppActivity) mContext).startActivity(ChatActivity.class, "", bundle);
                        }
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * The position passed is the row index, which counts the three fixed rows, so it can be used
     * directly as a list index.
     */
    public interface IOnItemRightClickListener {
        void onRightClick(View v, int position);
    }

    // 列表item
    private class ViewHolder {
        private ImageView iv_head;
        private ImageView iv_tag;
        private RelativeLayout ll_main;
        private TextView tv_to;
        private RelativeLayout delete_button;
        private TextView tv_content;

        //---系统消息

        private View view_right_tag;
        private TextView tv_push_title,tv_name,tv_tag;
        private LinearLayout ll_content;

        private View hided_line;//系统消息的显隐线

        private TextView tv_num;
        private TextView xiaoxi_time;
    }

    private final List<MessageTipModel> tipList;
    private final List<MessageTipModel> tipList2;
    long times=0;
}
