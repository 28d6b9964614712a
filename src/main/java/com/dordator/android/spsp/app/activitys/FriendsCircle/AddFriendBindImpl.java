/*
 * Binding hooks for the user rows on the search screen in AddGroupAndFriendActivity, run after the
 * base class has filled each view. The name view gets a masked name, and the add view is labelled
 * by friend status. Tapping the add view calls back into the activity's add with the row's id.
 * Tapping either head image opens FriendDetailActivity for that user. mContext has to be an
 * AddGroupAndFriendActivity for the add call to work.
 */
package com.dordator.android.spsp.app.activitys.FriendsCircle;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.app.widget.simpleRecyclerView.BaseShowValueImpl;

public class AddFriendBindImpl extends BaseShowValueImpl {

    public AddFriendBindImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public void textviewOpr_text(TextView t, String value, JSONObject obj) {
        super.textviewOpr_text(t, value, obj);
    }

    @Override
    public void textviewOpr_text(final TextView t, String[] value, final JSONObject obj) {
        super.textviewOpr_text(t, value, obj);
        if (t.getId() == R.id.tv_name) {
            // Takes the first non-empty of value[0], value[1] and value[2], in the order the
            // values are supplied.
            String name = value[0];
            if(TextUtils.isEmpty(name)){
                name=value[1];
            }
            if(TextUtils.isEmpty(name)){
                name=value[2];
            }
            // A mobile number has indexes 3 to 6 paired with "*"; any other name has only index 0
            // paired with "*".
            if (PhoneUtils.isMobileNO(name)) {
                t.setText(ValueUtils.replaceCharsAtIndex(name,new String[]{"*","*","*","*"},new int[]{3,4,5,6}));
            }else{
                t.setText(ValueUtils.replaceCharsAtIndex(name,new String[]{"*"},new int[]{0}));
            }
        } else if(t.getId()==R.id.tv_add){
            // A value[0] of "1" gets the added label; anything else, including null, gets the add
            // label.
            if("1".equals(value[0])){
                    t.setText("已添加");
            }else{
                t.setText("添加");
            }
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice rests on the label text, so tapping a row that already shows the
                    // added label does nothing.
                    if(!t.getText().equals("已添加")){
                        String fUserID=obj.getString("id");
                        ((AddGroupAndFriendActivity) mContext).add(fUserID);
                    }
                }
            });
        }
    }
    @Override
    public void imageviewOpr_head2(ImageView t, String value, final JSONObject jsonObject) {
        super.imageviewOpr_head2(t, value, jsonObject);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Passes the user's id, a "1" marking the open as coming from search, and the
                // row's isFriend value as given.
                bundle.putString("fUserID", jsonObject.getString("id"));
                bundle.putString("isfromSearch","1");
                bundle.putString("isFriend",jsonObject.getString("isFriend"));
                ((BaseAppActivity) mContext).startActivity(FriendDetailActivity.class, "用户详情", bundle);
            }
        });
    }

    /**
     * Same behaviour as imageviewOpr_head2, for the other head image view.
     */
    @Override
    public void imageviewOpr_head(ImageView t, String value, final JSONObject jsonObject) {
        super.imageviewOpr_head(t, value, jsonObject);
        t.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("fUserID", jsonObject.getString("id"));
                bundle.putString("isfromSearch","1");
                bundle.putString("isFriend",jsonObject.getString("isFriend"));
                ((BaseAppActivity) mContext).startActivity(FriendDetailActivity.class, "用户详情", bundle);
            }
        });
    }
}
