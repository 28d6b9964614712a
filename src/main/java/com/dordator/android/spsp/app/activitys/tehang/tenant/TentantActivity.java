/*
 * Entry screen for one enterprise's tenants: it reads enterpriseRefId and enterprisetypeName from
 * the launching intent and passes them in bundles to the add, check-list and live-in-list screens
 * that its buttons and the toolbar's add item open. On the first visit it also covers the screen
 * with a guide image that stays until tapped; a flag stored at that point keeps the guide from
 * showing again.
 */
package com.dordator.android.spsp.app.activitys.tehang.tenant;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.core.injector.annotation.Event;
import com.dordator.android.spsp.BaseAppActivity;
import com.dordator.android.spsp.R;

@ContentView(R.layout.activity_tenant)
public class TentantActivity extends BaseAppActivity {

    private String enterpriseRefId;
    private String enterprisetypeName;
    private SharedPreferences sp;

    @Override
    protected void init() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            enterpriseRefId = bundle.getString("enterpriseRefId");
            enterprisetypeName = bundle.getString("enterprisetypeName");
        }

        addGuideImage();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        mToolbarManager.createMenu(R.menu.menu_add);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The add item is matched by its group id and passes only enterpriseRefId, the same as the
        // btn_ruzhu button; super still runs for every item afterwards.
        switch (item.getGroupId()) {
            case R.id.tb_group_add:
                Bundle bundle = new Bundle();
                bundle.putString("enterpriseRefId", enterpriseRefId);
                startActivity(TenantAddActivity.class, "编辑", bundle);
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Event(R.id.btn_ruzhu)
    private void ruzhu(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("enterpriseRefId", enterpriseRefId);
        startActivity(TenantAddActivity.class, "编辑", bundle);
    }

    @Event(R.id.btn_chack)
    private void onCheckList(View v) {
        Bundle bundle = new Bundle();
        bundle.putString("enterpriseRefId", enterpriseRefId);
        bundle.putString("enterprisetypeName", enterprisetypeName);
        // TenantSHListActivity reads both extras from this bundle in its init.
        startActivity(TenantSHListActivity.class, "需审核租客", bundle);
    }

    @Event(R.id.btn_ylist)
    private void onChaLay(View view) {
        Bundle bundle = new Bundle();
        bundle.putString("enterpriseRefId", enterpriseRefId);
        bundle.putString("enterprisetypeName", enterprisetypeName);
        startActivity(TenantLiveInList.class, "租客信息", bundle);
    }
    public void addGuideImage(){
        // The private preferences file guide_read holds istenant, which becomes true once the
        // guide has been dismissed.
        sp = getSharedPreferences("guide_read", 0);
        if (sp != null) {
            boolean has_read = sp.getBoolean("istenant", false);
            if (!has_read) {
                final Dialog dialog = new Dialog(this, R.style.Dialog_Fullscreen);
                dialog.setContentView(R.layout.guide_dialog);
                dialog.show();
                // With cancelling turned off, the back key cannot close the guide; only the tap
                // below can, and it writes the flag with a synchronous commit before closing the
                // dialog.
                dialog.setCancelable(false);
                ImageView iv = (ImageView) dialog.findViewById(R.id.guide);
                iv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SharedPreferences.Editor editor = sp.edit();
                        editor.putBoolean("istenant", true);
                        editor.commit();
                        dialog.cancel();
                    }
                });
            }
        }
    }
}
