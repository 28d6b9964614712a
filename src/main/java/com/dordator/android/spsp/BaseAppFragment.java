/*
 * Fragment base that launches screens for a result with the shared title Intent and forwards
 * loading-dialog calls to the host activity when it is a BaseAppActivity; otherwise those calls do
 * nothing.
 */
package com.dordator.android.spsp;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.dordator.android.core.base.BaseActivity;
import com.dordator.android.core.base.BaseFragment;

/**
 * 应用 Fragment 的基类（所在界面为 BaseAppActivity 时，加载框由界面显示）。
 */
public abstract class BaseAppFragment extends BaseFragment {

    /** 请求码固定为 1。 */
    public void startActivityForResult(Class<?> cls, String title, Bundle bundle) {
        // Started from the fragment, so the result returns to this fragment's onActivityResult.
        startActivityForResult(BaseActivity.titleIntent(getActivity(), cls, title, bundle), BaseActivity.REQUEST_CODE);
    }

    public void showLoadingDialog(String msg) {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseAppActivity) {
            ((BaseAppActivity) activity).showLoadingDialog(msg);
        }
    }

    public void dismissLoadingDialog() {
        FragmentActivity activity = getActivity();
        if (activity instanceof BaseAppActivity) {
            ((BaseAppActivity) activity).dismissLoadingDialog();
        }
    }
}
