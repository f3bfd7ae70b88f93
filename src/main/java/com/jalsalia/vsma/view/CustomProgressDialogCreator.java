/*
 * Holds one shared loading Dialog at a time, built from the customprogressdialog_gif layout with
 * an ImageLoadingView and a text view. The order is createDialog, then optionally setTitle, then
 * show, then dismiss. show and setTitle use fields that are null before createDialog and after
 * dismiss. dismiss clears every field, so each show needs a fresh createDialog.
 */
package com.jalsalia.vsma.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.jalsalia.vsma.R;

public class CustomProgressDialogCreator {

	private static CustomProgressDialogCreator creator;
	private Dialog customProgressDialog = null;
	private ImageLoadingView clockLoadingView=null;
	private TextView loading_text = null;

	
	/**
	 * Created lazily on the first call; every later call returns that same instance.
	 */
	public static CustomProgressDialogCreator getInstance() {
		if (creator == null) {
			creator = new CustomProgressDialogCreator();
		}
		return creator;
	}

	public void createDialog(Context context) {
	    // Each call replaces any dialog already held, without dismissing it.
	    customProgressDialog = new Dialog(context, R.style.MySimpleDialog);
		// The dialog can be cancelled with back, but not by touching outside it.
		customProgressDialog.setCancelable(true);
		customProgressDialog.setCanceledOnTouchOutside(false);
		customProgressDialog.setContentView(R.layout.customprogressdialog_gif);//设置布局文件进去
		customProgressDialog.getWindow().getAttributes().gravity=Gravity.CENTER;
		// The layout must hold an ImageLoadingView with id progressbar, or this cast fails.
		clockLoadingView = (ImageLoadingView) customProgressDialog.findViewById(R.id.progressbar);
		loading_text = (TextView) customProgressDialog.findViewById(R.id.loading_text);
		
		
	}
	
	/**
	 * Same as the one-argument version, but also sets the Dialog's window title to layoutTip.
	 */
	public void createDialog(Context context,String layoutTip) {
	    customProgressDialog = new Dialog(context, R.style.MySimpleDialog);
		customProgressDialog.setTitle(layoutTip); 
		customProgressDialog.setCancelable(true);
		customProgressDialog.setCanceledOnTouchOutside(false);
		customProgressDialog.setContentView(R.layout.customprogressdialog_gif);//设置布局文件进去
		customProgressDialog.getWindow().getAttributes().gravity=Gravity.CENTER;
		clockLoadingView = (ImageLoadingView) customProgressDialog.findViewById(R.id.progressbar);
		loading_text = (TextView) customProgressDialog.findViewById(R.id.loading_text);
	}
	
	public void onWindowFocusChanged(boolean hasFocus) {
		if (customProgressDialog == null) {
			return;
		}

	}

	public boolean isShowing() {
		return customProgressDialog != null ? customProgressDialog.isShowing() : false;
	}

	public  void dismiss() {
		// Each step checks for null, so calling dismiss with no dialog just clears the fields.
		if (clockLoadingView != null) {
			clockLoadingView.cancel();
		}
		if (customProgressDialog != null) {
			// cancel runs before dismiss, then all three references are dropped so the next use
			// starts from createDialog.
			customProgressDialog.cancel();
			customProgressDialog.dismiss();
		}
		loading_text = null;
		clockLoadingView = null;
		customProgressDialog = null;
	}

	/**
	 * Sets the text view in the layout, not the Dialog title, and requires createDialog since the
	 * last dismiss.
	 */
	public void setTitle(String strTitle) {
		loading_text.setText(strTitle);

	} 
	public void show(){
		// The dialog is shown before the loading view is started; both must exist.
		customProgressDialog.show();
		clockLoadingView.start();
	}

	
}
