/*
 * Hosts ReturnGoodsListFragment in a generic single-fragment layout. The activity itself sets no
 * listeners and loads no data.
 */
package com.jalsalia.cart.activity;

import android.os.Bundle;

import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.fragment.ReturnGoodsListFragment;

public class ReturnApplyActivity extends BaseActivity{


    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_simple_fragment__sdk;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // All return-apply UI and logic live in the fragment added here under the tag "content".
        getSupportFragmentManager().beginTransaction()
                .add(R.id.activity_simple_fragment__sdk_container,new ReturnGoodsListFragment(),"content")
                .commit();
    }

    @Override
    protected void initListener() {

    }

    @Override
    protected void initData(Bundle savedInstanceState) {

    }

}
