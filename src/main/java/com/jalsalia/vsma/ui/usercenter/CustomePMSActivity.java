/*
 * Subclass of the cart module's PMS admin screen. It supplies its own layout, wires the coupon and
 * gift-card tabs to the inherited display methods, and reloads data when a coupon result comes
 * back.
 */
package com.jalsalia.vsma.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.jalsalia.cart.activity.PMSAdminActivity;
import com.jalsalia.vsma.R;

public class CustomePMSActivity extends PMSAdminActivity {

    public static void startMe(Context context) {
        // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity; when the
        // context is an Activity, no flag is added.
        context.startActivity(new Intent(context, CustomePMSActivity.class)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.custom_pms;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the coupon result code together with request 1001 triggers initData(null); other
        // results just reach the superclass.
        if (resultCode == CouponConstant.RESULT_CODE && requestCode == 1001) {
            initData(null);
        }
    }

    @Override
    protected void initListener() {
        mCouponTab.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                showCouponList();
            }
        });
        mGiftCardTab.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSEventTrace.onClickEvent(v);
                showGiftCard();
            }
        });
    }
}
