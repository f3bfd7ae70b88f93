/*
 * Lets the user pick a usable coupon or gift card for a selection that PMSController has pending.
 * Tab switching works as on the admin screen: hide the other fragment, create this tab's fragment
 * once under a fixed tag, then show it. initData takes the selection parameters from PMSController
 * and closes the screen if there are none. The coupon fragment receives the supplier id from those
 * parameters. When the screen is destroyed, it sends PMSController the item chosen in the active
 * tab, or a user-cancelled result.
 */
package com.jalsalia.cart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.control.PMSController;
import com.jalsalia.cart.control.callback.UsablePMSParam;
import com.jalsalia.cart.fragment.UsableCouponFragment;
import com.jalsalia.cart.fragment.UsableGiftCardFragment;

public class PMSSelectActivity extends BaseActivity {
    /** 优惠券类型 Tab  */
    protected View mCouponTab;
    /** 礼品卡类型 Tab  */
    protected View mGiftCardTab;
    /** Coupon 类型 Fragment  */
    protected UsableCouponFragment mCouponFragment;
    /** GiftCard 类型 Fragment  */
    protected UsableGiftCardFragment mGiftCardFragment;

    /**
     * Read once in initData. showCouponList uses its supplierId, so it must be non-null before any
     * tab is shown.
     */
    protected UsablePMSParam mUsablePMSParam;


    public static void startMe(Context context){
        context.startActivity(new Intent(context, PMSSelectActivity.class)
                .addFlags(context instanceof Activity ? 0 : Intent.FLAG_ACTIVITY_NEW_TASK));
    }


    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_pms;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mCouponTab = findViewById(R.id.pms_tab_coupon_v);
        mGiftCardTab = findViewById(R.id.pms_tab_giftcard_v);

        initTitleBar();
    }

    @Override
    protected void initListener() {
        mCouponTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCouponList();
            }
        });
        mGiftCardTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGiftCard();
            }
        });
    }

    protected void initTitleBar(){
        if(showDefaultTitleBar()){
            getDefaultTitleBar()
                    .title(R.string.sdk_pms_select_title)
                    .leftSide().icon(R.drawable.titlebar_back).click(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).build();
        }
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        mUsablePMSParam = PMSController.getInstance().getSelectPMSParam();
        if(mUsablePMSParam == null){
            // No tab is shown here, so neither is selected, and onDestroy reaches its last branch
            // and reports a user cancel.
            finish();
        }else {
            // Fragments restored by the system are picked up by tag before the first tab is shown;
            // the supplier id is not kept by the restored coupon fragment, so it is set again.
            mCouponFragment = (UsableCouponFragment) getSupportFragmentManager().findFragmentByTag("coupon");
            mGiftCardFragment = (UsableGiftCardFragment) getSupportFragmentManager().findFragmentByTag("giftcard");
            if (mCouponFragment != null) {
                mCouponFragment.setSupplierId(mUsablePMSParam.supplierId);
            }
            showCouponList();
        }

    }

    /**
     * 显示优惠券列表
     */
    protected void showCouponList(){
        mCouponTab.setSelected(true);
        mGiftCardTab.setSelected(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (mGiftCardFragment != null) {
            fragmentTransaction.hide(mGiftCardFragment);
        }
        if (mCouponFragment == null) {
            mCouponFragment = UsableCouponFragment.newInstance();
            // The supplier id is set before the fragment is added, so the coupon list is built for
            // that supplier.
            mCouponFragment.setSupplierId(mUsablePMSParam.supplierId);
            fragmentTransaction.add(R.id.pms_fragment_container,mCouponFragment,"coupon");
        }
        fragmentTransaction.show(mCouponFragment);
        fragmentTransaction.commit();
    }

    /**
     * 显示礼品卡列表
     */
    protected void showGiftCard(){
        mCouponTab.setSelected(false);
        mGiftCardTab.setSelected(true);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (mCouponFragment != null) {
            fragmentTransaction.hide(mCouponFragment);
        }
        if (mGiftCardFragment == null) {
            mGiftCardFragment = UsableGiftCardFragment.newInstance();
            fragmentTransaction.add(R.id.pms_fragment_container,mGiftCardFragment,"giftcard");
        }
        fragmentTransaction.show(mGiftCardFragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the selected tab's choice counts, and the result is sent after super.onDestroy. For
        // example, if the coupon tab is active but no coupon was picked, the else-if fails because
        // the gift card tab is not selected, and a user cancel is sent.
        if (mCouponTab.isSelected() && mCouponFragment.getSelectedCouponItem() != null) {
            PMSController.getInstance().dispatchChoosePMS(mCouponFragment.getSelectedCouponItem());
        } else if (mGiftCardTab.isSelected() && mGiftCardFragment.getSelectedGiftCardInfo() != null) {
            PMSController.getInstance().dispatchChoosePMS(mGiftCardFragment.getSelectedGiftCardInfo());
        } else {
            PMSController.getInstance().dispatchChoosePMSUserCanceled();
        }
    }
}
