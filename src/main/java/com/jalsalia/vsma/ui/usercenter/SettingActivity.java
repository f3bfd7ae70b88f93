/*
 * Settings screen with three actions: clearing the image disk cache and checking for an app
 * update, each on an AsyncTask behind a progress indicator, and a push on/off switch stored under
 * the "push_switch" preference. initData reads that preference to draw the switch, and onClick
 * flips both the service and the stored value.
 */
package com.jalsalia.vsma.ui.usercenter;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.data.model.VersionModel;
import com.jalsalia.vsma.data.push.PushService;
import com.jalsalia.vsma.manage.service.AppUpdate;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.util.ImageLoaderUtils;
import com.jalsalia.vsma.util.PreferenceHelper;
import com.jalsalia.vsma.view.SimpleProgressDialog;
import com.jalsalia.vsma.view.ToastManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView mPushSwitch;
	/**
	 * Mirrors the "push_switch" preference; true means push is on.
	 */
	private boolean mPushState = false;
	/**
	 * Filled by UpgradeAppAsyncTask in the background and read back in its onPostExecute.
	 */
	VersionModel versionInfo;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		((TextView) findViewById(R.id.title)).setText("设置");
		// If the package lookup fails, the exception is dropped and the version label keeps its
		// layout text.
		try {
			String version = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			((TextView) findViewById(R.id.version)).setText("当前版本:" + version);
		} catch (Exception e) {
		}

		findViewById(R.id.setting_clear_cache).setOnClickListener(this);
		findViewById(R.id.setting_update).setOnClickListener(this);
		mPushSwitch = (ImageView)findViewById(R.id.pushswitch);
		mPushSwitch.setOnClickListener(this);
		
		initData();
		final CpPage page = new CpPage(CpPageDefine.PageSetting);
	    CpPage.enter(page);
	}

	@Override
	public void onClick(View v) {
		Intent service;
		switch (v.getId()) {
		case R.id.setting_clear_cache:
			SimpleProgressDialog.show(SettingActivity.this);
			ClearCacheAsyncTask clearCacheAsyncTask = new ClearCacheAsyncTask();
			clearCacheAsyncTask.execute();
			break;
		case R.id.pushswitch:
			// Turning off sends the shutdown broadcast and stores "0"; turning on starts
			// PushService and stores "1". The flag and icon flip only after the matching action.
			if (mPushState) {
				final Intent shutdown = new Intent("com.jalsalia.vsma.push.shutdown");
				sendBroadcast(shutdown);
				PreferenceHelper.saveData(this, "push_switch", "0");
			} else {
				service = new Intent(this, PushService.class);
				startService(service);
				PreferenceHelper.saveData(this, "push_switch", "1");
			}
			mPushState = !mPushState ? true : false;
			mPushSwitch.setImageResource(mPushState ? R.drawable.switch_on : R.drawable.switch_off);
			break;
		case R.id.setting_update:
			SimpleProgressDialog.show(SettingActivity.this);
			UpgradeAppAsyncTask upgradeAppAsyncTask = new UpgradeAppAsyncTask();
			upgradeAppAsyncTask.execute();
			break;
		}
	}

	private void initData() {
		String status = PreferenceHelper.getData(this,"push_switch");
		// "1" or an empty value, meaning nothing stored yet, counts as on, so push defaults to on;
		// "0" or any other value is off.
		mPushState = status.equals("1") || status.equals("")?true:false;
		mPushSwitch.setImageResource(mPushState ? R.drawable.switch_on : R.drawable.switch_off);
	}
	
	/**
	 * 升级版本
	 * 
	 */
	private class UpgradeAppAsyncTask extends AsyncTask<String, Object, Object> {
		@Override
		protected Object doInBackground(String... args) {
			AppUpdate.check(SettingActivity.this);
			// The result is kept in the versionInfo field, which onPostExecute reads instead of
			// its result argument.
			versionInfo = AppUpdate.check(SettingActivity.this);
			return versionInfo;
		}

		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Object result) {
			SimpleProgressDialog.dismiss();
			// The update dialog appears only when upgrade equals 1; a null result or any other
			// value gives the already-latest toast.
			if (versionInfo != null && versionInfo.upgrade == 1) {
				AppUpdate.showUpdateDialog(SettingActivity.this, versionInfo);
			} else {
				ToastManager.show(SettingActivity.this, "已是最新版本");
			}
		}
	}

	/**
	 * 清除缓存图片
	 */
	private class ClearCacheAsyncTask extends AsyncTask<Void, Integer, Long> {
		@Override
		protected Long doInBackground(Void... params) {
			// The returned 0L is not read; onPostExecute only closes the progress indicator and
			// shows the confirmation toast.
			ImageLoaderUtils.clearDiskCache();
			return 0L;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onPostExecute(Long result) {
			SimpleProgressDialog.dismiss();
			Toast.makeText(SettingActivity.this, "缓存图片已经清除！", Toast.LENGTH_SHORT).show();
		}
	}
}
