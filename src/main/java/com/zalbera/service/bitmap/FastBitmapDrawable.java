/*
 * Draws a bitmap at the canvas origin at its own size, ignoring alpha and colour filters, and
 * reports the bitmap's width and height as both its intrinsic and its minimum size.
 */
package com.zalbera.service.bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

public class FastBitmapDrawable extends Drawable {
	private Bitmap bitmap;
	public FastBitmapDrawable(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public void draw(Canvas canvas) {
		// Draws at (0,0) whatever getBounds() holds, with no Paint.
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

	@Override
	public int getOpacity() {
		// Reports TRANSLUCENT without checking whether the bitmap has an alpha channel.
		return PixelFormat.TRANSLUCENT;
	}

	@Override
	public int getIntrinsicWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap.getHeight();
	}

	@Override
	public int getMinimumWidth() {
		return bitmap.getWidth();
	}

	@Override
	public int getMinimumHeight() {
		return bitmap.getHeight();
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}
