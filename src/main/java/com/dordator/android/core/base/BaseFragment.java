/*
 * Base fragment that inflates the layout from @ContentView, binds annotated fields and click
 * handlers against that root, and then hands the root to init(View). It also opens screens with
 * the same title Intent that BaseActivity uses.
 */
package com.dordator.android.core.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dordator.android.core.injector.ViewInjector;

/**
 * Fragment 的基类：加载 @ContentView 的布局，注入 @ViewInject / @Event，然后调用 init(View)。
 */
public abstract class BaseFragment extends Fragment {

    protected abstract void init(View root);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Looks for @ContentView on the fragment's class and its parents up to, but not including,
        // BaseFragment. A result of 0 means none was found, and the default onCreateView is used
        // with no injection and no init call.
        int layout = ViewInjector.contentView(getClass(), BaseFragment.class);
        if (layout == 0) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        final View root = inflater.inflate(layout, container, false);
        // Lookups go through the new root rather than the activity, because the view is not in the
        // activity's hierarchy yet.
        ViewInjector.inject(this, BaseFragment.class, new ViewInjector.Finder() {
            @Override
            public View findViewById(int id) {
                return root.findViewById(id);
            }
        });
        // Called after injection, so annotated fields are already set inside init.
        init(root);
        return root;
    }

    public void showCustomToast(String msg) {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public void startActivity(Class<?> cls, String title) {
        startActivity(cls, title, null);
    }

    public void startActivity(Class<?> cls, String title, Bundle bundle) {
        // getActivity() supplies the Context here, and it is null when the fragment is not
        // attached.
        startActivity(BaseActivity.titleIntent(getActivity(), cls, title, bundle));
    }
}
