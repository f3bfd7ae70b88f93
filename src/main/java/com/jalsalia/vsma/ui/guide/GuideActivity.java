/*
 * Runs the first stage of a guide. It shows a GuideOneView, swaps in a GuideSecView when the
 * boolean onAllAnimFinish is called, and opens TweenAnimC when the no-argument onAllAnimFinish is
 * called. Both views are given this activity as their listener. CpPage records entry into the
 * page, and TCAgent page start and end calls bracket the time it is visible.
 */
package com.jalsalia.vsma.ui.guide;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tendcloud.tenddata.TCAgent;
import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.guide.interfaces.AnimFinishListener;
import com.jalsalia.vsma.ui.guide.interfaces.Guide2FinishListener;
import com.jalsalia.vsma.ui.guide.view.GuideOneView;
import com.jalsalia.vsma.ui.guide.view.GuideSecView;

public class GuideActivity extends BaseActivity implements
		AnimFinishListener, Guide2FinishListener {

	private GuideOneView mOneView;
	private GuideSecView mSecView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("wyq", "GuideActivity onCreate");
		mOneView = new GuideOneView(this);
		mOneView.setOneAnimFinishListener(this);
		setContentView(mOneView.getView());
		CpPage cpPage = new CpPage(CpPageDefine.PageMonNewUserDirections);
		CpPage.enter(cpPage);
		
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The page name here must match the one in onStop so start and end pair up.
		TCAgent.onPageStart(this, "启动页");
	}
	@Override
	protected void onStop() {
		super.onStop();
		TCAgent.onPageEnd(this, "启动页");
	}
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onAnimFinish(boolean finish) {

	}

	/**
	 * setContentView replaces mOneView's view entirely. The new view gets this activity as its
	 * listener, so its own completion reaches the method below.
	 */
	@Override
	public void onAllAnimFinish(boolean finish) {
		Log.d("wyq", "GuideActivity One Finish");
		mSecView = new GuideSecView(this);
		mSecView.setOneAnimFinishListener(this);
		setContentView(mSecView.getView());

	}

	@Override
	public void onAllAnimFinish() {

		// is_first is set true only here; TweenAnimC and TweenAnimD read it and pass it on
		// unchanged to WareActivity.
		Intent intent = new Intent(this, TweenAnimC.class);
		intent.putExtra("is_first", true);
		startActivity(intent);
		overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
		finish();
	}

}
