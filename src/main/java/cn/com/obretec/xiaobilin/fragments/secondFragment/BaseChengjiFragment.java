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
 * Base of the pages of the exam-score screen (Xiaoyuan_Chengji_Activity). initView builds the page;
 * lazyLoad runs when the page becomes visible (isVisible tells whether it is).
 */
public abstract class BaseChengjiFragment extends Fragment {
    protected Activity mChengjiActivity;
    protected boolean isVisible;

    @Override
    public void onAttach(Context context) {
        mChengjiActivity = (Activity) context;
        super.onAttach(context);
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
        if (isVisible && getView() != null) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();

    public abstract View initView();

    public abstract void initData();

    public abstract void initEvent();
}
