/*
 * Writes a noise photo to a temporary folder, asks BitmapUtilFactory to load it into an ImageView,
 * then polls while draining the main looper. The picture reaches the view only after queued work
 * runs. Native graphics mode makes Bitmap decoding and JPEG encoding real, so pixel sizes and file
 * sizes are actually measured. A second test drives compressImage with a size limit that cannot be
 * met.
 */
package com.zalbera.service.bitmap;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.zalbera.service.utils.file.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Random;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilFactoryTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A picture of random pixels, which JPEG can hardly shrink. */
    private static Bitmap noise(int width, int height) {
        int[] pixels = new int[width * height];
        Random random = new Random(12);
        // Alpha is forced to 0xff and the low 24 bits are random per pixel. Seed 12 gives the same
        // pixels on every run.
        for (int i = 0; i < pixels.length; i++) pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** The photo is sampled down to the view's size, shown, cached by its path and kept as a small copy in breviaryImage/. */
    @Test
    public void loadsASampledPictureIntoTheViewAndKeepsACompressedCopy() throws Exception {
        File photo = new File(tmp.getRoot(), "photo.jpg");
        assertTrue(FileUtil.saveFile(noise(400, 200), photo));
        // The size is read from the file header on disk, and a delta of 0 demands exact floats.
        assertArrayEquals(new float[]{400, 200}, BitmapUtil.getBitmapSize(photo.getPath()), 0);

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        // The arguments after the path are 50 then 100, while the checks expect width 100 and
        // height 50, so the first number is the height.
        BitmapUtilFactory.getInstance().loadBitmapToImageView(photo.getPath(), 50, 100, view);
        // Runs up to 250 rounds of 20 ms, about 5 seconds. Idling the main looper runs whatever
        // was posted to it, and that is how the drawable gets set.
        for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // 400 by 200 sampled down by 4 gives 100 by 50, the requested size with the aspect ratio
        // kept.
        assertEquals(100, shown.getWidth());
        assertEquals(50, shown.getHeight());
        // The cache key is the file path, and the cached object is the very bitmap being shown.
        assertSame(shown, BitmapUtilFactory.getInstance().getBitmapFromMemCache(photo.getPath()));
        File copy = new File(tmp.getRoot(), "breviaryImage/photo.jpg");
        // The copy sits beside the photo in breviaryImage/ under the same name. It must be
        // non-empty and at most 50 KB (51,200 bytes).
        assertTrue(copy.length() > 0 && copy.length() <= 50 * 1024);
    }

    /** A size no quality reaches stops at quality 0 instead of failing on quality -10. */
    @Test
    public void compressionStopsAtQualityZero() {
        // Noise can never compress to a limit of 0 KB, so the quality steps run out, and a bitmap
        // must still come back.
        assertNotNull(BitmapUtilFactory.getInstance().compressImage(noise(200, 200), 0));
    }
}
