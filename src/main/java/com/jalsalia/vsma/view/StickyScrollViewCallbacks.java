/*
 * Moves a sticky view over a DetailCusScrollView on each scroll, tracking the placeholder view and
 * clamping the offset at 0. It shows the view the first time the placeholder's top is positive,
 * and disableStickyView hides it and clears that flag. Unlike the list version, it has no
 * lostHeight, and it pins the view to the top once the scroll position passes the placeholder.
 * advView must be set before the mid-screen branch runs.
 */
package com.jalsalia.vsma.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.jalsalia.vsma.common.AppConfig;
import com.nineoldandroids.view.ViewHelper;
import com.jalsalia.vsma.view.widget.DetailCusScrollView;

public class StickyScrollViewCallbacks implements DetailCusScrollView.Callbacks{
	View mStickyView;
	View mPlaceholderView;
	DetailCusScrollView mObservableScrollView;
	View barView;
	View advView;
	int screenHeight;
	int statusHeight;
	int headerHeight;
	int dummyHeight;
	boolean isInit;
	
	public StickyScrollViewCallbacks(View mStickyView, View mPlaceholderView, DetailCusScrollView mObservableScrollView, Context ctx){
		this.mStickyView = mStickyView;
		this.mPlaceholderView = mPlaceholderView;
		this.mObservableScrollView = mObservableScrollView;
		screenHeight = AppConfig.getScreenHeight((Activity)ctx);
		statusHeight = AppConfig.getStatusHeight((Activity)ctx);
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
		
		if(mPlaceholderView.getTop() > screenHeight / 2){
			// For example, with advView bottom 300, dummyHeight 50 and scrollY 100, the sticky
			// view sits 250px down.
			ViewHelper.setTranslationY(mStickyView, Math.max(0, advView.getBottom() + dummyHeight - mObservableScrollView.getScrollY()));
		}else{
			ViewHelper.setTranslationY(mStickyView, Math.max(0, mPlaceholderView.getTop() - mObservableScrollView.getScrollY()));
		}
		
		// This overrides either branch above. For example, with screenHeight 1600, placeholder top
		// 1200, advView bottom 1000, dummyHeight 300 and scrollY 1250, the first branch gives 50,
		// but 1250 > 1200 resets it to 0.
		if(mObservableScrollView.getScrollY() > mPlaceholderView.getTop()){
			ViewHelper.setTranslationY(mStickyView, 0);
		}
	}

	@Override
	public void disableStickyView() {
		isInit = false;
		mStickyView.setVisibility(View.INVISIBLE);
	}

}
