/*
 * The banner calls createView for a page, then UpdateUI with that page's ad, and the image view is
 * kept between the two calls.
 */
package cn.com.obretec.xiaobilin.views;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import cn.com.obretec.xiaobilin.R;
import cn.com.obretec.xiaobilin.models.AdInfo_Object;

import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;

/**
 * A banner page: the ad's image, loaded from its URL.
 */
public class NetworkImageHolderView implements Holder<AdInfo_Object> {
    private ImageView imageView;

    @Override
    public View createView(Context context) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    @Override
    public void UpdateUI(Context context, int position, AdInfo_Object data) {
        // Glide shows the placeholder until the image loads, then crops the image to fill the
        // view.
        Glide.with(context).load(data.getImgUrl()).centerCrop().placeholder(R.drawable.im_pub_no_image).crossFade().into(imageView);
    }
}
