/*
 * Shows short toasts built from a custom inflated layout. The overloads turn a success flag into
 * an ok or error icon resource, or a string resource into text, and all of them reach
 * show(context, iconID, message), which inflates the layout, sets the message text and shows the
 * toast. The overloads that take a length post a cancel on the toast's view after that length
 * minus 500 ms. A static handler with its own TOAST and DISTOAST messages shows and hides a shared
 * view held in a static field.
 */
package com.jalsalia.vsma.view;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.jalsalia.vsma.R;

public class ToastManager {

	/**
	 * True when the device model name, in lower case, begins with "mi".
	 */
	private static boolean isCustomToast = Build.MODEL.toLowerCase().startsWith("mi");
	private static ToastHandler handler = new ToastHandler();
	private static View toast_view;
	private static WindowManager mWindowManager;

	/**
	 * On TOAST it drops any pending hide, makes the shared view visible, writes the holder's text
	 * into its message view and schedules DISTOAST 1500 ms later. DISTOAST hides the view. A
	 * second TOAST within 1500 ms therefore restarts the hide timer.
	 */
	private static class ToastHandler extends Handler {
		final static int TOAST = 111;
		final static int DISTOAST = 222;

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case ToastHandler.TOAST :
					removeMessages(DISTOAST);
					toast_view.setVisibility(View.VISIBLE);
					MessageHolder holder = (MessageHolder) msg.obj;
					int icon_id = holder.icon_id;
					String text = holder.toast_msg;
					((TextView) (toast_view.findViewById(R.id.message))).setText(text);
					sendEmptyMessageDelayed(ToastHandler.DISTOAST, 1500L);
					break;
				case ToastHandler.DISTOAST :
					toast_view.setVisibility(View.GONE);

					break;
			}
			super.handleMessage(msg);

		}
	}

	private static class MessageHolder {
		int icon_id;
		String toast_msg;
		MessageHolder(int id, String msg) {
			this.icon_id = id;
			toast_msg = msg;
		}
	}

	public static void show(Context context, boolean success, String message) {
		show(context, success ? R.drawable.toast_ok_icon : R.drawable.toast_error_icon, message);
	}

	public static void show(Context context, String message) {
		show(context, 0, message);
	}

	public static void show(Context context, boolean success, int message) {
		show(context, success ? R.drawable.toast_ok_icon : R.drawable.toast_error_icon, context.getResources().getString(message));
	}

	/**
	 * Synchronized on the class, like the length overload, which calls this method while it holds
	 * the same lock.
	 */
	public static synchronized Toast show(final Context context, int iconID, String message) {
		Toast toast = new Toast(context);

		toast.setView(getToastView(context, iconID, message));
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
		return toast;
	}

	public static void show(Context context, String message, int length) {
		show(context, 0, message, length);
	}

	public static synchronized void show(Context context, int iconID, String message, int length) {
		final int duration = length;
		final Toast toast = show(context, iconID, message);
		if (toast != null) {
			// Example: a length of 3000 cancels the toast 2500 ms after posting. A length of 500
			// or less gives a zero or negative delay, so the cancel runs at once.
			toast.getView().postDelayed(new Runnable() {
				public void run() {
					toast.cancel();
				}
			}, duration - 500);

		}
	}

	public static void show(Context context, boolean success, String message, int length) {
		show(context, success ? R.drawable.toast_ok_icon : R.drawable.toast_error_icon, message, length);
	}

	private static View getToastView(Context context, int iconID, String message) {
		// Inflated with no parent, because the toast itself hosts the view.
		View localView = LayoutInflater.from(context).inflate(R.layout.toast, null);
		((TextView) localView.findViewById(R.id.message)).setText(message);
		return localView;
	}

}
