/*
 * Hides the soft keyboard from each given field's window.
 */
package com.synerel.session.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class Utils {

	public static void hideSoftInput(Activity activity, EditText... editTexts) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm == null) {
			return;
		}
		// Null fields are skipped, and with no fields nothing happens.
		for (EditText editText : editTexts) {
			if (editText != null) {
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			}
		}
	}
}
