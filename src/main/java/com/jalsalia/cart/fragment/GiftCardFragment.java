/*
 * Shows the user's gift card, or a view to tap when there is none. initData takes the
 * GiftCardManager singleton and requests the card with progress shown. The callback hides the
 * progress and calls settingView, which reads the manager's stored state, not the callback's
 * argument, to fill the amounts, card number, end date and the locked, unusable and expired
 * markers. Tapping the no-card view requests again.
 */
package com.jalsalia.cart.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.synerel.base.utils.ToastUtils;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.manager.GiftCardManager;
import com.jalsalia.cart.model.entity.GiftCardInfo;

public class GiftCardFragment extends BaseFragment {

    protected GiftCardManager mGiftCardManager;

    protected View giftCardView;

    protected TextView availableMoney;

    protected View locked;

    protected TextView lockedMoney;

    protected TextView fid;

    protected TextView stopTime;

    protected CheckBox used;

    protected View usable_bg;

    protected ImageView expired;

    protected View noGiftCardView;

    public static GiftCardFragment newInstance() {
        return new GiftCardFragment();
    }

    @Override
    protected int provideLayoutResId() {
        return R.layout.giftcard_activity;
    }

    @Override
    protected void initView(View rootView) {
        giftCardView = rootView.findViewById(R.id.giftCardView);
        availableMoney = (TextView) rootView.findViewById(R.id.availableMoney);

        locked = rootView.findViewById(R.id.locked);
        lockedMoney = (TextView) rootView.findViewById(R.id.lockedMoney);

        fid = (TextView) rootView.findViewById(R.id.fid);
        stopTime = (TextView) rootView.findViewById(R.id.stopTime);

        used = (CheckBox) rootView.findViewById(R.id.used);
        usable_bg = rootView.findViewById(R.id.usable_bg);

        expired = (ImageView) rootView.findViewById(R.id.expired);

        noGiftCardView = rootView.findViewById(R.id.noGiftCardView);

        // Both views start hidden until the first callback decides which one to show.
        giftCardView.setVisibility(View.GONE);
        noGiftCardView.setVisibility(View.GONE);
    }

    @Override
    protected void initListener() {
        noGiftCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestGiftCard();
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        mGiftCardManager = GiftCardManager.getInstance();

        requestGiftCard();
    }

    protected void requestGiftCard() {
        final Context context = getActivity();
        CartSupport.showProgress(context);
        // Both branches call settingView, so a failed request still refreshes the views from
        // whatever the manager holds. Only the success branch hides the checkbox, and only the
        // failure branch shows a toast.
        mGiftCardManager.requestGiftCard(new GiftCardManager.UseCallback() {
            @Override
            public void callback(GiftCardInfo currentCoupon) {
                CartSupport.hideProgress(context);
                if (currentCoupon != null) {
                    settingView();
                    used.setVisibility(View.GONE);
                } else {
                    settingView();
                    ToastUtils.showToast("礼品卡获取失败");
                }
            }
        });
    }

    private void settingView() {
        GiftCardInfo giftCard = mGiftCardManager.getGiftCardInfo();
        // The manager decides whether a card exists; without one, only the no-card view shows.
        if (mGiftCardManager.hasGiftCard()) {
            giftCardView.setVisibility(View.VISIBLE);
            noGiftCardView.setVisibility(View.GONE);
            availableMoney.setText(giftCard.getAvailableMoney() + "");

            // An unparseable locked amount becomes 0, which hides the locked row; for example
            // "15.5" shows the row and "abc" hides it.
            double lockedmoney = 0;
            try {
                lockedmoney = Double.valueOf((giftCard.getLockedMoney()));
            } catch (Exception e) {

            }

            if (lockedmoney > 0) {
                locked.setVisibility(View.VISIBLE);
                lockedMoney.setText(giftCard.getLockedMoney() + "");
            } else {
                locked.setVisibility(View.GONE);
            }

            if (lockedmoney > 0) {
                locked.setVisibility(View.VISIBLE);
                lockedMoney.setText(giftCard.getLockedMoney() + "");
            } else {
                locked.setVisibility(View.GONE);
            }

            fid.setText(giftCard.getFid() + "");
            stopTime.setText(giftCard.getStopTime() + "");

            // The background shows when the card has no available money.
            if (mGiftCardManager.hasAvailableMoney()) {
                usable_bg.setVisibility(View.GONE);
            } else {
                usable_bg.setVisibility(View.VISIBLE);
            }

            // The expiry check comes after the balance check, so an expired card always shows the
            // background, even if it has money.
            if (mGiftCardManager.isExpired()) {
                usable_bg.setVisibility(View.VISIBLE);
                expired.setVisibility(View.VISIBLE);
            } else {
                expired.setVisibility(View.GONE);
            }
        } else {
            giftCardView.setVisibility(View.GONE);
            noGiftCardView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
