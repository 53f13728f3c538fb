package com.jd.mrd.common.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class ImageHelper {

	/**
	 * Decodes image bytes; null when there are none or they are no image.
	 */
	public static Bitmap bytes2Bitmap(byte[] bytes) {
		// Null or empty input never reaches the decoder.
		if (bytes == null || bytes.length == 0) {
			return null;
		}
		// BitmapFactory also returns null when the bytes are not an image.
		return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
	}

	/**
	 * Wraps the bitmap in a drawable at the screen's density; null for a null bitmap.
	 */
	public static Drawable bitmap2Drawable(Context context, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// Passing the resources gives the drawable the screen's density instead of the default
		// one.
		return new BitmapDrawable(context.getResources(), bitmap);
	}
}
