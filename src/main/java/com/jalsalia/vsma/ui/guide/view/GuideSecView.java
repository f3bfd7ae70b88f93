/*
 * Plays the second guide page as a chain of stages, each started from the end of the one before.
 * getView starts the ribbon drawing, the ribbon's onAnimFinish starts the plant, and the plant's
 * first onPlantAnimFinish starts the mZhenView animation. Its end brings in five stars, and the
 * stars' end brings in the text and a looping frame-animation background. 800 ms after the text
 * animation ends, a background thread has mHandler play mZhenView's exit animation, which hides
 * the container and background and then calls onAllAnimFinish() on the listener from
 * setOneAnimFinishListener.
 */
package com.jalsalia.vsma.ui.guide.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.ui.guide.interfaces.AnimFinishListener;
import com.jalsalia.vsma.ui.guide.interfaces.Guide2FinishListener;
import com.jalsalia.vsma.ui.guide.interfaces.PlantFinishListener;

public class GuideSecView implements AnimFinishListener ,PlantFinishListener {

	/** 上下文环境 */
	private Context mContext;
	/** 视图 */
	private View mView;
	/** 缎带 */
	private RibbonView mRibbonView;
	/** 植物 */
	private PlantView mPlantView;
	/** 粘针 */
	private ImageView  mZhenView ;
	/** 闪星 */
	private ImageView mStarView1;
	private ImageView mStarView2;
	private ImageView mStarView3;
	private ImageView mStarView4;
	private ImageView mStarView5;
	/** 文字 */
	private LinearLayout mTextView;
	/** finish按钮*/
	private TextView enter;
	/** 动画结束回调 */
	private Guide2FinishListener mFinishListener;
	/** 星星动效 */
	private ImageView mBgView;
	private LinearLayout mContainer;
	/**
	 * Guards onPlantAnimFinish so that the mZhenView stage starts only the first time the plant
	 * reports its end.
	 */
	private boolean isPlantFinish;
	
	/**
	 * Bound to the thread that builds this view; what 1 comes only from DelayThread and starts the
	 * mZhenView exit animation, whose listener ends the page.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				Animation pointAnimation = AnimationUtils.loadAnimation(mContext, R.anim.view_zhen_anim_out);
				pointAnimation.setAnimationListener(mFinishAnimationListener);
				// Fill-enabled with fill-after keeps mZhenView at the exit animation's last frame
				// instead of snapping back.
				pointAnimation.setFillEnabled(true);
				pointAnimation.setFillAfter(true);
				mZhenView.startAnimation(pointAnimation);
			}
		};
	};
	
	/**
	 * The enter button casts context to Activity, so it must be an Activity; nothing animates
	 * until getView is called.
	 */
	public GuideSecView(Context context) {
		mContext = context;
		mView = LayoutInflater.from(mContext).inflate(R.layout.act_guide_2_layout, null);
		initView();
	}
	
