/*
 * Runs the checkout screen, which shows order totals, a delivery address picker, a pay-type
 * selector and invoice options, and submits the order for payment. Each checkout-amount request
 * carries the selected address's area id. On success the totals and per-supplier freight rows are
 * redrawn, the address list is requested again, and, once an address is selected, a pay-type
 * fragment is built from the totals. Address events arrive as local broadcasts and are passed to
 * AddressViewLogic, which may change the selected address and so trigger another checkout-amount
 * request. Both requests share one progress dialog through a bitmask. An order-create broadcast
 * with flag 1 refreshes the cart and closes the screen.
 */
package com.jalsalia.cart.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synerel.base.LocalBroadcasts;
import com.synerel.base.utils.NumberUtils;
import com.synerel.base.utils.ObjectUtils;
import com.synerel.base.utils.ToastUtils;
import com.synerel.base.utils.VSLog;
import com.synerel.base.utils.ViewUtils;
import com.synerel.statistics.CpPage;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.cart.Cart;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.adapter.CheckoutAddressAdapter;
import com.jalsalia.cart.common.utils.Utils;
import com.jalsalia.cart.common.view.NoScrollListView;
import com.jalsalia.cart.common.view.VSHierarRadioGroup;
import com.jalsalia.cart.control.CheckoutController;
import com.jalsalia.cart.control.OrderActionConstants;
import com.jalsalia.cart.customui.dialog.CustomDialogBuilder;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.cart.manager.AddressManager;
import com.jalsalia.cart.manager.CheckoutManager;
import com.jalsalia.cart.model.entity.AddressInfo;
import com.jalsalia.cart.model.entity.CheckoutInfo;
import com.jalsalia.cart.model.result.CheckoutActionConstants;
import com.jalsalia.cart.views.TimeTickerView;
import com.jalsalia.pay.Pay;
import com.jalsalia.pay.common.PayConstants.PAY_TYPE;
import com.jalsalia.pay.fragment.PayTypeSelectFragment;
import com.jalsalia.pay.model.entity.OrderModelForPay;
import com.jalsalia.pay.model.entity.PayTypeSelectModel;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Description:结算页面</p> 
 */
