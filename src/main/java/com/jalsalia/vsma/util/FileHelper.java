/*
 * Static helpers for file names, size labels, bitmap bytes, existence checks, deletion and
 * external-storage paths. The internal download path is built at class load from the application
 * package name.
 */
package com.jalsalia.vsma.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import com.jalsalia.vsma.common.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.DecimalFormat;

public class FileHelper {

	private static final File DATADIRECTORY = Environment.getDataDirectory(); // 获取data目录
	private static final String BASE_DATA_DIR = "/data/"
			+ BaseApplication.getInstance().getPackageName() + "/download";
	private static final String DATA_DATA_DIR = BASE_DATA_DIR;

	public static String getFileFormat(String fileName) {
		if (!StringHelper.isBlank(fileName)) {
			// Takes the text after the last dot, so "a.tar.gz" gives "gz". A name without a dot
			// comes back whole, because lastIndexOf returns -1.
			int point = fileName.lastIndexOf('.');
			return fileName.substring(point + 1);
		}
		return "";
	}

	public static String getFileName(String filePath) {
		if (StringHelper.isBlank(filePath)) {
			return "";
		}
		return filePath.substring(filePath.lastIndexOf(File.separator) + 1);
	}

	public static byte[] resBitmap(Bitmap bm) {
		ByteArrayOutputStream baos = null;
		if (bm != null) {
			baos = new ByteArrayOutputStream();
			// Encodes as PNG; a null bitmap yields null rather than an empty array.
			bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		}
		return baos != null ? baos.toByteArray() : null;
	}

	public static boolean isExists(File file) {
		// False for directories and zero-length files, so only a non-empty file counts.
		return file != null && file.exists() && !file.isDirectory()
				&& file.length() != 0;
	}

	/**
	 * 获取apk文件路径
	 * 
	 * @param context
	 * @return
	 */
	public static File getApkFilePath(Context context) {

		File file = null;
		try {
			// context is not used; the path depends only on the static data directory and the
			// package name.
			file = new File(DATADIRECTORY + DATA_DATA_DIR + File.separator
					+ "/");
		} catch (Exception e) {
		}
		return file;
	}

	public static String getFileFormatSize(long size) {
		if (size <= 0) {
			return "0";
		}
		java.text.DecimalFormat df = new java.text.DecimalFormat("##.##");
		String fileSizeString = "";
		float temp = size / 1024.0f;
		// Example: 1536 bytes gives 1.5, so "1.5K"; 3145728 bytes gives 3072, which is at least
		// 1024, so "3M".
		if (temp >= 1024) { // 1024 * 1024
			fileSizeString = df.format(temp / 1024.0f) + "M";
		} else {
			fileSizeString = df.format(temp) + "K";
		}
		return fileSizeString;
	}
	
	public static String getFileKB(long size){
		java.text.DecimalFormat df = new java.text.DecimalFormat("##.##");
		String fileSizeString = "";
		float temp = size / 1024.0f;
		// No zero guard here: 512 bytes gives "0.5K" and 0 gives "0K".
		fileSizeString = df.format(temp) + "K";
		return fileSizeString;
	}

	/**
	 * 删除文件
	 * 
	 * @param file
	 * @return
	 */
	public static boolean removeFile(File file) {
		if (file != null) {
			return file.delete();
		}
		return false;
	}

	/**
	 * 删除文件夹下的所有文件
	 * 
	 * @param file
	 */
	public static void removeDir(File file) {
		try {
			// Deletes only the direct children. A subdirectory is removed only if it is already
			// empty, because File.delete fails on non-empty folders. A null file or a failed
			// listing throws, and that is swallowed.
			if (file.isDirectory()) {
				File[] fs = file.listFiles();
				for (File f : fs) {
					if (f.exists()) {
						removeFile(f);
					}
				}
			}
		} catch (Exception e) {
		} catch (Error error) {
		}
	}

	/**
	 * 删除指定文件夹下的所有文件
	 * 
	 * @param file
	 */
	public static void deleteAll(File file) {
		removeDir(file);
	}

	/**
	 * 判断SDCard是否可用
	 * 
	 * @return
	 */
	public static boolean isSDCardAvaiable() {
		String status = Environment.getExternalStorageState();
		return Environment.MEDIA_MOUNTED.equals(status);
	}

	/**
	 * 获取SDCard的目录路径功能
	 * 
	 * @return
	 */
	@SuppressWarnings("deprecation")
	public static String getSdCardDir() {
		File sdCardDir = Environment.getExternalStorageDirectory();
		return sdCardDir.getPath();
	}

}
