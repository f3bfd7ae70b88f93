/*
 * Shows orders in four tabs (unpaid, unreceived, awaiting comment, all), with one fragment per tab
 * in a shared container. The starting tab comes from the "type" intent extra and defaults to
 * unpaid. Each tab switch sets mOrderType, moves the indicator with setTabSelected and calls
 * switchOrder. switchOrder detaches every tab fragment it finds by tag, then attaches or creates
 * the one for mOrderType. Each fragment's tag is its type number as a string, and onActivityResult
 * uses the same tag to pass results to the current tab.
 */
package com.jalsalia.vsma.ui.customOrder;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.synerel.sdk.custom.FragmentCreator;
import com.synerel.sdk.custom.ISDKFragmentCreator;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.common.AppConfig;
import com.jalsalia.vsma.util.Utils;

public class OrderManagerActivity extends BaseActivity implements View.OnClickListener{
   
    private Button mUnPayBtn, mUnReceiveBtn, mUnCommentsBtn, mAllBtn;

    private LinearLayout mLayoutTab;
    /**
     * 1,待付款 2,待收货 3,全部 4,待评论
     */
    private static final int ORDER_UN_PAY = 1;
    private static final int ORDER_UN_RECEIVE = 2;
    private static final int ORDER_UN_COMMONTS = 4;
    /**
     * The values do not follow the button order: "all" is 3 and "awaiting comment" is 4. These
     * numbers are also the fragment tags and the "type" extra values.
     */
    private static final int ORDER_UN_ALL = 3;
    
    /**
     * Current tab. Clicks set only the four constants, but the intent extra can carry any number;
     * an unknown one leaves no fragment shown and no tab highlighted.
     */
    private int mOrderType;
    
    private Context mContext;
    
    /**
     * Set by switchOrder. onActivityResult depends on it being assigned, which the switchOrder
     * call in onCreate ensures.
     */
    public FragmentManager mFragmentManager;
    /**
     * Replaced by a fresh transaction and committed on every switchOrder call; it is not reused
     * afterwards.
     */
    public FragmentTransaction mFragmentTransaction;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {        
        super.onCreate(savedInstanceState);
        mContext = this;
        
        Intent intent = getIntent();
        mOrderType=ORDER_UN_PAY;
        if (intent.hasExtra("type")) {     
            mOrderType=intent.getIntExtra("type", ORDER_UN_PAY);
        }    
        
        // Runs before the tab buttons are looked up, because it needs only the fragment manager
        // and the container id, not the buttons.
        switchOrder();
        mLayoutTab = (LinearLayout)findViewById(R.id.order_manager_radioGroup);
        mUnPayBtn  = (Button)findViewById(R.id.order_manager_no_pay);
        mUnReceiveBtn = (Button)findViewById(R.id.order_manager_no_recive);
        mUnCommentsBtn = (Button)findViewById(R.id.order_manager_no_comments);
        mAllBtn = (Button)findViewById(R.id.order_manager_all);
  
        mUnPayBtn.setOnClickListener(this);
        mUnReceiveBtn.setOnClickListener(this);
        mUnCommentsBtn.setOnClickListener(this);
        mAllBtn.setOnClickListener(this);
        
        // At most one of these checks matches, and an unknown type highlights no tab.
        if(mOrderType == ORDER_UN_PAY) {
            setTabSelected(mUnPayBtn);
        }
        
        if(mOrderType == ORDER_UN_RECEIVE) {
            setTabSelected(mUnReceiveBtn);
        }
        
        if(mOrderType == ORDER_UN_COMMONTS) {
            setTabSelected(mUnCommentsBtn);
        }
        
        if(mOrderType == ORDER_UN_ALL) {
            setTabSelected(mAllBtn);
        }
        
    }
    
