/*
 * Operations an activity that hosts a SlidingMenu declares: showing the content or either menu,
 * toggling, setting the behind view, and a sliding action bar flag.
 */
package com.jalsalia.vsma.view.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

	// 切换到离开状态
	public void showContent();

	// 切换到触发偏移量
	public void showMenu();

	// 切换到触发偏移量
	public void showSecondaryMenu();

	public void setBehindContentView(int id);

	public void setBehindContentView(View v);

	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void setSlidingActionBarEnabled(boolean b);

}
