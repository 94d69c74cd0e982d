/*
 * Loads images from disk at a reduced size, keeps them in an in-memory LRU cache, and saves
 * JPEG-recompressed copies in a breviaryImage folder beside each source file.
 * loadBitmapToImageView checks the memory cache; on a miss, a worker thread runs getCompressImage,
 * which reads or builds the disk copy and fills the cache, and then a main-thread Handler sets the
 * cached bitmap on the view. Each entry pairs a bitmap with a file modification time, so
 * file-based lookups can drop entries whose source changed. getImage and compressImage scale and
 * recompress without touching either cache.
 */
package com.zalbera.service.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.zalbera.service.log.Logger;
import com.zalbera.service.pool.ThreadUtil;
import com.zalbera.service.pool.interfaces.IRunnableExecuteWork;
import com.zalbera.service.utils.file.FileUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 获取原图创建一个缩略图，原图不被破坏
 */
public class BitmapUtilFactory{
	/**
	 * Sent as Message.obj to uiHandler: the view to update and the memory-cache key that is read
	 * when the message is delivered.
	 */
	private class ViewRequest{
		public ImageView imageView;
		public String key;
	}

	private static final Handler uiHandler = new Handler(
			Looper.getMainLooper()) {
		// Runs on the main looper and reads the cache again at delivery, so an entry evicted in
		// the meantime gives the view null.
		public void dispatchMessage(Message msg) {
			ViewRequest viewRequest = (ViewRequest) msg.obj;
			viewRequest.imageView
					.setImageBitmap(getInstance().getBitmapFromMemCache(viewRequest.key));
		}
	};

	public static final String KEY_SEPARATOR = "_";
    /**
     * Limit and entry sizes are both in KB: the constructor sets the limit to a quarter of the
     * maximum heap, and sizeOf counts each bitmap's bytes divided by 1024.
     */
    private LruCache<String, BitmapInfo> memCache;

    private static BitmapUtilFactory instance = null;

    /**
     * Defaults for the shortest loadBitmapToImageView: target at most 50 KB, starting from quality
     * 100.
     */
    private static int defaultSize = 50;
    private static int defaultQuality = 100;

    /**
     * Removes the disk copy at the path getCompressedBitmap uses when multiple is false, e.g.
     * /a/b/c.jpg maps to /a/b/breviaryImage/c.jpg, and the memory entry keyed by the original
     * path; copies and keys with a _width_height suffix stay.
     */
    public void deleteCompressImage(String originPath){
        String filePath = originPath.substring(0,
                originPath.lastIndexOf('/') + 1) + "breviaryImage" + "/";
        String compressFilePath = filePath
                + originPath.substring(originPath.lastIndexOf('/') + 1);
        File delFile = new File(compressFilePath);
        if(delFile.exists())
            delFile.delete();
        memCache.remove(originPath);
    }

    /**
     * Synchronized so concurrent first calls build one instance; after clearCache nulls the
     * instance, the next call builds a new one with an empty cache.
     */
    synchronized public static BitmapUtilFactory getInstance() {
        if (instance == null) {
            instance = new BitmapUtilFactory();
        }
        return instance;
    }

    private BitmapUtilFactory() {
        // maxMemory is in bytes, so this is the heap in KB; e.g. a 256 MB heap gives 262144 KB and
        // a cache limit of 65536 KB.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		final int cacheSize = memClass / 4;

		memCache = new LruCache<String, BitmapInfo>(cacheSize) {
			@Override
			protected int sizeOf(String key, BitmapInfo value) {
				return sizeInKb(key, value);
			}

			protected int sizeInKb(String key, BitmapInfo value) {
				return value.getBitmap().getByteCount() / 1024;
			}
		};
    }

