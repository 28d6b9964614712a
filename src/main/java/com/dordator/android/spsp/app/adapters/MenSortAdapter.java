/*
 * Renders contacts as ContractModel rows grouped by a letter field (zimu), with a letter header on
 * the first row of each letter. A row whose zimu is "@" is a group chat: it never shows a header,
 * and a tap opens ChatActivity with the group's id, name and its index in MyApplication.mChatList.
 * Other rows open FriendDetailActivity for the friend's user id. Names and photo paths are
 * URL-decoded before display, and photos load from UrlConfig.BASE_IMAGE_URL plus the decoded path.
 * The context must be a BaseAppActivity because taps cast it.
 */
package com.dordator.android.spsp.app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.MyApplication;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.activitys.FriendsCircle.ChatActivity;
import com.dordator.android.spsp.app.activitys.FriendsCircle.FriendDetailActivity;
import com.dordator.android.spsp.app.models.ContractModel;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;

import java.net.URLDecoder;
import java.util.List;

public class MenSortAdapter extends BaseListAdapter {
	
	/**
	 * This is the same list reference handed to the superclass; this class reads it directly for
	 * counts, items and section lookups.
	 */
	private List<ContractModel> list = null;
	private Context mContext;

	public MenSortAdapter(Context mContext, List<ContractModel> list) {
		super(mContext, list);
		this.list = list;
		this.mContext = mContext;
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView,
			ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Final so that the click listener uses the model bound to this row.
		final ContractModel mContent = list.get(position);
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_item_contacts, null);
			viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.catalog);
			viewHolder.iv_head = (ImageView) convertView.findViewById(R.id.iv_head);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				if("@".equals(mContent.getZimu())){
					int chatIndex = 0;
					// A linear scan looks for the chat entry whose "index" equals this group id;
					// if the chat list is null or empty, or nothing matches, chatIndex stays 0.
					if(null != MyApplication.mChatList && MyApplication.mChatList.size() >0){
						for(int i =0;i<MyApplication.mChatList.size();i++){
							String index = (String) MyApplication.mChatList.get(i).get("index");
							if(!TextUtils.isEmpty(index) && index.equals(mContent.getGroupId())){
								chatIndex = i;
								break;
							}
						}
					}
					//群聊
					bundle.putString("groupIcon", mContent.getPhoto());
					bundle.putInt("groupChatIndex", chatIndex);
					bundle.putString("groupID", mContent.getGroupId());
					bundle.putString("to", mContent.getName());
					bundle.putString("titleName", mContent.getName());
					bundle.putString("chatType", "2");
					((BaseAppActivity) mContext).startActivity(ChatActivity.class,mContent.getName(), bundle);
				}else{
					//个人
					bundle.putString("fUserID", mContent.getfUserID());
					bundle.putString("chatType", "1");
					bundle.putString("toName", mContent.getSingleToName());
					((BaseAppActivity) mContext).startActivity(FriendDetailActivity.class,"朋友资料", bundle);
				}
			}
		});
		// The section is the character code of the row's first zimu letter, and the header shows
		// only on the first row carrying that letter; zimu values A, A, B show headers at
		// positions 0 and 2. Every zimu must be non-empty.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.tvLetter.setVisibility(View.VISIBLE);
			viewHolder.tvLetter.setText(mContent.getZimu());
		} else {
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		// Group-chat rows hide the header even when they are first in their section.
		if("@".equals(mContent.getZimu())){
			viewHolder.tvLetter.setVisibility(View.GONE);
		}
		ContractModel model = list.get(position);
		// An empty name displays "- -", a failed decode leaves the fallback text, and otherwise
		// the decoded name is shown, so "Li%20Ming" becomes "Li Ming".
		String name = "- -";
		String iconPath = "";
		if(!TextUtils.isEmpty(model.getName())){
			name = "未知";
			try {
				name = URLDecoder.decode(model.getName());
			} catch (Exception e) {
			}
			
		}
		if (!TextUtils.isEmpty(model.getPhoto())) {
			iconPath = URLDecoder.decode(model.getPhoto());
		}
		viewHolder.tv_name.setText(name);
		// An empty photo path sets the default head drawable, so a recycled row never keeps a
		// previous contact's picture.
		if(!TextUtils.isEmpty(iconPath)){
			ImageUtil.ShowHeader(viewHolder.iv_head, UrlConfig.BASE_IMAGE_URL + iconPath);
		}else{
			viewHolder.iv_head.setImageResource(R.drawable.head1);
		}
		return convertView;
	}

	/**
	 * Returns the character code of the first zimu character, so "B" gives 66; an empty list gives
	 * the code of '#', which is 35.
	 */
	public int getSectionForPosition(int position) {
		int mm = Integer.valueOf('#');
		if (list.size() > 0) {
			mm = (int) list.get(position).getZimu().charAt(0);
		} else {
			mm = Integer.valueOf('#');
		}
		return mm;
	}

	/**
	 * Returns -1 when no row's uppercased first letter matches the section code.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getZimu();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}

		return -1;
	}

	/**
	 * Trims the text and uppercases its first character, returning it if it is A to Z and "#"
	 * otherwise; "  bob" gives "B" and "3rd" gives "#".
	 */
	public String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	public Object[] getSections() {
		return null;
	}

	static final class ViewHolder {
		TextView tvLetter;
		TextView tv_name;
		TextView tv_tel;
		TextView tv_company;
		ImageView iv_head;
	}
}
