/*
 * Holds one advertising banner entry: the image address, a destination address for the ad, and an
 * ImageView slot for the loaded image, each with a plain getter and setter.
 */
package com.jd.mrd.jdconvenience.function.homepage.bean;

import android.widget.ImageView;

public class AdvPageItem {
	private String imageUrl;
	private String advDesurl;
	
	
	public String getAdvDesurl() {
		return advDesurl;
	}
	public void setAdvDesurl(String advDesurl) {
		this.advDesurl = advDesurl;
	}
	private ImageView loadedImage;
	
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public ImageView getLoadedImage() {
		return loadedImage;
	}
	public void setLoadedImage(ImageView loadedImage) {
		this.loadedImage = loadedImage;
	}
}