    private void setTabSelected(Button btnSelected) {
        Drawable mSelectedDrawable = mContext.getResources().getDrawable(
                        R.drawable.shape_nav_indicator);
        // The indicator spans a quarter of the screen width, one quarter per tab, and is 2 dp
        // tall; a screen width of 1080 gives 270.
        int width = AppConfig.getScreenWidth(this) / 4;
        mSelectedDrawable.setBounds(0, 0, width,
                Utils.dip2px(mContext, 2));
        btnSelected.setSelected(true);
        btnSelected.setCompoundDrawables(null, null, null, mSelectedDrawable);
        
        int size = mLayoutTab.getChildCount();
        for(int i = 0; i < size ; i++) {
            // Children at indices 1, 3 and 5 are skipped and never cast. Every other child is cast
            // to Button, so each must be a Button. The selected button is matched by id and stays
            // highlighted.
            if(i != 1 && i !=3 && i != 5 && btnSelected.getId() != mLayoutTab.getChildAt(i).getId()) {
                ((Button)mLayoutTab.getChildAt(i)).setSelected(false);
                ((Button)mLayoutTab.getChildAt(i)).setCompoundDrawables(null, null, null, null);
            }
        }
        
    }

    
    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_order_manager;
    }

    /**
     * Left empty; the views are set up in onCreate instead.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        
        
    }
    
    private void switchOrder() {
        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // A tag lookup finds fragments added by earlier switches or restored by the fragment
        // manager, so their instances and state are reused instead of rebuilt.
        Fragment mOrderUnPaidFragment = mFragmentManager.findFragmentByTag(String.valueOf(ORDER_UN_PAY));  
        Fragment mOrderUnReceiveFragment = mFragmentManager.findFragmentByTag(String.valueOf(ORDER_UN_RECEIVE));    
        Fragment mOrderUnCommentsFragment = mFragmentManager.findFragmentByTag(String.valueOf(ORDER_UN_COMMONTS));    
        Fragment mOrderAllFragment = mFragmentManager.findFragmentByTag(String.valueOf(ORDER_UN_ALL));    
        // Detaching every tab first leaves only the selected one attached; a detached fragment
        // keeps its instance and tag but loses its view.
        if (mOrderUnPaidFragment != null) {              
            mFragmentTransaction.detach(mOrderUnPaidFragment);
        }
        if (mOrderUnReceiveFragment != null) {
            mFragmentTransaction.detach(mOrderUnReceiveFragment);
        }
        if(mOrderUnCommentsFragment != null) {
            mFragmentTransaction.detach(mOrderUnCommentsFragment);
        }
        if(mOrderAllFragment != null) {
            mFragmentTransaction.detach(mOrderAllFragment);
        }
        switch (mOrderType) {
            case ORDER_UN_PAY:
                ISDKFragmentCreator.SDKFragmentType fragmenType = ISDKFragmentCreator.SDKFragmentType.SDK_OrderUnPaidFragment;
                // Created once through the SDK factory and added with tag "1"; later switches only
                // reattach it.
                if (mOrderUnPaidFragment == null) {         
                    mOrderUnPaidFragment = FragmentCreator.getFragment(fragmenType);           
                    mFragmentTransaction.add(R.id.order_fragment_container, mOrderUnPaidFragment,
                            String.valueOf(ORDER_UN_PAY));             
                } else {          
                    mFragmentTransaction.attach(mOrderUnPaidFragment); 
                }       
                break;
            case ORDER_UN_RECEIVE:
                ISDKFragmentCreator.SDKFragmentType fragmenType2 = ISDKFragmentCreator.SDKFragmentType.SDK_OrderUnReceiveFragment;
                if (mOrderUnReceiveFragment == null) { 
                    mOrderUnReceiveFragment = FragmentCreator.getFragment(fragmenType2);  
                    mFragmentTransaction.add(R.id.order_fragment_container, mOrderUnReceiveFragment,
                            String.valueOf(ORDER_UN_RECEIVE));
                } else {            
                    mFragmentTransaction.attach(mOrderUnReceiveFragment);    
                }       
                break;
            case ORDER_UN_COMMONTS:
                if(mOrderUnCommentsFragment == null) {
                    // Unlike the other tabs, this one is built directly rather than through
                    // FragmentCreator.
                    mOrderUnCommentsFragment = new OrderUnCommentsFragment();
                    mFragmentTransaction.add(R.id.order_fragment_container, mOrderUnCommentsFragment,
                            String.valueOf(ORDER_UN_COMMONTS));
                } else {            
                    mFragmentTransaction.attach(mOrderUnCommentsFragment);    
                }      
                break;
            case ORDER_UN_ALL:
               ISDKFragmentCreator.SDKFragmentType fragmenType3 = ISDKFragmentCreator.SDKFragmentType.SDK_OrderAllFragment;
               if (mOrderAllFragment == null) { 
                   mOrderAllFragment = FragmentCreator.getFragment(fragmenType3);  
                   mFragmentTransaction.add(R.id.order_fragment_container, mOrderAllFragment,
                           String.valueOf(ORDER_UN_ALL));
               } else {            
                   mFragmentTransaction.attach(mOrderAllFragment);    
               }       
               break;
            // An unknown type leaves the container empty, since every tab fragment was just
            // detached.
            default:
                break;
        }       
        // Commits even after the activity state has been saved, which avoids the exception a plain
        // commit throws there. The change can then be lost if the activity is restored.
        mFragmentTransaction.commitAllowingStateLoss();    
    }

    @Override
    protected void initListener() {
        
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        
    }
    
    @Override
    public void onLeftClicked() {
        this.finish();
    }

    @Override
    public void onClick(View view) {
        NBSEventTrace.onClickEvent(view);
        if(view.getId() == R.id.order_manager_no_pay) {
            mOrderType = ORDER_UN_PAY;
            // Picking the current tab again still reruns switchOrder, which detaches and
            // reattaches the same fragment.
            setTabSelected(mUnPayBtn);
            switchOrder();
        }
        if(view.getId() == R.id.order_manager_no_recive) {
            mOrderType = ORDER_UN_RECEIVE;
            setTabSelected(mUnReceiveBtn);
            switchOrder();
        }
        if(view.getId() == R.id.order_manager_no_comments) {
            mOrderType = ORDER_UN_COMMONTS;
            setTabSelected(mUnCommentsBtn);
            switchOrder();
        }
        if(view.getId() == R.id.order_manager_all) {
            mOrderType = ORDER_UN_ALL;
            setTabSelected(mAllBtn);
            switchOrder();
        }
        
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result only to the fragment tagged with the current type, which must exist
        // under that tag.
        Fragment f = mFragmentManager.findFragmentByTag(String.valueOf(mOrderType));  
        f.onActivityResult(requestCode, resultCode, data);   
    }
}
