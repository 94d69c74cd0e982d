package com.zalbera.service.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Image file size and sized decoding. */
public class BitmapUtil {

    /** @return {width, height} of the image file, {0, 0} when it cannot be read */
    public static float[] getBitmapSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new float[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }

    /**
     * Decodes the image file at width x height px, sampling it down first so that no more
     * memory than needed is used. @return null when the file cannot be decoded
     */
    public static Bitmap decodeBitmapOption(String path, int width, int height) {
        float[] size = getBitmapSize(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (size[0] / (options.inSampleSize * 2) >= width && size[1] / (options.inSampleSize * 2) >= height) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null || width <= 0 || height <= 0
                || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }
}
