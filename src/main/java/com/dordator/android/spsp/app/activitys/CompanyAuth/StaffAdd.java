/*
 * Lists people who can be added as staff of a certified unit, page by page, and lets the user add
 * one as a manager or as an ordinary member. init reads the certification id, search text and isSB
 * from the intent and starts a lookup of the signed-in user's name and mobile. It then wires the
 * pull callback, whose refresh and load-more both go through getData. getData appends each
 * returned page to the shared list and uses a sequence number to drop stale replies. Binding masks
 * names and numbers, and the add button rejects the signed-in user; otherwise it opens a bottom
 * sheet whose choice onAdd posts before closing the screen on success.
 */
package com.dordator.android.spsp.app.activitys.CompanyAuth;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.material.app.BottomSheetDialog;
import com.dordator.android.material.drawable.ThemeDrawable;
import com.dordator.android.material.util.ViewUtil;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.utils.PhoneUtils;
import com.dordator.android.spsp.app.utils.ValueUtils;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.pullloadview.PullCallback;
import com.dordator.android.weight.listViews.pullloadview.UITableView;

/**
 * <p>Description:
 * <p> 添加员工
 * <p>
 */
@ContentView(R.layout.activity_staff_add)
public class StaffAdd extends BaseAppActivity implements UITableViewDelegate {

    @ViewInject(R.id.uiTableView)
    private UITableView recycleView;

    /**
     * Page size and 1-based page index sent to the query. The index advances only after a
     * non-empty page.
     */
    private int pageSize;
    private int pageIndex;
    /**
     * Shared by the table and onBindData. Refresh clears it in place, and getData appends to it.
     */
    private JSONArray list;
    private String id;//认证id
    private String strValue;//查询条件

    /**
     * Read by isLoading in the pull callback so the table can see that a request is in flight.
     * Only the completion of the newest request clears it.
     */
    private boolean isRef = false;//防止重复刷新
    /**
     * Incremented on each getData call. Replies carrying an older captured number are dropped.
     */
    private int requestSeq = 0;
    private boolean isSB;
    /**
     * Filled by getAuthState when the person query returns, and null until then.
     */
    String personname;
    private String phone;
    private BottomSheetDialog mBottomSheetDialog;

