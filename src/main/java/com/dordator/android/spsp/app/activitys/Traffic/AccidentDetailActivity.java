/*
 * Shows one accident as four swipeable tabs: accident information, scene photos, claim handling
 * and people involved. init reads the accident id and a hide flag from the extras before the
 * adapter is created, and every tab fragment receives that id. The first tab is a web page whose
 * URL is built from the id and the stored user's token. The claim tab can end this screen with
 * RESULT_OK through an IsChange callback.
 */
package com.dordator.android.spsp.app.activitys.Traffic;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.alibaba.fastjson.JSONObject;
import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.ViewInject;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;
import com.dordator.android.spsp.app.Interface.IsChange;
import com.dordator.android.spsp.app.fragments.AccidentPersonMessageFragment;
import com.dordator.android.spsp.app.fragments.CommonWebviewFragment;
import com.dordator.android.spsp.app.fragments.LiPeiFragment;
import com.dordator.android.spsp.app.fragments.ScenePhotosFragment;
import com.dordator.android.spsp.base.utils.MD5Encrypt;
import com.dordator.android.spsp.base.utils.PreferencesUtil;
import com.dordator.android.spsp.base.utils.UrlConfig;
import com.dordator.android.weight.viewpagerindicator.TabPageIndicator;

@ContentView(R.layout.activity_accident_detail)
public class AccidentDetailActivity extends BaseAppActivity {
    @ViewInject(R.id.indicator)
    private TabPageIndicator indicator;
    @ViewInject(R.id.pager)
    private ViewPager pager;
    private FragmentPagerAdapter pagerAdapter;
    /**
     * Accident id from the extras; it is null if none were passed, and that null is then put into
     * every tab's arguments and the web URL.
     */
    private String id;
    /**
     * Passed only to the claim tab, where AccidentProgressActivity sets it true; it defaults to
     * false when missing.
     */
    private boolean hide;
    @Override
    protected void init() {
        Bundle b=getIntent().getExtras();
        if(b!=null) {
            id=b.getString("id");
            hide=b.getBoolean("hide");
        }
        pagerAdapter=new ForumlistAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        indicator.setViewPager(pager);
    }

    /**
     * Tab titles padded with spaces; their order matches the branches in getItem, and their count
     * is the tab count.
     */
    private String[] contents=new String[]{" 事故信息 "," 现场影像 "," 理赔处理 "," 当事人信息 "};

    class ForumlistAdapter  extends FragmentPagerAdapter {

        public ForumlistAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if(position%contents.length==0){/**事故信息 */
                fragment=new CommonWebviewFragment();
                Bundle b=new Bundle();
                // The web tab's URL carries the accident id, the saved user's token and token_str,
                // which is MD5Encrypt.getCode of the token followed by UrlConfig.API_TOKEN.
                JSONObject user= PreferencesUtil.getInstatnce(AccidentDetailActivity.this).getUser(AccidentDetailActivity.this);
                String url= UrlConfig.TRAFFIC_ZRRD5+"?id="+id+"&token="+user.getString("token")+"&token_str="+MD5Encrypt.getCode(user.getString("token")+UrlConfig.API_TOKEN);
                b.putString("url",url);
                fragment.setArguments(b);
            }else if(position%contents.length==1){/**现场影象*/
                fragment = new ScenePhotosFragment();
                Bundle b=new Bundle();
                b.putString("id",id);
                fragment.setArguments(b);

            }else if(position%contents.length==2){/**理赔处理*/
                fragment=new LiPeiFragment();
                Bundle b=new Bundle();
                b.putString("id",id);
                b.putBoolean("hide",hide);
                fragment.setArguments(b);
                ((LiPeiFragment) fragment). change(new IsChange(){
                    @Override
                    public void change() {
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            }
            else{/**当事人信息*/
                fragment = new AccidentPersonMessageFragment();
                Bundle b=new Bundle();
                b.putString("id",id);
                fragment.setArguments(b);
            }
            return fragment;
        }
        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes contents directly, unlike getItem's modulo; this stays in range because
            // getCount returns contents.length.
            return contents[position];
        }

        @Override
        public int getCount() {
            return contents.length;
        }
    }
}
