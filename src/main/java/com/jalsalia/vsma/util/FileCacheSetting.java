/*
 * Creates the app's image, sound and data cache folders when init() is called. When external
 * storage is mounted, it makes three folders under the storage root. Otherwise images and sounds
 * go under the internal data directory, while the data folder is still requested on external
 * storage. Every path is static and built when the class loads.
 */
package com.jalsalia.vsma.util;

import android.os.Environment;

import com.jalsalia.vsma.common.BaseApplication;

import java.io.File;

public class FileCacheSetting {
	private static final File EXTERNALSTORAGEDIRECTORY = Environment
			.getExternalStorageDirectory(); // 获取扩展SD卡设备根目录
	private static final File DATADIRECTORY = Environment.getDataDirectory(); // 获取data目录

	/**
	 * Evaluated during class loading, so BaseApplication.getInstance() must already return the
	 * application before this class is first touched.
	 */
	private static final String BASE_DATA_DIR = "/data/"
			+ BaseApplication.getInstance().getPackageName() + "/download";
	private static final String DATA_PIC_PATH = BASE_DATA_DIR + "/images";
	private static final String DATA_SOUND_DIR = BASE_DATA_DIR + "/sounds";

	private static final String SDCARD_PIC_PATH = "/jalsalia/product/images";
	private static final String SDCARD_SOUND_DIR = "/jalsalia/product/sounds";
	private static final String SDCARD_DATA_DIR = "/jalsalia/product/datas";

	private static FileCacheSetting mFileCacheSetting = null;

	/**
	 * Creates one shared instance on the first call and returns it afterwards.
	 */
	public static final FileCacheSetting getInstance() {
		if (mFileCacheSetting == null) {
			mFileCacheSetting = new FileCacheSetting();
		}
		return mFileCacheSetting;
	}

	public void init() {
		createDir();
	}

	private void createDir() {
		if (isExistSDCard()) {
			createSDCardPicDir();
			createSDCardSoundDir();
			createSDCardDataDir();
		} else {
			createDataPicDir();
			createDataSoundDir();
			// Same external data folder as the mounted branch; mkdirs just returns false if it
			// cannot create it.
			createSDCardDataDir();
		}
	}

	private void createSDCardPicDir() {
		File file = new File(EXTERNALSTORAGEDIRECTORY + SDCARD_PIC_PATH);
		if (file == null || !file.exists()) {
			file.mkdirs();
		}
	}

	private void createSDCardSoundDir() {
		File file = new File(EXTERNALSTORAGEDIRECTORY + SDCARD_SOUND_DIR);
		if (file == null || !file.exists()) {
			file.mkdirs();
		}
	}

	private void createSDCardDataDir() {
		File file = new File(EXTERNALSTORAGEDIRECTORY + SDCARD_DATA_DIR);
		if (file == null || !file.exists()) {
			file.mkdirs();
		}
	}

	private void createDataPicDir() {
		// With a data directory of /data, this resolves to /data/data/<package>/download/images.
		File file = new File(DATADIRECTORY + DATA_PIC_PATH);
		if (file == null || !file.exists()) {
			file.mkdirs();
		}
	}

	private void createDataSoundDir() {
		File file = new File(DATADIRECTORY + DATA_SOUND_DIR);
		if (file == null || !file.exists()) {
			file.mkdirs();
		}
	}

	public boolean isExistSDCard() {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) { // 判断扩展卡是否存在
			return true;
		}
		return false;
	}

}
