package com.synerel.sdk.session.control.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.synerel.session.activity.RegisterActivity;

/**
 * Which screens the session flow opens; the app may install its own (SessionCreator.setSessionFlow).
 */
public class SessionFlow {

	public void enterRegister(Context context) {
		Intent intent = new Intent(context, RegisterActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
