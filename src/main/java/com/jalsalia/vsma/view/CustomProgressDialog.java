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
     * These are static, so each createDialog call repoints them. show, dismiss and setTitle on an
     * earlier dialog then act on the newest dialog's views.
     */
    private static CustomProgressDialog customProgressDialog = null;
    private static ImageLoadingView clockLoadingView = null;
    private static TextView loading_text = null;

    public CustomProgressDialog(Context context) {
        super(context);
    }

    public CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        customProgressDialog = new CustomProgressDialog(context,
                R.style.MySimpleDialog);
        customProgressDialog.setCancelable(true);
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.setContentView(R.layout.customprogressdialog_gif);
        customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

        clockLoadingView = (ImageLoadingView) customProgressDialog
                .findViewById(R.id.progressbar);
        loading_text = (TextView) customProgressDialog
                .findViewById(R.id.loading_text);
        return customProgressDialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

        if (customProgressDialog == null) {
            return;
        }

    }

    @Override
    public void dismiss() {
        // Only dialogs built by createDialog set these views. Before the first createDialog call
        // they are null.
        clockLoadingView.cancel();
        super.dismiss();
    }

    public void setTitle(String strTitle) {
        loading_text.setText(strTitle);
    }

    @Override
    public void show() {
        super.show();
        // The animation starts only after the window is shown.
        clockLoadingView.start();

    }
}
