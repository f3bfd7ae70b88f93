/*
 * The menu object exists from onCreate on but is only put into the window in onPostCreate, so
 * anything a subclass sets during its own onCreate, such as the behind view or the slide mode, is
 * in place before the menu is attached.
 */
package com.jalsalia.vsma.ui.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.jalsalia.vsma.view.slidingmenu.SlidingActivityBase;
import com.jalsalia.vsma.view.slidingmenu.SlidingMenu;

/**
 * BaseActivity with a SlidingMenu behind the content. Subclasses call setBehindContentView in
 * onCreate; the menu is attached in onPostCreate.
 */
public abstract class BaseSlidingActivity extends BaseActivity implements SlidingActivityBase {

	private SlidingMenu mSlidingMenu;

	private boolean mEnableSlide = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Uses SLIDING_WINDOW when sliding is enabled, else SLIDING_CONTENT;
		// setSlidingActionBarEnabled only has an effect if it is called before this point.
		mSlidingMenu.attachToActivity(this, mEnableSlide ? SlidingMenu.SLIDING_WINDOW : SlidingMenu.SLIDING_CONTENT);
	}

	/** Views of the behind menu are found too, also before the menu is attached. */
	@Override
	public View findViewById(int id) {
		View v = super.findViewById(id);
		// The null check covers calls made inside super.onCreate, before the menu is created.
		if (v == null && mSlidingMenu != null) {
			v = mSlidingMenu.findViewById(id);
		}
		return v;
	}

	@Override
	public void setBehindContentView(int id) {
		// Inflated without a parent, so the layout root's own params are dropped and replaced by
		// match-parent below.
		setBehindContentView(getLayoutInflater().inflate(id, null));
	}

	@Override
	public void setBehindContentView(View v) {
		setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
		v.setLayoutParams(params);
		mSlidingMenu.setMenu(v);
	}

	@Override
	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	@Override
	public void toggle() {
		mSlidingMenu.toggle();
	}

	@Override
	public void showContent() {
		mSlidingMenu.showContent();
	}

	@Override
	public void showMenu() {
		mSlidingMenu.showMenu();
	}

	@Override
	public void showSecondaryMenu() {
		mSlidingMenu.showSecondaryMenu();
	}

	@Override
	public void setSlidingActionBarEnabled(boolean b) {
		mEnableSlide = b;
	}
}
