package com.synerel.sdk.custom;

import android.support.v4.app.Fragment;

/**
 * Makes the fragment that stands for an SDK screen; the app supplies its own (FragmentCreator).
 */
public interface ISDKFragmentCreator {

	enum SDKFragmentType {
		// session
		SDK_SESSION_LoginFragment,
		SDK_SESSION_RegisterFragment,
		SDK_SESSION_FindPWDFragment,
		// address
		SDK_AddAddressFragment,
		SDK_AddressAdminFragment,
		SDK_AddressSelectFragment,
		SDK_UpdateAddressFragment,
		// cart and checkout
		SDK_CartFragment,
		SDK_NewCheckoutMainFragment,
		// return
		SDK_ReturnGoodsListFragment,
		SDK_ReturnExplainFragment,
		SDK_ReturnDetailFragment,
		// order
		SDK_OrderAllFragment,
		SDK_OrderUnPaidFragment,
		SDK_OrderUnReceiveFragment,
		SDK_OrderDetailFragment,
		SDK_OrderUnPaidDetailFragment,
		SDK_OrderUnReceiveDetailFragment,
		// pms
		SDK_PMS_GiftCardFragment,
		SDK_PMS_UsableGiftCardFragment,
		SDK_PMS_CouponListFragment,
		SDK_PMS_UsableCouponFragment
	}

	Fragment creatorFragment(SDKFragmentType _sdkType);
}
