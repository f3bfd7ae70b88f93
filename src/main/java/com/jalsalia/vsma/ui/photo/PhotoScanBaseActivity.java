/*
 * Full-screen image pager that gets its URL list and the current URL from intent extras. onCreate
 * runs config, initUi and getImageData in that order; getImageData needs the pager and indicator
 * that initUi finds, and the loader that config obtains. Click, back press and single tap all call
 * quit, which finishes the activity, while zoom changes are passed to the pager's setForbid.
 * initPageNum, getCurItemPhotoTitle and getCurItemPhotoWeburl do nothing here; subclasses may
 * override them.
 */
package com.jalsalia.vsma.ui.photo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.util.Utils;
import com.jalsalia.vsma.ui.photo.adapter.PhotoMulAdapter;
import com.jalsalia.vsma.ui.photo.adapter.PhotoScanBaseData;
import com.jalsalia.vsma.ui.photo.adapter.PhotoViewPager;
import com.jalsalia.vsma.ui.photo.listener.IOnScaleListener;
import com.jalsalia.vsma.ui.photo.listener.IOnSingleTapListener;
import com.jalsalia.vsma.ui.photo.listener.OnZKGestureListener;
import com.jalsalia.vsma.ui.photo.utils.PhotoSkinUtils;

import java.util.ArrayList;

public class PhotoScanBaseActivity<T> extends Activity implements IOnScaleListener, IOnSingleTapListener, OnZKGestureListener,
		ViewPager.OnPageChangeListener, View.OnClickListener {
	protected static final String LOG_TAG = "PhotoScanBaseActivity";
	/**
	 * URLs after the first entry has been dropped; onPageSelected uses its size as the page total.
	 */
	ArrayList<String> urls;
	public static final String GET_IMAGE_URLS = "get_img_urls";
	public static final String CURRENT_IMAGE_URL = "current_img_url";
	private ArrayList<PhotoScanBaseData> imgDatas;
	protected ImageLoader mImageLoader;
	protected PhotoViewPager mViewPager;
	CirclePageIndicator indeicator;
	protected PhotoMulAdapter mAdapter;
	protected PhotoSkinUtils mSkinUtils;
	/**
	 * Index into urls after the first entry is dropped; stays 0 when no URL equals the current
	 * one.
	 */
	protected int mCurPosition = 0;
	protected final int MIN_MARGIN = 20;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Utils.resetFontScale(this);

		config();
		initUi();
		getImageData();
	}

	void config() {
		mImageLoader = ImageLoader.getInstance();
	}

	/**
	 * 获取显示全部图片的url地址集合
	 * */
	void getImageData() {
		Intent itent = getIntent();
		urls = itent.getStringArrayListExtra(GET_IMAGE_URLS);
		String current = itent.getStringExtra(CURRENT_IMAGE_URL);
		// The first URL in the extra is never shown: with [a, b, c] and current c, the pager shows
		// b and c, and mCurPosition becomes 1.
		if ((urls != null) && (urls.size() > 0)) {
			urls.remove(0);
		}
		imgDatas = new ArrayList<PhotoScanBaseData>();

		if ((urls != null) && (urls.size() > 0)) {
			for (int i = 0; i < urls.size(); i++) {
				String url = urls.get(i);

				// The current URL extra must be present whenever entries remain, since it is
				// dereferenced here. With duplicates the last match wins: [b, c, b] with current b
				// gives 2.
				if (current.equals(url)) {
					mCurPosition = i;
				}

				PhotoScanBaseData imgData = new PhotoScanBaseData();
				imgData.setUrl(url);
				imgDatas.add(imgData);
			}
			initPageNum(mCurPosition, urls.size());
		}
		// With no URLs no adapter is set, so the pager stays empty and onPageSelected is never
		// called.
		if (imgDatas.size() > 0) {
			mAdapter = new PhotoMulAdapter(imgDatas, this, mImageLoader, this);
			// Adapter处理单击事件
			mAdapter.setmOnSingleTapListener(this);
			mViewPager.setAdapter(mAdapter);
			indeicator.setViewPager(mViewPager);
			// Opens the pager on the page that matched the current URL.
			mViewPager.setCurrentItem(mCurPosition);

		}

	}

	/**
	 * 显示页数和总页数
	 * */
	protected void initPageNum(int curPage, int totalPage) {

	}

	/**
	 * 设置缓存的页数的个数
	 * */
	protected void initOffscreenPageLimit() {
		// Offline, two pages on each side are kept loaded; online, the limit requested is 0.
		if (!Utils.isNetworkAvailable(this)) {
			mViewPager.setOffscreenPageLimit(2);
		} else {
			mViewPager.setOffscreenPageLimit(0);
		}
	}

	protected void initUi() {
		mSkinUtils = new PhotoSkinUtils(getApplicationContext());
		setContentView(R.layout.image_scanner);
		mViewPager = (PhotoViewPager) findViewById(R.id.photoscan_viewpager);
		initOffscreenPageLimit();
		indeicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
		mViewPager.setOnPageChangeListener(this);
		mViewPager.setmOnZKGestureListener(this);
		mViewPager.setPageMargin(0);

	}

	@Override
	public void onClick(View v) {
		quit();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	protected void quit() {
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	// Always uses a fade transition, whatever animations are requested
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		super.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	protected String getCurItemPhotoTitle() {
		return null;
	}

	protected String getCurItemPhotoWeburl() {
		return null;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		Log.e(LOG_TAG, "PhotoScanBaseActivity's Destroy is run!");
		// The memory cache is cleared only when the singleton loader has been initialized.
		if ((mImageLoader != null) && (mImageLoader.isInited()))
			mImageLoader.clearMemoryCache();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		quit();
	}

	@Override
	public boolean onSingleTapConfirmed() {
		quit();
		return true;
	}

	@Override
	public void onScale(boolean isZoom) {
		if (mViewPager != null) {
			mViewPager.setForbid(isZoom);
		}
	}

	@Override
	public void OnTouchQuit() {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Pages exist only when urls had entries, so urls is non-null here; arg0 is the new page
		// index.
		initPageNum(arg0, urls.size());
	}
}
