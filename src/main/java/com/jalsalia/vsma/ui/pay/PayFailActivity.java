/*
 * Shows the payment-failed screen with its title set in code. The back key, the top-left button
 * and the continue-shopping button all go to the home screen through ActivityHelper.goToHome. The
 * review-order button opens the unpaid order list instead. onCreate records page entry with CpPage
 * and TCAgent, and onDestroy closes the TCAgent page under the same label string.
 */
package com.jalsalia.vsma.ui.pay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.TCAgent;
import com.jalsalia.cart.Order;
import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;

public class PayFailActivity extends BaseActivity implements  View.OnClickListener{

    public PayFailActivity() {}

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_pay_fail);
        TextView topView = (TextView) findViewById(R.id.title);
        topView.setText("支付失败");
        findViewById(R.id.go_on_shopping).setOnClickListener(this);
        findViewById(R.id.left_button).setOnClickListener(this);
        // This button gets its own listener because the activity's shared onClick sends every
        // click home, not to the unpaid orders.
        findViewById(R.id.review_order).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSEventTrace.onClickEvent(arg0);
				Order.showUnPaidOrder(PayFailActivity.this);
            }

        });

        CpPage cp = new CpPage(CpPageDefine.PageMonPayFail);
        CpPage.enter(cp);
        TCAgent.onPageStart(getActivity(), "支付失败页");
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        TCAgent.onPageEnd(getActivity(), "支付失败页");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back never finishes this screen normally; it jumps home instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityHelper.goToHome(this);
        }
        // Returning true for every key code means keys other than back are consumed here and do
        // nothing.
        return true;
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        ActivityHelper.goToHome(this);
    }




}
