/*
 * Wraps the Universal Image Loader singleton. Every loading method goes through loader, which
 * initialises it on first use with a 4 MB LRU memory cache, a 50 MB disk cache and default
 * options. options builds display options per call, with RGB_565 bitmaps, the disk cache always on
 * and an optional placeholder, and listener adapts LoadListener to the library's callback. The
 * cancel and cache helpers act only once the loader is initialised, so before the first load they
 * do nothing.
 */
package com.jalsalia.vsma.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.io.File;

/**
 * 图片加载（universal-image-loader），内存缓存 + 磁盘缓存
 */
public class ImageLoaderUtils {

	/** 加载完成的回调 */
	public interface LoadListener {
		/**
		 * Reached only through onLoadingComplete, so failed or cancelled loads never call it.
		 */
		void onComplete(View loadedView, Bitmap loadedImage);
	}

	/** 初始化图片缓存，Application 启动时调用 */
	public static void init(Context context) {
		// Initialisation happens once; later calls return here, which lets loader call init before
		// every load.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		// The application context is passed, so the singleton's configuration refers to the
		// application rather than the calling screen.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context.getApplicationContext())
				.memoryCache(new LruMemoryCache(4 * 1024 * 1024))
				.diskCacheSize(50 * 1024 * 1024)
				.defaultDisplayImageOptions(options(-1, true))
				.build();
		ImageLoader.getInstance().init(config);
	}

	private static ImageLoader loader(Context context) {
		init(context);
		return ImageLoader.getInstance();
	}

	/**
	 * A defaultRes above 0 sets the loading, empty-Uri and failure image; -1 sets none. memory
	 * false leaves the image out of the memory cache only.
	 */
	private static DisplayImageOptions options(int defaultRes, boolean memory) {
		DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
				.cacheInMemory(memory).cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565);
		if (defaultRes > 0) {
			builder.showImageOnLoading(defaultRes).showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes);
		}
		return builder.build();
	}

	private static ImageLoadingListener listener(final LoadListener l) {
		// No LoadListener means no library listener is passed either.
		if (l == null) {
			return null;
		}
		return new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				l.onComplete(view, loadedImage);
			}
		};
	}

	public static void loadingImage(Context context, ImageView view, String url) {
		loadingImage(context, view, url, -1, null);
	}

	public static void loadingImage(Context context, ImageView view, String url, int defaultRes) {
		loadingImage(context, view, url, defaultRes, null);
	}

	public static void loadingImage(Context context, ImageView view, String url, int defaultRes, LoadListener l) {
		loader(context).displayImage(url, view, options(defaultRes, true), listener(l));
	}

	/** 加载中、失败时显示 defaultRes（-1 表示不显示） */
	public static void loadingImageWithDefaultDrawable(Context context, ImageView view, String url, int defaultRes) {
		if (defaultRes > 0) {
			// The placeholder is also set directly before the request starts.
			view.setImageResource(defaultRes);
		}
		loader(context).displayImage(url, view, options(defaultRes, true));
	}

	/** 启动广告图：只走磁盘缓存 */
	public static void loadingImageWelcome(Context context, ImageView view, String url, int defaultRes, LoadListener l) {
		// Memory caching is off here, so the welcome image is kept only in the disk cache.
		loader(context).displayImage(url, view, options(defaultRes, false), listener(l));
	}

	public static void loadSimpleImage(String uri, ImageView view, DisplayImageOptions options, Context context,
			ImageLoadingListener l) {
		loader(context).displayImage(uri, view, options, l);
	}

	public static void cancel(ImageView view) {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().cancelDisplayTask(view);
		}
	}

	public static void releaseMemoryCache() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	/** 图片在磁盘缓存中的文件，没有缓存时返回 null */
	public static File getCacheFile(String url) {
		if (!ImageLoader.getInstance().isInited()) {
			return null;
		}
		// Returns null when the loader is not initialised; otherwise it returns whatever
		// DiskCacheUtils finds for the url.
		return DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache());
	}

	/** 去掉某个地址的缓存（如头像更新后） */
	public static void clearUpViewCache(String url) {
		if (ImageLoader.getInstance().isInited()) {
			// Removing the url from both caches makes the next load of it fetch again.
			MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
			DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
		}
	}

	public static void clearDiskCache() {
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
	}
}
