/*
 * Screen for entering a coupon code. initView binds the trigger button and the text field, and
 * initListener attaches TriggerClickListener, which reads blank and couponCode from this activity
 * and returns the result.
 */
package com.jalsalia.vsma.ui.usercenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.customui.titlebar.ISDKTitleBar;
import com.jalsalia.vsma.R;

public class PMSAddActivity extends BaseActivity {

  public static void startMe(Context context) {
    // Adds FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity.
    context.startActivity(new Intent(context, PMSAddActivity.class)
        .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
  }

  @Override protected int provideLayoutResId() {
    return R.layout.activity_pms_add;
  }

  @Override protected void initView(Bundle savedInstanceState) {
    trigger = findViewById(R.id.trigger);
    blank = (TextView) findViewById(R.id.add_baby_name);
  }

  @Override protected void initSDKTitleBar() {
    super.initSDKTitleBar();
    mSDKTitleBar.setSDKTitlebarListener(new ISDKTitleBar() {
      public void onTitleClicked() {
      }

      // The left title bar button closes the screen without setting a result.
      public void onLeftClicked() {
        finish();
      }

      public void onRightClicked() {

      }
    });
  }

  @Override protected void initListener() {
    trigger.setOnClickListener(new TriggerClickListener(this));
  }

  @Override protected void initData(Bundle savedInstanceState) {

  }

  protected View trigger;
  TextView blank;

  /**
   * Extra key under which TriggerClickListener returns the entered code.
   */
  public final String couponCode = "coupon_code";

}
