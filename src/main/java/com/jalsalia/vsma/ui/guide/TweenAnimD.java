package com.jalsalia.vsma.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.ui.WareActivity;
import com.jalsalia.vsma.ui.common.BaseActivity;

import java.util.Timer;
import java.util.TimerTask;

public class TweenAnimD extends BaseActivity {

	/**
	 * Holds the ten repeating talk timers; it stays null until near the end of onCreate, which is
	 * why onDestroy checks for null.
	 */
	private Timer[] talkTimers;

	@Override
	protected void onDestroy() {
		if (talkTimers != null) {
			for (Timer t : talkTimers) {
				// cancel() stops any further runs of that timer's repeating task, so no more talk
				// messages are posted once the screen is destroyed.
				t.cancel();
			}
		}
		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_d);
		final ImageView backgroud = (ImageView) findViewById(R.id.background);
		final ImageView first = (ImageView) findViewById(R.id.first);
		final ImageView second = (ImageView) findViewById(R.id.second);
		final ImageView third = (ImageView) findViewById(R.id.third);
		final ImageView fourth = (ImageView) findViewById(R.id.fourth);
		final ImageView fifth = (ImageView) findViewById(R.id.fifth);
		final ImageView sixth = (ImageView) findViewById(R.id.sixth);
		final ImageView seventh = (ImageView) findViewById(R.id.seventh);
		final ImageView eighth = (ImageView) findViewById(R.id.eighth);
		final ImageView ninth = (ImageView) findViewById(R.id.ninth);
		// text
		final ImageView firstTalk = (ImageView) findViewById(R.id.firstTalk);
		final ImageView secondTalk = (ImageView) findViewById(R.id.secondTalk);
		final ImageView thirdTalk = (ImageView) findViewById(R.id.thirdTalk);
		final ImageView fourthTalk = (ImageView) findViewById(R.id.fourthTalk);
		final ImageView fifthTalk = (ImageView) findViewById(R.id.fifthTalk);