public class CheckoutMainFragment extends BaseFragment implements View.OnClickListener,
        CheckoutManager.LoadCheckoutInfoListener {

    private SimpleTitleBar mSimpleTitleBar;

    // -----进度框标志位：1 结算金额请求，2 收货地址列表请求
    private final int FACTOR_CHECKOUT = 1;
    private final int FACTOR_ADDRESS = 1 << 1;

    /**
     * Bitmask of requests still pending. The progress dialog is shown while it is nonzero and
     * hidden when it drops back to 0.
     */
    private int mProgressFactor;

    private ScrollView mMain_SV;

    private ViewGroup mAddressContainer_Layout;

    private View mPayContainer_Layout;

    private View mPayListContainer_Layout;

    private View mCheckoutDetail_Layout;

    private View mBillExtra_Layout;

    private View mBottom_Layout;

    private TextView mGoods_total_value_TV;

    private View mCoupon_total_layout;

    private TextView mCoupon_total_value_TV;

    private TextView mGiftCard_total_value_TV;

    private TextView mSum_TV;

    private TextView mSaved_TV;

    private View mBillHint_Layout;

    private View mBillDetail_Layout;

    private View mBillCheck_IV;

    private View mBillHint_V;

    private VSHierarRadioGroup mBillType_RG;

    private EditText mBillTitle_ET;

    private View mSubmit_Layout;

    private View mSum_Layout;

    private TimeTickerView mSubmitCountDown_TV;
    
    private CheckoutController mCheckoutController;

    private CheckoutDelailLogic mCheckoutDelailLogic;

    private AddressViewLogic mAddressViewLogic;
    
    private PayTypeSelectFragment mPayTypeSelectFragment;

    private CheckoutInfo mCheckoutInfo;

    /**
     * Registered in initListener and unregistered in onDestroy. Address actions are passed to
     * AddressViewLogic, which may re-select an address and start a new checkout request.
     */
    private BroadcastReceiver mCheckoutReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (CheckoutActionConstants.ADDRESS_LIST_LOADED.equals(action)) {
                mAddressViewLogic.onAddressListLoaded();

            } else if (CheckoutActionConstants.ADDRESS_ADDED.equals(action)) {
                mAddressViewLogic.onSingleAddressAdded();
                
            } else if (CheckoutActionConstants.ADDRESS_SINGLE_UPDATED.equals(action)) {
                mAddressViewLogic.onSingleAddressUpdate();
                
            } else if (CheckoutActionConstants.ADDRESS_SINGLE_DELETE.equals(action)) {
                mAddressViewLogic.onSingleAddressDelete();

            } else if (CheckoutActionConstants.ADDRESS_LIST_CHANGED.equals(action)) {
                mAddressViewLogic.onAddressListChanged();
            }
            // Runs for every received action, the order action included, so any broadcast clears
            // the address bit. If no request is pending, the result is 0 and the dialog hide is
            // simply called again.
            hideProgress(FACTOR_ADDRESS);
            // 监听订单的变化，处理好自己的流程逻辑
            if (OrderActionConstants.ORDER_CREATE_ACTION.equals(action)) {
                // Only flag 1 reacts. Any other value, including a missing extra (which reads as
                // 0), leaves the screen open.
                int type = intent.getIntExtra("DATA_FLAG_KEY", 0);
                switch(type) {
                case 1:
                    // 获取购物车最新信息后关闭页面
                    Cart.getInstance().requestCartProducts(getActivity());
                    // The cart refresh is started with the activity before the activity is
                    // finished.
                    getActivity().finish();
                    break;
                default:
                }
            }
        }
    };

    /**
     * Scrolls down by the larger of 150dp converted to pixels and the invoice detail height. At
     * density 2.0 that is 150*2+0.5 = 300.5, truncated to 300px; if the detail is 420px high, the
     * scroll is 420px.
     */
    private Runnable mBillOpenScrollRun = new Runnable() {
        public void run() {
            // 展开发票详情滚动
            int dis = (int) (150 * getResources().getDisplayMetrics().density + 0.5f);
            if (mBillDetail_Layout != null) {
                dis = Math.max(dis, mBillDetail_Layout.getHeight());
            }
            mMain_SV.smoothScrollBy(0, dis);
        }
    };

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_checkout_main;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A page-enter statistics event is sent on every onStart, not only on first creation.
        CpPage page = new CpPage(CpConfig.page_prefix + "settleaccounts");
        CpPage.enter(page);
    }

    @Override
    protected void initView(View rootView) {

        mSimpleTitleBar = SimpleTitleBar.from(getActivity())
                .title("结算") // TODO: hardcode
                .leftSide().icon(R.drawable.titlebar_back)
                .build();

        // All views are looked up once here, and later code assumes these lookups succeeded. The
        // invoice views are searched inside mBillExtra_Layout and the total and submit views
        // inside mBottom_Layout.
        mMain_SV = (ScrollView)rootView.findViewById(R.id.checkout_main_sv);

        mAddressContainer_Layout = (ViewGroup)rootView.findViewById(R.id.checkout_consignee_container_rlt);
        mPayContainer_Layout = rootView.findViewById(R.id.checkout_pay_container_rlt);
        mPayListContainer_Layout = rootView.findViewById(R.id.checkout_pay_list_container_frt);
        
        mCheckoutDetail_Layout = rootView.findViewById(R.id.checkout_detail_container_rlt);
        mGoods_total_value_TV = (TextView)mCheckoutDetail_Layout.findViewById(R.id.checkout_goods_total_value_tv);
        mCoupon_total_layout = mCheckoutDetail_Layout.findViewById(R.id.checkout_coupon_total_layout);
        mCoupon_total_value_TV = (TextView)mCheckoutDetail_Layout.findViewById(R.id.checkout_coupon_total_value_tv);
        mGiftCard_total_value_TV = (TextView)mCheckoutDetail_Layout.findViewById(R.id.checkout_giftcard_total_value_tv);
        mCheckoutDelailLogic = new CheckoutDelailLogic((ViewGroup)mCheckoutDetail_Layout);

        mBillExtra_Layout = rootView.findViewById(R.id.checkout_extra_container_rlt);
        mBillHint_Layout = mBillExtra_Layout.findViewById(R.id.checkout_bill_hint_layout);
        mBillDetail_Layout = mBillExtra_Layout.findViewById(R.id.checkout_bill_detail_container_rlt);

        mBillCheck_IV = mBillHint_Layout.findViewById(R.id.checkout_bill_hint_cb_iv);
        mBillHint_V = mBillHint_Layout.findViewById(R.id.checkout_bill_hint_tv);
        mBillType_RG = (VSHierarRadioGroup)mBillExtra_Layout.findViewById(R.id.checkout_bill_type_rg);
        mBillTitle_ET = (EditText)mBillExtra_Layout.findViewById(R.id.checkout_bill_title_et);

        mBottom_Layout = rootView.findViewById(R.id.cart_main_info_rl);
        mSum_Layout = mBottom_Layout.findViewById(R.id.cart_main_info_pricetotal_ll);
        mSum_TV = (TextView)mBottom_Layout.findViewById(R.id.cart_main_info_price_total_tv);
        mSaved_TV = (TextView)mBottom_Layout.findViewById(R.id.cart_main_info_price_save_tv);
        mSubmit_Layout = mBottom_Layout.findViewById(R.id.cart_main_account_layout);
        mSubmitCountDown_TV = (TimeTickerView)mSubmit_Layout.findViewById(R.id.cart_main_info_account_ttv);

        // init
        mBillDetail_Layout.setVisibility(View.GONE);
        mBillCheck_IV.setSelected(false);
        // The personal type is pre-checked, so a user who only switches the invoice on gets type
        // "1" from getPayType.
        mBillType_RG.check(R.id.checkout_bill_type_per_rb);
    }

    @Override
    protected void initListener() {
        mSimpleTitleBar.leftSide().click(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // One toggle listener is shared by the hint row, the check icon and the hint text, so
        // tapping any of them flips the invoice state.
        View.OnClickListener ocl = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isBillOpen = !mBillCheck_IV.isSelected();
                mBillCheck_IV.setSelected(isBillOpen);

                // The keyboard is closed on every toggle so it does not stay up over a collapsed
                // title field.
                Utils.keyboardOff(getActivity(), mBillTitle_ET);
                if (isBillOpen) {
                    mBillDetail_Layout.setVisibility(View.VISIBLE);
                    // 展开发票详情
                    mBillExtra_Layout.postDelayed(mBillOpenScrollRun, 0);
                } else {
                    mBillDetail_Layout.setVisibility(View.GONE);
                }
            }
        };
        mBillHint_Layout.setOnClickListener(ocl);
        mBillCheck_IV.setOnClickListener(ocl);
        mBillHint_V.setOnClickListener(ocl);
        mBillType_RG.setOnCheckedChangeListener(new VSHierarRadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(VSHierarRadioGroup radioGroup, int i) {
                // Type changes are only logged here. The chosen type is read from the radio group
                // at submit time.
                VSLog.w("yytest","onCheckedChanged i = "+i);
            }
        });
        mSubmit_Layout.setOnClickListener(this);

        // Broadcasts sent before this registration are not received. Registration lasts until
        // onDestroy.
        LocalBroadcasts.registerLocalReceiver(mCheckoutReceiver,
                CheckoutActionConstants.ADDRESS_LIST_LOADED, CheckoutActionConstants.ADDRESS_LIST_CHANGED,
                CheckoutActionConstants.ADDRESS_ADDED,
                CheckoutActionConstants.ADDRESS_SINGLE_UPDATED,
                CheckoutActionConstants.ADDRESS_SINGLE_DELETE,
                OrderActionConstants.ORDER_CREATE_ACTION);
        
        // Any touch on the scroll area hides the keyboard. Returning false leaves the event
        // unconsumed, so scrolling still works.
        mMain_SV.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                Utils.keyboardOff(getActivity(), mBillTitle_ET);
                return false;
            }
        });
    }

    @Override
    protected void initData(View rootView, Bundle savedInstanceState) {
        mCheckoutController = CheckoutController.getInstance();
        // The address cache is cleared before AddressViewLogic is built, because its constructor
        // draws from the controller's address list.
        mCheckoutController.clearAddressCache();

        mAddressViewLogic = new AddressViewLogic(getActivity(), mAddressContainer_Layout);
        // mCheckoutInfo is still null here, so the totals are blanked and the bottom bar is hidden
        // until the first response arrives.
        updateDataToUI();

        // No address is selected yet, so this first request goes out with an empty area id.
        requestCheckoutAmountInfo();
    }

    public void onDestroy() {
        super.onDestroy();
        
        LocalBroadcasts.unregisterLocalReceiver(mCheckoutReceiver);
    }

    @Override
    public void onClick(View v) {
        // Only the submit layout is registered with this listener.
        if (v == mSubmit_Layout) { // 提交
            submit();
        }
    }
    
    private void updateDataToUI() {
        // With no amounts, every total is blanked and the bottom bar is hidden. Otherwise each
        // total is formatted with the money strings and one freight row is built per supplier.
        CheckoutInfo.AmountTotalInfo amountTotalInfo = getAmountTotalInfo();
        if (amountTotalInfo == null) {
            mGoods_total_value_TV.setText(null);
            ViewUtils.setViewVisibility(mCoupon_total_layout, false);
            mCoupon_total_value_TV.setText(null);
            mGiftCard_total_value_TV.setText(null);
            mSum_TV.setText(null);
            mSaved_TV.setText(null);
            mCheckoutDelailLogic.updateFreights(null);
            
            ViewUtils.setViewVisibility(mBottom_Layout, false);
            
        } else {
            mGoods_total_value_TV.setText(getString(R.string.cart_money,
                    amountTotalInfo.getGoodsTotal()));
            // The promotion row is shown only for a positive parsed amount: "0.00" hides it, while
            // "5" shows "-5" through cart_money_minus.
            if (NumberUtils.getDouble(amountTotalInfo.getActiveFavTotal()) > 0) {
                mCoupon_total_value_TV.setText(getString(R.string.cart_money_minus,
                        amountTotalInfo.getActiveFavTotal()));
                ViewUtils.setViewVisible(mCoupon_total_layout);
            } else {
                mCoupon_total_value_TV.setText(null);
                ViewUtils.setViewGone(mCoupon_total_layout);
            }
            mGiftCard_total_value_TV.setText(getString(R.string.cart_money_minus, amountTotalInfo
                    .getCouponTotal()));
            mSum_TV.setText(getString(R.string.cart_money, amountTotalInfo.getPayTotal()));
            mSaved_TV.setText(getString(R.string.cart_money, amountTotalInfo.getSavingGoodsTotal()));
            mCheckoutDelailLogic.updateFreights(getAmoutList());

            ViewUtils.setViewVisibility(mBottom_Layout, true);
        }
        // The countdown restarts on every redraw from the cart's remaining time, converted from
        // milliseconds to seconds: 90500 ms starts it at 90.
        mSubmitCountDown_TV.start(Cart.getInstance().getRemainingTime() / 1000L);
    }
    
    private void requestCheckoutAmountInfo() {
        showProgress(FACTOR_CHECKOUT);
        mCheckoutController.requestCheckoutInfo(getActivity(), getAreaId(), this);
    }
    
    /**
     * The dialog opens only when going from no pending requests to one. For example, with mask 1,
     * showProgress(2) makes it 3 without opening a second dialog.
     */
    private void showProgress(int factor) {
        if (mProgressFactor == 0) {
            CartSupport.showProgress(getActivity());
        }

        mProgressFactor |= factor;
    }

    /**
     * Clears only the given bit and hides the dialog once no bits remain. For example, from 3,
     * hide(1) leaves 2 and the dialog stays; a later hide(2) reaches 0 and hides it.
     */
    private void hideProgress(int factor) {
        int result = mProgressFactor & ~factor;
        if (result == 0) {
            CartSupport.hideProgress(getActivity());
        }
        mProgressFactor = result;
    }

    private void onCheckoutAmountInfo() {
        VSLog.d("yytest","onCheckoutAmountInfo");
        updateDataToUI();
        
        // With no address, the list is requested with progress, and the pay list is hidden and
        // dropped. This makes submit show the "choose a payment method" toast. Loading the list
        // selects an address, which triggers another checkout request. That request comes back
        // here with an address and refetches the list quietly. The loop stops when the reloaded
        // list keeps the same area id, because no further request is then made.
        if(mAddressViewLogic.getSelectedAddress() == null) {
            mAddressViewLogic.requestAddressList(true);
            ViewUtils.setViewGone(mPayListContainer_Layout);
            mPayTypeSelectFragment = null;
        } else {
            mAddressViewLogic.requestAddressList(false);
            OrderModelForPay order = new OrderModelForPay(getPayTotal(),
                    getSuppliers(), CartSupport.getWarehouse(), getAreaId(), getAddressId(), false);
            // A new pay-type fragment is generated each time amounts load with an address, so it
            // always reflects the current total, suppliers and area.
            mPayTypeSelectFragment = Pay.generatPayTypeView(getFragmentManager(), R.id.checkout_pay_list_container_frt, order);
            ViewUtils.setViewVisible(mPayListContainer_Layout);
        }
    }

    // 提交
    private void submit() {
        // Checks run in order: address, then pay types loaded, then a pay type chosen, then the
        // Alipay client, then the invoice fields. The first failure stops the submit.
        if (mAddressViewLogic.getSelectedAddress() == null) {
            ToastUtils.showToast("请选择一个收货地址"); // TODO：hardcode
            return;
        }
        // If the fragment exists but its pay types have not loaded yet, the tap does nothing and
        // shows no message.
        if (mPayTypeSelectFragment == null || 
                mPayTypeSelectFragment.checkHasLoadPayTypes()) {
            PayTypeSelectModel payTypeSelectModel = (mPayTypeSelectFragment == null) ? null : mPayTypeSelectFragment.getPayTypeSelectModel();
            // A null model (no fragment) or PAY_TYPE_NONE both lead to the "choose a payment
            // method" toast in the else branch.
            if (payTypeSelectModel != null && PAY_TYPE.PAY_TYPE_NONE != payTypeSelectModel.selectPayType) {
                // For Alipay, either the client app or the Msp component must be present.
                // Otherwise a dialog offers to open the Alipay download page in a browser, and the
                // order is not sent.
                if ((PAY_TYPE.PAY_TYPE_ALIPAY == payTypeSelectModel.selectPayType) 
                        && (!com.alipay.android.app.util.Utils.isExistClient(getActivity()) && !com.alipay.android.app.util.Utils.isExistMsp(getActivity()))) {
                    CustomDialogBuilder dialogBuilder = new CustomDialogBuilder(getActivity());
                    dialogBuilder.text("请下载安装支付宝钱包后重新支付").leftBtn(//TODO: hardcode
                            "确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent();
                                    intent.setAction(Intent.ACTION_VIEW);
                                    Uri content_url = Uri.parse("http://m.alipay.com");
                                    intent.setData(content_url);
                                    startActivity(intent);
                                }
                            }).rightBtn("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialogBuilder.build().show();
                    return;
                } 
                // The invoice fields are validated only when the invoice is switched on; an empty
                // title blocks submission.
                if (mBillCheck_IV.isSelected()) {
                    if (mBillType_RG.getCheckedRadioButtonId() == -1) {
                        ToastUtils.showToast("请选择发票类型"); // TODO: hardcode
                        return;
                    }
                    if (TextUtils.isEmpty(mBillTitle_ET.getText())) {
                        ToastUtils.showToast("请填写发票抬头"); // TODO：hardcode
                        return;
                    }
                }
                
                // The dialog is shown directly rather than through showProgress, so
                // mProgressFactor does not record it.
                CartSupport.showProgress(getActivity());
                // Sends "2" for COD card and "1" otherwise, the network pay-type code, the bank id
                // when a bank was chosen, the invoice type, the invoice title, the selected
                // address id and the COD flag.
                mCheckoutController.gotoPay(getActivity(),
                        (payTypeSelectModel.selectPayType == PAY_TYPE.PAY_TYPE_COD_CARD) ? "2" : "1", 
                        String.valueOf(payTypeSelectModel.getPayTypeForNetwork()), 
                        payTypeSelectModel.bank != null ? payTypeSelectModel.bank.bankId: null, 
                        getPayType(), mBillTitle_ET.getText().toString(), 
                        mAddressViewLogic.getSelectedAddress().getAddressId(),
                        payTypeSelectModel.isCod());
            } else {
                ToastUtils.showToast("请选择支付方式"); // TODO：hardcode
            }
        }
    }

    // -----发票类型 0：不发票 1：个人 2：公司
    private String getPayType() {
        // "0" when the invoice is off. When it is on, the personal button gives "1" and any other
        // checked id gives "2".
        String payType = "0";
        if (mBillCheck_IV.isSelected()) {
            int id = mBillType_RG.getCheckedRadioButtonId();
            if (id == R.id.checkout_bill_type_per_rb) {
                payType = "1";
            } else {
                payType = "2";
            }
        }
        return payType;
    }

    private String getPayTotal() {
        CheckoutInfo.AmountTotalInfo amountTotalInfo = getAmountTotalInfo();
        // A null total is passed on as-is into OrderModelForPay.
        return amountTotalInfo == null ? null : amountTotalInfo.getPayTotal();
    }

    private String getAreaId() {
        AddressInfo addressInfo = mAddressViewLogic.getSelectedAddress();
        // Returns an empty string when no address is selected; the first checkout request relies
        // on this.
        return addressInfo == null ? "" : addressInfo.getAreaId();
    }

    private String getAddressId() {
        AddressInfo addressInfo = mAddressViewLogic.getSelectedAddress();
        return addressInfo == null ? "" : addressInfo.getAddressId();
    }

    /**
     * Joins supplier ids with commas in list order. A null entry leaves an empty slot, so [A,
     * null, C] becomes "A,,C". A null or empty list gives "".
     */
    private String getSuppliers() {
        List<CheckoutInfo.AmountTotalInfo> amoutList = getAmoutList();
        if (amoutList == null) {
            return "";
        }
        String id = "";
        for (int i = 0; i < amoutList.size(); i++) {
            CheckoutInfo.AmountTotalInfo data = amoutList.get(i);
            if (data != null) {
                id += data.getSupplierId();
            }
            if (i != amoutList.size() - 1) {
                id += ",";
            }
        }
        return id;
    }

    private List<CheckoutInfo.AmountTotalInfo> getAmoutList() {
        CheckoutInfo.AmountTotalInfo amountList = getAmountTotalInfo();
        return amountList == null ? null : amountList.getAmountList();
    }
    
    private CheckoutInfo.AmountTotalInfo getAmountTotalInfo() {
        // Null-safe whether mCheckoutInfo or its amount field is missing, so callers only check
        // the one returned value.
        CheckoutInfo.AmountTotalInfo amountList = mCheckoutInfo != null && mCheckoutInfo.amount != null ? mCheckoutInfo.amount : null;
        return amountList;
    }

    /**
     * Drives the address card in two modes: collapsed, showing the selected address, or expanded,
     * listing all addresses with the selected one first. mSelectedAddress supplies the area id and
     * address id used by the checkout and pay requests. Changing it through setSelectedAddress
     * with the request flag starts a new checkout-amount request.
     */
    private class AddressViewLogic implements View.OnClickListener, CheckoutAddressAdapter.AddressListCallback {

        private View mRootView;

        // -----add
        private View mAddAddress_V;

        // -----hide
        private View mCurrentAddressContainer_Layout;

        private View mCurrentAddress_Layout;

        private View mArrowDown_Layout;

        private ImageView mArrowDown_IV;

        private TextView mName_TV;

        private TextView mMobile_TV;

        private TextView mAddress_TV;

        private TextView mTransportDay_TV;

        private View mExpandList_Layout;

        // -----hide
        private View mAddressList_Layout;

        private NoScrollListView mAddressList_LV;

        private View mAddAddress_Layout;

        private View mAddAddress_BT;

        private View mCollapseList_Layout;

        private CheckoutAddressAdapter mCheckoutAddressAdapter;

        private AddressInfo mSelectedAddress;

        private boolean mIsShowingList = false;

        /**
         * A reordered copy of the controller's list, given to the adapter so the controller's own
         * list order is left untouched.
         */
        private final List<AddressInfo> mAddressList = new ArrayList<AddressInfo>(5);

        public AddressViewLogic(Context context, ViewGroup parent) {
            // Inflating with a non-null parent attaches the layout and returns the parent, so the
            // lookups below search the whole container.
            mRootView = LayoutInflater.from(context).inflate(R.layout.checkout_address_main, parent);

            mAddAddress_V = mRootView.findViewById(R.id.consignee_gotoadd_layout);

            mCurrentAddressContainer_Layout = mRootView.findViewById(R.id.consignee_current_layout_container_llt);
            mCurrentAddress_Layout = mCurrentAddressContainer_Layout.findViewById(R.id.consignee_current_layout);
            mArrowDown_Layout = mCurrentAddress_Layout.findViewById(R.id.consignee_item_arrow_llt);
            mArrowDown_IV = (ImageView)mCurrentAddress_Layout.findViewById(R.id.consignee_item_arrow_iv);
            mName_TV = (TextView)mCurrentAddress_Layout.findViewById(R.id.consignee_item_name_tv);
            mMobile_TV = (TextView)mCurrentAddress_Layout.findViewById(R.id.consignee_item_mobile_tv);
            mAddress_TV = (TextView)mCurrentAddress_Layout.findViewById(R.id.consignee_item_address_tv);
            mTransportDay_TV = (TextView)mCurrentAddress_Layout.findViewById(R.id.consignee_item_transport_tv);
            mExpandList_Layout = mCurrentAddressContainer_Layout.findViewById(R.id.consignee_expand_list_layout);
            // -----init
            mArrowDown_IV.setImageResource(R.drawable.consignee_item_arrow_down);
            mCurrentAddress_Layout.findViewById(R.id.consignee_item_selstate_rb).setVisibility(View.GONE);
            mCurrentAddress_Layout.findViewById(R.id.consignee_item_edit_llt).setVisibility(View.GONE);
            mArrowDown_Layout.setVisibility(View.GONE);

            mAddressList_Layout = mRootView.findViewById(R.id.consignee_list_container_llt);
            mAddressList_LV = (NoScrollListView)mRootView.findViewById(R.id.consignee_list_lv);
            mAddAddress_Layout = mRootView.findViewById(R.id.consignee_gotoadd_btn_llt);
            mAddAddress_BT = mRootView.findViewById(R.id.consignee_gotoadd_btn);
            mCollapseList_Layout = mRootView.findViewById(R.id.consignee_collapse_list_layout);

            mCheckoutAddressAdapter = new CheckoutAddressAdapter(context, mAddressList_LV, this);
            mAddressList_LV.setAdapter(mCheckoutAddressAdapter);

            mAddAddress_V.setOnClickListener(this);
            mAddAddress_Layout.setOnClickListener(this);
            mAddAddress_BT.setOnClickListener(this);
            mArrowDown_Layout.setOnClickListener(this);
            mExpandList_Layout.setOnClickListener(this);
            mCollapseList_Layout.setOnClickListener(this);

            updateDataToUI();
        }

        private void updateDataToUI() {
            List<AddressInfo> addressList = mCheckoutController.getAddressList();
            // An empty list shows only the add-address prompt. Otherwise the mode flag picks
            // between the full list and the single card.
            if (addressList.isEmpty()) {
                mAddAddress_V.setVisibility(View.VISIBLE);
                mCurrentAddressContainer_Layout.setVisibility(View.GONE);
                mAddressList_Layout.setVisibility(View.GONE);
                mAddressList_Layout.setVisibility(View.GONE);
            } else {
                mAddAddress_V.setVisibility(View.GONE);
                if (mIsShowingList) {
                    mCurrentAddressContainer_Layout.setVisibility(View.GONE);
                    mAddressList_Layout.setVisibility(View.VISIBLE);

                    AddressInfo selectedAddress = getSelectedAddress();

                    mAddressList.clear();
                    mAddressList.addAll(addressList);
                    // List.remove uses equals to move the selected address to the front: [A,B,C]
                    // with B selected becomes [B,A,C].
                    mAddressList.remove(selectedAddress);
                    mAddressList.add(0, selectedAddress);

                    mCheckoutAddressAdapter.setData(mAddressList);

                } else {
                    mAddressList_Layout.setVisibility(View.GONE);
                    mCurrentAddressContainer_Layout.setVisibility(View.VISIBLE);
                    updateCurrentAddressView();
                }
            }
        }

        private void updateCurrentAddressView() {
            // With no selection, the card keeps whatever text it last showed.
            AddressInfo selectedAddress = getSelectedAddress();
            if (selectedAddress != null) {
                mName_TV.setText(selectedAddress.getConsignee());
                mMobile_TV.setText(selectedAddress.getMobile());
                mAddress_TV.setText(AddressManager.getFullAddressName(selectedAddress));
                mTransportDay_TV.setText(AddressManager.getTransportDayHintText(
                        selectedAddress.getTransportDay()));
            }
        }

        @Override
        public void onClick(View v) {
            // All three add-address views start the same add flow through the controller.
            if (v.getId() == R.id.consignee_gotoadd_layout || v.getId() == R.id.consignee_gotoadd_btn
                    || v.getId() == R.id.consignee_gotoadd_btn_llt) { // 新增地址
                Context context = mRootView.getContext();
                mCheckoutController.addAddress(context);

            } else if (v.getId() == R.id.consignee_item_arrow_llt
                    || v.getId() == R.id.consignee_expand_list_layout) { // 向下箭头
                onArrowDownClick();

            } else if (v.getId() == R.id.consignee_collapse_list_layout) { // 向上箭头
                onArrowUpClick();
            }
        }

        public void onArrowDownClick() {
            mIsShowingList = true;
            updateDataToUI();
            // Jumps to the top of the list, where the selected address sits.
            mAddressList_LV.setSelection(0);
        }

        public void onArrowUpClick() {
            mIsShowingList = false;
            updateDataToUI();
        }

        public void onEditClick(int position, AddressInfo data) {
            mCheckoutController.modifyAddress(mRootView.getContext(), data);
        }

        public void onItemClick(int position, AddressInfo data) {
            onAddressSelected(data);
        }
        
        /**
         * The address progress bit is set only when asked. The receiver clears it when a broadcast
         * arrives.
         */
        public void requestAddressList(boolean isNeedProgress) {
            if (isNeedProgress) {
                showProgress(FACTOR_ADDRESS);
            }
            mCheckoutController.requestAddressList(getActivity());
        }

        /**
         * Keeps the current selection if an equal entry is still in the reloaded list, adopting
         * the new object. It re-requests amounts only when that entry's area id changed. If the
         * selection is gone, the first address is selected and amounts are re-requested. If
         * nothing was selected, the first address, when present, is selected with a request.
         */
        private void resetSelectedAddressFromList(boolean needToResetList) {
            List<AddressInfo> addressList = mCheckoutController.getAddressList();
            AddressInfo firstAddress = addressList.isEmpty() ? null : addressList.get(0);
            AddressInfo selectedAddress = getSelectedAddress();
            
            // 从新列表中选中一个
            if (selectedAddress != null) {
                boolean hasFound = false;
                for (int i = 0; i < addressList.size(); i++) {
                    AddressInfo tmp = addressList.get(i);
                    if (ObjectUtils.equals(tmp, selectedAddress)) {
                        // For example, the same address moving from area "A1" to "A2" triggers a
                        // new checkout request, while an unchanged area does not.
                        setSelectedAddress(tmp, !ObjectUtils.equals(tmp.getAreaId(), selectedAddress.getAreaId()));
                        hasFound = true;
                        break;
                    }
                }

                if (!hasFound) {
                    // On an empty list, firstAddress is null, so the selection is cleared and
                    // amounts are re-requested with an empty area id.
                    setSelectedAddress(firstAddress, true);
                }
            } else if (firstAddress != null) {
                setSelectedAddress(firstAddress, true);
            }
            // A full reload collapses the list; single updates and deletes keep the current mode.
            mIsShowingList = needToResetList ? false : mIsShowingList;
            mAddressList_LV.setSelection(0);
            updateDataToUI();
        }

        public void onAddressListLoaded() {
            resetSelectedAddressFromList(true);
        }
        
        /**
         * Treats the head of the controller's list as the new address and selects it. Amounts are
         * re-requested only if it differs from the current selection.
         */
        public void onSingleAddressAdded() {
            List<AddressInfo> addressList = mCheckoutController.getAddressList();
            AddressInfo firstAddress = addressList.isEmpty() ? null
                    : addressList.get(0);
            AddressInfo selectedAddress = getSelectedAddress();
            
            // 选择一个新增的地址
            if (firstAddress == null) {
                // An empty list with a previous selection clears the selection and requests
                // amounts again.
                if (selectedAddress != null) {
                    setSelectedAddress(firstAddress, true);
                }
            } else {
                setSelectedAddress(firstAddress, !ObjectUtils.equals(selectedAddress, firstAddress));
            }
            mAddressList_LV.setSelection(0);
            updateDataToUI();
        }
        
        public void onSingleAddressUpdate() {
            resetSelectedAddressFromList(false);
        }
        
        public void onSingleAddressDelete() {
            resetSelectedAddressFromList(false);
        }

        /**
         * Intentionally empty: for this action the receiver only clears the address progress bit.
         */
        public void onAddressListChanged() {
        }

        public void onAddressSelected(AddressInfo addressInfo) {
            // 选中改变后重新请求结算信息
            if (!ObjectUtils.equals(mSelectedAddress, addressInfo)) {
                mIsShowingList = false;
                mAddressList_LV.setSelection(0);
                mSelectedAddress = addressInfo;
                setSelectedAddress(addressInfo, true);
                updateDataToUI();
            }

        }

        private void setSelectedAddress(AddressInfo addressInfo, boolean isNeedRequest) {
            // Every selection change goes through here. The request flag decides whether the
            // totals and pay types are fetched again for the new area.
            mSelectedAddress = addressInfo;
            if (isNeedRequest) {
                requestCheckoutAmountInfo();
            }
        }

        public AddressInfo getSelectedAddress() {
            return mSelectedAddress;
        }
    }

    /**
     * Builds one freight row, with supplier name and shipping fee, per supplier entry inside the
     * detail section's freight container.
     */
    private class CheckoutDelailLogic {

        private ViewGroup mCheckoutFrDetailLayout;

        private LayoutInflater mLayoutInflater;

        public CheckoutDelailLogic(ViewGroup detailRoot) {
            mCheckoutFrDetailLayout = (ViewGroup)detailRoot.findViewById(R.id.checkout_detail_freight_container);
            mLayoutInflater = LayoutInflater.from(mCheckoutFrDetailLayout.getContext());
        }

        public void updateFreights(List<CheckoutInfo.AmountTotalInfo> data) {
            // Old rows are removed first so repeated updates do not pile up; a null list leaves
            // the container empty.
            mCheckoutFrDetailLayout.removeAllViews();

            if (data != null) {
                for (int i = 0; i < data.size(); i++) {
                    addFrChildView(data.get(i));
                }
            }
        }

        private void addFrChildView(CheckoutInfo.AmountTotalInfo data) {
            // Null entries are skipped, so the row count can be lower than the list size.
            if (data == null) {
                return;
            }
            // Inflated without attaching so the container's layout params apply, then added
            // explicitly.
            View cv = mLayoutInflater.inflate(R.layout.checkout_detail_freight_item,
                    mCheckoutFrDetailLayout, false);
            TextView name = (TextView)cv.findViewById(R.id.checkout_freight_item_name_tv);
            TextView value = (TextView)cv.findViewById(R.id.checkout_freight_item_value_tv);

            name.setText(data.getSupplierName());
            value.setText(getString(R.string.cart_money, data.getShippingFee()));

            mCheckoutFrDetailLayout.addView(cv);
        }
    }

    @Override
    public void onLoadCheckoutInfoSuccess(CheckoutInfo checkoutInfo) {
        // The result is stored before the redraw because every getter reads mCheckoutInfo.
        // onCheckoutAmountInfo may set the address bit before the checkout bit is cleared, so the
        // mask goes 1 to 3 to 2 and the dialog stays up without flickering.
        mCheckoutInfo = checkoutInfo;
        onCheckoutAmountInfo();
        hideProgress(FACTOR_CHECKOUT);
    }

    @Override
    public void onLoadCheckoutInfoFailed(int code, String msg) {
        // A failed amount load closes the screen after clearing the checkout bit and showing a
        // toast.
        hideProgress(FACTOR_CHECKOUT);
        ToastUtils.showToast("获取结算信息失败");
        getActivity().finish();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The countdown is stopped together with the view, since it was started from
        // updateDataToUI.
        mSubmitCountDown_TV.stop();
    }
}
