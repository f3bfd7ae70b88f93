/*
 * Overrides the session flow's register entry so that registration opens RegisterStepNumActivity
 * with the given context.
 */
package com.jalsalia.vsma.ui.CustomRegister;

import android.content.Context;
import android.content.Intent;

import com.synerel.sdk.session.control.flow.SessionFlow;

public class CustomSessionFlow extends SessionFlow {

    @Override
    public void enterRegister(Context context) {
        Intent newIntent = new Intent(context, RegisterStepNumActivity.class);
        context.startActivity(newIntent);
    }
}