    /**
     * Evicts every entry, then nulls the cache and the singleton so the next getInstance call
     * starts over with a newly sized cache.
     */
    public void clearCache() {
        if (memCache != null) {
            if (memCache.size() > 0) {
                memCache.evictAll();
            }
            memCache = null;
            instance = null;
            System.gc();
        }
    }

    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        if (!TextUtils.isEmpty(key) && bitmap != null && !bitmap.isRecycled()) {
            BitmapInfo info = new BitmapInfo();
            info.setBitmap(bitmap);
            // Time 0 means no file to check: the file-based lookup skips its staleness test when
            // the stored time is not above 0.
            info.setModifiedTime(0);

            // A live entry already stored under the key is kept and the new bitmap is not stored;
            // this lookup also removes a recycled entry first, so it can be replaced.
            if(getBitmapFromMemCache(key) == null){
			    Logger.i("BitmapUtilFactory", "addBitmapToMemoryCache imageFile is null-->getBitmapFromMemCache(key) == null", true);
                memCache.put(key, info);
            }
        }
    }

	public void addBitmapToMemoryCache(String key, Bitmap bitmap, File imageFile) {
        if (!TextUtils.isEmpty(key) && bitmap != null && !bitmap.isRecycled()) {

			BitmapInfo info = new BitmapInfo();
			info.setBitmap(bitmap);
			// Stores the file's timestamp so getBitmapFromMemCache(key, file) can notice a later
			// change to that file.
			if (FileUtil.isFileExist(imageFile)){
				info.setModifiedTime(imageFile.lastModified());
			}

            if(getBitmapFromMemCache(key) == null){
			    Logger.i("BitmapUtilFactory", "addBitmapToMemoryCache imageFile not null-->getBitmapFromMemCache(key) == null", true);
                memCache.put(key, info);
            }
        }
    }

	public void addBitmapToMemoryCache(String key, Bitmap bitmap, String filePath) {
		if(TextUtils.isEmpty(filePath)){
			addBitmapToMemoryCache(key, bitmap);
		}else{
			addBitmapToMemoryCache(key, bitmap, new File(filePath));
		}
	}

	public void removeBitmapFromMemoryCache(String key) {
		if (!TextUtils.isEmpty(key)) {
			memCache.remove(key);
		}
	}

	/**
	 * Returns the removed bitmap without recycling it, or null when the key is empty or absent.
	 */
	public Bitmap removeReturnBitmapFromMemoryCache(String key) {
        Bitmap bitmap = null;
		if (!TextUtils.isEmpty(key)) {
			BitmapInfo info = memCache.remove(key);
            if(info != null){
                bitmap = info.getBitmap();
            }
		}
		return bitmap;
	}

	public Bitmap getBitmapFromMemCache(String key) {
        Bitmap bitmap = null;
        if(!TextUtils.isEmpty(key)) {
            BitmapInfo info = memCache.get(key);
            if(info != null) {
                bitmap = info.getBitmap();
                // A recycled bitmap can no longer be drawn, so its entry is removed and the lookup
                // counts as a miss.
                if(bitmap != null && bitmap.isRecycled()) {
                    removeBitmapFromMemoryCache(key);
                    bitmap = null;
                }
            }
        }
		return bitmap;
	}

	public Bitmap getBitmapFromMemCache(String key, File imageFile) {
		Bitmap bitmap = null;
		if(!TextUtils.isEmpty(key)) {
			BitmapInfo info = memCache.get(key);
			if(info != null) {
				bitmap = info.getBitmap();
				if(bitmap != null && bitmap.isRecycled()) {
					removeBitmapFromMemoryCache(key);
					bitmap = null;
				}
				if (FileUtil.isFileExist(imageFile)){
					long modifiedTime = info.getModifiedTime();
					// An entry with a stored time is dropped when the file's current lastModified
					// differs, e.g. stored 1000 and now 2000 returns null; the check runs only
					// while the file exists.
					if(modifiedTime > 0 && modifiedTime != imageFile.lastModified()){
						removeBitmapFromMemoryCache(key);
						bitmap = null;
					}
				}
			}
		}
		return bitmap;
	}

	public Bitmap getBitmapFromMemCache(String key, String filePath) {

		return TextUtils.isEmpty(filePath) ? getBitmapFromMemCache(key) : getBitmapFromMemCache(key, new File(filePath));
	}

    private void writeBytesToFile(byte[] bytes, String fileName) {
		// An existing file is left as it is, so this method writes a disk copy only once.
		if(bytes == null) {
			return;
		}
		File file = new File(fileName);
		if (file.exists()) {
			return;
		}

        FileOutputStream out = null;
        try {
            // Write errors are only printed; the caller still returns the bitmap it decoded.
            file.createNewFile();
            out = new FileOutputStream(file);
            out.write(bytes);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

	public void loadBitmapToImageView(final String filePath, final float height, final float width, ImageView imageView){
		loadBitmapToImageView(filePath, height, width, defaultSize, defaultQuality, imageView);
	}

	public void loadBitmapToImageView(final String filePath, final float height, final float width, final int size, final int quality, ImageView imageView){
		loadBitmapToImageView(filePath, height, width, size, quality, imageView, false);
	}

	public void loadBitmapToImageView(final String filePath, final float height, final float width, final int size, final int quality, ImageView imageView, final boolean multiple){
		final Message message = new Message();
		ViewRequest viewRequest = new ViewRequest();
		viewRequest.imageView = imageView;
		// With multiple, the key carries the float sizes, width first: /a/c.jpg with width 100 and
		// height 200 gives /a/c.jpg_100.0_200.0, the same key getCompressImage stores under.
		if (multiple) {
			viewRequest.key = filePath + KEY_SEPARATOR + width + KEY_SEPARATOR + height;
		}else{
			viewRequest.key = filePath;
		}
		message.obj = viewRequest;
		// On a cache hit the message goes straight to the main thread and no worker is started.
		if(BitmapUtilFactory.getInstance().getBitmapFromMemCache(viewRequest.key) != null){
			uiHandler.sendMessage(message);
			return;
		}
		// The message is posted only when decoding succeeds, so a failed load leaves the view
		// unchanged.
		ThreadUtil.execute(new IRunnableExecuteWork() {
			@Override
			public void run() {
				Bitmap bitmap = BitmapUtilFactory.getInstance().getCompressImage(filePath, height, width, size, quality, multiple);
				if(bitmap != null) {
					uiHandler.sendMessage(message);
				}
			}
		});
	}

	public Bitmap getCompressImage(String filePath, float height, float width, int size, int quality, boolean multiple) {

		// Clamps quality to the range 10 to 100 before any JPEG pass uses it.
		if (quality < 10) {
			quality = 10;
		}else if(quality > 100){
			quality = 100;
		}
		Bitmap compressedBitmap = getCompressedBitmap(filePath, height, width, size, quality, multiple);
	    if(compressedBitmap != null){
			if (multiple) {
				getInstance().addBitmapToMemoryCache(filePath + KEY_SEPARATOR + width + KEY_SEPARATOR + height, compressedBitmap);
			}else{
				getInstance().addBitmapToMemoryCache(filePath, compressedBitmap);
			}
		}

		return compressedBitmap;
	}

	private Bitmap getCompressedBitmap(String filePath, float height, float width, int size, int quality, boolean multiple) {

	    // The disk copy lives in a breviaryImage subfolder beside the source, e.g. /sd/pics/a.jpg
	    // gives /sd/pics/breviaryImage/a.jpg, with _width_height appended when multiple is set.
	    String filePathPrefix = filePath.substring(0, filePath.lastIndexOf('/') + 1) + "breviaryImage" + "/";
	    File filePathFile = new File(filePathPrefix);
	    if(!filePathFile.exists()){
            filePathFile.mkdirs();
        }
	    String fileCompressPath = filePathPrefix + filePath.substring(filePath.lastIndexOf('/') + 1);
		if (multiple) {
			fileCompressPath += KEY_SEPARATOR + width + KEY_SEPARATOR + height;
		}
        File fileCompress = new File(fileCompressPath);
	    Bitmap rsBitmap;
        // An existing disk copy is decoded at the requested size and returned; size and quality
        // matter only when the copy is first created.
        if (fileCompress.exists()) {
            rsBitmap = decodeSampledBitmap(fileCompressPath, height, width);
        }else {
            rsBitmap = decodeSampledBitmap(filePath, height, width);
            if (rsBitmap == null) {
                return null;
            }
            // The bitmap returned is the sampled decode of the source; only the file receives the
            // recompressed JPEG bytes.
            int options = quality;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            rsBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            // Lowers the quality by 10 each pass until the output fits in size KB (or the quality
            // can drop no further), e.g. size 50 means at most 51200 bytes.
            while (baos.toByteArray().length > size * 1024 && options >= 10) {
                baos.reset();
                options -= 10;
                rsBitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
            }
		    // Writes the bytes of the last pass, even if they are still above size KB.
		    writeBytesToFile(baos.toByteArray(), fileCompressPath);
		}
		return rsBitmap;
	}

	private Bitmap decodeSampledBitmap(String pathName, float height, float width) {

		BitmapFactory.Options options = new BitmapFactory.Options();
		// First pass reads only the dimensions into outWidth and outHeight; the second decode
		// below uses the same options with the sample size set.
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		BitmapFactory.decodeFile(pathName, options);

		options.inJustDecodeBounds = false;

		// The sample size is the larger rounded-up ratio, e.g. 4000x3000 into 400x400 gives
		// ceil(10.0)=10 and ceil(7.5)=8, so 10; a ratio below 1 is raised to 1 below.
		int w = (int) Math.ceil(options.outWidth / width);
		int h = (int) Math.ceil(options.outHeight / height);

		options.inSampleSize = h < w ? w : h;
		Log.d("BitmapUtilFactory", "compressImageSize-->newOpts.inSampleSize="+options.inSampleSize);
		if (options.inSampleSize < 1) {
			options.inSampleSize = 1;
		}

		Bitmap bmp = BitmapFactory.decodeFile(pathName, options);
		return bmp;
	}

	/**
	 * 质量压缩
	 *
	 * @param bitmap 输入Bitmap，压缩后会被回收
	 * @return 压缩后的Bitmap
	 */
	public Bitmap compressImage(Bitmap bitmap, int size) {

		if (bitmap != null) {
			int options = 100;
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			// The input is recycled before returning, so callers must not use it afterwards; the
			// result is a new bitmap decoded from the final JPEG bytes.
			bitmap.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream);//质量压缩方法，这里100表示不压缩，把压缩后的数据存放到byteArrayOutputStream中
			while (byteArrayOutputStream.toByteArray().length > size * 1024 && options >= 10) { //循环判断如果压缩后图片是否大于size kb,大于继续压缩
				byteArrayOutputStream.reset();
				options -= 10;
				bitmap.compress(Bitmap.CompressFormat.JPEG, options, byteArrayOutputStream);
			}
			ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArrayOutputStream.toByteArray());
			Bitmap compressedBitmap = BitmapFactory.decodeStream(byteArrayInputStream, null, null);
			bitmap.recycle();
			return compressedBitmap;
		}
		return null;
	}

	/**
	 * 根据路径获取图片
	 * @param imagePath 图片的路径
	 * @param w 要显示的宽度
	 * @param h 要显示的高度
	 * @return 压缩后的Bitmap
	 */
	public Bitmap getImage(String imagePath, float h, float w, int size) {

		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true; //设置为true时可以只读图片的边框而不用读图片,我们可以获得图片的宽高并不把图片加载到内存中
		BitmapFactory.decodeFile(imagePath, op);

		op.inJustDecodeBounds = false;
		float width = op.outWidth;//读到图片的宽度
		float height = op.outHeight;//读到图片的高度
		float hh = h;//这里高度可以随便设定，不可以设置为0，
		float ww = w;//同上
		int be = 1;//be为1表示不缩放
		// Scales by the longer side, truncating, e.g. 1000 wide into 300 gives 3; a square image
		// keeps a factor of 1.
		if (width > height && width > ww) {//如果宽度大的话根据宽度固定缩放
			be = (int) (op.outWidth / ww);
		} else if (width < height && height > hh) {//如果高度高话根据高度固定缩放
			be = (int) (op.outHeight / hh);
		}
		if (be <= 0) {
			be = 1;
		}
		op.inSampleSize = be;//设置缩放比例,值越大图片越小

		Bitmap bitmap = BitmapFactory.decodeFile(imagePath, op);
		return compressImage(bitmap, size);//压缩好比例大小后再进行质量压缩
	}
	/**
	 * 根据Bitmap获取压缩后的图片
	 * @param bitmap  bitmap，处理后会被回收
	 * @param w 要显示的宽度
	 * @param h 要显示的高度
	 * @return 压缩后的Bitmap
	 */
	public Bitmap getImage(Bitmap bitmap, float h, float w, int size) {

		// Re-encodes the input to JPEG so the bounds and the sampled decode both read from the
		// same bytes.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
		if( baos.toByteArray().length / 1024>1024) {//判断如果图片大于1M,进行压缩避免在生成图片（BitmapFactory.decodeStream）时溢出
			baos.reset();//重置baos即清空baos
			bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);//这里压缩50%，把压缩后的数据存放到baos中
		}
		ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
		BitmapFactory.Options op = new BitmapFactory.Options();
		op.inJustDecodeBounds = true; //设置为true时可以只读图片的边框而不用读图片,我们可以获得图片的宽高并不把图片加载到内存中
		BitmapFactory.decodeStream(isBm, null, op);

		op.inJustDecodeBounds = false;
		float width = op.outWidth;//读到图片的宽度
		float height = op.outHeight;//读到图片的高度
		float hh = h;//这里高度可以随便设定，不可以设置为0，
		float ww = w;//同上
		int be = 1;//be为1表示不缩放
		if (width > height && width > ww) {//如果宽度大的话根据宽度固定缩放
			be = (int) (op.outWidth / ww);
		} else if (width < height && height > hh) {//如果高度高话根据高度固定缩放
			be = (int) (op.outHeight / hh);
		}
		if (be <= 0)
			be = 1;
		op.inSampleSize = be;//设置缩放比例,值越大图片越小

		// A new stream is needed because the bounds pass has already read the first one.
		isBm = new ByteArrayInputStream(baos.toByteArray());

		Bitmap decodedBitmap = BitmapFactory.decodeStream(isBm, null, op);
		// Recycled only after decoding, since everything needed was already copied into baos.
		bitmap.recycle();
		//如果图片还是很大，继续调用压缩方法
		return compressImage(decodedBitmap, size);
	}
}
