/*
 * Lets the image picker show local images by loading each path as a file URI through Glide,
 * center-cropped to fill the view.
 */
package cn.com.obretec.xiaobilin.imageLoader;

import android.app.Activity;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.loader.ImageLoader;

import java.io.File;

/**
 * The image picker's loader: shows the picked image files with Glide.
 */
public class GlideImageLoader implements ImageLoader {

    @Override
    public void displayImage(Activity activity, String path, ImageView imageView, int width, int height) {
        // width and height are not used here; Glide sizes the image from the ImageView.
        Glide.with(activity)
                .load(Uri.fromFile(new File(path)))
                .centerCrop()
                .into(imageView);
    }
}
