// Stand-in for the RecyclerViewUtils library (com.github.captain_miao.recyclerviewutils), written
// from this app's calls: a list with pull-to-refresh and load-more. It holds ultra-ptr's real
// PtrFrameLayout (getPtrFrameLayout; the app puts its header into it) wrapped around a
// RecyclerView (getRecyclerView). Pulling the list down at its top, or autoRefresh(), calls the
// listener's onRefresh until refreshComplete(). Scrolling down to the last row with load-more
// enabled calls onLoadMore(next page, page size) once until loadMoreComplete(). With
// setSpecial(true) load-more also starts when a change of the list leaves its end in view without
// any scrolling (a list too short to scroll still loads its next page); the app turns it off
// when there is no more data.
package com.github.captain_miao.recyclerviewutils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.captain_miao.recyclerviewutils.listener.RefreshRecyclerViewListener;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

public class WrapperRecyclerView extends FrameLayout {

    private static final int DEFAULT_PAGE_SIZE = 10;

    private ContentPtrFrameLayout mPtrFrameLayout;
    private RecyclerView mRecyclerView;
    private RefreshRecyclerViewListener mListener;
    private OnTouchListener mTouchListener;

    private boolean mRefreshEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mLoadingMore;
    private boolean mSpecial;
    private int mPageSize = DEFAULT_PAGE_SIZE;

    public WrapperRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public WrapperRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WrapperRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mRecyclerView = new RecyclerView(context);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPtrFrameLayout = new ContentPtrFrameLayout(context);
        mPtrFrameLayout.setContent(mRecyclerView);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return mRefreshEnabled && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (mListener != null) {
                    mListener.onRefresh();
                }
            }
        });
        addView(mPtrFrameLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // dy == 0: the list changed and was laid out again, nobody scrolled
                if (dy > 0 || (dy == 0 && mSpecial)) {
                    checkLoadMore();
                }
            }
        });
    }

    private void checkLoadMore() {
        if (!mLoadMoreEnabled || mLoadingMore || mListener == null || mPtrFrameLayout.isRefreshing()) {
            return;
        }
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (adapter == null || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int itemCount = dataCount(adapter);
        if (itemCount == 0) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        if (lastVisible < adapter.getItemCount() - 1) {
            return;
        }
        mLoadingMore = true;
        mListener.onLoadMore(itemCount / mPageSize + 1, mPageSize);
    }

    /** The rows that hold data: the item list of a BaseWrapperRecyclerAdapter, else every row. */
    private static int dataCount(RecyclerView.Adapter adapter) {
        if (adapter instanceof BaseWrapperRecyclerAdapter) {
            return ((BaseWrapperRecyclerAdapter) adapter).getList().size();
        }
        return adapter.getItemCount();
    }

    public PtrFrameLayout getPtrFrameLayout() {
        return mPtrFrameLayout;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        mRecyclerView.setAdapter(adapter);
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decoration) {
        mRecyclerView.addItemDecoration(decoration);
    }

    public void setRecyclerViewListener(RefreshRecyclerViewListener listener) {
        mListener = listener;
    }

    public void setPageSize(int pageSize) {
        if (pageSize > 0) {
            mPageSize = pageSize;
        }
    }

    public void setSpecial(boolean special) {
        mSpecial = special;
    }

    public void autoRefresh() {
        if (mRefreshEnabled) {
            mPtrFrameLayout.autoRefresh();
        }
    }

    public void refreshComplete() {
        mPtrFrameLayout.refreshComplete();
    }

    public void loadMoreComplete() {
        mLoadingMore = false;
    }

    public void enableRefresh() {
        mRefreshEnabled = true;
    }

    public void disableRefresh() {
        mRefreshEnabled = false;
    }

    public void enableLoadMore() {
        mLoadMoreEnabled = true;
    }

    public void disableLoadMore() {
        mLoadMoreEnabled = false;
    }

    public void showNoMoreDataView() {
        RecyclerView.Adapter adapter = mRecyclerView.getAdapter();
        if (adapter instanceof BaseWrapperRecyclerAdapter) {
            ((BaseWrapperRecyclerAdapter) adapter).showNoMoreDataView();
        }
    }

    /**
     * The pull-to-refresh frame takes every touch on the list, so a touch listener set on this
     * view is handed each touch before the list handles it.
     */
    @Override
    public void setOnTouchListener(OnTouchListener listener) {
        mTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mTouchListener != null) {
            mTouchListener.onTouch(this, ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /** PtrFrameLayout made in code: its content view is set as inflation would set it. */
    private static class ContentPtrFrameLayout extends PtrFrameLayout {

        ContentPtrFrameLayout(Context context) {
            super(context);
        }

        void setContent(View content) {
            addView(content, new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            onFinishInflate();
        }
    }
}
