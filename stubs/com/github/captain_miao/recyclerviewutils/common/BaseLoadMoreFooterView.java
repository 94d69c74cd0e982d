// Stand-in for the RecyclerViewUtils library (com.github.captain_miao.recyclerviewutils), written
// from this app's calls: the footer row of a BaseWrapperRecyclerAdapter, made from the layout that
// getLoadMoreLayoutResource names. While loading, the layout's progress bars show and its first
// text says so; with no more data the progress bars hide and that text says there is no more.
package com.github.captain_miao.recyclerviewutils.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadMoreFooterView extends FrameLayout {

    private final List<ProgressBar> mProgressBars = new ArrayList<>();
    private TextView mTextView;

    public BaseLoadMoreFooterView(Context context) {
        super(context);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        LayoutInflater.from(context).inflate(getLoadMoreLayoutResource(), this, true);
        collect(this);
    }

    /** The footer's layout: a text and, for the loading state, a progress bar. */
    public abstract int getLoadMoreLayoutResource();

    private void collect(View view) {
        if (view instanceof ProgressBar) {
            mProgressBars.add((ProgressBar) view);
        } else if (view instanceof TextView) {
            if (mTextView == null) {
                mTextView = (TextView) view;
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i));
            }
        }
    }

    public void showLoading() {
        for (ProgressBar bar : mProgressBars) {
            bar.setVisibility(View.VISIBLE);
        }
        if (mTextView != null) {
            mTextView.setText("加载中...");
        }
    }

    public void showNoMoreData() {
        for (ProgressBar bar : mProgressBars) {
            bar.setVisibility(View.GONE);
        }
        if (mTextView != null) {
            mTextView.setText("没有更多数据了");
        }
    }
}
