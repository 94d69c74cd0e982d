package com.zalbera.service.bitmap;

import android.graphics.Bitmap;

/**
 * A cached bitmap and the last-modified time of the file it was read from (0 when it is not tied
 * to a file).
 */
public class BitmapInfo {
    private Bitmap bitmap;
    private long modifiedTime;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }
}
