/*
 * Adds image settings to the request bean, which a Volley image request reads. Only getters exist
 * for the placeholder ids and the decode config, so they keep their defaults unless a subclass
 * sets them.
 */
package com.jd.mrd.network_common.bean;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * 图片请求的bean：显示图片的控件、加载中和加载失败的默认图片（0 为无）及解码的图片质量
 */
public class ImageRequestBean<T> extends HttpRequestBean<T> {
	// 显示图片的控件
	protected ImageView imageView;
	// 加载中的默认图片
	protected int defaultImageID;
	// 加载失败的默认图片
	protected int errorImageID;
	// 图片的质量
	protected Bitmap.Config decodeConfig = Bitmap.Config.ARGB_8888;

	public ImageView getImageView() {
		return imageView;
	}

	public void setImageView(ImageView imageView) {
		this.imageView = imageView;
	}

	public int getDefaultImageID() {
		return defaultImageID;
	}

	public int getErrorImageID() {
		return errorImageID;
	}

	/**
	 * ARGB_8888 unless a subclass changes it: four bytes per pixel.
	 */
	public Bitmap.Config getDecodeConfig() {
		return decodeConfig;
	}
}
