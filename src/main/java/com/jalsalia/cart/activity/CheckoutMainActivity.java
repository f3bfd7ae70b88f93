/*
 * Opened through startMe, it adds a single CheckoutMainFragment on first creation into the
 * container of its own host layout.
 */
package com.jalsalia.cart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jalsalia.cart.R;
import com.jalsalia.cart.fragment.CheckoutMainFragment;

/**
 * Checkout screen: hosts CheckoutMainFragment under the screen's title bar, which the fragment
 * configures.
 */
public class CheckoutMainActivity extends FragmentActivity {

    public static void startMe(Activity activity) {
        activity.startActivity(new Intent(activity, CheckoutMainActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A layout other than the simple-fragment one, but it reuses that container id.
        setContentView(R.layout.activity_checkout_host);
        // Skipped on recreation, when the fragment manager restores the fragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_simple_fragment__sdk_container, new CheckoutMainFragment())
                    .commit();
        }
    }
}
