/*
 * Moves a sticky view over an XListView as it scrolls, shifting it vertically to follow the
 * placeholder view and clamping the shift at 0 so it never goes above the top. The sticky view
 * becomes visible the first time the placeholder's top is positive. disableStickyView hides it and
 * clears isInit so that it can appear again later. setAdvView must be called before any scroll
 * event in which the placeholder sits below mid-screen, because that branch reads advView.
 */
package com.jalsalia.vsma.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalsalia.vsma.common.AppConfig;
import com.nineoldandroids.view.ViewHelper;

public class StickyListViewCallbacks implements XListView.Callbacks{
	View mStickyView;
	View mPlaceholderView;
	XListView mObservableScrollView;
	View barView;
	View advView;
	int screenHeight;
	int statusHeight;
	int headerHeight;
	int dummyHeight;
	int lostHeight;
	boolean isInit;
	boolean isHomeToTop;
	
	/**
	 * ctx must be an Activity, or the casts throw ClassCastException.
	 */
	public StickyListViewCallbacks(View mStickyView, View mPlaceholderView, XListView mObservableScrollView, Context ctx){
		this.mStickyView = mStickyView;
		this.mPlaceholderView = mPlaceholderView;
		this.mObservableScrollView = mObservableScrollView;
		screenHeight = AppConfig.getScreenHeight((Activity)ctx);
		statusHeight = AppConfig.getStatusHeight((Activity)ctx);
		lostHeight = 0;
	}
	
	/**
	 * lostHeight is subtracted in both branches of onScrollChanged, lifting the sticky view by
	 * that many pixels.
	 */
	public void setLossHeight(int lostHeight) {
		this.lostHeight = lostHeight;
	}
	
	public void setAdvView(View adv){
		this.advView = adv;
	}
	
	public void setDummyHeight(int height){
		this.dummyHeight = height;
	}
	
	@Override
	public void onScrollChanged() {
		if(mPlaceholderView.getTop() >  0){
			if(!isInit){
				isInit = true;
				mStickyView.setVisibility(View.VISIBLE);
			}
		}
		
		// While the placeholder's top is below mid-screen, the offset is measured from the ad
		// view's bottom plus dummyHeight. For example, with advView bottom 300, dummyHeight 50,
		// scrollY 120 and lostHeight 30, the translation is 200.
		if(mPlaceholderView.getTop() > screenHeight / 2){
			ViewHelper.setTranslationY(mStickyView, Math.max(0, (advView.getBottom() + dummyHeight - mObservableScrollView.getScrollY() - lostHeight)));
		}else{
			ViewHelper.setTranslationY(mStickyView, Math.max(0, mPlaceholderView.getTop() - mObservableScrollView.getScrollY() - lostHeight));
		}
	}

	@Override
	public void disableStickyView() {
		isInit = false;
		mStickyView.setVisibility(View.INVISIBLE);
	}

	/**
	 * This hides the view without clearing isInit, so unlike disableStickyView, later scrolls will
	 * not show it again until disableStickyView runs.
	 */
	public void reSetStikeyView() {
		isHomeToTop = true;
		mStickyView.setVisibility(View.INVISIBLE);
	}
}
