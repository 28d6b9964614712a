package com.dordator.android.spsp.app.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.Daos.MenuUnreadTagDao;
import com.dordator.android.spsp.app.activitys.BaseActivitys.BaseTackPhotoActivity;
import com.dordator.android.spsp.app.activitys.Gesture.GestureSettingDetailActivity;
import com.dordator.android.spsp.app.activitys.Gesture.LockScreenActivity;
import com.dordator.android.spsp.app.activitys.PersonAuth.PersonAuthActivity;
import com.dordator.android.spsp.app.utils.MenuHelper;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.decoration.DividerGridItemDecoration;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.util.Observable;
import java.util.Observer;

@ContentView(R.layout.activity_menu_all)
public class MenuAllActivity extends BaseTackPhotoActivity implements Observer {

    @ViewInject(R.id.recyclerView)
    private RecyclerView mRecy;
    private JSONArray list;
    private String type, title;
    private int state;
    private String userId;
    private JSONObject plmodel;

    @Override
    protected void init() {

        getAuthState();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            title = bundle.getString("title");
        }

        setTitle(title);
        list = new JSONArray();

        mRecy.getRecyclerView().addItemDecoration(new DividerGridItemDecoration(this, false));

        mRecy.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(this, 4));

        mRecy.setDataSource(list);

        mRecy.setDelegate(new UITableViewDelegate() {
            @Override
            public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(MenuAllActivity.this).inflate(R.layout.list_item_dating_function, null, false);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                view.setLayoutParams(lp);
                return new MyViewHolder(view);
            }

            @Override
            public void onBindData(BaseViewHolder baseViewHolder, final int position) {

                if (list.size() >= 1) {
                    final MyViewHolder holder = (MyViewHolder) baseViewHolder;
                    final JSONObject model = (JSONObject) list.get(position);
                    final String menuId = model.getString("id");
                    holder.title.setText(model.getString("name"));
                    ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + model.getString("icon"));
                    model.getString("icon");
                    int tagCount = new MenuUnreadTagDao(MenuAllActivity.this).getCountByMenuId(menuId, userId);
                    if (tagCount == 0) {
                        holder.tv_tag.setVisibility(View.GONE);
                    } else {
                        holder.tv_tag.setVisibility(View.VISIBLE);
                        holder.tv_tag.setText(tagCount + "");
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            plmodel = (JSONObject) list.get(position);
                            holder.tv_tag.setVisibility(View.GONE);
                            new MenuUnreadTagDao(MenuAllActivity.this).remove_init(menuId, userId);
                            frequency(menuId);
                            if ("1".equals(type)) {
                                MenuHelper.open(MenuAllActivity.this, state, model, 0);
                            }

                            if ("2".equals(type)) {
                                if (state == 1) {
                                    showCustomToast("请先实名认证");
                                    startActivity(PersonAuthActivity.class, "实名认证");
                                } else if (state == 2) {
                                    showCustomToast("实名认证审核中！");
                                    startActivity(PersonAuthActivity.class, "实名认证");
                                } else if (state == 4) {
                                    showCustomToast("实名认证审核失败！");
                                    startActivity(PersonAuthActivity.class, "实名认证");
                                } else if (state == 3) {
                                    JSONObject userObj = PreferencesUtil.getInstatnce(MenuAllActivity.this).getUser(MenuAllActivity.this);
                                    if (userObj != null) {

                                        //判断管理员是否有二级密码
                                        int secondState = userObj.getIntValue("secondState");
                                        if (2 == secondState) {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("from", "menu");
                                            bundle.putString("password", userObj.getString("secondPass"));
                                            startActivityForResult(LockScreenActivity.class, "", bundle);
                                        } else {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("type", "2");
                                            startActivityForResult(GestureSettingDetailActivity.class, "二级手势密码设置", bundle);
                                        }

                                    }
                                }


                            }
                            if ("3".equals(type)) {
                                MenuHelper.open(MenuAllActivity.this, state, model, 1);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAllMenu(type);
        userId = PreferencesUtil.getInstatnce(this).getUser(this).getString("id");
    }

    private void getAllMenu(String type) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("type", type);
        params.addBodyParameter("flag", "1");
        HttpUtil.post(this, UrlConfig.MENU_NOMAL_ALL, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONArray array = JSON.parseArray(response);
                if (array != null && array.size() > 0) {
                    list.clear();
                    list.addAll(array);
                }
                mRecy.setDataSource(list);
            }

            @Override
            public void complete(String response) {

            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        try {
            String type = JSON.parseObject(data.toString()).getString("type");
            if ("menu".equals(type)) {
                MenuHelper.open(this, state, plmodel, 2);
            }
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RefreshSender.getInstances().deleteObserver(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RefreshSender.getInstances().addObserver(this);
    }

    private void frequency(String id) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("menuId", id);
        HttpUtil.post(this, UrlConfig.MENU_NOMAL_FREQUENCY, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {

            }

            @Override
            public void complete(String response) {

            }
        });
    }

    private void getAuthState() {
        EGRequestParams para = new EGRequestParams();
        HttpUtil.postNoProcess(this, UrlConfig.PERSON_QUERY, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONObject data = JSON.parseObject(response).getJSONObject("data");
                state = data.getIntValue("authState");
                PreferencesUtil.getInstatnce(MenuAllActivity.this).save("presonState", state);
            }

            @Override
            public void complete(String response) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    String type = bundle.getString("type");
                    if ("menu".equals(type)) {
                        MenuHelper.open(this, state, plmodel, 2);
                    }
                }
            }
        }
    }


    private static class MyViewHolder extends BaseViewHolder {

        ImageView pic;
        TextView title;
        TextView tv_tag;

        public MyViewHolder(View itemView) {
            super(itemView);

            tv_tag = (TextView) itemView.findViewById(R.id.tv_tag);
            title = (TextView) itemView.findViewById(R.id.title);
            pic = (ImageView) itemView.findViewById(R.id.pic);
        }

        @Override
        public void onClick(View view) {

        }

        @Override
        public boolean onLongClick(View view) {
            return false;
        }
    }

}
