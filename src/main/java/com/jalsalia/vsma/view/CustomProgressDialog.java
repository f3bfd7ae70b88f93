/*
 * A loading dialog built by createDialog from a fixed style and layout: show starts the
 * ImageLoadingView animation, dismiss cancels it, and setTitle changes the text shown with it.
 */
package com.jalsalia.vsma.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.jalsalia.vsma.R;

/**
 * 自定义loading
 *
 */
public class CustomProgressDialog extends Dialog {

    /**
     * These belong to each dialog, so show, dismiss and setTitle act on that dialog's own views.
     */
    private CustomProgressDialog customProgressDialog = null;
    private ImageLoadingView clockLoadingView = null;
    private TextView loading_text = null;

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * The views are looked up only after setContentView, because findViewById searches the content
     * set there. Back can cancel the dialog, but a touch outside cannot.
     */
    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog customProgressDialog = new CustomProgressDialog(context,
                R.style.MySimpleDialog);
        // The dialog refers to itself, which marks it as built here; onWindowFocusChanged checks
        // this reference.
        customProgressDialog.customProgressDialog = customProgressDialog;
        customProgressDialog.setCancelable(true);
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.setContentView(R.layout.customprogressdialog_gif);
        // Centers the dialog window on screen.
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        customProgressDialog.clockLoadingView = (ImageLoadingView) customProgressDialog
                .findViewById(R.id.progressbar);
        customProgressDialog.loading_text = (TextView) customProgressDialog
                .findViewById(R.id.loading_text);
        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        // Dialogs not built by createDialog return early; for the others the method does nothing
        // more either.
        if (customProgressDialog == null) {
            return;
        }

    }

    @Override
    public void dismiss() {
        // Only dialogs built by createDialog set these views. In other dialogs
        // they are null.
        clockLoadingView.cancel();
        super.dismiss();
    }

    /**
     * An overload taking String, so a String argument calls this version while a CharSequence
     * variable still calls Dialog's own setTitle.
     */
    public void setTitle(String strTitle) {
        loading_text.setText(strTitle);
    }

    @Override
    public void show() {
        super.show();
        // The animation starts after the window is shown.
        clockLoadingView.start();

    }
}
