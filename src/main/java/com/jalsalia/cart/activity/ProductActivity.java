/*
 * Adds a product size to the cart and opens the cart screen. The add button shows a progress
 * indicator and calls Cart.addToCart with the typed size id, or a built-in one when the field is
 * empty. The result comes back through a local broadcast, not a return value. processResult then
 * turns the result held by Cart into a toast.
 */
package com.jalsalia.cart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.synerel.base.LocalBroadcasts;
import com.jalsalia.cart.Cart;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.model.result.AddCartResult;
import com.jalsalia.cart.model.result.CartActionConstants;

public class ProductActivity extends BaseActivity {
    Button mSendButton;
    Button mGotoButton;
    EditText mSizeId;
    BroadcastReceiver mAddReceiver;
    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_product_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSendButton = (Button) findViewById(R.id.product_main_addtocart);
        mGotoButton = (Button) findViewById(R.id.product_main_gotocart);
        mSizeId = (EditText) findViewById(R.id.product_id_et);
    }

    @Override
    protected void initListener() {
        mSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartSupport.showProgress(ProductActivity.this);
                // Used only when the input field is empty.
                String size_id="255675609";
                if(!TextUtils.isEmpty(mSizeId.getText())){
                    size_id = mSizeId.getText().toString();
                }
                // Nothing is returned here; the outcome arrives through the ADD_SUCCESS receiver
                // registered below.
                Cart.getInstance().addToCart(ProductActivity.this,size_id,"1","te");
            }
        });
        mGotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(ProductActivity.this, CartMainActivity.class);
                startActivity(intent);
            }
        });
        // Listens only for ADD_SUCCESS, until onDestroy, then hides the progress and shows the stored
        // add-to-cart result.
        LocalBroadcasts.registerLocalReceiver(mAddReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                CartSupport.hideProgress(ProductActivity.this);
                if(intent.getAction().equals(CartActionConstants.ADD_SUCCESS)){
                     processResult(Cart.getInstance().getAddCartResult());
                }
            }
        }, CartActionConstants.ADD_SUCCESS);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, so no broadcast reaches a screen
        // that is being torn down.
        LocalBroadcasts.unregisterLocalReceiver(mAddReceiver);
        super.onDestroy();
    }

    /**
     * Any object that is not an AddCartResult, including null, is ignored. Code 200 shows the
     * success toast; any other code shows the result's msg.
     */
    public void processResult(Object object){
        if(object instanceof AddCartResult){
            AddCartResult result = (AddCartResult)object;
            if(200==result.code){
                Toast.makeText(this,"成功添加到购物车",Toast.LENGTH_LONG).show();
            }else{
                Toast.makeText(this,result.msg,Toast.LENGTH_LONG).show();
            }
        }
    }

}