		final ImageView bigTalk = (ImageView) findViewById(R.id.bigTalk);
		final ImageView smallTalk = (ImageView) findViewById(R.id.smallTalk);
		final Button enter = (Button) findViewById(R.id.enter);
		enter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				Intent intent = new Intent();
				intent.setClass(TweenAnimD.this, WareActivity.class);
				// is_first comes from the intent TweenAnimC built, defaulting to false, so the
				// value GuideActivity set travels on to WareActivity.
				intent.putExtra("is_first", getIntent().getBooleanExtra(
						"is_first", false));
				startActivity(intent);
				finish();
			}
		});
		final Animation fat_deer_in = AnimationUtils.loadAnimation(
				this, R.anim.fat_deer_in);
		final Animation fat_deer_out = AnimationUtils.loadAnimation(
				this, R.anim.fat_deer_out);
		final Animation c_start = AnimationUtils.loadAnimation(
				this, R.anim.c_big_start);
		// Only c_start keeps its end state. fat_deer_in and fat_deer_out have no fill-after, so
		// each talk image returns to its resting drawing when the animation ends.
		c_start.setFillAfter(true);
		// Each message code selects exactly one step; any code not listed here falls through and
		// does nothing.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 291) {
					first.setVisibility(View.VISIBLE);
				} else if (msg.what == 292) {
					second.setVisibility(View.VISIBLE);
				} else if (msg.what == 293) {
					third.setVisibility(View.VISIBLE);
				} else if (msg.what == 294) {
					fourth.setVisibility(View.VISIBLE);
				} else if (msg.what == 295) {
					// The codes are not in view order. Because 295 shows sixth, 296 shows eighth
					// and 297 shows fifth, the images appear by time as first, second, third,
					// fourth, sixth, eighth, fifth, seventh, ninth.
					sixth.setVisibility(View.VISIBLE);
				} else if (msg.what == 296) {
					eighth.setVisibility(View.VISIBLE);
				} else if (msg.what == 297) {
					fifth.setVisibility(View.VISIBLE);
				} else if (msg.what == 304) {
					seventh.setVisibility(View.VISIBLE);
				} else if (msg.what == 305) {
					ninth.setVisibility(View.VISIBLE);
				} else if (msg.what == 306) {
					// The first 306 makes firstTalk visible. Later repeats from the periodic timer
					// only restart fat_deer_in on a view that is already visible; the same pattern
					// holds for the other talk images.
					firstTalk.setVisibility(View.VISIBLE);
					firstTalk.startAnimation(fat_deer_in);
				} else if (msg.what == 307) {
					firstTalk.startAnimation(fat_deer_out);
				} else if (msg.what == 308) {
					secondTalk.setVisibility(View.VISIBLE);
					secondTalk.startAnimation(fat_deer_in);
				} else if (msg.what == 309) {
					secondTalk.startAnimation(fat_deer_out);
				} else if (msg.what == 310) {
					thirdTalk.setVisibility(View.VISIBLE);
					thirdTalk.startAnimation(fat_deer_in);
				} else if (msg.what == 311) {
					thirdTalk.startAnimation(fat_deer_out);
				} else if (msg.what == 312) {
					fourthTalk.setVisibility(View.VISIBLE);
					fourthTalk.startAnimation(fat_deer_in);
				} else if (msg.what == 313) {
					fourthTalk.startAnimation(fat_deer_out);
				} else if (msg.what == 320) {
					fifthTalk.setVisibility(View.VISIBLE);
					fifthTalk.startAnimation(fat_deer_in);
				} else if (msg.what == 321) {
					fifthTalk.startAnimation(fat_deer_out);
				} else if (msg.what == 322) {
					bigTalk.startAnimation(c_start);
					smallTalk.startAnimation(c_start);
				} else if (msg.what == 323) {
					enter.startAnimation(c_start);
				}
			}

		};
		// Everything except the background starts hidden, so each image appears only when its
		// message arrives.
		backgroud.setVisibility(View.VISIBLE);
		first.setVisibility(View.INVISIBLE);
		second.setVisibility(View.INVISIBLE);
		third.setVisibility(View.INVISIBLE);
		fourth.setVisibility(View.INVISIBLE);
		fifth.setVisibility(View.INVISIBLE);
		sixth.setVisibility(View.INVISIBLE);
		seventh.setVisibility(View.INVISIBLE);
		eighth.setVisibility(View.INVISIBLE);
		ninth.setVisibility(View.INVISIBLE);

		firstTalk.setVisibility(View.INVISIBLE);
		secondTalk.setVisibility(View.INVISIBLE);
		thirdTalk.setVisibility(View.INVISIBLE);
		fourthTalk.setVisibility(View.INVISIBLE);
		fifthTalk.setVisibility(View.INVISIBLE);
		bigTalk.setVisibility(View.INVISIBLE);
		smallTalk.setVisibility(View.INVISIBLE);
		enter.setVisibility(View.INVISIBLE);
		// All delays count from this point in onCreate. The nine images come every 100 ms from 100
		// to 900 ms, and the one-shot c and button steps follow at 3000 and 3100 ms.
		Timer timer1 = new Timer();
		timer1.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(291);
			}
		}, 100);
		Timer timer2 = new Timer();
		timer2.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(292);
			}
		}, 200);
		Timer timer4 = new Timer();
		timer4.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(293);
			}
		}, 300);
		Timer timer5 = new Timer();
		timer5.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(294);
			}
		}, 400);
		Timer timer6 = new Timer();
		timer6.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(295);
			}
		}, 500);
		Timer timer7 = new Timer();
		timer7.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(296);
			}
		}, 600);
		Timer timer8 = new Timer();
		timer8.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(297);
			}
		}, 700);
		Timer timer9 = new Timer();
		timer9.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(304);
			}
		}, 800);
		Timer timer10 = new Timer();
		timer10.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(305);
			}
		}, 900);

		// text
		Timer timer11 = new Timer();
		// Each talk image has an in timer and an out timer 200 ms apart, and every talk timer
		// repeats every 2000 ms, so the five images loop as one 2000 ms cycle. For example,
		// firstTalk goes in at 1000, 3000 and 5000 ms and out at 1200, 3200 and 5200 ms, while
		// fifthTalk goes in at 2600 and out at 2800 ms. Timer repeats with fixed delay, so these
		// times can drift slightly apart over many cycles.
		timer11.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(306);
			}
		}, 1000, 2000);
		Timer timer12 = new Timer();
		timer12.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(307);
			}
		}, 1200, 2000);
		Timer timer13 = new Timer();
		timer13.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(308);
			}
		}, 1400, 2000);
		Timer timer14 = new Timer();
		timer14.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(309);
			}
		}, 1600, 2000);
		Timer timer15 = new Timer();
		timer15.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(310);
			}
		}, 1800, 2000);
		Timer timer16 = new Timer();
		timer16.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(311);
			}
		}, 2000, 2000);
		Timer timer17 = new Timer();
		timer17.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(312);
			}
		}, 2200, 2000);
		Timer timer18 = new Timer();
		timer18.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(313);
			}
		}, 2400, 2000);
		Timer timer19 = new Timer();
		timer19.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(320);
			}
		}, 2600, 2000);
		Timer timer20 = new Timer();
		timer20.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(321);
			}
		}, 2800, 2000);
		// Kept in a field so onDestroy can cancel them; these repeat indefinitely, unlike the
		// one-shot steps.
		talkTimers = new Timer[] { timer11, timer12, timer13, timer14, timer15,
				timer16, timer17, timer18, timer19, timer20 };

		// At 3000 ms bigTalk and smallTalk both run c_start, which stays at its end state because
		// of setFillAfter. The enter button gets the same animation 100 ms later.
		Timer timer40 = new Timer();
		timer40.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(322);
			}
		}, 3000);
		Timer timer50 = new Timer();
		timer50.schedule(new TimerTask() {

			@Override
			public void run() {
				handler.sendEmptyMessage(323);
			}
		}, 3100);
		
	}

}
