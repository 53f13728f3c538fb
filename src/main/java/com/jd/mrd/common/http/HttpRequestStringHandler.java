/*
 * Runs one HTTP or HTTPS request described by a HttpRequestSetting and reports the outcome through
 * the setting's listener. connectionHandler stores the setting in a field that http(), https() and
 * the helpers read, then chooses a method by protocol. http() retries failed or non-200 attempts
 * and handles JSON, image and download responses. https() posts form parameters and returns JSON
 * with the session cookie added. Shared helpers parse response text, check its "code" field and
 * wrap listener calls, so an exception thrown by the listener is logged instead of aborting the
 * request.
 */
package com.jd.mrd.common.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;

import com.jd.mrd.common.util.Configuration;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.util.LruCarcheManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequestStringHandler {
	/**
	 * Set by connectionHandler before http() or https() runs; both read the listener and the
	 * request details from it, so calling either of them first fails on a null field.
	 */
	private HttpRequestSetting httpRequestSetting = null;
	private static final String TAG = "HttpRequestStringHandler";
	/**
	 * Shared by every instance; when it is not blank, http() sends it as a "ticket" request
	 * header. https() never sends it.
	 */
	public static String ticket;
	/**
	 * Shared by every instance; when it is not blank, http() sends it as a "pin" request header.
	 */
	public static String pin;
	
	/**
	 * @param httpRequestSetting
	 */
	public void connectionHandler(HttpRequestSetting httpRequestSetting) {
		this.httpRequestSetting = httpRequestSetting;
		// An agreement other than HTTP or HTTPS takes the default branch, so no request is made
		// and the listener is never called.
		switch (httpRequestSetting.getAgreement()) {
			case HTTP:
				http();
				break;
			case HTTPS:
				https();
				break;
			default:
				break;
		}
	}
	
	/**
	 * http协议处理
	 */
	public void http() {
		
		URL url = null;
		try {
			StringBuffer buffer = new StringBuffer();
			if (httpRequestSetting.getRequestParams() != null) {
				buffer.append(httpRequestSetting.getUrlAddress() + "?" + httpRequestSetting.getRequestParams().getParams());
			} else {
				buffer.append(httpRequestSetting.getUrlAddress());
			}
			url = new URL(buffer.toString());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		// A malformed address leaves url null, so the listener gets onError with CODE_URL_ERROR
		// and no attempt is made.
		if (url == null) {
			String msg = "this url is error--url=" + httpRequestSetting.getUrlAddress();
			error(httpRequestSetting, msg, HttpError.CODE_URL_ERROR);
			return;
		}
		JDLog.i(TAG, "start (url = " + url.toString() + ")------------>");
		try {
			
			httpRequestSetting.getHttpTaskListener().onStart();
		} catch (Exception e) {
			JDLog.e(TAG, "connectionUrl-->onstart()-->" + e.getMessage());
			e.printStackTrace();
		}
		
		// Each pass opens a fresh connection; a non-200 status or any exception disconnects and
		// falls through to the pause. After MAX_RETRY such attempts the listener gets a single
		// CODE_REQUEST_FAIL.
		for (int i = 0; i < Configuration.MAX_RETRY; i++) {
			
			HttpURLConnection urlConnection = null;
			try {
				urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setConnectTimeout(Configuration.MAX_TIME_OUT);
				
				urlConnection.addRequestProperty("Charset", "UTF-8");
				urlConnection.setReadTimeout(Configuration.MAX_READ_TIME_OUT);
				
				// Both header values are logged only as "***".
				if ((ticket != null) && (ticket.trim().length() > 0)) {
					JDLog.i(TAG, "header-->authorization = ***");
					urlConnection.addRequestProperty("ticket", ticket);
				} else {
					JDLog.i(TAG, "header-->authorization = null");
				}
				if ((pin != null) && (pin.trim().length() > 0)) {
					JDLog.i(TAG, "header-->authorization = ***");
					urlConnection.addRequestProperty("pin", pin);
				} else {
					JDLog.i(TAG, "header-->authorization = null");
				}
				if(httpRequestSetting.getMethod() == HttpRequestSetting.METHOD.GET) {
					urlConnection.setRequestMethod("GET");
				} else {
					urlConnection.setRequestMethod("POST");
					urlConnection.setDoOutput(true);
					urlConnection.setDoInput(true);
					urlConnection.setUseCaches(false);
					urlConnection.setInstanceFollowRedirects(true);
					urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				}
				urlConnection.connect();
				JDLog.i(TAG, "threadId " + Thread.currentThread().getId() + " connectionUrl()-->content-length = "
						+ urlConnection.getContentLength());
				JDLog.i(TAG, "threadId " + Thread.currentThread().getId() + " connectionUrl()-->getResponseCode = "
						+ urlConnection.getResponseCode());
				
				// Only status 200 ends the loop; every branch under it returns, whichever response
				// type is set.
				if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
					// DEFAULT reads the whole body as text and turns it into the JSONObject
					// carried by the response.
					if ((httpRequestSetting.getType() == HttpRequestSetting.TYPE.DEFAULT)) {
						
						InputStream inputStream = urlConnection.getInputStream();
						HttpResponse httpResponse = new HttpResponse(httpRequestSetting);
						JSONObject jsonObject = null;
						String responseStr = convertStr(inputStream);
						boolean succeeded = false;
						// With verification on, success requires the body's integer "code" to be
						// 0; otherwise its "msg" and "code" go to onError, e.g.
						// {"code":5,"msg":"x"} gives error code 5 with message "x".
						if (httpRequestSetting.isVerificationCodeEnable()) {// 开启
							if (verificationResponseStringCode(responseStr)) {
								succeeded = true;
								httpResponse.setJsonObject(getJSONObj(responseStr));
								
							} else {
								succeeded = false;
								error(httpRequestSetting,getFailMessage(responseStr),getfailCode(responseStr));
							}
						} else {
							jsonObject = getJSONObj(responseStr);
							if(jsonObject!=null){
								succeeded =true;
								httpResponse.setJsonObject(jsonObject);
							}else{
								succeeded = false;
								error(httpRequestSetting, HttpError.CODE_JSON_ERROR);
							}
						}
						// Every failing branch above has already called error(), so only success
						// needs a callback here.
						if (succeeded) {
							try {
								httpRequestSetting.getHttpTaskListener().onSuccess(httpResponse);
							} catch (Exception e1) {
								JDLog.e(TAG, "connectionUrl-->onSuccess()" + e1.getMessage());
								e1.printStackTrace();
							}
						}
						// The connection is released here because the method returns right after.
						urlConnection.disconnect();
						return;
					} else if (httpRequestSetting.getType() == HttpRequestSetting.TYPE.IMAGE) {
						InputStream inputStream = urlConnection.getInputStream();
						HttpResponse httpResponse = new HttpResponse(httpRequestSetting);
						// addCache returns null when the stream cannot be decoded, and that case
						// is reported below as a request failure.
						Bitmap bitmap = addCache(inputStream, httpRequestSetting);
						
						if (bitmap != null) {
							
							httpResponse.setBitmap(bitmap);
							
							try {
								httpRequestSetting.getHttpTaskListener().onSuccess(httpResponse);
							} catch (Exception e) {
								JDLog.e(TAG, "onSuccess()-->" + e.getMessage());
								e.printStackTrace();
							}
							
							JDLog.i(TAG, "threadId " + Thread.currentThread().getId() + " connectionUrl()--> image OK-->");
						} else {
							error(httpRequestSetting,"图片加载失败",HttpError.CODE_REQUEST_FAIL);
							JDLog.i(TAG, "threadId " + Thread.currentThread().getId() + " connectionUrl()--> image Fail-->");
						}
						urlConnection.disconnect();
						return;
					} else if (httpRequestSetting.getType() == HttpRequestSetting.TYPE.DOWNLOAD) {
						DownLoadUpdateThread downLoadUpdateThread = new DownLoadUpdateThread(urlConnection,
								httpRequestSetting);
						downLoadUpdateThread.start();
					}
					return;
				}
				urlConnection.disconnect();
			} catch (Exception e) {
				if (urlConnection != null) {
					urlConnection.disconnect();
				}
				JDLog.e(TAG, "connectionUrl-->" + e.getMessage());
				e.printStackTrace();
			}
			try {
				// The pause also follows the last failed attempt, before the final error is
				// reported.
				Thread.sleep(Configuration.MAX_RETRY_TIME_MS);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			JDLog.i(TAG, "Retry load index = " + i);
		}
		JDLog.i(TAG, "load error-->");
		error(httpRequestSetting,HttpError.CODE_REQUEST_FAIL);
	}
	
	/**
	 * https协议处理
	 */
	public void https() {
		URL url = null;
		try {
			url = new URL(httpRequestSetting.getUrlAddress());
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}
		if ((url == null) || (!httpRequestSetting.getUrlAddress().toLowerCase().startsWith("https://"))) {
			String msg = "this url is error--url=" + httpRequestSetting.getUrlAddress();
			error(httpRequestSetting,msg,HttpError.CODE_URL_ERROR);
			return;
		}
		HttpsURLConnection urlConnection = null;
		try {
			try {
				httpRequestSetting.getHttpTaskListener().onStart();
			} catch (Exception e) {
				JDLog.e(TAG, "connectionUrl-->onstart()-->" + e.getMessage());
				e.printStackTrace();
			}
			try {
				byte[] bs = null;
				int len = 0;
				if (httpRequestSetting.getRequestParams() != null) {
					// The bytes use the platform default charset and are reused by every attempt;
					// with no params, len stays 0 and no body is written.
					bs = httpRequestSetting.getRequestParams().getParams().getBytes();
					len = bs.length;
				}
				
				// Unlike http(), only exceptions lead to another attempt, with no pause between
				// attempts; any received status, 200 or not, ends the method after one callback.
				for (int i = 0; i < Configuration.MAX_RETRY; i++) {
					try {
						// The previous attempt's connection is released before a new one opens;
						// the finally block below releases the last one.
						if (urlConnection != null) {
							urlConnection.disconnect();
							urlConnection = null;
						}
						urlConnection = (HttpsURLConnection) url.openConnection();
						
						urlConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
						
						urlConnection.setRequestProperty("Content-Length", String.valueOf(len));
						// With output enabled and no method set, HttpURLConnection sends the
						// request as POST.
						urlConnection.setDoOutput(true);
						urlConnection.setDoInput(true);
						urlConnection.connect();
						if ((bs != null) && (bs.length > 0)) {
							OutputStream os = urlConnection.getOutputStream();
							os.write(bs);
							os.flush();
							os.close();
						}
						if (urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
							// keep only the name=value part of the cookie
							String cookie = "";
							String headerField = urlConnection.getHeaderField("Set-Cookie");
							if(!TextUtils.isEmpty(headerField)){
								// Only the text before the first semicolon is kept, e.g. "SID=abc;
								// Path=/" gives "SID=abc". With no such header the cookie stays
								// empty but is still added to the JSON.
								int end = headerField.indexOf(";");
								cookie = end >= 0 ? headerField.substring(0, end) : headerField;
							}
							JDLog.d(TAG, "cookie-->>" + (cookie.length() > 0 ? "***" : ""));
							InputStream inputStream = urlConnection.getInputStream();
							String responseStr = convertStr(inputStream);
							if (httpRequestSetting.isVerificationCodeEnable()) {
								if (verificationResponseStringCode(responseStr)) {
									JSONObject jsonObject = getJSONObj(responseStr);
									jsonObject.put("cookie", cookie);
									success(jsonObject);
								}else{
									error(httpRequestSetting, getFailMessage(responseStr),getfailCode(responseStr));
								}
							} else {
								JSONObject jsonObject = getJSONObj(responseStr);
								if (jsonObject != null) {
									jsonObject.put("cookie", cookie);
									success(jsonObject);
								} else {
									error(httpRequestSetting, HttpError.CODE_JSON_ERROR);
								}
							}
						} else {
							error(httpRequestSetting, HttpError.CODE_REQUEST_FAIL);
						}
						return;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Reached only when every attempt threw before returning, or when reading the params
			// failed.
			error(httpRequestSetting,HttpError.CODE_REQUEST_FAIL);
		} finally {
			if (urlConnection != null) {
				urlConnection.disconnect();
			}
		}
	}
	
	/**
	 * Wraps the JSON in a HttpResponse bound to the current setting and delivers it; an exception
	 * from the listener is logged, not rethrown.
	 */
	private void success(JSONObject jsonObject) {
		HttpResponse httpResponse = new HttpResponse(httpRequestSetting);
		httpResponse.setJsonObject(jsonObject);
		try {
			httpRequestSetting.getHttpTaskListener().onSuccess(httpResponse);
		} catch (Exception e) {
			JDLog.e(TAG, "connectionUrl-->onSuccess()" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds an HttpError with both a code and a message; used for URL, verification and image
	 * failures.
	 */
	private void error(HttpRequestSetting httpRequestSetting,String msg,int code) {
		JDLog.e(TAG,"error-->msg = "+msg);
		HttpError httpError = new HttpError();
		httpError.setErrorCode(code);
		httpError.setMessage(msg);
		try {
			httpRequestSetting.getHttpTaskListener().onError(httpError);
		} catch (Exception e) {
			JDLog.e(TAG, "error()-->" + e.getMessage());
			e.printStackTrace();
		}
	}
	/**
	 * Same as above, but the error carries only a code and nothing is logged here.
	 */
	private void error(HttpRequestSetting httpRequestSetting,int code) {
		HttpError httpError = new HttpError();
		httpError.setErrorCode(code);
		try {
			httpRequestSetting.getHttpTaskListener().onError(httpError);
		} catch (Exception e) {
			JDLog.e(TAG, "error()-->" + e.getMessage());
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns null instead of throwing when the text is not a JSON object, e.g. the empty string
	 * convertStr returns on a read error; the non-verifying callers report null as
	 * CODE_JSON_ERROR.
	 */
	private JSONObject getJSONObj(String responseStr) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(responseStr);
			
		} catch (JSONException e) {
			JDLog.e(TAG, "getJSONObj()-->" + e.getMessage());
			e.printStackTrace();
	
		}
		return jsonObject;
	}
	/**
	 * Returns an empty string when the body is not JSON or has no "msg" key.
	 */
	private String getFailMessage(String responseStr){
		String msg = "";
		try {
			JSONObject jsonObject = new JSONObject(responseStr);
			String tmp = jsonObject.getString("msg");
			if (tmp != null) {
				msg = tmp;
			}
		} catch (JSONException e1) {
			JDLog.e(TAG, "getFailMessage()-->" + e1.getMessage());
			e1.printStackTrace();
		}
		return msg;
	}
	
	/**
	 * Returns 0 when the body cannot be parsed or has no "code" that reads as an integer.
	 */
	private int getfailCode(String responseStr){
		int code = 0;
		try {
			JSONObject jsonObject = new JSONObject(responseStr);
			code = jsonObject.getInt("code");
		} catch (JSONException e1) {
			JDLog.e(TAG, "getFailMessage()-->" + e1.getMessage());
			e1.printStackTrace();
		}
		return code;
	}
	
	/**
	 * True only for a JSON object whose "code" reads as integer 0, such as {"code":0} or
	 * {"code":"0"}; a missing key, a non-numeric code or a non-JSON body gives false.
	 */
	private boolean verificationResponseStringCode(String responseStr) {
		try {
			JSONObject jsonObject = new JSONObject(responseStr);
			int code = jsonObject.getInt("code");
			if (code == 0) {
				return true;
			}
		} catch (JSONException e) {
			JDLog.e(TAG, "verificationResponseStringCode()-->" + e.getMessage());
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 数据流到字符串转换
	 * 
	 * @param inputStream
	 *        数据流
	 * @return 处理结果
	 */
	private String convertStr(InputStream inputStream) {
		// Lines are joined without their line breaks, so "a\nb" comes back as "ab". Bytes are
		// decoded with the platform default charset, and an IOException yields an empty string.
		try {
			BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			StringBuffer stringBuffer = new StringBuffer();
			String line;
			while ((line = bufferedReader.readLine()) != null) {
				stringBuffer.append(line);
			}
			JDLog.i(TAG, "convertStr()--> responseStr length = " + stringBuffer.length());
			return stringBuffer.toString();
		} catch (IOException e) {
			JDLog.e(TAG, "convertStr()-->" + e.getMessage());
			e.printStackTrace();
		}
		return "";
	}
	
	// 下载
	/**
	 * 下载程序
	 */
	private static class DownLoadUpdateThread extends Thread {
		
		private HttpURLConnection urlConnection = null;
		private HttpRequestSetting httpRequestSetting = null;
		
		public DownLoadUpdateThread(HttpURLConnection urlConnection, HttpRequestSetting httpRequestSetting) {
			this.urlConnection = urlConnection;
			this.httpRequestSetting = httpRequestSetting;
		}
		
		@Override
		public void run() {
			InputStream inputStream = null;
			// Kept as a float so the progress ratio below keeps its fraction before it is scaled
			// to a percentage.
			float dataLength = urlConnection.getContentLength();
			FileOutputStream fileOutputStream = null;
			float currLoadLenth = 0;
			long timeNum = System.currentTimeMillis();
			int currProgress = 0;
			try {
				// This header is only logged; the saved file name comes from the request setting.
				String filename = urlConnection.getHeaderField("filename");
				JDLog.v(TAG, "filenames = " + filename);
				try {
					
					httpRequestSetting.getHttpTaskListener().onStart();
					JDLog.i(TAG, "DownLoadUpdateThread download-->start()");
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				inputStream = urlConnection.getInputStream();
				// The file is written as "<fileName>.tmp" inside a "JDCoo" folder on external
				// storage. It gets its final name only after the whole stream has been written and
				// flushed.
				File file = new File(Environment.getExternalStorageDirectory().getPath() + "/JDCoo");
				file.mkdir();
				File tmpFile = new File(file, "/" + httpRequestSetting.getFileName() + ".tmp");
				fileOutputStream = new FileOutputStream(tmpFile);
				byte[] buffer = new byte[4 * 1024];
				int len = 0;
				while ((len = inputStream.read(buffer)) != -1) {
					currLoadLenth = currLoadLenth + len;
					// Progress is reported at most once per second and only when the length is not
					// zero; e.g. 524288 of 1048576 bytes gives 524288 / 1048576 * 100 = 50.
					if (dataLength != 0) {
						if ((System.currentTimeMillis() - timeNum) >= 1000) {
							timeNum = System.currentTimeMillis();
							currProgress = (int) (currLoadLenth / dataLength * 100);
							try {
								JDLog.i(TAG, "DownLoadUpdateThread currProgress = "
										+ currProgress + " currLoadDataLenth = " + currLoadLenth + " dataLength = "
										+ dataLength);
								httpRequestSetting.getHttpTaskListener().onProgress(currProgress,
										(int) currLoadLenth, (int) dataLength);
							} catch (Exception e) {
								JDLog.e(TAG, "DownLoadUpdateThread httpRequestSetting.getHttpTaskListener().onProgress() error currProgress = "
										+ currProgress
										+ " currLoadDataLenth = "
										+ currLoadLenth
										+ " dataLength = "
										+ dataLength);
								e.printStackTrace();
							}
						}
					}
					fileOutputStream.write(buffer, 0, len);
				}
				JDLog.i(TAG, "currLoadDataLenth = " + currLoadLenth + " dataLength = " + dataLength);
				fileOutputStream.flush();
				JDLog.i(TAG, "DownLoadUpdateThread download success!");
				File newFile = new File(file, "/" + httpRequestSetting.getFileName());
				
				tmpFile.renameTo(newFile);
				HttpResponse httpResponse = new HttpResponse(httpRequestSetting);
				// The listener gets the saved file's path through the response's jsonStr field.
				httpResponse.setJsonStr(newFile.getPath());
				try {
					httpRequestSetting.getHttpTaskListener().onSuccess(httpResponse);
				} catch (Exception e) {
					JDLog.e(TAG, "message = " + e.getMessage());
					e.printStackTrace();
					
				}
			} catch (IOException e) {
				// An IOException while opening, reading or writing reports "保存错误" with no error
				// code; the finally block then closes the file and the connection.
				error(httpRequestSetting, "保存错误");
				e.printStackTrace();
			} finally {
				if (fileOutputStream != null) {
					try {
						fileOutputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				urlConnection.disconnect();
			}
		}
		
		/**
		 * Unlike the outer class's helpers, this one sets only a message on the error.
		 */
		private void error(HttpRequestSetting httpRequestSetting, String msg) {
			HttpError httpError = new HttpError();
			httpError.setMessage(msg);
			try {
				httpRequestSetting.getHttpTaskListener().onError(httpError);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Decodes the image, compresses it and stores it in the memory and SD card caches.
	 * 
	 * @param inputStream
	 * @param httpRequestSetting
	 */
	private Bitmap addCache(InputStream inputStream, HttpRequestSetting httpRequestSetting) {
		Bitmap bitmap = null;
		String urlCache = convertUrlCache(httpRequestSetting.getUrlAddress());
		Bitmap decodeStream = null;
		
		try {
			// On OutOfMemoryError the memory cache is cleared and decoding is tried once more; if
			// that also fails, decodeStream stays null and null is returned.
			decodeStream = BitmapFactory.decodeStream(inputStream);
			
		} catch (OutOfMemoryError e) {
			LruCarcheManager.clear();
			try {
				decodeStream = BitmapFactory.decodeStream(inputStream);
			} catch (OutOfMemoryError e1) {
				e1.printStackTrace();
			}
		}
		if (decodeStream != null) {
			
			// The decoded image goes to LruCarcheManager.compressImage with the requested width
			// and height; that result is cached under the URL key, written to storage and
			// returned.
			bitmap = LruCarcheManager.compressImage(decodeStream, httpRequestSetting.getImageWidth(),
					httpRequestSetting.getImageHeigt());
			LruCarcheManager.put(urlCache, bitmap);
			saveSDCard(bitmap, urlCache);
		}
		return bitmap;
	}
	
	/**
	 * Writes the image as JPEG to the SD card cache unless it is already there.
	 * 
	 * @param img
	 * @param url
	 */
	private void saveSDCard(Bitmap img, String url) {
		// Cache files live under "JDCoo/cache/" on external storage, named by the key that
		// convertUrlCache builds.
		File cacheDir = new File(Environment.getExternalStorageDirectory().getPath() + "/JDCoo/cache/");
		
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		String path = Environment.getExternalStorageDirectory().getPath() + "/JDCoo/cache/" + url;
		JDLog.i(TAG, "image sdcard address = " + path);
		File file = new File(path);
		// An existing file is left as it is, so the first copy saved for a key is kept.
		if (file.exists()) {
			return;
		}
		FileOutputStream fileOutputStream = null;
		try {
			file.createNewFile();
			fileOutputStream = new FileOutputStream(file);
			// Written as JPEG at quality 80; I/O failures are only logged.
			img.compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
			
			fileOutputStream.flush();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (fileOutputStream != null) {
				try {
					fileOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Turns a URL into a cache key by upper-casing it and stripping the scheme, slashes, dots and underscores.
	 * 
	 * @param urlAddress
	 */
	static String convertUrlCache(String urlAddress) {
		
		String urlCache = urlAddress.toUpperCase();
		urlCache = urlCache.replaceAll("HTTP://", "");
		urlCache = urlCache.replaceAll("/", "");
		urlCache = urlCache.replaceAll("\\.", "");
		urlCache = urlCache.replaceAll("_", "");
		return urlCache;
	}
	
}
