/*
 * Switches between a coupon list fragment and a gift card fragment in one container, using two
 * tabs. Both tab methods follow the same steps: mark their tab selected, hide the other fragment
 * if it exists, create and add their own fragment under a fixed tag the first time, then show it.
 * Each fragment is therefore made at most once per instance and kept alive while hidden. initData
 * looks the fragments up by those tags and then opens the coupon tab.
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
import com.jalsalia.cart.fragment.CouponFragment;
import com.jalsalia.cart.fragment.GiftCardFragment;

public class PMSAdminActivity extends BaseActivity {
    /** 优惠券类型 Tab  */
    protected View mCouponTab;
    /** 礼品卡类型 Tab  */
    protected View mGiftCardTab;
    /** Coupon 类型 Fragment  */
    protected CouponFragment mCouponFragment;
    /** GiftCard 类型 Fragment  */
    protected GiftCardFragment mGiftCardFragment;

    /**
     * FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, because Android
     * needs it to start an activity from a context that has no task.
     */
    public static void startMe(Context context){
        context.startActivity(new Intent(context, PMSAdminActivity.class)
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
        // The title and back button are set only when the base class reports that the default
        // title bar is in use.
        if(showDefaultTitleBar()){
            getDefaultTitleBar()
                    .title(R.string.sdk_pms_admin_title)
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
        // Fragments restored by the system are picked up by tag before the first tab is shown.
        mCouponFragment = (CouponFragment) getSupportFragmentManager().findFragmentByTag("coupon");
        mGiftCardFragment = (GiftCardFragment) getSupportFragmentManager().findFragmentByTag("giftcard");
        // The coupon tab is always the first one shown, even after a restore.
        showCouponList();
    }

    /**
     * 显示优惠券列表
     */
    protected void showCouponList(){
        mCouponTab.setSelected(true);
        mGiftCardTab.setSelected(false);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Hiding the other fragment in the same transaction means only one fragment is visible in
        // the container at a time.
        if (mGiftCardFragment != null) {
            fragmentTransaction.hide(mGiftCardFragment);
        }
        // The "coupon" tag must match the lookup in initData; otherwise a restored fragment would
        // be missed and a second copy added.
        if (mCouponFragment == null) {
            mCouponFragment = CouponFragment.newInstance();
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
        // Made on first use under "giftcard", the same tag initData looks up.
        if (mGiftCardFragment == null) {
            mGiftCardFragment = GiftCardFragment.newInstance();
            fragmentTransaction.add(R.id.pms_fragment_container,mGiftCardFragment,"giftcard");
        }
        fragmentTransaction.show(mGiftCardFragment);
        fragmentTransaction.commit();
    }
}
