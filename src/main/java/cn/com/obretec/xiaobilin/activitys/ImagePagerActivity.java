/*
 * Shows a full-screen, swipeable gallery of image URLs passed in the launching intent, starting at
 * a chosen index and labelled with an "n/total" counter. The static starters pack the URL lists
 * and the start index into extras. onCreate reads them back, builds a pager whose pages are plain
 * ImageViews loaded by Glide, and keeps the counter in step with the selected page. When a list of
 * small URLs is supplied, each page loads its small image as a thumbnail while the large one
 * arrives.
 */
package cn.com.obretec.xiaobilin.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.obretec.xiaobilin.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over a list of images, opened at the given one; a tap closes it. With small
 * versions given, each shows while its large image loads.
 */
public class ImagePagerActivity extends BaseActivity {
    /**
     * Extra keys shared by the starters and onCreate; changing one side without the other leaves
     * the pager without its lists.
     */
    public static final String INTENT_IMGURLS = "imgurls";
    public static final String INTENT_MINURLS = "minurls";
    public static final String INTENT_POSITION = "position";

    /**
     * Same as the five-argument starter with no small versions, so each page shows only the
     * placeholder until its large image loads.
     */
    public static void startImagePagerActivity(Context context, List<String> imgUrls, int position, ImageSize imageSize) {
        startImagePagerActivity(context, imgUrls, null, position, imageSize);
    }

    public static void startImagePagerActivity(Context context, List<String> maxUrls, List<String> minUrls, int position, ImageSize imageSize) {
        Intent intent = new Intent(context, ImagePagerActivity.class);
        // The lists are copied into ArrayLists because putStringArrayListExtra accepts only that
        // type; maxUrls must be non-null here.
        intent.putStringArrayListExtra(INTENT_IMGURLS, new ArrayList<>(maxUrls));
        // The small list is optional. Without it, getStringArrayListExtra returns null in onCreate
        // and every page takes the plain loading branch.
        if (minUrls != null) {
            intent.putStringArrayListExtra(INTENT_MINURLS, new ArrayList<>(minUrls));
        }
        intent.putExtra(INTENT_POSITION, position);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_pager);
        // urls must be present, because getCount and the indicator read its size without a null
        // check.
        final List<String> urls = getIntent().getStringArrayListExtra(INTENT_IMGURLS);
        final List<String> minUrls = getIntent().getStringArrayListExtra(INTENT_MINURLS);
        final TextView indicator = (TextView) findViewById(R.id.image_pager_indicator);
        ViewPager pager = (ViewPager) findViewById(R.id.image_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return urls.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its ImageView itself, as returned from
                // instantiateItem.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ImagePagerActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The size check lets a small list shorter than the large one fall back: with 5
                // large and 3 small URLs, pages 3 and 4 load without a thumbnail.
                if (minUrls != null && position < minUrls.size()) {
                    Glide.with(ImagePagerActivity.this).load(urls.get(position))
                            .thumbnail(Glide.with(ImagePagerActivity.this).load(minUrls.get(position)))
                            .placeholder(R.drawable.im_pub_no_image).into(imageView);
                } else {
                    Glide.with(ImagePagerActivity.this).load(urls.get(position)).placeholder(R.drawable.im_pub_no_image).into(imageView);
                }
                // The view has to be added to the container here; destroyItem removes the same
                // object when the pager drops the page.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The counter is one-based: selecting position 0 of 4 images shows "1/4".
                indicator.setText((position + 1) + "/" + urls.size());
            }
        });
        // A missing position extra opens the first image.
        int position = getIntent().getIntExtra(INTENT_POSITION, 0);
        pager.setCurrentItem(position);
        // Written here as well, so the start page has its counter before any swipe reaches the
        // listener.
        indicator.setText((position + 1) + "/" + urls.size());
    }

    /**
     * Size of the image that was tapped, in px.
     */
    public static class ImageSize {
        /**
         * Measured width and height of the tapped thumbnail, as Xiaoyuan_Circle_Activity passes
         * them.
         */
        public final int width;
        public final int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
