/*
 * Runs HTTP requests on a pool of worker threads, each with its own queue. addTask creates the
 * pool on first use: Configuration.MAX_DEFAULT_THREAD workers for text and downloads, and
 * Configuration.MAX_IMAGE_THREAD workers for images. It then places each setting on the least
 * loaded worker of the matching type. Each worker drains its queue, high-priority tasks first, and
 * drops settings with no listener or a non-http URL; it answers images from the memory or SD-card
 * cache and downloads from an existing file, and hands everything else to
 * HttpRequestStringHandler.connectionHandler. Results reach callers only through IHttpTaskListener
 * callbacks, which run on the worker thread.
 */
package com.jd.mrd.common.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.jd.mrd.common.util.Configuration;
import com.jd.mrd.common.util.JDLog;
import com.jd.mrd.common.util.LruCarcheManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class JDHttpRequest {
	private static final String TAG = "JDHttpRequest";

	/**
	 * 此处封装了对于网络操作的基本类型 1.正常的Json字符串请求 2.图片 3.文件下载
	 * 
	 */
	public interface IHttpTaskListener {
		/**
		 * 开始执行请求
		 */
		void onStart();

		/**
		 * 请求成功后回调
		 * 
		 * @param response
		 */
		void onSuccess(HttpResponse response);

		/**
		 * 请求中进度回调
		 * 
		 * @param progress
		 *            进度百分比
		 * @param recv
		 *            已接收大小
		 * @param fileSize
		 *            总大小
		 */
		void onProgress(int progress, int recv, int fileSize);

		/**
		 * 请求失败（网络错误）后回调
		 * 
		 * @param error
		 *            错误信息
		 */
		void onError(HttpError error);
	}

	/**
	 * Only read and filled inside the synchronized addTask, so the pool is built once.
	 */
	private static ArrayList<ITaskThreadManager> threadManager = new ArrayList<ITaskThreadManager>();

	/**
	 * Synchronized on the class so that two first calls cannot both build the pool.
	 */
	public synchronized static void addTask(HttpRequestSetting httpRequestSetting) {
		initThread();
		if (threadManager.size() <= 0) {
			JDLog.e(TAG, "no more thread handler!");
		}
		if (httpRequestSetting == null) {
			JDLog.e(TAG, "add httpRequestSetting is null!");
		} else {

			boolean isFrist = true;
			int taskCount = 0;
			int index = 0;
			HttpRequestSetting.TYPE type = httpRequestSetting.getType();
			// Only DEFAULT and IMAGE workers are created, so downloads are queued on DEFAULT
			// workers.
			if (type == HttpRequestSetting.TYPE.DOWNLOAD) {
				type = HttpRequestSetting.TYPE.DEFAULT;
			}

			// Picks the worker of that type with the fewest queued tasks, keeping the first on
			// ties; with DEFAULT queue lengths 3, 1 and 1 the task goes to the second. If no
			// worker matches, index stays 0.
			for (int i = 0; i < threadManager.size(); i++) {
				if (threadManager.get(i).getHandlerType() == type) {
					if (isFrist) {
						taskCount = threadManager.get(i).getTaskCount();
						isFrist = false;
						index = i;
					} else {
						if (threadManager.get(i).getTaskCount() < taskCount) {
							taskCount = threadManager.get(i).getTaskCount();
							index = i;
						}
					}
				}
			}
			threadManager.get(index).putTask(httpRequestSetting);
			return;
		}
	}

	/**
	 * Creates and starts workers only while the list is empty, so later calls do nothing.
	 */
	private static void initThread() {
		if (threadManager.size() == 0) {
			JDLog.i(TAG, "create Thread---------------------->");

			for (int i = 0; i < Configuration.MAX_DEFAULT_THREAD; i++) {
				JDLog.i(TAG, "default Thread index = " + i);
				RequestThread thread = new RequestThread(
						HttpRequestSetting.TYPE.DEFAULT);
				threadManager.add(thread);
			}
			for (int i = 0; i < Configuration.MAX_IMAGE_THREAD; i++) {
				JDLog.i(TAG, "image Thread index = " + i);
				RequestThread thread = new RequestThread(
						HttpRequestSetting.TYPE.IMAGE);
				threadManager.add(thread);
			}
			JDLog.i(TAG, "start all Thread---------------------->");
			for (ITaskThreadManager t : threadManager) {
				t.startThread();
			}
		}
	}

	/**
	 * What addTask needs from a worker: start it, queue a task, report its queue length for
	 * balancing and report the type it serves.
	 */
	interface ITaskThreadManager {
		void startThread();

		void putTask(HttpRequestSetting requestSetting);

		int getTaskCount();

		HttpRequestSetting.TYPE getHandlerType();
	}

	interface IVerifyPermissions {
		void failure();
	}

	private static class RequestThread extends Thread implements
			ITaskThreadManager {

		private HttpRequestSetting.TYPE handlerType = HttpRequestSetting.TYPE.DEFAULT;
		private HttpRequestStringHandler jsonStringHandler = new HttpRequestStringHandler();

		/**
		 * Filled by callers through putTask and drained by this thread. A task is removed only
		 * after it has been handled, so getTaskCount includes the one in progress.
		 */
		List<HttpRequestSetting> taskArray = Collections.synchronizedList(new ArrayList<HttpRequestSetting>());

		public RequestThread(HttpRequestSetting.TYPE handlerType) {
			this.handlerType = handlerType;
		}

		// 添加到缓存(内存与SD卡)
		private Bitmap addCache(InputStream inputStream,
				HttpRequestSetting httpRequestSetting) {
			// Decodes the stream, stores the bitmap in the memory cache and on the SD card under
			// the URL key, and returns it, or null if decoding fails.
			String url = convertUrlCache(httpRequestSetting.getUrlAddress());
			Bitmap bitmap = null;
			try {
				bitmap = BitmapFactory.decodeStream(inputStream);
			} catch (Throwable e) {
				// After a decode error the memory cache is emptied and decoding is tried once
				// more.
				LruCarcheManager.clear();
				try {
					bitmap = BitmapFactory.decodeStream(inputStream);
				} catch (Throwable ex) {
					ex.printStackTrace();
				}
			}
			if (bitmap != null) {
				LruCarcheManager.put(url, bitmap);
				saveSDCard(bitmap, url);
			}
			return bitmap;
		}

		// 检验文件是否存在
		private boolean checkFileExist(
				HttpRequestSetting httpRequestSetting) {
			// If the download's file already exists under JDCoo, onSuccess is called with the file
			// path in the JSON string, and true tells run to skip the network.
			boolean isExist = false;
			File dir = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/JDCoo");
			File file = new File(dir, "/"
					+ httpRequestSetting.getFileName());
			if (file.exists()) {
				isExist = true;
				HttpResponse httpResponse = new HttpResponse(
						httpRequestSetting);
				httpResponse.setJsonStr(file.getPath());
				try {
					httpRequestSetting.getHttpTaskListener().onSuccess(
							httpResponse);
				} catch (Exception e) {
					JDLog.e(TAG, e.getMessage());
					e.printStackTrace();
				}
			}
			return isExist;
		}

		private String convertUrlCache(String url) {
			String key = url.toUpperCase().replaceAll("HTTP://", "");
			key = key.replaceAll("/", "");
			key = key.replaceAll("\\.", "");
			key = key.replaceAll("_", "");
			return key;
		}

		private void error(HttpRequestSetting httpRequestSetting,
				String message) {
			JDLog.e(TAG, "error-->msg = " + message);
			// Only the message is set, so the error keeps its default code and getMessage returns
			// this text.
			HttpError error = new HttpError();
			error.setMessage(message);

			try {
				// A listener that throws is logged so the worker thread keeps running.
				httpRequestSetting.getHttpTaskListener().onError(error);
			} catch (Exception e) {
				JDLog.e(TAG, "error()-->" + e.getMessage());
				e.printStackTrace();
			}
		}

		// 查询bitmap是否存在Lrucache
		private boolean findCache(HttpRequestSetting httpRequestSetting,
				Bitmap bitmap) {
			// A non-null bitmap is delivered through onSuccess at once; true means the request is
			// finished.
			if (bitmap != null) {
				HttpResponse httpResponse = new HttpResponse(
						httpRequestSetting);
				httpResponse.setBitmap(bitmap);
				try {
					httpRequestSetting.getHttpTaskListener().onSuccess(
							httpResponse);
				} catch (Exception e) {
					e.printStackTrace();
					JDLog.e(TAG, "findCache()-->onSuccess = "
							+ e.getMessage());
				}
				return true;
			}
			return false;
		}

		// 是否存在于缓存中
		private boolean isCache(HttpRequestSetting httpRequestSetting) {
			String url = convertUrlCache(httpRequestSetting.getUrlAddress());
			// Checks the memory cache first; on a miss, the SD-card copy is decoded, which also
			// puts it back into the memory cache.
			if (findCache(httpRequestSetting, LruCarcheManager.get(url))) {
				return true;
			} else {
				JDLog.i(TAG, "image not exist Lrucache");
				// check the sdcard
				if (verificationSDCard()) {
					File file = new File(Environment
							.getExternalStorageDirectory().getPath()
							+ "/JDCoo/cache/" + url);
					if (file.exists()) {
						try {
							// 从SD卡加载图片
							return findCache(httpRequestSetting,
									addCache(new FileInputStream(file),
											httpRequestSetting));

						} catch (FileNotFoundException e) {
							JDLog.e(TAG, "isCache()-->FileNotFoundException = " + e.getMessage());
							e.printStackTrace();
						}
					} else {
						JDLog.i(TAG, "image not exist SDcard");
					}
				}
			}
			return false;
		}

		private void saveSDCard(Bitmap bitmap, String url) {

			File fp = new File(
					Environment.getExternalStorageDirectory().getPath()
							+ "/JDCoo/cache/");
			if (!fp.exists()) {
				fp.mkdirs();
			}

			String path = Environment.getExternalStorageDirectory().getPath()
					+ "/JDCoo/cache/" + url;
			JDLog.i(TAG, "image sdcard address = " + path);
			File file = new File(path);
			// An existing cache file is left as it is, so reloading from the SD card does not
			// rewrite it.
			if (!file.exists()) {
				FileOutputStream outputStream = null;
				try {
					file.createNewFile();
					outputStream = new FileOutputStream(file);
					// Saved as JPEG at quality 80, so any transparency is lost and the file
					// differs from the downloaded bytes.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
					outputStream.flush();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					if (outputStream != null) {
						try {
							outputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		// SD卡相关的验证
		private boolean verificationSDCard() {
			return Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED);
		}

		@Override
		public HttpRequestSetting.TYPE getHandlerType() {
			return handlerType;
		}

		@Override
		public int getTaskCount() {
			return taskArray.size();
		}

		/**
		 * Synchronized on the worker, the same lock run waits on, so notifyAll wakes it when a
		 * task arrives.
		 */
		@Override
		public synchronized void putTask(
				HttpRequestSetting requestSetting) {
			if (requestSetting != null) {
				taskArray.add(requestSetting);
				this.notifyAll();
			}
		}

		@Override
		public void run() {
			try {
				JDLog.i(TAG, "create thread Success ID = " + this.getId());
				while (!this.isInterrupted()) {
					while (taskArray.size() > 0) {
						int index = 0;

						// Picks the first HIGH-priority task, or the oldest task when none is
						// high.
						for (int i = 0; i < taskArray.size(); i++) {
							if (taskArray.get(i) != null) {
								if (taskArray.get(i).getPriority() == HttpRequestSetting.PRIORITY.HIGH) {
									index = i;
									break;
								}
							}
						}

						HttpRequestSetting httpRequestSetting = taskArray
								.get(index);
						if (httpRequestSetting != null) {
							// A task without a listener is dropped, since there is nowhere to
							// report to.
							if (httpRequestSetting.getHttpTaskListener() == null) {
								JDLog.e(TAG,"httpRequestSetting.getHttpTaskListener() is null!");
								taskArray.remove(index);
							} else if (!httpRequestSetting.getUrlAddress().trim().startsWith("http:")
										&& !httpRequestSetting.getUrlAddress().trim().startsWith("https:")) {
									taskArray.remove(index);
									String errMessage = "this Url is not valid! value= " + httpRequestSetting.getUrlAddress();
									error(httpRequestSetting, errMessage);
									JDLog.e(TAG, errMessage);
							} else if (httpRequestSetting.getType() == HttpRequestSetting.TYPE.IMAGE
										&& isCache(httpRequestSetting)) {
									// isCache has already called onSuccess, so the task only needs
									// removing.
									JDLog.i(TAG, "use image cache.");
									taskArray.remove(index);
							} else {
								// Downloads need mounted storage and a non-blank file name, and an
								// existing file ends the task without a request; each of these
								// cases removes the task and moves on to the next.
								if (httpRequestSetting.getType() == HttpRequestSetting.TYPE.DOWNLOAD) {
									if (!verificationSDCard()) {
										error(httpRequestSetting,"SD卡不存在或存储空间不足");
										taskArray.remove(index);
										continue;
									} else if (httpRequestSetting.getFileName() == null
											|| httpRequestSetting.getFileName().trim().equals("")) {
										JDLog.e(TAG,"download filename is null!");
										taskArray.remove(index);
										continue;
									} else if (checkFileExist(httpRequestSetting)) {
										JDLog.i(TAG,"download filename Already exists");
										taskArray.remove(index);
										continue;
									}
								}
								// 发起网络请求并处理响应
								jsonStringHandler.connectionHandler(httpRequestSetting);
								// Removed only after connectionHandler returns, so each worker
								// handles one request at a time.
								taskArray.remove(index);
							}
						}
					}
					// Checked again under putTask's lock, so a task added after the size check
					// above is not left waiting for the next putTask.
					synchronized (this) {
						if (taskArray.size() == 0) {
							this.wait();
						}
					}
				}
			} catch (InterruptedException e) {
				JDLog.e(TAG, "InterruptedException" + e.getMessage());
				e.printStackTrace();
				// Restores the interrupt flag after the wait was interrupted; the worker then
				// ends.
				this.interrupt();
			}
		}

		@Override
		public void startThread() {
			this.start();
		}

	}
}
