/*
 * Two static starters open the same screen with a type extra, and onCreate picks the fragment from
 * it: select adds AddressListFragment, anything else AddressAdminFragment, into the shared
 * simple-fragment container.
 */
package com.jalsalia.cart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.jalsalia.cart.R;
import com.jalsalia.cart.fragment.AddressAdminFragment;
import com.jalsalia.cart.fragment.AddressListFragment;

/**
 * Address screen: manage the addresses (AddressAdminFragment) or pick one for the checkout
 * (AddressListFragment).
 */
public class AddressListActivity extends FragmentActivity {

    /**
     * Intent extra holding one of the two TYPE values below.
     */
    private static final String EXTRA_TYPE = "type";
    private static final int TYPE_MANAGE = 1;
    private static final int TYPE_SELECT = 2;

    public static void manageAddress(Activity activity) {
        activity.startActivity(new Intent(activity, AddressListActivity.class).putExtra(EXTRA_TYPE, TYPE_MANAGE));
    }

    public static void selectAddress(Activity activity) {
        activity.startActivity(new Intent(activity, AddressListActivity.class).putExtra(EXTRA_TYPE, TYPE_SELECT));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_fragment__sdk);
        // After recreation the fragment manager restores the existing fragment, so adding one
        // again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment fragment;
            // A missing extra or any value other than TYPE_SELECT falls back to the admin screen.
            if (getIntent().getIntExtra(EXTRA_TYPE, TYPE_MANAGE) == TYPE_SELECT) {
                fragment = new AddressListFragment();
            } else {
                fragment = new AddressAdminFragment();
            }
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.activity_simple_fragment__sdk_container, fragment)
                    .commit();
        }
    }
}