    @Override
    protected void init() {
        pageSize = 10;
        pageIndex = 1;
        list = new JSONArray();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            id = bundle.getString("id");
            strValue = bundle.getString("value");
            isSB = bundle.getBoolean("isSB");
        }
        // Runs in parallel with the list requests. The self-check on the add button can match only
        // after this reply has arrived.
        getAuthState();
        this.recycleView.setDataSource(list);
        this.recycleView.isLoadMoreEnabled(true);
        this.recycleView.setPullCallback(new PullCallback() {
            @Override
            public void onLoadMore() {
                getData();
            }

            @Override
            public void onRefresh() {
                list.clear();
                recycleView.setDataSource(list);
                // Clearing the list and resetting the index before getData makes the next request
                // fetch page 1 into an empty list.
                pageIndex = 1;
                getData();
            }

            @Override
            public boolean isLoading() {
                return isRef;
            }

            @Override
            public boolean hasLoadedAllItems() {
                // Returning false means the callback never turns load-more off. An empty page
                // leaves pageIndex unchanged, so the same page is requested again on the next
                // load-more.
                return false;
            }
        });
        this.recycleView.setDelegate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        recycleView.initLoad();
    }

    private void getData() {
        EGRequestParams para = new EGRequestParams();
        para.addBodyParameter("page", pageIndex + "");
        para.addBodyParameter("size", pageSize + "");
        para.addBodyParameter("conditionName", strValue);
        para.addBodyParameter("enterpriseAuthRefId", id);
        isRef = true;
        // Captured per request. If a refresh starts while page 3 is loading, requestSeq moves past
        // the older seq. The page 3 reply is then neither appended to the cleared list nor allowed
        // to end the loading state.
        final int seq = ++requestSeq;
        HttpUtil.postNoProcess(this, UrlConfig.QUERY_EMPLOYEER, para, new HttpUtil.Ok() {
            @Override
            public void success(String string) {
                if (seq != requestSeq) {
                    return;
                }
                JSONArray jsonArray = JSON.parseArray(string);
                // An empty page adds nothing and keeps pageIndex, but the table is still given the
                // list and completed.
                if (jsonArray.size() > 0) {
                    list.addAll(jsonArray);
                    pageIndex++;
                }
                recycleView.setDataSource(list);
            }

            @Override
            public void complete(String string) {
                if (seq != requestSeq) {
                    return;
                }
                isRef = false;
                recycleView.setComplete();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(this).inflate(R.layout.list_item_add_clerk, null, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindData(BaseViewHolder holder, int position) {
        // Final so that the click listener set below reads this row's data.
        final JSONObject object = (JSONObject) list.get(position);
        MyViewHolder viewholder = (MyViewHolder) holder;
        String strHead = object.getString("photo");
        // The else branch clears the image so a reused holder does not keep the previous row's
        // photo.
        if (!StringUtils.isEmpty(strHead)) {
            ImageUtil.ShowHeader(viewholder.img, UrlConfig.BASE_IMAGE_URL + strHead);
        } else {
            viewholder.img.setImageDrawable(null);
        }

        String tempName = object.getString("realName");
        try {
            // A realName that PhoneUtils treats as a mobile number gets indices 3 to 6 starred.
            // Any other name gets its first character starred. Exceptions from masking are caught
            // and ignored.
            if (PhoneUtils.isMobileNO(tempName)) {
                viewholder.name.setText("" + ValueUtils.replaceCharsAtIndex(tempName, new String[]{"*", "*", "*", "*"}, new int[]{3, 4, 5, 6}));
            } else {
                viewholder.name.setText("" + ValueUtils.replaceCharsAtIndex(tempName, new String[]{"*"}, new int[]{0}));
            }
        } catch (Exception e) {
        }

        String phoneStr = object.getString("mobile");
        if (!TextUtils.isEmpty(phoneStr)) {
            // Only 11-character numbers are masked. Other lengths are shown as they are, and a
            // null mobile is shown as empty.
            if (phoneStr.length() == 11)
                phoneStr = ValueUtils.replaceCharsAtIndex(phoneStr, new String[]{"*", "*", "*", "*"}, new int[]{3, 4, 5, 6});
        }
        viewholder.phone.setText(phoneStr == null ? "" : phoneStr);

        viewholder.addbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //判断如果是当前登录用户，则不能添加
                if (personname != null && personname.equals(object.getString("realName"))
                        && phone != null && phone.equals(object.getString("mobile"))) {
                    showCustomToast("不能够添加自己！");
                } else {
                    // Both realName and mobile must equal the signed-in user's to be refused.
                    // Before getAuthState returns, personname is null, so every row goes on to the
                    // role sheet.
                    sexType(object.getString("id"));
                }
            }
        });

    }

    private void sexType(final String id) {
        // A new dialog is built on each tap and kept in the field so both option listeners can
        // dismiss it.
        mBottomSheetDialog = new BottomSheetDialog(this, R.style.Material_App_BottomSheetDialog);
        final View v = LayoutInflater.from(StaffAdd.this).inflate(R.layout.list_item_popupwindow2, null);
        ViewUtil.setBackground(v, new ThemeDrawable(R.array.bg_window));
        TextView guanli = (TextView) v.findViewById(R.id.guanli);
        TextView putong = (TextView) v.findViewById(R.id.putong);

        guanli.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //ismanager  2普通成员，3经理
                onAdd(id, 3);
                // The add request is already posted. Dismissing only closes the sheet.
                mBottomSheetDialog.dismiss();
            }
        });
        putong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdd(id, 2);
                mBottomSheetDialog.dismiss();
            }
        });

        mBottomSheetDialog.contentView(v).show();

    }

    private class MyViewHolder extends BaseViewHolder {
        private TextView name;
        private TextView phone;
        private ImageView img;
        private Button addbtn;

        public MyViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.img);
            name = (TextView) itemView.findViewById(R.id.name);
            phone = (TextView) itemView.findViewById(R.id.phone);
            addbtn = (Button) itemView.findViewById(R.id.addbtn);
        }

        @Override
        public void onClick(View v) {
        }

        @Override
        public boolean onLongClick(View v) {
            return false;
        }
    }

    private void onAdd(String id, int ismanager) {
        EGRequestParams para = new EGRequestParams();
        // The parameter id is the chosen user's id and shadows the field, so this.id is needed to
        // send the certification id.
        para.addBodyParameter("enterpriseRefId", this.id);
        para.addBodyParameter("userRefId", id);
        para.addBodyParameter("ismanager", ismanager + "");
        HttpUtil.post(this, UrlConfig.ADD_EMPLOYEER, para, new HttpUtil.Ok() {
            @Override
            public void success(String string) {
                // isSB changes only the success message. In both cases the screen closes after a
                // successful add.
                if (isSB) {
                    showSuccess("添加成功！");
                } else {
                    showSuccess("正在通知该用户！");
                }
                finish();
            }

            @Override
            public void complete(String string) {

            }
        });
    }

    //用户信息，判断当前用户
    private void getAuthState() {
        EGRequestParams para = new EGRequestParams();
        // Posts an empty parameter set to the person query. The reply's data object supplies the
        // realName and mobile used by the self-check in onBindData.
        HttpUtil.post(this, UrlConfig.PERSON_QUERY, para, new HttpUtil.Ok() {
            @Override
            public void success(String string) {
                JSONObject obj = JSON.parseObject(string);
                JSONObject data = obj.getJSONObject("data");
                personname = data.getString("realName");
                phone = data.getString("mobile");
            }

            @Override
            public void complete(String string) {

            }
        });
    }
}
