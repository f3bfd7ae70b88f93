/*
 * Shows the payment-success screen. Review-order opens the unreceived order list, while the back
 * key, the left button and the continue-shopping button go home. onCreate stores the first success
 * time in the "first" preferences and starts CpPage and TCAgent page tracking; onDestroy deletes
 * the SD-card share icon copy and ends the TCAgent page. The share dialog reads the current order
 * from OrderController to show a coupon amount. Its share button passes the sharer built by
 * getShare to ShareAgentActivity, and getShareIcon copies the icon asset to the path onDestroy
 * removes.
 */
package com.jalsalia.vsma.ui.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.networkbench.agent.impl.instrumentation.NBSEventTrace;
import com.tendcloud.tenddata.TCAgent;
import com.jalsalia.cart.Order;
import com.jalsalia.cart.control.OrderController;
import com.synerel.statistics.CpPage;
import com.jalsalia.vsma.R;
import com.jalsalia.vsma.cp.CpPageDefine;
import com.jalsalia.vsma.helper.ActivityHelper;
import com.jalsalia.vsma.ui.common.BaseActivity;
import com.jalsalia.vsma.ui.mmforum.UrlParser;
import com.jalsalia.vsma.ui.product.ShareAgentActivity;
import com.jalsalia.vsma.util.FileHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PaySuccessActivity extends BaseActivity implements  View.OnClickListener{

    /**
     * Kept as a field so that the cancel button's listener, created before the dialog exists, can
     * dismiss it later.
     */
    private Dialog dialog = null;
    /**
     * Coupon amount as text, set by showShareDialog and substituted into the dialog's message.
     */
    private String mCurCoupons;
    /**
     * Used both as the asset name and as the file name on the SD card, so getShareIcon and
     * onDestroy agree on the path.
     */
    private final String mShareIconName = "coupons_share_logo.png";

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.sucessfully_pay_activity);
        Button reviewOrder = (Button) findViewById(R.id.review_order);
        reviewOrder.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                NBSEventTrace.onClickEvent(arg0);
				Order.showUnReceiveOrder(PaySuccessActivity.this);
            }

        });

        TextView topView = (TextView) findViewById(R.id.title);
        topView.setText("支付成功");
        TextView rightView = (TextView) findViewById(R.id.right_button);
        // Only the right button is hidden; the left button stays and is wired to go home.
        rightView.setVisibility(View.INVISIBLE);
        findViewById(R.id.go_on_shopping).setOnClickListener(this);
        findViewById(R.id.left_button).setOnClickListener(this);
        CpPage cp = new CpPage(CpPageDefine.PageMonPaySuccess);
        CpPage.enter(cp);

        SharedPreferences sharedPreferences = getSharedPreferences("first",
                Context.MODE_PRIVATE);
        long times = sharedPreferences.getLong("pSuccessTime", 0);
        long curTime = System.currentTimeMillis();
        // Writes the current time when no pSuccessTime is stored yet (the default 0). The second
        // test subtracts now from the stored value and compares the result with 86400.
        if(times == 0 || times - curTime > 3600*24) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putLong("pSuccessTime", curTime);
            editor.commit();
        }

        TCAgent.onPageStart(getActivity(), "支付成功页");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ActivityHelper.goToHome(this);
        }
        return true;
    }

    private void showShareDialog() {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View shareView = layoutInflater.inflate(R.layout.pay_success_share_layout, null);
        Button shareBtn = (Button) shareView.findViewById(R.id.pay_success_share_btn);
        shareBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                ShareAgentActivity.MabbsSharer entity = getShare();
                if (entity != null) {
                    Intent intent = new Intent(PaySuccessActivity.this, ShareAgentActivity.class);
                    intent.putExtra("SHARER", entity);
                    startActivity(intent);
                }

            }
        });
        Button cancel = (Button) shareView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSEventTrace.onClickEvent(view);
                dialog.dismiss();
            }
        });

        TextView moneyText = (TextView)shareView.findViewById(R.id.pay_success_share_coupons);
        com.jalsalia.cart.model.entity.Order order = OrderController.getInstance().getCurrentOrder();
        double moeny = 0.0;
        // The default "45" is kept when there is no order or no payTotal. It is also kept for
        // totals the branches skip, such as exactly 100 or from 200 to 300. For example, payTotal
        // "150" gives "30" and "80" gives "15".
        mCurCoupons = "45";
        if(order != null && order.amounts.payTotal != null) {
            // parseDouble throws NumberFormatException if payTotal is not numeric text.
            moeny = Double.parseDouble(order.amounts.payTotal);
            if(moeny < 100) {
                mCurCoupons = "15";
            } else if(moeny > 100 && moeny < 200) {
                mCurCoupons = "30";
            } else if(moeny > 300) {
                mCurCoupons = "45";
            }
        }
        // The layout's text is used as the format pattern, so it must hold a placeholder for the
        // coupon string.
        String moneyStr = String.format(moneyText.getText().toString(),mCurCoupons);
        moneyText.setText(moneyStr);
        dialog = new Dialog(this,R.style.NoTitleAndFrameDialog);
        dialog.setContentView(shareView);
        // Outside touches do not close the dialog, so the cancel button is the only way to dismiss
        // it here.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

  /**
   * Returns null when OrderController has no current order, and the share button then does
   * nothing. Otherwise the image comes from the first product, so the order's product list must
   * not be empty.
   */
  public ShareAgentActivity.MabbsSharer getShare () {

      UrlParser.URLRequest("http://promo.example");

      ShareAgentActivity.MabbsSharer entity = new ShareAgentActivity.MabbsSharer();
      com.jalsalia.cart.model.entity.Order order = OrderController.getInstance().getCurrentOrder();
      if (order == null) {
          entity = null;
      } else  {
          entity.image = order.productList.get(0).productInfo.litterImage;
          entity.pageID = "6";
          double money = 0;
          // money stays 0 when payTotal is null, and string concatenation then writes it into the
          // URL as "0.0".
          if(order != null && order.amounts.payTotal != null) {
              money = Double.parseDouble(order.amounts.payTotal);
          }
          entity.url = "http://promo.example/hd/hongbao/share.php?orderid="+order.orderId+"&money="+ money +"&userid="+order.userId;
          entity.tid = "11111111";
          entity.content = getResources().getString(R.string.pay_success_share_content);

      }
      return entity;
  }


    /**
     * Copies the asset to the SD card in chunks of up to 400,000 bytes and returns a File for that
     * path. It returns null only when no SD card is available, after showing a toast. An
     * IOException is printed, but the File is still returned and may then point to a missing or
     * partial file.
     */
    private File getShareIcon () {
        try {
            InputStream is = getBaseContext().getAssets().open(mShareIconName);
            if (!FileHelper.isSDCardAvaiable()) {
                Toast.makeText(getApplicationContext(), "请插入SD卡", Toast.LENGTH_SHORT).show();
                return null;
            }
            FileOutputStream fos = new FileOutputStream(FileHelper.getSdCardDir() + "/" + mShareIconName);
            int count = 0;
            byte[] buffer = new byte[400 * 1000];
            while((count = is.read(buffer)) > 0) {
                fos.write(buffer, 0, count);
            }

            fos.close();
            is.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        File file = new File(FileHelper.getSdCardDir() + "/" + mShareIconName);
        return file;

    }

    @Override
    protected void onDestroy() {
        // Removes the copy made by getShareIcon, if one exists, before the activity is torn down.
        File file = new File(FileHelper.getSdCardDir() + "/" + mShareIconName);
        if(file.exists()) {
            file.delete();
        }
        super.onDestroy();
        TCAgent.onPageEnd(getActivity(), "支付成功页");
    }

    @Override
    public void onClick(View v) {
        NBSEventTrace.onClickEvent(v);
        ActivityHelper.goToHome(this);
    }
}
