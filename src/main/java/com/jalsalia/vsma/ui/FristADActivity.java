/*
 * Runs a paged intro screen with a radio-button page indicator and an entry button, then hands off
 * to the main or warehouse screen. It leaves in one of three ways: a press on the entry button, a
 * leftward swipe on the last page, or the timed handler stepping past the last page. Each of these
 * goes through startActivity, which cancels pending timer messages and finishes the activity. Page
 * selection calls check, which keeps index and mCurrentKey in step, so the timer continues from
 * whichever page the user swiped to. AdImagesDecodeTask creates the page list and schedules the
 * first timer message.
 */
package com.jalsalia.vsma.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jalsalia.vsma.manage.db.VSDataManager;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class FristADActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnTouchListener{
	private ViewPager viewPager;
	private RadioGroup mRadio;
	private int mCurrentKey = 0;
	private LayoutInflater mInflater;
	private List<View> views;
	private boolean isContinue = true;
	private Button btn;
	public static final String GO_CONTENT = "go_content";
	public static final String GO_HOME_METHOD = "go_home_method";
	private float startX,endX;
	private int index=0;
	private float scale;
	public static final String FROM_ACTIVITY_AD_ACTIVITY = "from_activityad_activity";
	/**
	 * Drives auto-advance: each message (what 0) moves one page forward and schedules the next one
	 * in 3000 ms. Once addIndex reports the end, it has already left the screen, so no further
	 * message is queued.
	 */
	private final Handler viewHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (addIndex()) {
				viewPager.setCurrentItem(index);
				viewHandler.sendEmptyMessageDelayed(0, 3000);
			}
		}
	};
    
    /**
     * Only the entry button is handled, and a press leaves the screen through the same
     * startActivity path as the timer and the last-page swipe.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.entry2index:
				isContinue=false;
				startActivity();
				break;
			default:
				break;
			}
			
		}
	};
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.activity_viewpager);
		
		initVies();
		
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		
	}
	
	protected void onStop() {
		super.onStop();
		
	}

	@Override
	protected void onDestroy() {
		// Drops any queued advance so that a delayed message cannot move the pager or start the
		// next screen after this activity is destroyed.
		viewHandler.removeMessages(0);
		super.onDestroy();
	}

	private void initVies() {
		viewPager = (ViewPager) findViewById(R.id.vp);
		viewPager.setOnTouchListener(this);
		mRadio = (RadioGroup) findViewById(R.id.ad_dialog_radio);
		btn = (Button)findViewById(R.id.entry2index);
		btn.setOnClickListener(clickListener);
		
		scale = getResources().getDisplayMetrics().density; // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
		// Converts 45 dp to pixels, rounding to the nearest whole pixel; at density 1.5 this gives
		// (int)(67.5 + 0.5) = 68 px.
		int pix = (int) (45 * scale + 0.5f); //根据密度和像素获取距离底部的像素
		//设置按钮距离底部多少个像素
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) btn.getLayoutParams();
		// The cast needs the button's parent to be a FrameLayout. Only the bottom margin is
		// replaced; the other three margins are kept.
		layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, pix);
		btn.setLayoutParams(layoutParams);
	}

    @SuppressLint("NewApi")
	@TargetApi(5)
	private void showOverridePendingTransition() {
	}
	
    private boolean addIndex() {
    	// Increments before comparing. With 3 pages, index goes 0→1→2, and the next call makes it
    	// 3, which is ≥ 3. The next screen then starts, and returning false stops the handler from
    	// rescheduling.
    	if (++index >= views.size()) {
			isContinue=false;
			startActivity();
			return false;
		}
    	return true;
    }

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int arg0) {
		check(arg0);
	}

	public void check(final int key) {
		mCurrentKey = key;
		// Radio button ids equal page positions, as set in onPostExecute, so checking id key
		// lights the dot for that page. Resetting index here keeps the timer in step after a
		// manual swipe.
		index = key;
		mRadio.check(key);
	}

	private void startActivity() {
		viewHandler.removeMessages(0);
		// Disabling the button keeps a second press from launching the next screen again while
		// this one finishes.
		btn.setClickable(false);
		String keyString= VSDataManager.getWareHouse(this);
		Intent intent = new Intent();
		// When Utils.isNull does not flag the stored warehouse value, MainActivity opens;
		// otherwise WareActivity opens.
		if (!Utils.isNull(keyString)) {
			intent.setClass(this, MainActivity.class);
		} else {
			intent.setClass(this, WareActivity.class);
		}
		startActivity(intent);
		finish();
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The start X is recorded while startX is not positive, and again on each ACTION_DOWN so
		// every gesture measures from its own first touch.
		if(startX <= 0) {
			startX = event.getX();
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startX = event.getX();
			break;
		case MotionEvent.ACTION_MOVE:
			isContinue = false;
			break;
		case MotionEvent.ACTION_UP:
			isContinue = true;
			this.endX = event.getX();
			// Leaves only on the last page and only for a leftward swipe of more than 50 raw
			// pixels. For example, startX 600 and endX 520 give 80, which qualifies. The views
			// null check covers touches that arrive before the page list exists.
			if(views != null && mCurrentKey >= views.size()-1 && startX >0 && (startX-endX > 50)){
				viewHandler.removeMessages(0);
				startActivity();
			}
			break;
		default:
			isContinue = true;
			break;
		}
		// Returning false leaves the event unconsumed, so the ViewPager still performs its own
		// paging.
		return false;
	}

	public class MyPagerAdapter extends PagerAdapter {
		private List<View> views;

		public MyPagerAdapter(Context context, List<View> views) {
			this.views = views;
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView((View) arg2);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public int getCount() {
			return views.size();
		}

		/**
		 * Adds the stored view for the position to the pager and returns that same view as the
		 * page key, which isViewFromObject then matches by identity.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(views.get(arg1));
			return views.get(arg1);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No adapter state is saved, and restoreState ignores its input, so pages are not
			// restored from saved state.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}
	
	private class AdImagesDecodeTask extends AsyncTask<Object, Void, Object> {
		private boolean ifAdd = false;

		@Override
		protected Object doInBackground(Object... params) {
			// Only a new empty list is created here, so onPostExecute skips its page setup. The
			// first timer message, 1500 ms later, finds index 1 ≥ size 0 and leaves the screen.
			views = new ArrayList<View>();
			return views;
		}

		@Override
		protected void onPostExecute(Object object) {
			// Gives each indicator dot 10 dp of horizontal padding, rounded the same way as the
			// button margin.
			int padding= (int) (10 * scale + 0.5f);
						
			if (views != null && views.size() > 0 ) {
				// A single page needs no indicator; INVISIBLE hides the group but keeps its space
				// in the layout.
				if(views.size() == 1 && mRadio != null) {
					mRadio.setVisibility(View.INVISIBLE);
				}
				for (int i = 0; i < views.size(); i++) {
					RadioButton rb = new RadioButton(FristADActivity.this);
					rb.setPadding(padding, 0, padding, 0);
					rb.setButtonDrawable(R.drawable.btn_radio_item);
					rb.setId(i);
					mRadio.addView(rb);
				}
				check(mCurrentKey);
					viewPager.setAdapter(new MyPagerAdapter(FristADActivity.this, views));
					viewPager.setOnPageChangeListener(FristADActivity.this);
			}
			
			// The first advance comes after 1500 ms; later ones come 3000 ms apart from the
			// handler.
			viewHandler.sendEmptyMessageDelayed(0, 1500);
			
			super.onPostExecute(object);
		}
	}
	
}
