/*
 * Callbacks that receive the affected Dialog, one for finishing and one for cancelling.
 */
package com.jalsalia.vsma.view;

import android.app.Dialog;

public interface DialogListener {
	
	public void onFinish(Dialog dialog);
	
	public void onCancel(Dialog dialog);
}
