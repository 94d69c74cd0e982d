package cn.com.obretec.xiaobilin.fragments.secondFragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the contacts pages (students, teachers, discussions) in Xiaoyuan_LXRMain_Activity's pager.
 * initView builds the page; lazyLoad runs again each time the page becomes visible (isVisible
 * tells whether it is).
 */
public abstract class BaseTxlFragment extends Fragment {
    protected Activity mMainActivity;
    protected boolean isVisible;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mMainActivity = (Activity) context;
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

    /** Loads the page's data; called from lazyLoad. */
    public void initData() {
    }

    /** Wires the page's listeners; called from lazyLoad. */
    public void initEvent() {
    }
}
