/*
 * Builds a new fragment for each cart-related screen type, covering address, shopping cart,
 * checkout, returns, orders, gift cards and coupons. It mixes stock library fragments with
 * app-defined ones from the jalsalia packages, such as the cart, address admin, return list,
 * checkout and coupon screens. A single switch on the requested SDKFragmentType picks the class.
 * Nothing is kept between calls, so each call returns a fresh instance.
 */
package com.jalsalia.vsma.ui;

import android.support.v4.app.Fragment;

import com.synerel.sdk.cart.ui.fragment.AddAddressFragment;
import com.jalsalia.cart.fragment.AddressAdminFragment;
import com.synerel.sdk.cart.ui.fragment.AddressSelectFragment;
import com.jalsalia.cart.fragment.CartFragment;
import com.synerel.sdk.cart.ui.fragment.OrderAllFragment;
import com.synerel.sdk.cart.ui.fragment.OrderUnPaidDetailFragment;
import com.synerel.sdk.cart.ui.fragment.OrderUnPaidFragment;
import com.synerel.sdk.cart.ui.fragment.OrderUnReceiveDetailFragment;
import com.synerel.sdk.cart.ui.fragment.OrderUnReceiveFragment;
import com.synerel.sdk.cart.ui.fragment.UpdateAddressFragment;
import com.synerel.sdk.custom.FragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.synerel.sdk.returngoods.ui.fragment.ReturnDetailFragment;
import com.synerel.sdk.returngoods.ui.fragment.ReturnExplainFragment;
import com.jalsalia.cart.fragment.ReturnGoodsListFragment;
import com.jalsalia.cart.fragment.CouponFragment;
import com.jalsalia.cart.fragment.GiftCardFragment;
import com.jalsalia.cart.fragment.UsableCouponFragment;
import com.jalsalia.cart.fragment.UsableGiftCardFragment;
import com.jalsalia.vsma.ui.customOrder.CustomCheckoutMainFragment;
import com.jalsalia.vsma.ui.customOrder.CustomOrderFragment;

public class CustomCartFragmentCreator extends FragmentCreator {
	
	@Override
	public Fragment creatorFragment(ISDKFragmentCreator.SDKFragmentType _sdkType) {
		// Starts as null, so a type with no case below falls through to default and the method
		// returns null for it.
		Fragment baseFragment = null;
		switch (_sdkType) {
		//address
		case SDK_AddAddressFragment:
			baseFragment = new AddAddressFragment();
			break;
		case SDK_AddressAdminFragment:
			baseFragment = new AddressAdminFragment();
			break;
		case SDK_AddressSelectFragment:
			baseFragment = new AddressSelectFragment();
			break;
		//shoppingcart
		case SDK_CartFragment:
			baseFragment = new CartFragment();
			break;

		//checkout
		case SDK_NewCheckoutMainFragment:
			// The checkout type is answered with the app's CustomCheckoutMainFragment from the
			// customOrder package.
			baseFragment = new CustomCheckoutMainFragment();
			break;
		
		//return
		case SDK_ReturnGoodsListFragment:
			baseFragment = new ReturnGoodsListFragment();
			break;
		case SDK_ReturnExplainFragment:
			baseFragment = new ReturnExplainFragment();
			break;
		case SDK_ReturnDetailFragment:
			baseFragment = new ReturnDetailFragment();
			break;
		case SDK_UpdateAddressFragment:
			baseFragment = new UpdateAddressFragment();
			break;
		//order
		case SDK_OrderAllFragment:
			baseFragment = new OrderAllFragment();
			break;
		case SDK_OrderUnPaidFragment:
			baseFragment = new OrderUnPaidFragment();
			break;
		case SDK_OrderUnReceiveFragment:
			baseFragment = new OrderUnReceiveFragment();
			break;
		case SDK_OrderDetailFragment:
			// Only the general order detail type gets the app's CustomOrderFragment; the unpaid
			// and unreceived detail types below still get library fragments.
			baseFragment = new CustomOrderFragment();
			break;
		case SDK_OrderUnPaidDetailFragment:
			baseFragment = new OrderUnPaidDetailFragment();
			break;
		case SDK_OrderUnReceiveDetailFragment:
			baseFragment = new OrderUnReceiveDetailFragment();
			break;
		
		//pms
		case SDK_PMS_GiftCardFragment:
			baseFragment = new GiftCardFragment();
			break;
		case SDK_PMS_UsableGiftCardFragment:
			baseFragment = new UsableGiftCardFragment();
			break;
		case SDK_PMS_CouponListFragment:
			baseFragment = new CouponFragment();
			break;
		case SDK_PMS_UsableCouponFragment:
			baseFragment = new UsableCouponFragment();
			break;
			
		// Every type not listed above ends here, leaving the result null.
		default:
			break;
		}
		return baseFragment;
	}
}
