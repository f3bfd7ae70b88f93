/*
 * Lets the user choose a payment method for the orders OrderController holds as current pay
 * orders, then starts payment. initView joins their ids and supplier ids into comma lists, sums
 * their pay totals, and passes these with the first order's address into the pay-type fragment.
 * The commit button reads the fragment's selection and then either prompts, warns or hands the ids
 * to Pay. Back, from the title bar or the back key, finishes this screen and opens either the
 * order detail or the unpaid list.
 */
package com.jalsalia.cart.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.alipay.android.app.util.Utils;
import com.synerel.base.utils.ToastUtils;
import com.synerel.statistics.CpPage;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.cart.CartSupport;
import com.jalsalia.cart.R;
import com.jalsalia.cart.activity.base.BaseActivity;
import com.jalsalia.cart.control.OrderController;
import com.jalsalia.cart.customui.dialog.CustomDialogBuilder;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.cart.model.entity.Order;
import com.jalsalia.pay.Pay;
import com.jalsalia.pay.common.PayConstants.PAY_TYPE;
import com.jalsalia.pay.fragment.PayTypeSelectFragment;
import com.jalsalia.pay.model.entity.OrderModelForPay;
import com.jalsalia.pay.model.entity.PayTypeSelectModel;

import java.math.BigDecimal;
import java.util.List;

public class OrderPayActivity extends BaseActivity {

    /**
     * Created in initView; the commit listener reads the selected pay type from it.
     */
    private PayTypeSelectFragment mPayTypeFragment;

    /**
     * A comma-joined id list, e.g. "A,B", that Pay.excutePay receives.
     */
    String orderIds = "";

    private SimpleTitleBar mSimpleTitleBar;

    Button orderPayCommit_BTN;

    RelativeLayout pay_container_RL;

    @Override
    protected int provideLayoutResId() {
        return R.layout.activity_pay_container;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mSimpleTitleBar = SimpleTitleBar.from(getRootView()).title(R.string.order_continue_pay)
                .leftSide().icon(R.drawable.titlebar_back).build();
        orderPayCommit_BTN = (Button) findViewById(R.id.order_pay_commit_btn);

        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Order> currentPayOrders = OrderController.getInstance().getCurrentPayOrders();
        BigDecimal total = BigDecimal.ZERO;
        String supplierIds = "";
        // Each id and supplier id is appended with a trailing comma, e.g. "A,B,", and the trailing
        // comma is cut after the loop.
        for (Order order : currentPayOrders) {
            orderIds += order.orderId;
            orderIds += ",";
            supplierIds += order.amounts.getSupplierId();
            supplierIds += ",";
            // Pay totals are summed as decimals, e.g. "10.5" and "20" give 30.5, passed on as "30.5".
            total = total.add(new BigDecimal(order.amounts.getPayTotal()));
        }
        // With no current pay orders the string is empty, so substring(0, -1) throws here, before
        // get(0) is reached.
        orderIds = orderIds.substring(0, orderIds.length()-1);
        supplierIds = supplierIds.substring(0, supplierIds.length()-1);
        
        // The area and address ids come only from the first order.
        OrderModelForPay model = new OrderModelForPay(total.toPlainString(), supplierIds, 
                                                      CartSupport.getWarehouse(), currentPayOrders.get(0).userAddress.getAreaId(), 
                                                      currentPayOrders.get(0).userAddress.getAddressId(),
                                                      true);
        // The fragment is placed into the pay_container_rl container of this layout.
        mPayTypeFragment = Pay.generatPayTypeView(fragmentManager, R.id.pay_container_rl, model);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 设置当前页面的统计信息
        CpPage page = new CpPage(CpConfig.page_prefix + "pay_type");
        CpPage.enter(page);
    }

    @Override
    protected void initListener() {
        orderPayCommit_BTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 选择支付宝但未安装支付宝客户端时提示下载
                if (PAY_TYPE.PAY_TYPE_ALIPAY == mPayTypeFragment.getPayTypeSelectModel().selectPayType && !Utils.isExistClient(OrderPayActivity.this) && 
                        !Utils.isExistMsp(OrderPayActivity.this)) {
                    // Reached only when Alipay is selected and neither Utils check finds Alipay
                    // software on the device; the dialog offers a download page.
                    CustomDialogBuilder builder = new CustomDialogBuilder(OrderPayActivity.this);
                    builder.text("请下载安装支付宝钱包后重新支付").leftBtn("确定", new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // An ACTION_VIEW intent with a web Uri hands the page to whatever app
                            // handles it.
                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            final Uri content_url = Uri.parse("http://m.alipay.com");
                            intent.setData(content_url);
                            startActivity(intent);
                        }
                    }).rightBtn("取消", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    builder.build().show();
                } else {
                    PayTypeSelectModel payTypeSelectModel = mPayTypeFragment == null ? null : mPayTypeFragment.getPayTypeSelectModel();
                    // No method is chosen, so the user is asked to pick one.
                    if (PAY_TYPE.PAY_TYPE_NONE == payTypeSelectModel.selectPayType) {
                        ToastUtils.showToast("请选择支付方式");
                    } else {
                        // finish only schedules closing, so this activity can still serve as the
                        // Context for excutePay.
                        OrderPayActivity.this.finish();
                        Pay.excutePay(OrderPayActivity.this, orderIds);
                    }
                }
            }
        });

        mSimpleTitleBar.leftSide().click(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        }).build();

    }
    
    /**
     * Exactly one pay order leads back to its detail screen; any other count leads to the unpaid
     * list.
     */
    private void back(){
        finish();
        if(OrderController.getInstance().getCurrentPayOrders().size() == 1){
            OrderController.getInstance().showOrderDetail(this);
        }else{
            OrderController.getInstance().showUnPaidOrder(this);
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key event still goes on to super after back() runs.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            back();
        }
        return super.onKeyDown(keyCode, event);
    }
}
