/*
 * Builds and plays the first guide page as a chain of animation stages. The constructor inflates
 * the layout, hides most pieces and starts a thread that, after 350 ms, has mHandler start drawing
 * the three dial views. When the background dial view reports onAnimFinish(true), the hands appear
 * and startWeatherViewAnima runs. Each later stage starts from the previous animation's end
 * callback, through the star, point and finish listeners. The last stage hides the page and
 * reports onAllAnimFinish(true) to the listener from setOneAnimFinishListener, while the enter
 * button can leave the page at any time.
 */
package com.jalsalia.vsma.ui.guide.view;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.ui.guide.interfaces.AnimFinishListener;

public class GuideOneView implements AnimFinishListener {

	private Context mContext;
	/** 视图 */
	private View mView;
	
	/** 表盘 */
	private RightTimerView mRightTimerView;
	private LeftTimerView mLeftTimerView;
	private TimerBgView mTimerBgView;
	private ImageView mHoursTimeView;
	private ImageView mMinutesView;
	private ImageView mPointView;
	private ImageView mPointView2;
	private ImageView mPointView3;
	private ImageView mTimerFootView;
	
	
	/** 天气 */
	private RelativeLayout mWeatherLayout;
	private ImageView mMoonView;
	private ImageView mBigCloudView;
	private ImageView mSmallCloudView;
	private ImageView mStar1View;
	private ImageView mStar2View;
	private ImageView mStar3View;
			
	private LinearLayout mFootTextView;
	private TextView enter;
	
	/**
	 * Created with the no-argument constructor, so it handles messages on the looper of the thread
	 * that builds this view; DrawThread and the dial callback post here so that every view change
	 * happens on that thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// First stage, posted by DrawThread: the three dial views start drawing together.
			case START_TIMER_ANIMA:
				mRightTimerView.startDraw();
				mLeftTimerView.startDraw();
				mTimerBgView.startDraw();
				break;
			// Posted by onAnimFinish(true) once the background dial finishes; it brings in the
			// weather pieces and the hands, which stay INVISIBLE until now.
			case START_HOURS_ANIMA:
				startWeatherViewAnima();
				mHoursTimeView.setVisibility(View.VISIBLE);
				mMinutesView.setVisibility(View.VISIBLE);
				mPointView.setVisibility(View.VISIBLE);
				Animation hoursAnimation = AnimationUtils.loadAnimation(mContext, R.anim.timer_hours_anim);
				Animation minutesAnimation = AnimationUtils.loadAnimation(mContext, R.anim.timer_minutes_anim);
				mHoursTimeView.startAnimation(hoursAnimation);
				mMinutesView.startAnimation(minutesAnimation);
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * Receives onAllAnimFinish(true) at the end of the chain; it is used without a null check, so
	 * setOneAnimFinishListener must be called before the last animation ends.
	 */
	private AnimFinishListener mFinishListener;
	
	private final static int START_TIMER_ANIMA = 1;
	private final static int START_HOURS_ANIMA = 2;
	
	private Animation mStarOutAnima;
	
