/*
 * Changes how checkout shows a failure to create an order. Status code 15003 gets a two-button
 * dialog: the left button resets the city through CartSupport, and the right one opens address
 * editing for the selected address. Each button also fires the same statistics event, with "2" for
 * the left choice and "1" for the right. Every other code shows the status message through
 * CartSupport.showError.
 */
package com.jalsalia.vsma.ui.customOrder;

import android.content.Context;
import android.content.DialogInterface;

import com.synerel.sdk.address.Address;
import com.synerel.sdk.address.control.ModifyAddressParam;
import com.synerel.sdk.api.VipAPIStatus;
import com.synerel.sdk.checkout.ui.NewCheckoutMainFragment;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.customui.dialog.CustomDialogBuilder;
import com.synerel.statistics.CpEvent;
import com.jalsalia.vsma.R;

/**
 * 描述：自定义CheckoutMainFragment
 */
public class CustomCheckoutMainFragment extends NewCheckoutMainFragment {

    @Override
    protected void onCreateOrderFailed(Context context, VipAPIStatus status) {
        // Only this exact code gets the dialog; its text and button labels come from the
        // warehouse-error string resources.
        if (15003 == status.getCode()) {
            CustomDialogBuilder builder = new CustomDialogBuilder(getActivity());
            builder.text(R.string.order_create_tip_warehouse_error);
            builder.leftBtn(R.string.order_create_tip_warehouse_error_op_change_warehouse, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    CartSupport.goResetCity(getActivity());
                    CpEvent.trig("active_woshimami_address_inconsistent",getActivity().getResources().getString(R.string.active_woshimami_address_inconsistent,"2"));
                }
            }).rightBtn(R.string.order_create_tip_warehouse_error_op_change_address, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Edits the address held in the inherited mSelectedAddressInfo and passes
                    // whether an ID-card check is needed; no callback is passed as the third
                    // argument.
                    ModifyAddressParam param = new ModifyAddressParam(mSelectedAddressInfo, needVerifyIdCard());
                    Address.modifyAddress(getActivity(), param, null);
                    CpEvent.trig("active_woshimami_address_inconsistent",getActivity().getResources().getString(R.string.active_woshimami_address_inconsistent,"1"));
                }
            }).build().show();
        } else {
            CartSupport.showError(context, status.getMessage());
        }
    }
}
