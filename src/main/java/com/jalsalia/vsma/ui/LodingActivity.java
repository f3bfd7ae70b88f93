/*
 * Acts as a launch step: on each start it calls CpAppStart.enter, opens WelcomeActivity and
 * finishes, and only on the first run it also creates a home-screen shortcut.
 */
package com.jalsalia.vsma.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.jalsalia.vsma.cp.CpAppStart;
import com.jalsalia.vsma.util.Utils;

public class LodingActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void onStart() {
		super.onStart();
		
		CpAppStart.enter(this);
		start();
		createDeskShortCut();
	}
	
	/**
	 * 跳转到欢迎页并关闭当前页
	 */
	private void start() {
		Intent intent = new Intent(this, WelcomeActivity.class);
		startActivity(intent);
		finish();
	}
	
	private void createDeskShortCut() {
		SharedPreferences preferences = getSharedPreferences("first", MODE_PRIVATE);
		// A missing key reads as true, so the first run creates the shortcut. commit then writes
		// false synchronously, so later starts skip it.
		boolean isFrist = preferences.getBoolean("isfrist", true);
		if (isFrist) {
			Utils.createShortcut(this);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("isfrist", false);
			editor.commit();
		}
	}
}
