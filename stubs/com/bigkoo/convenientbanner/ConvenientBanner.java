// Stand-in for the ConvenientBanner library (com.bigkoo.convenientbanner), written from this app's
// calls: a ViewPager of pages made by Holders from a data list, indicator dots drawn from the given
// drawables, page taps reported by index, and pages turned on a timer.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {

    private final ViewPager pager;
    private final LinearLayout indicator;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final BannerAdapter adapter = new BannerAdapter();
    private CBViewHolderCreator<? extends Holder<T>> creator;
    private List<T> datas = new ArrayList<>();
    private int[] indicatorIds;
    private OnItemClickListener itemClickListener;
    private long turningInterval;
    private boolean turning;

    private final Runnable turnTask = new Runnable() {
        @Override
        public void run() {
            if (!turning) {
                return;
            }
            int count = adapter.getCount();
            if (count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, true);
            }
            handler.postDelayed(this, turningInterval);
        }
    };

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator = new LinearLayout(context);
        indicator.setOrientation(LinearLayout.HORIZONTAL);
        int pad = dp(8);
        indicator.setPadding(pad, pad, pad, pad);
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
        pager.setAdapter(adapter);
    }

    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> holderCreator, List<T> datas) {
        this.creator = holderCreator;
        this.datas = datas == null ? new ArrayList<T>() : datas;
        notifyDataSetChanged();
        return this;
    }

    /** ids[0] is the dot of the other pages, ids[1] the dot of the page shown. */
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        this.indicatorIds = ids;
        buildIndicator();
        return this;
    }

    public ConvenientBanner<T> setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    /** Rebuilds the pages and dots after the data list changed. */
    public void notifyDataSetChanged() {
        adapter.notifyDataSetChanged();
        buildIndicator();
    }

    public ConvenientBanner<T> startTurning(long interval) {
        handler.removeCallbacks(turnTask);
        turningInterval = interval;
        turning = true;
        handler.postDelayed(turnTask, interval);
        return this;
    }

    public void stopTurning() {
        turning = false;
        handler.removeCallbacks(turnTask);
    }

    private void buildIndicator() {
        indicator.removeAllViews();
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = lp.rightMargin = dp(3);
            indicator.addView(dot, lp);
        }
        updateIndicator();
    }

    private void updateIndicator() {
        if (indicatorIds == null || indicatorIds.length < 2) {
            return;
        }
        int current = pager.getCurrentItem();
        for (int i = 0; i < indicator.getChildCount(); i++) {
            ((ImageView) indicator.getChildAt(i)).setImageResource(
                    i == current ? indicatorIds[1] : indicatorIds[0]);
        }
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return creator == null ? 0 : datas.size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Holder<T> holder = creator.createHolder();
            View view = holder.createView(getContext());
            holder.UpdateUI(getContext(), position, datas.get(position));
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Every page is built again on notifyDataSetChanged, as its data may have changed.
            return POSITION_NONE;
        }
    }
}
