/*
 * Static lookup point for the return flow: callers get a fresh ReturnController and the Activity
 * classes for the apply, finish, info, flow-explain and explain screens from here, without
 * referencing them directly.
 */
package com.jalsalia.cart.custom.config.controller;

import android.app.Activity;

import com.jalsalia.cart.activity.ReturnApplyActivity;
import com.jalsalia.cart.activity.ReturnExplainActivity;
import com.jalsalia.cart.activity.ReturnFinishActivity;
import com.jalsalia.cart.activity.ReturnFlowExplainActivity;
import com.jalsalia.cart.activity.ReturnInfoActivity;
import com.jalsalia.cart.control.ReturnController;

/**
 *
 * 退货流程控制器配置
 */

public class ReturnControllerConfig {

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private ReturnControllerConfig() {}

    /**
     * Builds a new controller on every call, so callers that need shared state must keep the
     * instance themselves.
     */
    public static ReturnController newReturnController() {
        return new ReturnController();
    }

    /**
     * Returns a Class for use in an Intent; the activity is not started here.
     */
    public static Class<? extends Activity> getReturnApplyActivity() {
        return ReturnApplyActivity.class;
    }

    public static Class<? extends Activity> getReturnFinishActivity() {
        return ReturnFinishActivity.class;
    }

    public static Class<? extends Activity> getReturnInfoActivity() {
        return ReturnInfoActivity.class;
    }

    public static Class<? extends Activity> getReturnFlowExplainActivity() {
        return ReturnFlowExplainActivity.class;
    }

    public static Class<? extends Activity> getReturnExplainActivity() {
        return ReturnExplainActivity.class;
    }
}
