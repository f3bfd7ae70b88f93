/*
 * Runs a version check off the main thread each time the service is started, and opens an alert
 * activity when a version with a download URL comes back. The background step copies any non-null
 * result into a static model. The alert then reads the URL and feature list from that model, but
 * takes the force flag from the instance field.
 */
package com.jalsalia.vsma.common.service;

import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.jalsalia.vsma.data.model.VersionModel;
import com.jalsalia.vsma.ui.AlertActivity;

public class VersionUpdateService extends Service {

	Dialog dialog;

	VersionModel version;
	/**
	 * Static, so the last non-null result stays across service instances; it starts as an empty
	 * model.
	 */
	static VersionModel model = new VersionModel();

	String filePath;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Every start command launches a new background check, so repeated starts can open more
		// than one alert.
		update();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	private void update() {
		
		new AsyncTask<Integer, Integer, Integer>() {

			@Override
			protected Integer doInBackground(Integer... params) {
				version = VersionInstance.getVersion();
				if (null != version) {
					model = version;
				}
				return 0;
			}

			protected void onPostExecute(Integer result) {
				// A null result or a missing URL ends the check without any alert.
				if (null != version && version.url != null) {
					startAlert(version.force);
				}
			}
		}.execute();
	}

	/**
	 * 更新提醒
	 * 
	 * @param isForce
	 */
	final void startAlert(boolean isForce) {
		Intent intent = new Intent(this, AlertActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("url", model.url);
		intent.putExtra("isForce", isForce);
		intent.putStringArrayListExtra("feature", model.features);
		startActivity(intent);
	}
}
