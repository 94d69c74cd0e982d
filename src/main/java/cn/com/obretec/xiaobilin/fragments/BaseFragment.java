package cn.com.obretec.xiaobilin.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.obretec.xiaobilin.activitys.MainActivity;

/**
 * Base of MainActivity's tabs. initView builds the page; lazyLoad runs again each time the tab becomes
 * visible (isVisible tells whether it is).
 */
public abstract class BaseFragment extends Fragment {
    protected MainActivity mMainActivity;
    protected boolean isVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mMainActivity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        // Before initView the page loads from initView itself.
        if (isVisible && getView() != null) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    public abstract View initView();

    /** Loads the page's data; called by the tab from lazyLoad. */
    public void initData() {
    }

    /** Wires the page's listeners; called by the tab from lazyLoad. */
    public void initEvent() {
    }
}