	private void initView() {
		
		enter = (TextView)mView.findViewById(R.id.enter);
		enter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				ActivityHelper.startActivityToWare((Activity)mContext);
				((Activity)mContext).finish();
			}
		});
		mRibbonView = (RibbonView)mView.findViewById(R.id.guide_2_ribbon);
		// Both custom views report back to this object: the ribbon through onAnimFinish, the plant
		// through onPlantAnimFinish.
		mRibbonView.setAnimFinishListener(this);
		
		mPlantView = (PlantView)mView.findViewById(R.id.guide_2_plant);
		mPlantView.setAnimFinishListener(this);
		
		mZhenView = (ImageView)mView.findViewById(R.id.guide_2_zhen);
		mZhenView.setVisibility(View.INVISIBLE);;
		mStarView1 = (ImageView)mView.findViewById(R.id.guide_2_star);
		mStarView1.setVisibility(View.INVISIBLE);
		mStarView2 = (ImageView)mView.findViewById(R.id.guide_2_star2);
		mStarView2.setVisibility(View.INVISIBLE);
		mStarView3 = (ImageView)mView.findViewById(R.id.guide_2_star3);
		mStarView3.setVisibility(View.INVISIBLE);
		mStarView4 = (ImageView)mView.findViewById(R.id.guide_2_star4);
		mStarView4.setVisibility(View.INVISIBLE);
		mStarView5 = (ImageView)mView.findViewById(R.id.guide_2_star5);
		mStarView5.setVisibility(View.INVISIBLE);
		
		mTextView = (LinearLayout)mView.findViewById(R.id.guide_2_text);
		mTextView.setVisibility(View.INVISIBLE);
		mBgView = (ImageView)mView.findViewById(R.id.guide_2_bg);
		mBgView.setVisibility(View.INVISIBLE);
		mContainer = (LinearLayout)mView.findViewById(R.id.guide_2_container);
	}
	
	/**
	 * Each call starts the ribbon drawing, which sets the whole chain going.
	 */
	public View getView() {
		mRibbonView.startDraw();
		return mView;
	}
	
	/**
	 * 开始粘针动画 
	 */
	
	private void startZhenAnim() {
		Animation zhenScaleAnima = AnimationUtils.loadAnimation(mContext, R.anim.view_zhen_anim_in1);
		mZhenView.startAnimation(zhenScaleAnima);
		zhenScaleAnima.setAnimationListener(mZhenAnimationListener);
		mZhenView.setVisibility(View.VISIBLE);
	}
	
	private void startStarAnim() {
		Animation starInAnimation = AnimationUtils.loadAnimation(mContext, R.anim.view_guide2_star_anim_in);
		mStarView1.startAnimation(starInAnimation);
		mStarView1.setVisibility(View.VISIBLE);
		
		Animation starInAnimation2 = AnimationUtils.loadAnimation(mContext, R.anim.view_guide2_star_anim_in);
		// Stars 2 to 5 share one animation that begins 800 ms after star 1's. The single listener
		// on it moves to the text stage when that shared animation ends.
		starInAnimation2.setStartOffset(800);
		mStarView2.startAnimation(starInAnimation2);
		mStarView2.setVisibility(View.VISIBLE);
		mStarView3.startAnimation(starInAnimation2);
		mStarView3.setVisibility(View.VISIBLE);
		mStarView4.startAnimation(starInAnimation2);
		mStarView4.setVisibility(View.VISIBLE);
		mStarView5.startAnimation(starInAnimation2);
		mStarView5.setVisibility(View.VISIBLE);
		starInAnimation2.setAnimationListener(mStarAnimationListener);
		
	}

	/**
	 * This listener is called without a null check when the exit animation ends, so it has to be
	 * set before then.
	 */
	public void setOneAnimFinishListener(Guide2FinishListener animFinishListener) {
		mFinishListener = animFinishListener;
	}
	
	private AnimationDrawable mAnimationDrawable;
	private void startShowTextAnim() {
		Animation textAnimation = AnimationUtils.loadAnimation(mContext, R.anim.view_guide2_text_in);
		mTextView.startAnimation(textAnimation);
		mTextView.setVisibility(View.VISIBLE);
		mBgView.setVisibility(View.VISIBLE);
		mBgView.setImageResource(R.drawable.view_guide2_bg);
		// The cast needs view_guide2_bg to be a frame-animation drawable. setOneShot(false) makes
		// it loop, and mBgView is hidden when the exit animation starts.
		mAnimationDrawable = (AnimationDrawable)mBgView.getDrawable();
		mAnimationDrawable.setOneShot(false);
		mAnimationDrawable.start();
		
		textAnimation.setAnimationListener(mTextAnimationListener);
	}
	
	/**
	 * Ribbon done: the plant starts drawing whatever isFinish holds.
	 */
	@Override
	public void onAnimFinish(boolean isFinish) {

		mPlantView.startDraw();
		
	}

	@Override
	public void onAllAnimFinish(boolean isFinish) {
		
	}
	
	/**
	 * Waits 800 ms off the handler's thread, then posts what 1; if the sleep or the send throws,
	 * the exit stage is never posted.
	 */
	class DelayThread extends Thread {
		
		@Override
		public void run() {
			try {
				Thread.sleep(800L); //延迟800毫秒执行
				Message message = new Message();
				message.what = 1;
				mHandler.sendMessage(message);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e){
				e.printStackTrace();
			}
		}
	}
	
	private Animation.AnimationListener mTextAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			new DelayThread().start();
		}
	};
	
	@Override
	public void onPlantAnimFinish() {
		// The flag is never reset, so repeated plant callbacks start mZhenView only once on this
		// instance.
		if (!isPlantFinish) {
			isPlantFinish = true;
			startZhenAnim();
		}
	}
	
	/**
	 * Exit stage: the container and background vanish as mZhenView's exit begins, and the page
	 * reports completion when it ends.
	 */
	private Animation.AnimationListener mFinishAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
			mContainer.setVisibility(View.INVISIBLE);
			mBgView.setVisibility(View.INVISIBLE);
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
			
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			mFinishListener.onAllAnimFinish();
		}
	};
	
	private Animation.AnimationListener mZhenAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {

		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			startStarAnim();
		}
	};
	
	private Animation.AnimationListener mStarAnimationListener = new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {

		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {

		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			
			startShowTextAnim();
		}
	};
	
}
