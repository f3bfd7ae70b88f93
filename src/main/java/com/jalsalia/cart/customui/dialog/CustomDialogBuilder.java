/*
 * Wraps an AlertDialog.Builder so each chained call sets one part of the dialog; the resource-id
 * overloads resolve the string through the stored context and then delegate to the text overloads.
 * build creates the dialog without showing it.
 */
package com.jalsalia.cart.customui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Chained builder of the module's prompt dialogs: a title, a text and up to three buttons (left,
 * middle, right). Each button closes the dialog after its listener, which may be null.
 */
public class CustomDialogBuilder {

    private final Context mContext;
    /**
     * Collects every setting until build; the builder can be reused for further dialogs.
     */
    private final AlertDialog.Builder mBuilder;

    public CustomDialogBuilder(Context context) {
        mContext = context;
        mBuilder = new AlertDialog.Builder(context);
    }

    public CustomDialogBuilder title(int resId) {
        return title(mContext.getString(resId));
    }

    public CustomDialogBuilder title(CharSequence title) {
        mBuilder.setTitle(title);
        return this;
    }

    public CustomDialogBuilder text(int resId) {
        return text(mContext.getString(resId));
    }

    public CustomDialogBuilder text(CharSequence text) {
        mBuilder.setMessage(text);
        return this;
    }

    public CustomDialogBuilder leftBtn(int resId, DialogInterface.OnClickListener l) {
        return leftBtn(mContext.getString(resId), l);
    }

    public CustomDialogBuilder leftBtn(CharSequence text, DialogInterface.OnClickListener l) {
        // Left, middle and right map to the negative, neutral and positive buttons; calling one
        // again replaces that button's text and listener.
        mBuilder.setNegativeButton(text, l);
        return this;
    }

    public CustomDialogBuilder midBtn(int resId, DialogInterface.OnClickListener l) {
        return midBtn(mContext.getString(resId), l);
    }

    public CustomDialogBuilder midBtn(CharSequence text, DialogInterface.OnClickListener l) {
        mBuilder.setNeutralButton(text, l);
        return this;
    }

    public CustomDialogBuilder rightBtn(int resId, DialogInterface.OnClickListener l) {
        return rightBtn(mContext.getString(resId), l);
    }

    public CustomDialogBuilder rightBtn(CharSequence text, DialogInterface.OnClickListener l) {
        mBuilder.setPositiveButton(text, l);
        return this;
    }

    public Dialog build() {
        // Each call creates a new dialog from the current settings; the caller still has to show
        // it.
        return mBuilder.create();
    }
}
