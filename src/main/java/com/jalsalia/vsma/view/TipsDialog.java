/*
 * Shows a one-button message dialog built from the tips_dialog layout. Every overload resolves its
 * message and forwards to show(Context, String, Runnable), with the callback set to null when none
 * is given. Pressing the button records the click through NBSEventTrace, dismisses the dialog, and
 * then runs the callback if there is one.
 */
package com.jalsalia.vsma.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.vsma.R;

public class TipsDialog {
	public static void show(Context context, String msg, final Runnable callbackWhenClick) {
		LinearLayout logoutLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.tips_dialog, null);
		final Dialog tipsDialog = new Dialog(context, R.style.dialog);
		// The content is attached only after show, and the findViewById lookups below must stay
		// after setContentView or they would find no views.
		tipsDialog.show(); 
		tipsDialog.getWindow().setContentView(logoutLayout);
		
		TextView textView = (TextView)tipsDialog.findViewById(R.id.free_notice);
		Button ok = (Button)tipsDialog.findViewById(R.id.ok);
		
		textView.setText(msg);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NBSEventTrace.onClickEvent(v);
				// The dialog is dismissed before the callback runs; with a null callback, the
				// button only closes it.
				tipsDialog.dismiss();
				if(callbackWhenClick != null)
					callbackWhenClick.run();
			}
		});
	}
	
	public static void show(Context context, int msgResId, final Runnable callbackWhenClick) {
		// getString throws Resources.NotFoundException for an unknown id, before any dialog is
		// created.
		String msg = context.getString(msgResId);
		show(context, msg, callbackWhenClick);
	}
	
	public static void show(Context context, int msgResId) {
		String msg = context.getString(msgResId);
		show(context, msg, null);
	}
	
	public static void show(Context context, String msg) {
		show(context, msg, null);
	}
}
