/*
 * Sends the cart library's order-list entry points to OrderManagerActivity, each with a "type"
 * extra that picks its starting tab. The values 1, 2 and 3 match OrderManagerActivity's unpaid,
 * unreceived and all-orders constants. The awaiting-comment tab, type 4, has no entry point here.
 */
package com.jalsalia.vsma.ui.customOrder;

import android.content.Context;
import android.content.Intent;

import com.jalsalia.cart.control.OrderFlow;

/**
 * 流转至分类订单列表：如待支付，待收货，全部
 */
public class CustomOrderFlow extends OrderFlow {
 
    @Override
    public void enterOrderUnPaidList(Context context) {
        Intent intent = new Intent(context, OrderManagerActivity.class);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    @Override
    public void enterOrderAllList(Context context) {
      Intent intent = new Intent(context, OrderManagerActivity.class);
      intent.putExtra("type", 3);
      context.startActivity(intent);
    }

    @Override
    public void enterOrderUnReceiveList(Context context) {
       Intent intent = new Intent(context, OrderManagerActivity.class);
       intent.putExtra("type", 2);
       context.startActivity(intent);
    }
    

}