	/**
	 * The enter button casts context to Activity, so it has to be an Activity; the layout is
	 * inflated with no parent and is handed out through getView.
	 */
	public GuideOneView(Context context) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.act_guide_1_layout, null);
		initView();
	}
	
	public View getView() {
		return mView;
	}
	
	private void initView() {
		
		enter = (TextView)mView.findViewById(R.id.enter);
		// Leaves the guide at any stage: it starts the next screen through ActivityHelper and
		// finishes the host activity without waiting for the animations.
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				ActivityHelper.startActivityToWare((Activity)mContext);
				((Activity)mContext).finish();
			}
		});
		
		/** 底图 */
		mTimerBgView = (TimerBgView)mView.findViewById(R.id.guide_1_timer_bg);
		// Registers this object so that the background dial's onAnimFinish drives the next stage.
		mTimerBgView.setAnimFinishListener(this);
		mHoursTimeView = (ImageView)mView.findViewById(R.id.guide_1_minutes);
		// Only the pieces revealed later by their own animations are hidden here; the three dial
		// views and mWeatherLayout start visible.
		mHoursTimeView.setVisibility(View.INVISIBLE);
		
		mMinutesView = (ImageView)mView.findViewById(R.id.guide_1_hours);
		mMinutesView.setVisibility(View.INVISIBLE);
		
		mTimerFootView = (ImageView)mView.findViewById(R.id.guide_1_foot);
		mTimerFootView.setVisibility(View.INVISIBLE);
		
		mRightTimerView = (RightTimerView)mView.findViewById(R.id.right_timer_view);
		mLeftTimerView = (LeftTimerView)mView.findViewById(R.id.left_timer_view);
		
		/** 表盘中间点 */
		mPointView = (ImageView)mView.findViewById(R.id.guide_1_point);
		mPointView.setVisibility(View.INVISIBLE);
		mPointView2 = (ImageView)mView.findViewById(R.id.guide_1_point2);
		mPointView2.setVisibility(View.INVISIBLE);
		mPointView3 = (ImageView)mView.findViewById(R.id.guide_1_point3);
		mPointView3.setVisibility(View.INVISIBLE);
		
		
		/** 天气*/
		mWeatherLayout = (RelativeLayout)mView.findViewById(R.id.guide_1_weather);
		mMoonView = (ImageView)mView.findViewById(R.id.guide_1_moon);
		
		mMoonView.setVisibility(View.INVISIBLE);
		mBigCloudView = (ImageView)mView.findViewById(R.id.guide_1_cloud);
		mBigCloudView.setVisibility(View.INVISIBLE);
		mSmallCloudView = (ImageView)mView.findViewById(R.id.guide_1_cloud2);
		mSmallCloudView.setVisibility(View.INVISIBLE);
		mStar1View = (ImageView)mView.findViewById(R.id.guide_1_star1);
		mStar1View.setVisibility(View.INVISIBLE);
		mStar2View = (ImageView)mView.findViewById(R.id.guide_1_star2);
		mStar2View.setVisibility(View.INVISIBLE);
		mStar3View = (ImageView)mView.findViewById(R.id.guide_1_star3);
		mStar3View.setVisibility(View.INVISIBLE);
		
		mFootTextView = (LinearLayout)mView.findViewById(R.id.guide_1_foot_text);
		mFootTextView.setVisibility(View.INVISIBLE);
		/** 天气和表盘结束*/
		
		new DrawThread().start();
	}
	
	
	public void setOneAnimFinishListener(AnimFinishListener animFinishListener) {
		mFinishListener = animFinishListener;
	}
	
	/**
	 * Second stage: the foot image fades in, the moon slides in with view_left_in, and both clouds
	 * share one view_right_in animation whose end callback continues the chain.
	 */
	private void startWeatherViewAnima() {
		Animation mTimerViewAnimation = AnimationUtils.loadAnimation(mContext, R.anim.view_alpha_in);
		mTimerFootView.startAnimation(mTimerViewAnimation);
		mTimerFootView.setVisibility(View.VISIBLE);
		
		Animation mCloundAnima = AnimationUtils.loadAnimation(mContext, R.anim.view_left_in);
		Animation mMoonAnima = AnimationUtils.loadAnimation(mContext, R.anim.view_right_in);
		// Fill-after keeps the moon where view_left_in leaves it; the cloud animation has no such
		// flag.
		mCloundAnima.setFillAfter(true);
		mMoonView.startAnimation(mCloundAnima);
		mMoonView.setVisibility(View.VISIBLE);
		mBigCloudView.startAnimation(mMoonAnima);
		mBigCloudView.setVisibility(View.VISIBLE);
		mSmallCloudView.startAnimation(mMoonAnima);
		mSmallCloudView.setVisibility(View.VISIBLE);
		// Attaching the listener after startAnimation still catches the end, because a view only
		// begins its animation on the next drawn frame.
		mMoonAnima.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				
				Animation mTimerViewAnimation = AnimationUtils.loadAnimation(mContext, R.anim.view_alpha_in);
				mFootTextView.startAnimation(mTimerViewAnimation);
				mFootTextView.setVisibility(View.VISIBLE);
				
				Animation starInAnima = AnimationUtils.loadAnimation(mContext, R.anim.view_star_anim_in);
				mStar1View.startAnimation(starInAnima);
				mStar1View.setVisibility(View.VISIBLE);
				
				// This startAnimation replaces the star-in animation on mStar1View, so what runs
				// is the out animation delayed by 500 ms; its end hands over to
				// mStarAnimationListener.
				Animation starOutAnima = AnimationUtils.loadAnimation(mContext, R.anim.view_star_anim_out);
				starOutAnima.setStartOffset(500);
				starOutAnima.setAnimationListener(mStarAnimationListener);
				mStar1View.startAnimation(starOutAnima);
				// A parent still draws a child that has an animation, so the star shows during the
				// out animation even though it is INVISIBLE, and it stays hidden once that
				// animation ends.
				mStar1View.setVisibility(View.INVISIBLE);
			}
		});
	}
	
	/**
	 * Third stage: stars 2 and 3 appear with one shared animation. Point 2 then animates after a
	 * 300 ms offset, and its end starts mPointAnimationListener.
	 */
	private Animation.AnimationListener mStarAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {

			Animation starCameAnim = AnimationUtils.loadAnimation(mContext, R.anim.view_star_anim_in);
			mStar2View.startAnimation(starCameAnim);
			mStar2View.setVisibility(View.VISIBLE);
			
			mStar3View.startAnimation(starCameAnim);
			mStar3View.setVisibility(View.VISIBLE);
			
			
			Animation pointAnimation = AnimationUtils.loadAnimation(mContext, R.anim.view_point_anim_in1);
			pointAnimation.setStartOffset(300);
			pointAnimation.setAnimationListener(mPointAnimationListener);
			mPointView2.startAnimation(pointAnimation);
			mPointView2.setVisibility(View.VISIBLE);
		}
	};
	
	private Animation.AnimationListener mPointAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			
			mPointView3.setVisibility(View.VISIBLE);
			
			// Point 3 plays view_point_anim_in2 and view_star_anim_out together;
			// AnimationSet(true) makes both use the set's interpolator, and fill-after holds the
			// final frame.
			Animation starCameAnim = AnimationUtils.loadAnimation(mContext, R.anim.view_point_anim_in2);
			Animation alphaAnim = AnimationUtils.loadAnimation(mContext, R.anim.view_star_anim_out);
			AnimationSet animationSet = new AnimationSet(true);
			animationSet.addAnimation(starCameAnim);
			animationSet.addAnimation(alphaAnim);
			animationSet.setFillAfter(true);
			animationSet.setFillEnabled(true);
			animationSet.setAnimationListener(mFinishAnimationListener);
			mPointView3.startAnimation(animationSet);
			// startNow sets the set's start time to the current time instead of waiting for the
			// first drawn frame.
			animationSet.startNow();
			
		}
	};
	
	
	/**
	 * Last stage: when the point 3 set starts, every piece of the page is hidden, including point
	 * 3, which keeps drawing while its set runs. At the end the listener gets
	 * onAllAnimFinish(true).
	 */
	private Animation.AnimationListener mFinishAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			mPointView3.setVisibility(View.INVISIBLE);
			mHoursTimeView.setVisibility(View.INVISIBLE);
			mMinutesView.setVisibility(View.INVISIBLE);
			mMoonView.setVisibility(View.INVISIBLE);
			mBigCloudView.setVisibility(View.INVISIBLE);
			mSmallCloudView.setVisibility(View.INVISIBLE);
			mStar1View.setVisibility(View.INVISIBLE);
			mStar2View.setVisibility(View.INVISIBLE);
			mStar3View.setVisibility(View.INVISIBLE);
			mTimerFootView.setVisibility(View.INVISIBLE);
			
			mPointView.setVisibility(View.INVISIBLE);
			mPointView2.setVisibility(View.INVISIBLE);
			mTimerBgView.setVisibility(View.INVISIBLE);
			mRightTimerView.setVisibility(View.INVISIBLE);
			mLeftTimerView.setVisibility(View.INVISIBLE);
			mFootTextView.setVisibility(View.INVISIBLE);
			mWeatherLayout.setVisibility(View.INVISIBLE);
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			mPointView.setVisibility(View.INVISIBLE);
			mFinishListener.onAllAnimFinish(true);
		}
	};
	
	/**
	 * Waits 350 ms off the handler's thread before posting the first stage; if the sleep or the
	 * send throws, the exception is printed and nothing is posted.
	 */
	class DrawThread extends Thread {
		
		@Override
		public void run() {
			try {
				Thread.sleep(350L); //延迟350毫秒执行
				Message message = new Message();
				message.what = START_TIMER_ANIMA;
				mHandler.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}


	/**
	 * Registered on mTimerBgView in initView. Only true moves on, by posting START_HOURS_ANIMA so
	 * the work runs on mHandler's thread; false is ignored.
	 */
	@Override
	public void onAnimFinish(boolean isFinish) {
		if (isFinish) {
			Message message = new Message();
			message.what = START_HOURS_ANIMA;
			mHandler.sendMessage(message);
		}
	}


	/**
	 * Not used by this view; its own end is reported through mFinishListener.
	 */
	@Override
	public void onAllAnimFinish(boolean isFinish) {
		
	}
	
}
