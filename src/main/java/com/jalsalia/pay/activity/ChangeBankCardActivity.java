/*
 * Screen for choosing a bank card, with credit and debit lists on two ViewPager pages that are
 * switched by tabs or by swiping. onCreate builds both lists empty and asks PayManager for the
 * bank list. The result comes back as an "action_get_banklist_result" broadcast, and
 * onBroadCastReceiver then fills the adapters from BankListCacheBean or offers a retry dialog.
 * Tapping a bank saves it to preferences and to PayTypeSelectCacheBean, broadcasts
 * "action_pay_change_card" and closes the screen. Tab clicks and swipes both run through onClick,
 * which keeps the tab highlight, selector bars and page in step and logs a page-view event.
 */
package com.jalsalia.pay.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.synerel.base.LocalBroadcastManager;
import com.synerel.base.activity.NotificationActivity;
import com.synerel.base.utils.PreferenceUtils;
import com.synerel.statistics.CpFrontBack;
import com.synerel.statistics.CpPage;
import com.synerel.statistics.config.CpConfig;
import com.jalsalia.cart.R;
import com.jalsalia.cart.customui.dialog.CustomDialogBuilder;
import com.jalsalia.cart.customui.titlebar.SimpleTitleBar;
import com.jalsalia.pay.common.PayConstants;
import com.jalsalia.pay.manager.PayManager;
import com.jalsalia.pay.model.entity.BankListCacheBean;
import com.jalsalia.pay.model.entity.BankListCacheBean.Bank;
import com.jalsalia.pay.model.entity.PayTypeSelectCacheBean;

import java.util.ArrayList;

/**
 * 更换银行卡
 */
public class ChangeBankCardActivity extends NotificationActivity implements View.OnClickListener {

    private TextView creditButton, debitButton;
    private ViewPager mViewPager;
    private View creditLayout, debitLayout;
    private View mLeftSelectorView;
    private View mRightSelectorView;
    /**
     * Both adapters start with an empty list and are filled only when the bank-list broadcast
     * reports success.
     */
    private BankListAdapter creditListAdapter, debitListAdapter;
    private ProgressDialog dialog;
    /**
     * Loading overlay: hidden on success or when the retry dialog is cancelled, and shown again
     * while a retry runs.
     */
    private FrameLayout mLoadingLayout;

