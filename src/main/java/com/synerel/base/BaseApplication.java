package com.synerel.base;

import android.app.Application;
import android.content.Context;

/**
 * Holds the application context for the SDK modules (cart, pay, session), which reach it through
 * the static getAppContext(). The app's own Application extends this class.
 */
public class BaseApplication extends Application {

	private static Context sAppContext;

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		sAppContext = this;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		sAppContext = this;
	}

	public static Context getAppContext() {
		return sAppContext;
	}
}
