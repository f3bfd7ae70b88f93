/*
 * Adds to the API 14 helper a direct call to the view's postOnAnimation, so a runnable runs on the
 * next animation frame; all other calls go through the parent helpers.
 */
package com.jalsalia.vsma.view.HListView.util.v16;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.jalsalia.vsma.view.HListView.util.v14.ViewHelper14;

public class ViewHelper16 extends ViewHelper14 {

    public ViewHelper16(View view) {
        super(view);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void postOnAnimation(Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
