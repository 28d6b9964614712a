/*
 * Main hall page. It fetches all menus once in init, groups them by category in key order, and
 * shows up to MAX_SHOW per category in a four-column grid with a "more" link. Tapping a menu
 * records its use, then opens it through MenuHelper according to the category. Category 2 first
 * requires an approved real-name verification and a second-level gesture password, and resumes the
 * stored menu in onActivityResult. The verification state is first read from the saved user, then
 * refreshed from PERSON_QUERY on each resume. The identity picked in TeHangDialog is sent to the
 * scan screen as selectId.
 */
package com.dordator.android.spsp.app.fragments;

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
import com.dordator.android.core.base.BaseActivity;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.core.utils.StringUtils;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.BaseAppFragment;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.Interface.UserType;
import com.dordator.android.spsp.app.activitys.Comm.CommSearchActivityV2;
import com.dordator.android.spsp.app.activitys.Comm.CommonScanActivity;
import com.dordator.android.spsp.app.activitys.Gesture.GestureSettingDetailActivity;
import com.dordator.android.spsp.app.activitys.Gesture.LockScreenActivity;
import com.dordator.android.spsp.app.activitys.MenuAllActivity;
import com.dordator.android.spsp.app.activitys.PersonAuth.PersonAuthActivity;
import com.dordator.android.spsp.app.utils.MenuHelper;
import com.dordator.android.spsp.app.utils.PermissionTool;
import com.dordator.android.spsp.app.widget.TeHangDialog;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.ImageUtil;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.listViews.BaseViewHolder;
import com.dordator.android.weight.listViews.RecyclerView;
import com.dordator.android.weight.listViews.UITableViewDelegate;
import com.dordator.android.weight.listViews.manager.FullyGridLayoutManager;

import java.util.Map;
import java.util.TreeMap;

/**
 * 功能大厅（主界面第一页）：MENU_NOMAL_ALL 的菜单按分类显示，点菜单由 MenuHelper 打开；
 * 每个分类的“更多”打开 MenuAllActivity；搜索框打开 CommSearchActivityV2；扫一扫打开 CommonScanActivity
 * （这一页主界面不显示工具栏）；“切换身份”从登录用户的 accountTypes 里选扫码时带的身份。
 */
@ContentView(R.layout.fragment1_v2_hall)
public class Fragment1_v2 extends BaseAppFragment {

    /** 每个分类在大厅里最多显示的菜单数，其余在“更多”里。 */
    private static final int MAX_SHOW = 8;

    /**
     * Holds one inflated section per category and is rebuilt on each showMenus.
     */
    @ViewInject(R.id.f1_categories)
    private LinearLayout layoutCategories;

    /**
     * Shows the name of the identity picked in the dialog.
     */
    @ViewInject(R.id.f1_type)
    private TextView txtType;

    /** 实名认证状态（PERSON_QUERY 的 authState）。 */
    private int state;
    /** 需要二级手势密码的菜单，验证通过后打开。 */
    private JSONObject plmodel;
    /** 扫码时带的身份（accountTypes 中选中行的 value）。 */
    private String selectId;
    /**
     * Created on the first tap and then kept, so later taps only show it again.
     */
    private TeHangDialog teHangDialog;

    @Override
    protected void init(View root) {
        // Before any switch, the scan uses the first accountTypes entry, or "" when there is none.
        selectId = currentType();
        // 登录时保存的认证状态，PERSON_QUERY 应答后更新（菜单先到时也不把已认证的用户当成未认证）
        JSONObject user = PreferencesUtil.getInstatnce(getActivity()).getUser(getActivity());
        state = user == null ? 0 : user.getIntValue("authState");
        // Menus load only here, so unlike the verification state they are not refetched on resume.
        getMenus();
    }

    /** 未切换身份时扫码带的身份：登录用户的当前身份，即 accountTypes 的第一项（TeHangDialog 的第一行）。 */
    private String currentType() {
        JSONObject user = PreferencesUtil.getInstatnce(getActivity()).getUser(getActivity());
        JSONArray types = user == null ? null : user.getJSONArray("accountTypes");
        // Returns "" for no stored user, no accountTypes, or an empty array.
        return types == null || types.isEmpty() ? "" : types.getJSONObject(0).getString("value");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing state on every resume means a verification finished elsewhere takes effect on
        // return.
        getAuthState();
    }

    @Event(R.id.f1_search)
    private void onSearch(View view) {
        startActivity(CommSearchActivityV2.class, "");
    }

