/*
 * Binding hooks for the group rows on the search screen in AddGroupAndFriendActivity, run after
 * the base class has filled each view. The name view shows value[3] unchanged, and the add view is
 * labelled from value[1]. Tapping an unjoined add view calls the activity's add with the row's id,
 * which in group mode is sent as friendGroupRefId. Tapping either head image opens
 * CreateorDelGroupActivity for that group with flags that mark the open as coming from search.
 */
package com.dordator.android.spsp.app.activitys.FriendsCircle;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.widget.simpleRecyclerView.BaseShowValueImpl;

public class AddGroupBindImpl extends BaseShowValueImpl {

    public AddGroupBindImpl(Context mContext) {
        super(mContext);
    }

    @Override
    public void textviewOpr_text(TextView t, String value, JSONObject jsonObject) {
        super.textviewOpr_text(t, value, jsonObject);
    }

    @Override
    public void textviewOpr_text(final TextView t, String[] value, final JSONObject jsonObject) {
        super.textviewOpr_text(t, value, jsonObject);
        if (t.getId() == R.id.tv_name) {
            // The group name is shown as is, with none of the masking the friend binder applies.
            String name = value[3];
            t.setText(name);
        } else if(t.getId()==R.id.tv_add){
            // A value[1] of "1" gets the added label; anything else gets the add label.
            if("1".equals(value[1])){
                t.setText("已添加");
            }else{
                t.setText("添加");
            }
            t.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The choice rests on the current label text, so a row already showing the
                    // added label ignores taps.
                    if(!t.getText().equals("已添加")){
                        // Although the variable is named fUserID, it holds the row's group id.
                        String fUserID=jsonObject.getString("id");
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
                // Passes the group id, isDel and isFromSearch both true, and the row's isGroup
                // value as given under "_isGroup".
                bundle.putString("groupID", jsonObject.getString("id"));
                bundle.putBoolean("isDel", true);
                bundle.putBoolean("isFromSearch",true);
                bundle.putString("_isGroup",jsonObject.getString("isGroup"));
                ((BaseAppActivity) mContext).startActivity(CreateorDelGroupActivity.class, "群详情", bundle);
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
                bundle.putString("groupID", jsonObject.getString("id"));
                bundle.putBoolean("isDel", true);
                bundle.putBoolean("isFromSearch",true);
                bundle.putString("_isGroup",jsonObject.getString("isGroup"));
                ((BaseAppActivity) mContext).startActivity(CreateorDelGroupActivity.class, "群详情", bundle);
            }
        });
    }
}
