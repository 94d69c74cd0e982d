// Stand-in for the ImagePicker library (com.lzy.imagepicker), written from this app's calls: the
// image loader the app hands to ImagePicker.setImageLoader (its GlideImageLoader); the picker's
// grid and preview screens draw every image through it.
package com.lzy.imagepicker.loader;

import android.app.Activity;
import android.widget.ImageView;

import java.io.Serializable;

public interface ImageLoader extends Serializable {

    /** Shows the image file at path in imageView, scaled for a view of about width x height. */
    void displayImage(Activity activity, String path, ImageView imageView, int width, int height);

    /** Called when the grid screen closes, so the loader can drop its memory cache. */
    default void clearMemoryCache() {
    }
}
