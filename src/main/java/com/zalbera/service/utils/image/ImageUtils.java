/*
 * Fills an ImageView from a cached PNG, or from the given resource when that file is absent; a
 * null or empty URL leaves the view unchanged.
 */
package com.zalbera.service.utils.image;

import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.zalbera.service.log.Logger;

import java.io.File;

public class ImageUtils {
	
	/**
	 * 显示本地缓存的图片，缓存文件不存在时显示默认资源
	 */
	public static void downloadImage(String imageurl, ImageView image, int defValue){
		Logger.i("imageurl", "----------> url = " + imageurl, false);
		if (!TextUtils.isEmpty(imageurl)) {
			// Text after the last '=' names the file: "a?id=42" reads 42.png.
			String imageId = imageurl.substring(imageurl.lastIndexOf("=") + 1, imageurl.length());
			String fileName = "sdcard/AppMarket/download/portail/" + imageId + ".png";
			if (new File(fileName).exists()) {
				image.setImageDrawable(new BitmapDrawable(fileName));
			} else {
				image.setImageResource(defValue);
			}
		}
	}
}