    private SimpleTitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.change_bankcard_layout);

        titleBar = SimpleTitleBar.from(this).title(R.string.pay_type_card).leftSide().icon(R.drawable.titlebar_back)
                .click(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).build();

        creditButton = (TextView) findViewById(R.id.credit_card);
        creditButton.setOnClickListener(this);
        // The credit tab starts selected with the right-hand bar hidden, matching page 0, which
        // the pager shows first.
        creditButton.setSelected(true);
        mLeftSelectorView = this.findViewById(R.id.left_selector_view);
        mRightSelectorView = this.findViewById(R.id.right_selector_view);
        mRightSelectorView.setVisibility(View.INVISIBLE);
        debitButton = (TextView) findViewById(R.id.debit_card);
        debitButton.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.viewpage);

        // Each page view is inflated once here; BankPageAdapter only adds and removes these same
        // two views.
        creditLayout = getLayoutInflater().inflate(R.layout.bankcard_list_layout, null);
        ListView creditListView = (ListView) creditLayout.findViewById(R.id.listview);
        creditListAdapter = new BankListAdapter();
        creditListView.setAdapter(creditListAdapter);
        creditListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The row position indexes straight into the cached creditList, which this adapter
                // shows in the same order.
                changeCard(true, i);
            }
        });

        debitLayout = getLayoutInflater().inflate(R.layout.bankcard_list_layout, null);
        ListView debitListView = (ListView) debitLayout.findViewById(R.id.listview);
        debitListAdapter = new BankListAdapter();
        debitListView.setAdapter(debitListAdapter);
        debitListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                changeCard(false, i);
            }
        });

        BankPageAdapter pageAdapter = new BankPageAdapter();
        mViewPager.setAdapter(pageAdapter);
        mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Forward to onClick only when the tab state disagrees with the page. A tab tap
                // sets the tab state before calling setCurrentItem, so the callback that follows
                // does not run onClick again; a swipe to page 1 while credit is selected gives
                // true != false and calls onClick(debitButton).
                if (creditButton.isSelected() != (position == 0)) {
                    onClick(position == 0 ? creditButton : debitButton);
                }
            }
        });

        mLoadingLayout = (FrameLayout)this.findViewById(R.id.loading_layout);
        // Request the bank list; the outcome returns through onBroadCastReceiver.
        PayManager.getInstance().getBankList(this);
    }

    @Override
    protected void onBroadCastReceiver(Intent intent) {
        // Reads -1 when the broadcast carries no code; any value other than PayConstants.RESULT_OK
        // opens the retry dialog.
        int code = intent.getIntExtra(PayConstants.PAY_RESULT_CODE, -1);
        if (code == PayConstants.RESULT_OK) {
            mLoadingLayout.setVisibility(View.GONE);
            // The lists are read from the BankListCacheBean singleton, not from the intent.
            loadBankList();
        } else {
            CustomDialogBuilder builder = new CustomDialogBuilder(this);
            builder.text("支付方式获取失败")
                    .leftBtn("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mLoadingLayout.setVisibility(View.GONE);
                        }
                    })
                    .rightBtn("重试", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Show the overlay again and repeat the request; its result arrives in
                            // this same method.
                            mLoadingLayout.setVisibility(View.VISIBLE);
                            PayManager.getInstance().getBankList(ChangeBankCardActivity.this);
                        }
                    });
            builder.build().show();
        }
    }

    @Override
    protected String[] listReceiveActions() {
        // The only action this screen subscribes to, so onBroadCastReceiver sees only bank-list
        // results.
        return new String[]{"action_get_banklist_result"};
    }

    /**
     * position must be valid for the chosen list; the chosen bank is stored before listeners are
     * notified and the screen closes.
     */
    public void changeCard(boolean isCredit, int position) {
        Bank bank = null;
        if (isCredit) {
            bank = BankListCacheBean.getInstance().creditList.get(position);
        } else {
            bank = BankListCacheBean.getInstance().debitList.get(position);
        }
        // Pay type, id and name go under the "pay" preferences so the choice persists beyond the
        // in-memory cache.
        PreferenceUtils.saveValue(this, "pay", "bankPayType", bank.payType);
        PreferenceUtils.saveValue(this, "pay", "bankId", bank.bankId);
        PreferenceUtils.saveValue(this, "pay", "bankName", bank.bankName);

        // The shared selection is updated before the broadcast, so receivers of
        // "action_pay_change_card" read the new bank.
        PayTypeSelectCacheBean.getInstance().payTypeSelectModel.bank = bank;
        Intent it = new Intent("action_pay_change_card");
        LocalBroadcastManager.getInstance(this).sendBroadcast(it);
        finish();
    }

    private void loadBankList() {
        creditListAdapter.setData(BankListCacheBean.getInstance().creditList);
        debitListAdapter.setData(BankListCacheBean.getInstance().debitList);
        // Logs the credit page view, because page 0 is what shows once the lists load.
        CpPage page = new CpPage(CpConfig.page_prefix + "pay_credit_card_select");
        CpPage.enter(page);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.credit_card) {
            mLeftSelectorView.setVisibility(View.VISIBLE);
            mRightSelectorView.setVisibility(View.INVISIBLE);
            creditButton.setSelected(true);
            debitButton.setSelected(false);
            // The tab state is already updated at this point, so the onPageSelected this triggers
            // finds tabs and page in agreement and does not call back.
            mViewPager.setCurrentItem(0);

            CpPage page = new CpPage(CpConfig.page_prefix + "pay_credit_card_select");
            CpPage.enter(page);
        } else if (id == R.id.debit_card) {
            mLeftSelectorView.setVisibility(View.INVISIBLE);
            mRightSelectorView.setVisibility(View.VISIBLE);
            creditButton.setSelected(false);
            debitButton.setSelected(true);
            mViewPager.setCurrentItem(1);

            CpPage page1 = new CpPage(CpConfig.page_prefix + "pay_debit_card_select");
            CpPage.enter(page1);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Reports foreground and background transitions for statistics; getParent is null unless
        // this activity is embedded in another.
        CpFrontBack.wake(getParent(), this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CpFrontBack.back(getParent(), this);
    }

    /**
     * Two fixed pages: position 0 is the credit list and any other position the debit list.
     */
    private class BankPageAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            if (position == 0) {
                container.addView(creditLayout);
                return creditLayout;
            } else {
                container.addView(debitLayout);
                return debitLayout;
            }

        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (position == 0) {
                container.removeView(creditLayout);
            } else {
                container.removeView(debitLayout);
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Each page's key object is its own view, as returned from instantiateItem.
            return view == o;
        }
    }

    private class BankListAdapter extends BaseAdapter {

        /**
         * Starts empty, so getCount is 0 until data arrives; setData replaces this reference with
         * the caller's list.
         */
        ArrayList<Bank> list = new ArrayList<Bank>();

        public void setData(ArrayList<Bank> list) {
            this.list = list;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Recycled rows are reused, and only the text is rebound to the bank's name.
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.bank_card_item, null);
            }
            TextView textview = (TextView) view.findViewById(R.id.textview);
            Bank bank = this.list.get(i);
            textview.setText(bank.bankName);
            return view;
        }
    }
}
