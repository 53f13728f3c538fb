/*
 * Holds what one request produced for its listener: the setting it came from, plus a parsed JSON
 * object, a raw string or a bitmap, depending on the request type. For a download that already
 * exists, the string holds the local file path.
 */
package com.jd.mrd.common.http;

import android.graphics.Bitmap;

import com.jd.mrd.common.util.LruCarcheManager;

import org.json.JSONObject;

// http(json)请求或响应关系对象 (data)

public class HttpResponse {
	// 请求设置参数信息
	private HttpRequestSetting httpRequestSetting = null;

	private org.json.JSONObject jsonObject;

	// 图片数据
	private Bitmap bitmap = null;

	private String jsonStr;

	/**
	 * Private so that every response is tied to a setting, which getBitmap needs to rebuild its
	 * cache key.
	 */
	@SuppressWarnings("unused")
	private HttpResponse() {
		;
	}

	public HttpResponse(HttpRequestSetting httpRequestSetting) {
		this.httpRequestSetting = httpRequestSetting;
	}

	/**
	 * 谨慎使用此方法。使用此方法需要注意Bitmap的释放
	 * 
	 * @return 图片信息。若已被回收，则重新从内存缓存中获取
	 */
	public Bitmap getBitmap() {
		// A recycled bitmap is replaced by looking the request URL up again in the memory cache.
		if (this.bitmap.isRecycled()) {
			String url = HttpRequestStringHandler.convertUrlCache(this.httpRequestSetting.getUrlAddress());
			this.bitmap = LruCarcheManager.get(url);
		}
		return this.bitmap;
	}

	/**
	 * @return 请求设置参数信息
	 */
	public HttpRequestSetting getHttpRequestSetting() {
		return this.httpRequestSetting;
	}

	/**
	 * @return json数据
	 */
	public org.json.JSONObject getJsonObject() {
		return this.jsonObject;
	}

	/**
	 * @return json字符串,用于文件下载等
	 */
	public String getJsonStr() {
		return this.jsonStr;
	}

	/**
	 * 设置图像数据
	 * 
	 * @param bitmap
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setJsonObject(org.json.JSONObject jsonObject) {
		this.jsonObject = jsonObject;
	}

	public void setJsonStr(String jsonStr) {
		this.jsonStr = jsonStr;
	}

}
