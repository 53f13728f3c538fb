package com.jd.mrd.jdconvenience.function.inquiryinstore.bean;

/**
 * One cell of the photo grid: a picture's path, or "PLUS" for the tile that adds pictures.
 */
public class ImageItemBean {

	private String imagePath;

	public ImageItemBean(String imagePath) {
		this.imagePath = imagePath;
	}

	public String getImagePath() {
		return imagePath;
	}
}
