/*
 * Supplies ViewPager pages that each show one remote image, with a circular progress bar while it
 * downloads and a placeholder on failure. Subclasses give two addresses per position: getUrl is
 * loaded first and getMurl is the single retry source. For each page, instantiateItem wires a
 * FakeProgressManager around the page's PicProgressBar and hands a HandleImageLoadingWorker to
 * ImageLoaderUtils; the worker checks the loader's memory and disk caches when loading starts, and
 * only uncached images take the progress path. On that path the final view switch waits until the
 * progress manager calls onNormalTerminatedArfterProgress, with the outcome carried in
 * isArfterSuccess.
 */
package com.jalsalia.vsma.ui.photo.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.photo.View.FakeProgressManager;
import com.jalsalia.vsma.ui.photo.View.PicProgressBar;
import com.jalsalia.vsma.ui.photo.imagetouch.ImageViewTouch;
import com.jalsalia.vsma.ui.photo.listener.IOnScaleListener;
import com.jalsalia.vsma.ui.photo.listener.IOnSingleTapListener;
import com.jalsalia.vsma.util.ImageLoaderUtils;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class PhotoBaseAdapter<T> extends PagerAdapter {
	
	protected static final String LOG_TAG = "PhotoBaseAdapter";
	/**
	 * Backing data for getCount; null is treated as an empty pager.
	 */
	protected List<T> mObjects;
	protected LayoutInflater mInflater;
	protected Context mContext;
	protected ImageLoader mImageLoader;
	protected IOnScaleListener mOnScaleListener;
	/**
	 * Read when a page is instantiated, so setting it later only affects pages created afterwards.
	 */
	protected IOnSingleTapListener mOnSingleTapListener;
	
	public PhotoBaseAdapter(List<T> Objects,Context context,ImageLoader imageloader,IOnScaleListener listener) {
		this.mObjects = Objects;
		this.mContext = context;
		this.mImageLoader = imageloader;
		this.mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mOnScaleListener = listener;
	}
	
	
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ViewPager viewpager = (ViewPager) container;
		
		View imageLayout = mInflater.inflate(R.layout.image_scanner_item1,
				null);
		final ImageViewTouch gestureImageView = (ImageViewTouch) imageLayout
				.findViewById(R.id.image);
		final ImageView imageview = (ImageView)
				imageLayout.findViewById(R.id.imageView);
		final ImageView defaultImageView = (ImageView)
				imageLayout.findViewById(R.id.default_image);
		// The placeholder stays hidden until a load fails.
		defaultImageView.setVisibility(View.GONE);
		

			// Long-image fitting and fit-to-screen are set as opposites; PhotoViewPager also reads
			// isFitLongScreen to turn off its swipe-down quit gesture.
			if(isFitLongScreen()){
				gestureImageView.setFitLongScreen(true);
				gestureImageView.setFitToScreen(false);
	        }else{
	        	gestureImageView.setFitLongScreen(false);
	        	gestureImageView.setFitToScreen(true);
	        }
			
		        gestureImageView.setmOnScaleListener(mOnScaleListener);
		        gestureImageView.setmOnSingleTapListener(mOnSingleTapListener);
			
		

		final PicProgressBar zakerBar = (PicProgressBar) imageLayout
				.findViewById(R.id.horizontal_loading);
		// default 0--100
		zakerBar.setMax(100L);

		String uri = this.getUrl(position);
		DisplayImageOptions opts = generateDisplayImageOptions(imageview);
		// Drives the bar with simulated progress; the worker registers itself as its listener only
		// when the image is uncached.
		FakeProgressManager pm = new FakeProgressManager(zakerBar);
		pm.configWholeFakeProgressManager(mContext);

		
		ImageLoaderUtils.loadSimpleImage(uri,gestureImageView, opts, mContext,
				new HandleImageLoadingWorker(gestureImageView,this.getMurl(position),opts,pm,zakerBar,defaultImageView,imageview));
		
		// The inflated layout is the page key, matched by identity in isViewFromObject and removed
		// again in destroyItem.
		viewpager.addView(imageLayout, 0);
		return imageLayout;
	}

	protected abstract String getUrl(int position);
	
	protected abstract String getMurl(int position);

	/**
	 * One per page; it holds that page's views and retry address, so its flags belong to that page
	 * alone.
	 */
	class HandleImageLoadingWorker extends SimpleImageLoadingListener implements FakeProgressManager.IArfterProgressListener
	{
		public static final String LOG_TAG = "ProgressImageLoadingWorker";
		ImageViewTouch it;
		DisplayImageOptions displayImageOptions;
		FakeProgressManager pm;
		String patchUrl;
		String url;
		/**
		 * Limits the fallback to one attempt per worker.
		 */
		private boolean isRetry = false;

		private boolean isShouldShowLoading = false;
		PicProgressBar bar;

		ImageView defaultImageView;
		ImageView displayImageView;

		/**
		 * Chooses between the gesture view and the plain view for display; when true, a completed
		 * bitmap is recycled instead of shown.
		 */
		boolean isShowHugeImage = false;

		public HandleImageLoadingWorker(ImageViewTouch it,String patchUrl,DisplayImageOptions displayImageOptions,
				FakeProgressManager pm,PicProgressBar bar,ImageView defaultImageView,ImageView displayImageView) {
			this.it = it;
			this.patchUrl = patchUrl;
			this.displayImageOptions = displayImageOptions;
			this.pm = pm;
			this.defaultImageView = defaultImageView;
			this.displayImageView = displayImageView;
			this.bar = bar;
		}
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {
			url = imageUri;
			initShowLoadingTag(imageUri);

			// The progress manager is started before this worker is registered as its listener.
			if(isShouldShowLoading) {
				showProgressBar();
				pm.onTimeBeforeProgress();
				pm.setArfterProgressListener(this);
			}
			defaultImageView.setVisibility(View.GONE);
			// Clears and hides both views so nothing from a previous load shows while this one
			// runs.
			displayImageView.setImageBitmap(null);
			it.setImageBitmap(null);
			it.setVisibility(View.INVISIBLE);
			displayImageView.setVisibility(View.INVISIBLE);
			Log.d(LOG_TAG, "onLoadingStarted isShouldShowLoading: " + isShouldShowLoading);
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {
			// On the progress path the manager finishes first and its callback then shows the
			// failure placeholder.
			if(isShouldShowLoading) {
				isArfterSuccess = false;
				pm.onTimeArfterProgress();
			}
			else {
				displayFailImageView();
			}
			Log.d(LOG_TAG, "onLoadingCancelled isShouldShowLoading: " + isShouldShowLoading);
		}
		
		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			// When the image was cached (no progress shown) the result is shown at once; otherwise
			// display waits for the progress callback.
			if(isShouldShowLoading) {
				isArfterSuccess = true;
				pm.onTimeArfterProgress();
			}
			else {
				if (loadedImage != null && isShowHugeImage) {
					it.setImageBitmap(null);
					loadedImage.recycle();
					it.setVisibility(View.GONE);
				}
				if (loadedImage != null && !isShowHugeImage) {
					it.setImageBitmap(loadedImage);
				}

				displayContentImageView(imageUri);
			}
			Log.d(LOG_TAG, "onLoadingComplete isShouldShowLoading: " + isShouldShowLoading);
		}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {
			
			Log.e(LOG_TAG, "onLoadingFailed failReason: " + ((failReason != null) ? failReason.getType().name() : "null"));
			Log.e(LOG_TAG, "onLoadingFailed isRetry: " + isRetry);
			
			if(failReason != null) {
				switch(failReason.getType()) {
				default:
					break;
				}
			}

			// The first failure of an ImageView load retries once with patchUrl; a later failure,
			// or a non-ImageView target, goes straight to the failure display.
			if(!isRetry && view instanceof ImageView) {
				ImageLoader imageLoader = ImageLoader.getInstance();
				if (imageLoader.isInited()) {
					Log.e(LOG_TAG, "onLoadingFailed retry is run");

					final ImageView bodyItem = (ImageView) view;
					// The retry uses its own listener, so onLoadingStarted does not run again and
					// the cache check from the first attempt still decides the progress path.
					ImageLoaderUtils.loadSimpleImage(patchUrl, bodyItem,displayImageOptions,bodyItem.getContext(),
							new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri,View view,Bitmap loadedImage) {
							super.onLoadingComplete(imageUri, view, loadedImage);

							Log.e(LOG_TAG, "onLoadingFailed retry onLoadingComplete is run");

							// A successful retry shows content and hides the bar directly, without
							// waiting for the progress manager.
							displayContentImageView(imageUri);
						}

						@Override
						public void onLoadingFailed(String imageUri,View view,FailReason failReason) {
							super.onLoadingFailed(imageUri, view, failReason);

							Log.e(LOG_TAG, "onLoadingFailed retry onLoadingFailed failReason: " + ((failReason != null) ? failReason.getType().name() : "null"));

							if(isShouldShowLoading) {
								isArfterSuccess = false;
								pm.onTimeArfterProgress();
							} else {
								displayFailImageView();
							}
						}
					});
				}

				// Set whether or not the retry was started, so a second failure takes the else
				// branch.
				isRetry = true;
			}
			else {
				if(isShouldShowLoading) {
					isArfterSuccess = false;
					pm.onTimeArfterProgress();
				} else {
					displayFailImageView();
				}
			}
			
		}
		
		/**
		 * Memory cache is checked first, then the disk cache file; an uninitialised loader counts
		 * as uncached, so the progress bar is shown.
		 */
		void initShowLoadingTag(String imageUri) {
			ImageLoader imageLoader = ImageLoader.getInstance();
			boolean isFromMemory = false;
			if (imageLoader.isInited()) {
				isFromMemory = imageLoader.getMemoryCache().get(imageUri) != null;
				if(!isFromMemory) {
					File discFile = imageLoader.getDiscCache().get(imageUri);
					isFromMemory = discFile != null && discFile.exists() && discFile.isFile();
				}
			}
			isShouldShowLoading = !isFromMemory;
		}

		void displayContentImageView(String imageUri) {
			// With both addresses null nothing changes; the same guard sits on each display
			// helper.
			if(patchUrl != null || url != null) {
				defaultImageView.setVisibility(View.GONE);
				defaultImageView.setImageBitmap(null);
				if (isShowHugeImage) {
					displayImageView.setVisibility(View.VISIBLE);
				} else {
					it.setVisibility(View.VISIBLE);
				}
				hideProgressBar();
			}
		}

		void displayFailImageView() {
			if(patchUrl != null || url != null) {
				defaultImageView.setVisibility(View.VISIBLE);
				it.setImageBitmap(null);
				displayImageView.setImageBitmap(null);
				it.setVisibility(View.GONE);
				displayImageView.setVisibility(View.GONE);
				// Shows the bundled placeholder after both image views have been cleared and
				// hidden.
				defaultImageView.setImageResource(R.drawable.photo_default_img);

				hideProgressBar();
			}
		}
		
		void hideProgressBar()
		{
			if(patchUrl != null || url != null) {
				bar.stopDownLoad();
				bar.setVisibility(View.GONE);
			}
		}
		
		void showProgressBar()
		{
			if(patchUrl != null || url != null) {
				bar.startDownLoad();
				bar.setVisibility(View.VISIBLE);
			}
		}
		
		/**
		 * Outcome recorded by the load callbacks before pm finishes, then read by
		 * onNormalTerminatedArfterProgress.
		 */
		private boolean isArfterSuccess = false;
		@Override
		public void onNormalTerminatedArfterProgress() {
			if(isArfterSuccess)
				displayContentImageView(null);
			else
				displayFailImageView();
		}
		
	}
	
	/**
	 * Subclasses override this to return true for long-image mode.
	 */
	protected boolean isFitLongScreen(){
		return false;
	}
	
	DisplayImageOptions generateDisplayImageOptions(View imageView) {
		BitmapFactory.Options option = new BitmapFactory.Options();
		option.outWidth = imageView.getWidth();
		option.outHeight = imageView.getHeight();
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		option.inSampleSize=2;

		// Caches on disk and in memory, resets the view before each load, honours EXIF
		// orientation, and fades in over 300 ms for network and disk loads but not for memory
		// hits.
		DisplayImageOptions res = new DisplayImageOptions.Builder()
				.cacheOnDisk(true)
				.cacheInMemory(true)
				.resetViewBeforeLoading(true)
				.decodingOptions(option)
				.bitmapConfig(Bitmap.Config.ARGB_8888)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.considerExifParams(true)
				.displayer(new FadeInBitmapDisplayer(300, true, true, false))
				.build();
		
		return res;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Cancels any pending load on the gesture view and drops the plain view's bitmap before
		// removing the page from the pager.
		if (object instanceof View)
		{
			View view = (View)object;
			ImageView imageView = (ImageView) view.findViewById(R.id.image);
			ImageView scaleimageview = (ImageView) view.findViewById(R.id.imageView);
			if(scaleimageview!=null){
				scaleimageview.setImageBitmap(null);
			}
			if(imageView!=null){
			ImageLoaderUtils.cancel(imageView);
			}
			((ViewPager)container).removeView(view);
		}
	}

	@Override
	public int getCount() {
		
		return mObjects != null ? mObjects.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		
		return view == object;
	}

	/**
	 * Fades each image in only the first time its URI completes; the list is static, so it is
	 * shared by every adapter in the process, and entries are only ever added.
	 */
	static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 200);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public void setmOnSingleTapListener(
			IOnSingleTapListener mOnSingleTapListener) {
		this.mOnSingleTapListener = mOnSingleTapListener;
	}

}
