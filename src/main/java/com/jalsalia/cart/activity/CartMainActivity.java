/*
 * Shows the cart by adding one CartFragment to the simple-fragment container when the activity is
 * first created.
 */
package com.jalsalia.cart.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalsalia.cart.R;
import com.jalsalia.cart.fragment.CartFragment;

/**
 * Stand-alone cart screen: hosts a CartFragment that is not the main page's tab.
 */
public class CartMainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment__sdk);
        // On recreation the restored fragment is kept instead of adding a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_simple_fragment__sdk_container, CartFragment.newInstance(false))
                    .commit();
        }
    }
}
