package cn.com.obretec.xiaobilin.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prepares a picked picture for upload. Both methods write the copy the upload sends: the
 * same path with "_tmp" before the extension (/x/a.jpg gives /x/a_tmp.jpg).
 */
public class ImageUtils {

    /** Longest side of a compressed copy, in pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int QUALITY = 80;

    /** Writes a scaled-down JPEG copy of the picture at path. */
    public static void saveBefore(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) return;
        try (OutputStream out = new FileOutputStream(tmpPath(path))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            bitmap.recycle();
        }
    }

    /** Writes an unchanged copy of the file at path. */
    public static void saveNodealBefore(String path) {
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(tmpPath(path))) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static File tmpPath(String path) {
        int dot = path.lastIndexOf('.');
        return new File(path.substring(0, dot) + "_tmp" + path.substring(dot));
    }
}
