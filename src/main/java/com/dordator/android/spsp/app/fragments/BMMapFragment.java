/*
 * Inflates the fragment_bm_map layout through the ContentView annotation and does no other setup,
 * since init is empty.
 */
package com.dordator.android.spsp.app.fragments;

import android.view.View;

import com.dordator.android.core.injector.annotation.ContentView;
import com.dordator.android.spsp.BaseAppFragment;
import com.dordator.android.spsp.R;

@ContentView(R.layout.fragment_bm_map)
public class BMMapFragment extends BaseAppFragment {

    @Override
    protected void init(View view) {

    }
}
