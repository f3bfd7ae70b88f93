/*
 * Shows the user's gift card and lets them switch its use on or off for the current order.
 * requestGiftCard asks the GiftCardManager singleton and handles the result in a callback. The
 * callback stores the card, wires the tap toggle and fills the views through settingView. It then
 * sets the checkbox from PMSController's view of whether this card is in use. Each tap changes the
 * checkbox and calls use or cancelUse on the manager together, and getSelectedGiftCardInfo reports
 * the card only while the box is checked.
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
import com.jalsalia.cart.control.PMSController;
import com.jalsalia.cart.manager.GiftCardManager;
import com.jalsalia.cart.model.entity.GiftCardInfo;

/**
 * 可使用礼品卡视图
 */
public class UsableGiftCardFragment extends BaseFragment {

  protected View noGiftCardView;
  protected boolean hasUsed;
  protected GiftCardInfo mGiftCardInfo;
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

  public static UsableGiftCardFragment newInstance() {
    return new UsableGiftCardFragment();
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

    giftCardView.setVisibility(View.GONE);
    noGiftCardView.setVisibility(View.GONE);

    // Starts unchecked, so getSelectedGiftCardInfo returns null until a card loads and is marked
    // as used.
    used.setChecked(false);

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
    mGiftCardManager.requestGiftCard(new GiftCardManager.UseCallback() {

      @Override
      public void callback(GiftCardInfo giftCard) {
        // Stored even when null, so after a failed reload getSelectedGiftCardInfo returns null
        // whatever the checkbox shows.
        mGiftCardInfo = giftCard;
        CartSupport.hideProgress(context);
        if (giftCard != null) {
          hasUsed = mGiftCardManager.hasUsed();
          giftCardView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
              // Taps do nothing unless the card has money left and is not expired; when allowed,
              // the checkbox and the manager's use state are flipped together.
              if (mGiftCardManager.hasAvailableMoney() && !mGiftCardManager.isExpired()) {
                if (used.isChecked()) {
                  used.setChecked(false);
                  mGiftCardManager.cancelUse();
                } else {
                  used.setChecked(true);
                  mGiftCardManager.use();
                }
              }

            }
          });
          settingView();
          used.setVisibility(View.VISIBLE);
         
          // Replaces the unchecked default with PMSController's view of whether this card is
          // currently used.
          if (PMSController.getInstance().isCurrentUsed(mGiftCardInfo)) {
            used.setChecked(true);
          } else {
            used.setChecked(false);
          }

        } else {
          // Both views are hidden first, then settingView decides from
          // mGiftCardManager.hasGiftCard(), so a card the manager still holds is shown again.
          giftCardView.setVisibility(View.GONE);
          noGiftCardView.setVisibility(View.GONE);
          settingView();
          ToastUtils.showToast("礼品卡获取失败");
        }
      }
    });
  }

  private void settingView() {
    // The card comes from the manager, not from the callback argument; it is only dereferenced
    // inside the hasGiftCard() branch.
    GiftCardInfo giftCard = mGiftCardManager.getGiftCardInfo();
    if (mGiftCardManager.hasGiftCard()) {
      giftCardView.setVisibility(View.VISIBLE);
      noGiftCardView.setVisibility(View.GONE);

      availableMoney.setText(giftCard.getAvailableMoney() + "");
      // Any exception while converting the locked amount counts as zero, which hides the locked
      // row; for example "0" and an unparsable text both hide it, while "12.5" shows it.
      double lockedmoney = 0;
      try {
        lockedmoney = Double.valueOf(giftCard.getLockedMoney());
      } catch (Exception e) {
        lockedmoney = 0;
      }

      // lockedMoney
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

      // The overlay covers a card with no money left; the expiry check below turns it on again
      // even when money remains.
      if (mGiftCardManager.hasAvailableMoney()) {
        usable_bg.setVisibility(View.GONE);
      } else {
        usable_bg.setVisibility(View.VISIBLE);
      }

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
  
  public GiftCardInfo getSelectedGiftCardInfo(){
    // Returns the loaded card only while the checkbox is checked, otherwise null.
    return used.isChecked()? mGiftCardInfo: null;
  }

}