    @Event(R.id.f1_scan)
    private void onScan(View view) {
        // The scan starts only when the camera is usable, and it carries the current selectId.
        if (PermissionTool.isCameraCanUse()) {
            Bundle bundle = new Bundle();
            bundle.putString("selectId", selectId);
            startActivity(CommonScanActivity.class, "扫一扫", bundle);
        } else {
            showCustomToast("无法获取摄像头权限，请检查是否打开摄像头权限");
        }
    }

    @Event(R.id.f1_type)
    private void onType(View view) {
        // The callback stores the picked value for scanning, updates the label, and closes the
        // dialog.
        if (teHangDialog == null) {
            teHangDialog = new TeHangDialog((BaseActivity) getActivity(), R.style.Material_App_BottomSheetDialog);
            teHangDialog.type(new UserType() {
                @Override
                public void getType(String value, String name) {
                    selectId = value;
                    txtType.setText(name);
                    teHangDialog.dismiss();
                }
            });
        } else {
            teHangDialog.show();
        }
    }

    private void getAuthState() {
        EGRequestParams para = new EGRequestParams();
        HttpUtil.postNoProcess(getActivity(), UrlConfig.PERSON_QUERY, para, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONObject data = JSON.parseObject(response).getJSONObject("data");
                // Skips the update once the fragment has lost its activity. The state is also
                // saved under the key "presonState" as spelled.
                if (data != null && getActivity() != null) {
                    state = data.getIntValue("authState");
                    PreferencesUtil.getInstatnce(getActivity()).save("presonState", state);
                }
            }

            @Override
            public void complete(String response) {
            }
        });
    }

    /** 全部菜单（不带 type），按 category 分组显示。 */
    private void getMenus() {
        EGRequestParams params = new EGRequestParams();
        // The request sends flag "1" and no type, so every category is returned.
        params.addBodyParameter("flag", "1");
        HttpUtil.postNoProcess(getActivity(), UrlConfig.MENU_NOMAL_ALL, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONArray array = JSON.parseArray(response);
                // The guards drop a late reply after the fragment is detached or its views are
                // gone.
                if (array != null && getActivity() != null && layoutCategories != null) {
                    showMenus(array);
                }
            }

            @Override
            public void complete(String response) {
            }
        });
    }

    private void showMenus(JSONArray array) {
        // TreeMap orders sections by category string, so "1", "2", "3" appear in that order, while
        // "10" would sort before "2".
        Map<String, JSONArray> groups = new TreeMap<>();
        for (int i = 0; i < array.size(); i++) {
            JSONObject menu = array.getJSONObject(i);
            String category = menu.getString("category");
            // Menus without a category are left out of the hall.
            if (StringUtils.isEmpty(category)) {
                continue;
            }
            JSONArray group = groups.get(category);
            if (group == null) {
                group = new JSONArray();
                groups.put(category, group);
            }
            group.add(menu);
        }
        // Clearing first keeps a repeated render from stacking duplicate sections.
        layoutCategories.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        for (Map.Entry<String, JSONArray> entry : groups.entrySet()) {
            final String category = entry.getKey();
            final String title = categoryTitle(category, entry.getValue());
            View section = inflater.inflate(R.layout.fragment1_v2_category, layoutCategories, false);
            ((TextView) section.findViewById(R.id.f1_category_title)).setText(title);
            // "More" passes the category as type, plus the title, so MenuAllActivity can list the
            // whole category.
            section.findViewById(R.id.f1_category_more).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", category);
                    bundle.putString("title", title);
                    startActivity(MenuAllActivity.class, title, bundle);
                }
            });
            // Only the first MAX_SHOW items are shown. For example, 11 menus show 8, in two rows
            // of four, and the other 3 are reached through "more".
            final JSONArray shown = new JSONArray();
            for (int i = 0; i < entry.getValue().size() && i < MAX_SHOW; i++) {
                shown.add(entry.getValue().get(i));
            }
            RecyclerView grid = (RecyclerView) section.findViewById(R.id.f1_category_menus);
            grid.getRecyclerView().setLayoutManager(new FullyGridLayoutManager(getActivity(), 4));
            grid.setDelegate(new UITableViewDelegate() {
                @Override
                public android.support.v7.widget.RecyclerView.ViewHolder getItemViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment1_v2_menu_item, parent, false);
                    return new MenuHolder(view);
                }

                @Override
                public void onBindData(BaseViewHolder baseViewHolder, int position) {
                    MenuHolder holder = (MenuHolder) baseViewHolder;
                    // Each section's grid binds to its own final shown array, so the sections do
                    // not share data.
                    final JSONObject model = shown.getJSONObject(position);
                    holder.name.setText(model.getString("name"));
                    String icon = model.getString("icon");
                    if (!StringUtils.isEmpty(icon)) {
                        // The icon field is a path appended to BASE_IMAGE_URL. With no icon, a
                        // default picture is set so a recycled cell does not keep an old icon.
                        ImageUtil.ShowIamge(holder.pic, UrlConfig.BASE_IMAGE_URL + icon);
                    } else {
                        holder.pic.setImageResource(R.drawable.ic_chat_def_pic);
                    }
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            menuGo(model);
                        }
                    });
                }
            });
            grid.setDataSource(shown);
            layoutCategories.addView(section);
        }
    }

    /** 分类名：菜单记录的 categoryName，没有时按分类号。 */
    private String categoryTitle(String category, JSONArray group) {
        // A group is created only when a menu is added, so index 0 always exists. The first menu's
        // categoryName names the whole section.
        String name = group.getJSONObject(0).getString("categoryName");
        if (!StringUtils.isEmpty(name)) {
            return name;
        }
        if ("1".equals(category)) {
            return "便民服务";
        } else if ("2".equals(category)) {
            return "管理服务";
        } else if ("3".equals(category)) {
            return "警务服务";
        }
        return "其他";
    }

    /**
     * 点菜单：分类 1 直接打开；分类 2 须实名认证通过并验证二级手势密码（没有时先设置）；分类 3 由 MenuHelper 核对实名认证。
     */
    private void menuGo(JSONObject model) {
        // The menu is stored so it can be opened after the gesture check returns through
        // onActivityResult.
        plmodel = model;
        // Use is recorded before any verification check, so a tap that is then blocked still
        // counts.
        frequency(model.getString("id"));
        String category = model.getString("category");
        if ("1".equals(category)) {
            MenuHelper.open(getActivity(), state, model, 0);
        } else if ("2".equals(category)) {
            // States 1, 2 and 4, and any value other than 3, send the user to PersonAuthActivity
            // with a matching message. Only 3 continues to the gesture check.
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
                JSONObject user = PreferencesUtil.getInstatnce(getActivity()).getUser(getActivity());
                // With no saved user, nothing happens.
                if (user != null) {
                    // A secondState of 2 opens the lock screen with the saved secondPass.
                    // Otherwise the second-level gesture setup opens with type "2". Both expect a
                    // result.
                    if (2 == user.getIntValue("secondState")) {
                        Bundle bundle = new Bundle();
                        bundle.putString("from", "menu");
                        bundle.putString("password", user.getString("secondPass"));
                        startActivityForResult(LockScreenActivity.class, "", bundle);
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("type", "2");
                        startActivityForResult(GestureSettingDetailActivity.class, "二级手势密码设置", bundle);
                    }
                }
            } else {
                showCustomToast("请先实名认证");
                startActivity(PersonAuthActivity.class, "实名认证");
            }
        } else if ("3".equals(category)) {
            // Category 3 opens with mode 1. Any category other than 1, 2 or 3 does nothing beyond
            // the use count.
            MenuHelper.open(getActivity(), state, model, 1);
        }
    }

    /** 菜单使用次数。 */
    private void frequency(String id) {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("menuId", id);
        // The use count is sent with empty callbacks, so its result is never checked.
        HttpUtil.postNoProcess(getActivity(), UrlConfig.MENU_NOMAL_FREQUENCY, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
            }

            @Override
            public void complete(String response) {
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with extras of type "menu" counts as a passed gesture check. The
        // stored menu is then opened with mode 2.
        if (requestCode == 1 && data != null && data.getExtras() != null) {
            // 二级手势密码验证（或设置）完成
            if ("menu".equals(data.getExtras().getString("type")) && plmodel != null) {
                MenuHelper.open(getActivity(), state, plmodel, 2);
            }
        }
    }

    /**
     * Holds a cell's icon and name. Its own click hooks do nothing, because the cell click is set
     * in onBindData.
     */
    private static class MenuHolder extends BaseViewHolder {
        ImageView pic;
        TextView name;

        MenuHolder(View itemView) {
            super(itemView);
            pic = (ImageView) itemView.findViewById(R.id.f1_menu_pic);
            name = (TextView) itemView.findViewById(R.id.f1_menu_name);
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
