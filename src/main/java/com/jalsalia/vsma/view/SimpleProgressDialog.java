package com.jalsalia.vsma.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 全局唯一的加载框：同一时刻最多显示一个，show 会先关掉上一个。
 * show/dismiss 是静态的，getInstance().show(ctx) 与 getInstance().dismiss() 作用相同。
 */
public class SimpleProgressDialog {

	private static SimpleProgressDialog instance;

	public static SimpleProgressDialog getInstance() {
		if (instance == null) {
			instance = new SimpleProgressDialog();
		}
		return instance;
	}

	public static void show(Context context) {
		CustomProgressDialogCreator creator = CustomProgressDialogCreator.getInstance();
		creator.dismiss();
		creator.createDialog(context);
		creator.show();
	}

	public static void dismiss() {
		CustomProgressDialogCreator.getInstance().dismiss();
	}

	public static Toast makeText(Context context, String text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
