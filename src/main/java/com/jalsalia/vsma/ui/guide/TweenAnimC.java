/*
 * Plays a timed tween sequence on one screen, then hands over to either WareActivity or
 * TweenAnimD. The cart and line entry animations start at once. Four java.util.Timer tasks then
 * post message codes to a main-thread Handler at 1500, 3000, 4000 and 5000 ms. The Handler reveals
 * and animates the flower and the two c views, plays the exit animations, and finally opens
 * TweenAnimD. The enter button can open WareActivity at any time. The isStop flag, set by the
 * button and by onDestroy, is what keeps the last timed step from also starting TweenAnimD.
 */
package com.jalsalia.vsma.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.WareActivity;
import com.jalsalia.vsma.ui.common.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class TweenAnimC extends BaseActivity {

	private RelativeLayout mContainer;
	private TextView enter;
	/**
	 * Starts false in onCreate and is only ever set to true; it is read only by the 281 branch of
	 * the handler.
	 */
	private boolean isStop;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isStop=false;

		setContentView(R.layout.layout_c);
		enter=(TextView) this.findViewById(R.id.enter);
		enter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				isStop=true;
				Intent intent=new Intent();
				intent.setClass(TweenAnimC.this, WareActivity.class);
				// is_first is read from the intent that opened this screen, defaulting to false
				// when absent, and is forwarded the same way by the timed path to TweenAnimD.
				intent.putExtra("is_first", getIntent().getBooleanExtra("is_first", false));
				startActivity(intent);
			    finish();
			}
		});
		mContainer = (RelativeLayout) findViewById(R.id.guide_3_container);
		// 转动的鲜花动画
		final ImageView flower = (ImageView) findViewById(R.id.flower);
		Animation anim_flower_rotate = AnimationUtils.loadAnimation(this,
				R.anim.flower_rotate);
		// setFillAfter together with setFillEnabled keeps the view at the animation's final state
		// after it ends, instead of snapping back; every animation here is set up this way.
		anim_flower_rotate.setFillAfter(true);
		anim_flower_rotate.setFillEnabled(true);

		// 转动的鲜花动画，退出时候用的动画
		final Animation anim_flower_rotate_end = AnimationUtils
				.loadAnimation(TweenAnimC.this, R.anim.flower_rotate_end);
		anim_flower_rotate_end.setFillAfter(true);
		anim_flower_rotate_end.setFillEnabled(true);
		// cart start
		final ImageView cart = (ImageView) findViewById(R.id.cart);
		Animation anim_cart_start = AnimationUtils.loadAnimation(this,R.anim.cart_start);
		anim_cart_start.setFillAfter(true);
		anim_cart_start.setFillEnabled(true);
		
		//cart end
		final Animation anim_cart_end = AnimationUtils
				.loadAnimation(TweenAnimC.this, R.anim.cart_end);
		anim_cart_end.setFillAfter(true);
		anim_cart_end.setFillEnabled(true);
		
		// line start
		final ImageView line = (ImageView) findViewById(R.id.line);
		Animation anim_line_start = AnimationUtils.loadAnimation(this,R.anim.line_start);
		anim_line_start.setFillAfter(true);
		anim_line_start.setFillEnabled(true);
		//line end
		final Animation anim_line_end = AnimationUtils
				.loadAnimation(TweenAnimC.this, R.anim.line_end);
		anim_line_end.setFillAfter(true);
		anim_line_end.setFillEnabled(true);
		// c_big
		final ImageView c_big = (ImageView) findViewById(R.id.c_big);
		final ImageView c_small = (ImageView) findViewById(R.id.c_small);
		Animation c_big_start = AnimationUtils.loadAnimation(this,R.anim.c_big_start);
		c_big_start.setFillAfter(true);
		c_big_start.setFillEnabled(true);
		Animation c_big_end = AnimationUtils.loadAnimation(this,R.anim.c_big_end);
		c_big_end.setFillAfter(true);
		c_big_end.setFillEnabled(true);
		// Timer tasks run on a background thread, so they only send message codes. This Handler is
		// created on the main thread in onCreate, so it does the view work there.
		final Handler handler=new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==288){
					flower.setVisibility(View.VISIBLE);
					c_big.setVisibility(View.VISIBLE);
					c_small.setVisibility(View.VISIBLE);
					cart.setVisibility(View.VISIBLE);
					line.setVisibility(View.VISIBLE);

					flower.startAnimation(anim_flower_rotate);
					c_big.startAnimation(c_big_start);
					// c_small is given the same Animation object as c_big, so both play
					// c_big_start together.
					c_small.startAnimation(c_big_start);
				} else if(msg.what==289) {
					flower.startAnimation(anim_flower_rotate_end);
					cart.startAnimation(anim_cart_end);
					line.startAnimation(anim_line_end);
				} else if(msg.what==290) {
					c_big.startAnimation(c_big_end);
					c_small.startAnimation(c_big_end);
				} else if(msg.what==281) {
					// Stops the automatic move to TweenAnimD once the enter button has already
					// opened WareActivity, or the screen was left.
					if(!isStop){
						Intent intent = new Intent(TweenAnimC.this, TweenAnimD.class);
						intent.putExtra("is_first", getIntent().getBooleanExtra("is_first", false));
					    startActivity(intent);
					    overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
					    finish();
					}
				} 
				
			}
		};
			// The flower and both c views start hidden so they first appear with the 288 step;
			// meanwhile the cart and line entry animations begin immediately.
			flower.setVisibility(View.INVISIBLE);
			c_big.setVisibility(View.INVISIBLE);
			c_small.setVisibility(View.INVISIBLE);
			cart.startAnimation(anim_cart_start);
			line.startAnimation(anim_line_start);
			
		
			// Each delay counts from this point in onCreate, not from the previous step. Changing
			// one delay therefore moves only that step, and the steps can be reordered by their
			// numbers alone.
			Timer timer1=new Timer();
			timer1.schedule(new TimerTask() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(288);
				}
			},1500);
			Timer timer2=new Timer();
			timer2.schedule(new TimerTask() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(289);				
				}
			}, 3000);
			Timer timer4=new Timer();
			timer4.schedule(new TimerTask() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(290);
				}
			},4000);
			Timer timer5=new Timer();
			timer5.schedule(new TimerTask() {
				
				@Override
				public void run() {
					handler.sendEmptyMessage(281);
				}
			},5000);
				
	}

	@Override
	protected void onDestroy() {
		// A pending 281 message does nothing once the screen is gone, e.g. after back.
		isStop=true;
		super.onDestroy();
	}

}
