/*
 * Shows one FragmentTask page per news program, in a ViewPager driven by a TabPageIndicator. The
 * program list is fetched once from the dictionary endpoint and kept on the fragment instance, so
 * a recreated view rebuilds the pager without a second request. Other screens share the static
 * fields: init resets curPosition and flist, the page-change listener keeps curPosition current,
 * and the adapter records each page it instantiates in flist. While its view exists the fragment
 * observes RefreshSender, and a CmsTab3 message makes it jump back to the first program.
 */
package com.dordator.android.spsp.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.base.BaseFragment;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.http.EGRequestParams;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.xmpp.MsgType;
import com.dordator.android.spsp.app.xmpp.RefreshSender;
import com.dordator.android.spsp.base.utils.HttpUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * 平安播报（主界面第三页）：每个资讯栏目一页 FragmentTask。栏目来自字典 DIC（code = zixunProgram）的
 * name（标题）和 value（FragmentTask 的 type，即 programRefId；"tehangbukong" 为特行布控）。
 * <p>
 * MainActivity 与 FragmentTask 读写这里的静态状态：flag（正在从工具栏搜索资讯），
 * curPosition（当前页），flist（每页的 {"position": 页号, "f": FragmentTask}），
 * 搜索结果由 MainActivity 交给当前页的 FragmentTask。
 */
@ContentView(R.layout.fragment3_news)
public class Fragment3 extends BaseFragment implements Observer {

    /** 栏目字典的 code。 */
    private static final String PROGRAM_DIC_CODE = "zixunProgram";

    public static boolean flag = false;
    public static int curPosition = 0;
    /**
     * Holds at most one entry per position, because instantiateItem removes any older entry for
     * that position before adding the new one.
     */
    public static List<Map<String, Object>> flist = new ArrayList<>();

    @ViewInject(R.id.f3_indicator)
    private TabPageIndicator indicator;

    @ViewInject(R.id.f3_pager)
    private ViewPager pager;

    /** 栏目：{name, value}。 */
    private JSONArray programs;

    @Override
    protected void init(View root) {
        // Both are reset before a new adapter is set, so entries and the page index from an
        // earlier view don't carry over into the new pager.
        flist.clear();
        curPosition = 0;
        // Added here and removed in onDestroyView, so update only runs while pager and indicator
        // exist.
        RefreshSender.getInstances().addObserver(this);
        // programs outlives the view because the fragment instance is kept. Only the first init,
        // or an init after a request that never reached success, makes a network call.
        if (programs != null) {
            showPrograms();
        } else {
            getPrograms();
        }
    }

    @Override
    public void onDestroyView() {
        RefreshSender.getInstances().deleteObserver(this);
        super.onDestroyView();
    }

    private void getPrograms() {
        EGRequestParams params = new EGRequestParams();
        params.addBodyParameter("code", PROGRAM_DIC_CODE);
        HttpUtil.postNoProcess(getActivity(), UrlConfig.DIC, params, new HttpUtil.Ok() {
            @Override
            public void success(String response) {
                JSONArray array = JSON.parseArray(response);
                // getView() is null once the view is gone, so a late response is dropped instead
                // of touching a dead pager. A null parse result leaves programs null, so the next
                // init tries again.
                if (array != null && getView() != null) {
                    programs = array;
                    showPrograms();
                }
            }

            @Override
            public void complete(String response) {
            }
        });
    }

    private void showPrograms() {
        // Requires programs to be non-null, since getCount, getItem and getPageTitle all read it
        // directly.
        pager.setAdapter(new ProgramAdapter(getChildFragmentManager()));
        indicator.setViewPager(pager);
        // Set on the indicator after setViewPager, which takes over the pager's listener. This
        // keeps curPosition equal to the selected tab.
        indicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                curPosition = position;
            }
        });
        // Right after init this is 0, because init resets curPosition before it gets here.
        indicator.setCurrentItem(curPosition);
    }

    /** MainActivity 切到本页后（菜单“平安播报”）发来 CmsTab3：回到第一个栏目。 */
    @Override
    public void update(Observable observable, Object data) {
        JSONObject object;
        // Messages are arbitrary strings; anything that is not JSON is ignored.
        try {
            object = JSON.parseObject(String.valueOf(data));
        } catch (Exception e) {
            return;
        }
        // The message can arrive before programs are loaded or before the adapter is set, hence
        // the guards. Other types, such as GoCms sent by MenuHelper, are ignored here.
        if (object != null && MsgType.CmsTab3.equals(object.getString("type")) && programs != null
                && pager != null && pager.getAdapter() != null) {
            indicator.setCurrentItem(0);
            // Set explicitly because no page-change callback fires if the pager is already on page
            // 0.
            curPosition = 0;
        }
    }

    private class ProgramAdapter extends FragmentPagerAdapter {

        ProgramAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            FragmentTask fragment = FragmentTask.newInstance();
            Bundle bundle = new Bundle();
            // value becomes the page's type, and a missing value is passed as "". position is
            // stored as a string, e.g. page 2 gets "2".
            String type = programs.getJSONObject(position).getString("value");
            bundle.putString("type", type == null ? "" : type);
            bundle.putString("position", String.valueOf(position));
            fragment.setArguments(bundle);
            return fragment;
        }

        /** 新建或取回已有的页时都记入 flist。 */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment the child FragmentManager already holds, or
            // calls getItem, so this bookkeeping covers both cases.
            Object fragment = super.instantiateItem(container, position);
            // Walks backwards so a removal doesn't skip the next element. position is boxed
            // because the map stores Integer objects.
            for (int i = flist.size() - 1; i >= 0; i--) {
                if (Integer.valueOf(position).equals(flist.get(i).get("position"))) {
                    flist.remove(i);
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put("position", position);
            map.put("f", fragment);
            flist.add(map);
            return fragment;
        }

        @Override
        public int getCount() {
            return programs.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return programs.getJSONObject(position).getString("name");
        }
    }
}
