/*
 * Helpers for files on external storage: copying one file over another, creating the JDCoo,
 * JDCoo/cache and JDCoo/share folders, checking whether storage is usable, and writing a byte
 * array to a path. writeToFile ties these together: it checks storage with getSDCardState and
 * creates the folders before it writes. Failures are printed or logged, never thrown.
 */
package com.jd.mrd.common.file;

import android.os.Environment;

import com.jd.mrd.common.util.JDLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileIOUtils {
	/**
	 * 拷贝文件 参数：1.被拷贝的文件名 2.要拷贝到的文件路径
	 * 
	 * @param fromFile
	 *            被拷贝的文件名
	 * 
	 * @param toFile
	 *            要拷贝到的文件
	 */
	public static void copyFile(File fromFile, File toFile) {
		// Nothing happens when the source is missing. Any failure is only printed, so callers
		// cannot tell a copy failed; the streams are closed either way.
		if (fromFile.exists()) {
			try {
				if (toFile.exists()) {
					toFile.delete();
				}
				toFile.createNewFile();
				try (FileInputStream in = new FileInputStream(fromFile);
						FileOutputStream out = new FileOutputStream(toFile)) {

					byte[] buffer = new byte[1024 * 5];
					int length;
					while ((length = in.read(buffer)) != -1) {
						out.write(buffer, 0, length);
					}
					out.flush();
				}

				// The source is only scheduled for deletion when the VM exits, so until then both
				// files exist; together with the copy this acts as a delayed move.
				fromFile.deleteOnExit();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 创建文件夹
	 * 
	 */
	public static void createCacheDir() {
		// mkdir makes only JDCoo itself; the deeper folders use mkdirs so any missing parents are
		// created too.
		File fp = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/JDCoo");
		if (!fp.exists()) {
			fp.mkdir();
		}
		fp = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/JDCoo/cache/");
		if (!fp.exists()) {
			fp.mkdirs();
		}

		fp = new File(Environment.getExternalStorageDirectory().getPath()
				+ "/JDCoo/share/");
		if (!fp.exists()) {
			fp.mkdirs();
		}

	}

	/**
	 * 判断存储卡是否可用
	 * 
	 * @return
	 */
	public static boolean getSDCardState() {
		String sdCardStatus = Environment.getExternalStorageState();
		boolean sdStatus = sdCardStatus.equals(Environment.MEDIA_MOUNTED);
		File file = new File("/flash/");
		boolean avaiable = file.exists();
		// Either mounted external storage or an existing /flash/ folder counts as usable.
		if (sdStatus || avaiable) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 将输入流的内容写入到文件
	 * 
	 * @param filePath
	 * @param data
	 */
	public static void writeToFile(String filePath, byte[] data) {
		if (getSDCardState()) {
			FileOutputStream fos = null;

			File file = null;
			try {
				createCacheDir();
				file = new File(filePath);
				if (!file.exists()) {// 如果文件不存在,新建文件
					file.createNewFile();
				} else {

					// An existing file is deleted and recreated, so the data replaces its contents
					// rather than being appended.
					file.delete();
					file.createNewFile();
				}

				fos = new FileOutputStream(file);
				fos.write(data);

			} catch (Exception e) {
				// A half-written file is removed, so a failed write leaves no partial data behind.
				if (file.exists()) {
					file.delete();
				}
				JDLog.v("file","writeFileError: " + e.toString());
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
